/*
 * Shows the student's assignments, grouped by date, in an ExpandableListView. onCreateView wires
 * the buttons and reads the school id, student id and login credentials from the first row of the
 * local SchoolParent table. When a network is reported and both ids are non-empty, loadAssignments
 * posts the school id and credentials to assignments_listview.php. The asynchronous reply is
 * folded into one AssignmentGroup per distinct date, in the order dates first appear; groupDates
 * runs parallel to groups so a date's index finds its group. A non-success status or an empty
 * array shows the empty layout instead of the list.
 */
package app.homework;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.dashboard.NetworkChecker;

import adapters.HomeworkExpandableAdapter;

import com.pridevio.clara.GridActivity;
import com.pridevio.clara.HomeWorkReply.HwReplyTabAct;
import com.pridevio.clara.R;

import callback.ResponseCallback;
import network.JsonRequestTask;
import helpers.ContextHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import models.AssignmentGroup;
import models.AssignmentItem;
import models.AssignmentRecord;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkFragment extends Fragment {

    /**
     * Made visible, with contentLayout hidden, when the reply has no assignments.
     */
    ConstraintLayout emptyLayout;

    NetworkChecker networkChecker;
    Boolean online=false;

    private static String databaseDir="";
    private static String databaseName="SchoolParent";
    /**
     * studentId only decides whether a request is made; the request body does not carry it.
     */
    String databaseFile,schoolId="",studentId="";
    /**
     * Sent as reg_id and password in the request body.
     */
    String userEmail="",userPassword="";
    SQLiteDatabase database;

    LinearLayout contentLayout;

    ExpandableListView assignmentList;
    /**
     * One group per distinct date, rebuilt from scratch on each successful reply.
     */
    ArrayList<AssignmentGroup> groups = new ArrayList<>();

    /**
     * Raw server date strings; index i always matches groups index i because both lists are
     * appended together.
     */
    ArrayList<String> groupDates = new ArrayList<>();
    ArrayList<AssignmentRecord> assignments = new ArrayList<>();

    Button replyHwButton, homeButton,replyButton;
    TextView noDataText, notifyText;

    /**
     * Supplies the base URL that the fixed script path is appended to.
     */
    ContextHelper serverConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.p_homework, container, false);

        assignmentList = view.findViewById(R.id.list);
        assignments = new ArrayList<>();
        replyHwButton = view.findViewById(R.id.btnReplyHw);
        noDataText = view.findViewById(R.id.tvnoData);
        homeButton = view.findViewById(R.id.btnHome);
        notifyText = view.findViewById(R.id.tv_notifiy);
        contentLayout = view.findViewById(R.id.linerLay2);
        replyButton = view.findViewById(R.id.ReplyHw);
        serverConfig = new ContextHelper(getActivity());

        // This button and replyHwButton both open HwReplyTabAct.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HwReplyTabAct.class);
                startActivity(intent);
            }
        });

        emptyLayout = view.findViewById(R.id.rllay);
        // These texts show only when the empty layout is made visible.
        notifyText.setText("We will notify you once there is any update on Assignments");
        noDataText.setText("Assignments Not Available");

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GridActivity.class);
                startActivity(intent);
            }
        });

        replyHwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HwReplyTabAct.class);
                startActivity(intent);
            }
        });

        Cursor sch_table = null;
        try {
            // Both branches produce the app's "/databases/" directory path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir =  getActivity()
                        .getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir =  getActivity().getFilesDir()
                        .getParentFile().getPath() + "/databases/";
            }
            databaseFile=databaseDir+databaseName;
            database=SQLiteDatabase.openOrCreateDatabase(
                    databaseFile, null);

            sch_table=database.rawQuery("select school_name,school_id,"+
                    "class_id,class_type,student_id,uemail,upwd from " +
                    "SchoolParent",null);
            // Only the first row is read. If the table is missing or empty, the exception is
            // caught and the ids stay "", so loadAssignments is not called.
            sch_table.moveToFirst();

            String school_name=sch_table.getString(sch_table
                    .getColumnIndex("school_name"));
            schoolId=sch_table.getString(sch_table
                    .getColumnIndex("school_id"));
            studentId=sch_table.getString(sch_table
                    .getColumnIndex("student_id"));
            String class_type = sch_table.getString(sch_table
                    .getColumnIndex("class_type"));
            userEmail=sch_table.getString(sch_table
                    .getColumnIndex("uemail"));
            userPassword=sch_table.getString(sch_table
                    .getColumnIndex("upwd"));
            Log.e("Details",studentId);
            String class_id=sch_table.getString(sch_table.getColumnIndex("class_id"));


        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The null checks cover failures that happen before either handle is assigned.
            if (sch_table != null) sch_table.close();
            if (database != null) database.close();
        }

        networkChecker=new NetworkChecker(getActivity());
        online=networkChecker.isConnected();
        if (online){
            // Both ids must be non-empty; otherwise nothing is requested and the list stays empty.
            if (schoolId.length()>0 && studentId.length()>0){
                loadAssignments();
            }
        }else {
            Toast.makeText(getActivity(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
        }

        return view;

    }

    public void loadAssignments() {
        try {
            JSONObject jsonObject = new JSONObject();
            // reg_id carries the value of the uemail column.
            jsonObject.put("school_id", schoolId).put("reg_id", userEmail).put("password", userPassword);
            final String url = serverConfig.getBaseUrl() + "assignments_listview.php";

            JsonRequestTask requestTask = new JsonRequestTask(getActivity(),
                    jsonObject, url, new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    // the password goes in the body, so the url holds none for the log
                    Log.e("Url",url);
                    try {
                        // A null or empty reply shows a retry toast and leaves the list unchanged.
                        if(result!=null && !TextUtils.isEmpty(result)) {
                            Log.e("AssignmentResponse",result);
                            try {
                                JSONObject jObj = new JSONObject(result);

                                // The status field's name comes from the string resource
                                // R.string.resp, not a literal.
                                String resp = jObj.getString(getString(R.string.resp));
                                // Both conditions are needed; a success reply with an empty
                                // assignments array also shows the empty layout.
                                if (resp.equals("success") && jObj.getJSONArray("assignments").length() > 0) {
                                    JSONArray jsonArr = jObj.getJSONArray("assignments");
                                    // Clearing all three lists before rebuilding keeps a repeated
                                    // reply from duplicating groups.
                                    assignments.clear();
                                    groups.clear();
                                    groupDates.clear();
                                    // Server dates come in the yyyy-MM-dd pattern and group
                                    // headers show dd/MM/yyyy; a date that does not match throws
                                    // and ends the whole rebuild.
                                    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat headerDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject j = jsonArr.getJSONObject(i);
                                        // Matching uses the raw server string. For example, rows
                                        // dated A, B, A give groups [A with 2 items, B with 1],
                                        // ordered by first appearance, not sorted.
                                        if (!groupDates.contains(j.getString("date"))) {
                                            ArrayList<AssignmentItem> assignmentItems = new ArrayList<>();
                                            AssignmentGroup group = new AssignmentGroup();
                                            group.setDate(headerDateFormat.format(serverDateFormat.parse(j.getString("date"))));
                                            groupDates.add(j.getString("date"));
                                            AssignmentItem item = new AssignmentItem();
                                            item.setSubjectName(j.getString("subject_name"));
                                            item.setTitle(j.getString("assignment_title"));
                                            item.setComment("");
                                            // Every item gets type "2" and an empty comment, in
                                            // both branches.
                                            item.setType("2");
                                            // The image URL is the reply's imageUri followed by
                                            // the first comma-separated entry of assignment, so
                                            // "a.jpg,b.pdf" gives imageUri+"a.jpg"; the full
                                            // string is kept as attachments.
                                            item.setImageUrl(jObj.getString("imageUri")+j.getString("assignment").split(",")[0]);
                                            item.setAttachments(j.getString("assignment"));
                                            assignmentItems.add(item);
                                            group.setItems(assignmentItems);

                                            groups.add(group);
                                        } else {
                                            AssignmentItem item = new AssignmentItem();
                                            item.setSubjectName(j.getString("subject_name"));
                                            item.setTitle(j.getString("assignment_title"));
                                            item.setType("2");
                                            item.setComment("");
                                            item.setImageUrl(jObj.getString("imageUri")+j.getString("assignment").split(",")[0]);
                                            item.setAttachments(j.getString("assignment"));
                                            // indexOf returns this date's group position because
                                            // the date and its group were added at the same index.
                                            groups.get(groupDates.indexOf(j.getString("date"))).getItems().add(item);
                                        }
                                    }
                                    // A new adapter is built over the groups list on every
                                    // successful reply.
                                    HomeworkExpandableAdapter homeworkExpandableAdapter = new HomeworkExpandableAdapter(getActivity(), groups);
                                    assignmentList.setAdapter(homeworkExpandableAdapter);
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            }catch (Exception e2){
                                // Parse errors are only logged; the screen keeps whatever it
                                // showed before.
                                e2.printStackTrace();
                            }

                        }else {
                            Toast.makeText(getActivity(),"Unable to contact server.Please Try Again"
                                    ,Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Starts the request; onResponse runs later, after onCreateView has returned the view.
            requestTask.execute();
        }catch (Exception e){
            // Reached only if building the request body fails; no request is sent.
            e.printStackTrace();
        }
    }

}
