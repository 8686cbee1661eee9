/*
 * Shows one parent support ticket: it reads the school and student ids from the local SchoolParent
 * database, posts them with the ticket id to the ticket-details endpoint, and fills the header
 * views, the assigned-employee list and the comment list from the JSON reply. The intent extras
 * "id" and "view" select the ticket and whether it is treated as open ("OPENED") or closed, which
 * decides which buttons appear and where Back leads. On an open ticket, the add and close buttons
 * each open the same comment dialog layout and post through submitComment, with status "2" or "3".
 * After a successful post, the activity either restarts itself for the same ticket or opens the
 * closed-tickets list. The fields filled in onCreate (schoolId, studentId, ticketId, viewMode) are
 * shared by the network callbacks and the click handlers.
 */
package com.pridevio.clara.SupportModule;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.ImageGalleryView;
import com.pridevio.clara.R;
import com.pridevio.clara.views.CircularImageView;

import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;
import api.ApiEndpoints;
import network.JsonPostTask;
import wa.AssignedEmployeeAdapter;
import wa.CommentItem;
import wa.CommentsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPSupport_Ticket extends BaseActivity {

    /**
     * ticketId and viewMode come from the launching intent; schoolId and studentId come from the
     * first row of the local SchoolParent table and are sent as school_id and user_id in every
     * request.
     */
    String schoolId,ticketId,viewMode,studentId,databaseFile;
    SQLiteDatabase database;
    /**
     * Static, so the path computed in onCreate stays on the class and is reused by every instance;
     * it is rebuilt each time onCreate runs.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    CircularImageView studentImage;
    TextView studentNameView,dateView,categoryView,descriptionView,classNameView,statusView;
    RecyclerView commentsList,assignList;
    LinearLayoutManager commentsLayoutManager,assignLayoutManager;
    AssignedEmployeeAdapter assignAdapter;
    CommentsAdapter commentsAdapter;
    FloatingActionButton attachmentButton;
    Button closeButton,addCommentButton;
    Spinner reassignSpinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Backing list for CommentsAdapter; loadTicket clears it at the start of each successful
     * reply, so a reload replaces the comments rather than appending to them.
     */
    ArrayList<CommentItem> comments = new ArrayList<>();
    /**
     * Backing list for AssignedEmployeeAdapter, one display string per assigned employee in the
     * form "name  (role)".
     */
    List<String> assignedEmployees = new ArrayList<>();
    List<String> spinnerItems = new ArrayList<>();



    /**
     * Posts ticketDetails to jsonUrl and fills the screen from the reply in the ResponseListener
     * callback. An empty or null reply, a status other than "success", or any exception while
     * parsing (a missing key, for example) ends in a short toast; views already set before the
     * failure keep their new values.
     */
    private void loadTicket(final JSONObject ticketDetails, String jsonUrl) {

        JsonPostTask jsonPostTask = new JsonPostTask(ViewPSupport_Ticket.this, ticketDetails, jsonUrl,
                new ResponseListener() {

                    @Override
                    public void onResponse(String json) {

                        Log.e("PSTicketDetails", json);
                        if (json != null && !json.equals("")) {

                            try {

                                // Cleared before parsing, so even a reply that later fails to
                                // parse leaves the comment list empty rather than holding stale
                                // items.
                                comments.clear();

                                JSONObject response = new JSONObject(json);

                                // Only a top-level status of exactly "success" is parsed; every
                                // other value goes to the "Something went wrong" toast.
                                if (response.getString("status").equals("success")) {



                                    JSONObject ticket = response.getJSONObject("ticket_details");
                                    String pic_path = response.getString("images_path");
                                    JSONArray assigned = response.getJSONArray("assigned_employees");
                                    JSONArray commentArray = response.getJSONArray("comments");

                                    // Kept final because the attachment click handler below
                                    // captures it as the gallery title.
                                    final String desc = ticket.getString("description");

                                    studentNameView.setText(ticket.getString("student_name"));
                                    classNameView.setText(ticket.getString("class_name"));
                                    dateView.setText(ticket.getString("custom_date"));
                                    categoryView.setText(ticket.getString("category_name"));
                                    descriptionView.setText(ticket.getString("description"));
                                    // status "3" marks a closed ticket
                                    if(ticket.getString("status").equals("3")){
                                        statusView.setText("CLOSED");
                                        statusView.setBackgroundColor(getResources().getColor(R.color.blue));
                                    }
                                    else {
                                        statusView.setText("ASSIGNED");
                                        statusView.setBackgroundColor(getResources().getColor(R.color.green));
                                    }

                                    // The image URL is the plain concatenation of images_path and
                                    // student_pic with no separator added, so images_path must end
                                    // with one; for example "pics/" + "s1.jpg" gives
                                    // "pics/s1.jpg".
                                    final String path = pic_path + ticket.get("student_pic");
                                    // Glide loads the student photo as a bitmap into the circular
                                    // view, showing the duser drawable until the load finishes;
                                    // the overridden setResource only passes the bitmap on to the
                                    // default handling.
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(path)
                                            .placeholder(R.drawable.duser)
                                            .into(new BitmapImageViewTarget(studentImage) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    super.setResource(resource);
                                                }
                                            });
                                    // The raw upload_file value is passed unchanged to the gallery
                                    // screen as the "images" extra, along with images_path as the
                                    // base URL.
                                    final String uploadFile = ticket.getString("upload_file");

                                    // The attachment button is shown only when upload_file is
                                    // non-empty; an empty string hides it with GONE, so it takes
                                    // no space in the layout.
                                    if(!uploadFile.equals("") && !uploadFile.isEmpty())
                                        attachmentButton.setVisibility(View.VISIBLE);
                                    else
                                        attachmentButton.setVisibility(View.GONE);

                                    // The listener is set even when the button is hidden, so it
                                    // only matters once the button is visible.
                                    attachmentButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getApplicationContext(), ImageGalleryView.class)
                                                    .putExtra("images", uploadFile)
                                                    .putExtra("Image_url", pic_path)
                                                    .putExtra("title_head", "TICKET IMAGE")
                                                    .putExtra("title",desc);
                                            ViewPSupport_Ticket.this.startActivity(intent);
                                        }
                                    });

                                    // With no assigned employees, no layout manager or adapter is
                                    // attached, and assignList keeps whatever it had before.
                                    if(assigned.length() > 0) {

                                        for (int j = 0; j < assigned.length(); j++) {
                                            JSONObject assign = assigned.getJSONObject(j);
                                            // Two spaces separate the name from the parenthesised
                                            // role; first_name "A" with role_name "R" becomes "A
                                            // (R)".
                                            assignedEmployees.add(assign.getString("first_name")+"  ("+assign.getString("role_name")+")");
                                        }

                                        assignLayoutManager = new LinearLayoutManager(ViewPSupport_Ticket.this, LinearLayoutManager.VERTICAL, false);
                                        assignList.setLayoutManager(assignLayoutManager);
                                        assignList.setHasFixedSize(true);
                                        assignAdapter = new AssignedEmployeeAdapter(ViewPSupport_Ticket.this, assignedEmployees);
                                        assignList.setAdapter(assignAdapter);
                                    }

                                    // As with the assigned list, an empty comments array leaves
                                    // commentsList without a new adapter; the cleared list is not
                                    // pushed to any existing adapter here.
                                    if(commentArray.length() > 0) {

                                        for (int i = 0; i < commentArray.length(); i++) {

                                            // Each comment keeps only the author's first name, the
                                            // text and the server-formatted custom_date, in the
                                            // order the server sends them.
                                            CommentItem commentItem = new CommentItem();
                                            JSONObject object = commentArray.getJSONObject(i);
                                            commentItem.setName(object.getString("first_name"));
                                            commentItem.setComment(object.getString("comments"));
                                            commentItem.setDate(object.getString("custom_date"));
                                            comments.add(commentItem);
                                        }

                                        // A fresh layout manager and adapter are created on each
                                        // reply that has comments, and they wrap the same shared
                                        // comments list.
                                        commentsLayoutManager = new LinearLayoutManager(ViewPSupport_Ticket.this, LinearLayoutManager.VERTICAL, false);
                                        commentsList.setLayoutManager(commentsLayoutManager);
                                        commentsList.setHasFixedSize(true);
                                        commentsAdapter = new CommentsAdapter(ViewPSupport_Ticket.this, comments);
                                        commentsList.setAdapter(commentsAdapter);

                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // Any failure while reading the reply, including a missing key or
                                // a type mismatch, ends here with a generic retry toast.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        jsonPostTask.execute();
    }

    /**
     * Posts one comment for the ticket, where status "2" adds a comment and "3" closes the ticket
     * with a closing comment. If building the JSON throws, the exception is only printed and the
     * request is still sent with whatever keys were added before the failure.
     */
    private void submitComment(String school_id,String ticket_id,String comments, final String user_id,final String status,String visibility) {

        JSONObject commentsJson = new JSONObject();
        // The URL is the base URL from helper joined with the ticket-comment endpoint constant.
        String jsonUrl = helper.getBaseUrl() + ApiEndpoints.PARENT_TICKET_COMMENT;

        try {

            commentsJson.put("school_id",school_id);
            commentsJson.put("parent_support_query_id",ticket_id);
            commentsJson.put("comments",comments);
            commentsJson.put("user_id",user_id);
            commentsJson.put("status",status);
            // type is always sent as "2", the same value loadTicket sends; visibility comes from
            // the caller, and every caller here passes "1".
            commentsJson.put("type","2");
            commentsJson.put("visibility",visibility);

            Log.e("sentCommentsJson", commentsJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is checked only for a status of "success"; any other status or an empty reply
        // shows a retry toast, and a parse error is only printed.
        JsonPostTask jsonPostTask = new JsonPostTask(ViewPSupport_Ticket.this, commentsJson, jsonUrl,
                new ResponseListener() {

                    @Override
                    public void onResponse(String json) {

                        if (json != null && !json.equals("")) {

                            try {

                                JSONObject response = new JSONObject(json);

                                if(response.getString("status").equals("success")){

                                    // After a plain comment, the activity starts itself again with
                                    // the same "id" and "view" extras, so the new instance reloads
                                    // the ticket with the new comment.
                                    if(status.equals("2")) {

                                        startActivity(new Intent(getApplicationContext(), ViewPSupport_Ticket.class)
                                                .putExtra("id", ticketId)
                                                .putExtra("view", viewMode));
                                    }
                                    else{
                                        // Any other status value, which here can only be "3", is
                                        // treated as a successful close and leads to the
                                        // closed-tickets list.
                                        Toast.makeText(getApplicationContext(), "Ticket Closed Successfully!", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(ViewPSupport_Ticket.this,PSupport_ViewClosedTickets.class));
                                    }
                                }

                                else
                                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        jsonPostTask.execute();
    }

    /**
     * Finishes this screen through the default Back handling, then opens the open or closed ticket
     * list that matches viewMode. viewMode is assigned only in onCreate when the intent has an
     * "id" extra.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();

        Intent intent;

        // Any value other than exactly "OPENED" leads to the closed-tickets list.
        if(viewMode.equals("OPENED"))
            intent = new Intent(ViewPSupport_Ticket.this,PSupport_ViewOpenTickets.class);
        else
            intent = new Intent(ViewPSupport_Ticket.this,PSupport_ViewClosedTickets.class);

        // CLEAR_TOP removes activities above an existing instance of the target list, if one is
        // already in the task.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

    /**
     * Sets up the action bar and views, reads the ids from the local database, then, only when the
     * intent carries an "id" extra, loads the ticket and wires the add and close dialogs. Without
     * that extra, the screen keeps its layout defaults and no request is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_p_support__ticket_new);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        ab.setTitle("VIEW TICKET");
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        studentImage = findViewById(R.id.cirImageView);
        studentNameView = findViewById(R.id.tv_studentName);
        dateView = findViewById(R.id.tv_date);
        classNameView = findViewById(R.id.tv_classname);
        statusView = findViewById(R.id.t_status);
        categoryView = findViewById(R.id.tv_issue);
        descriptionView = findViewById(R.id.tv_desc);
        LinearLayout attachmentLayout = findViewById(R.id.attachment);
        RecyclerView attachmentsList = findViewById(R.id.rv_images);
        commentsList = findViewById(R.id.rv_comments);
        assignList = findViewById(R.id.assignDetails);
        attachmentButton = findViewById(R.id.fab);
        closeButton = findViewById(R.id.btn_close);
        addCommentButton = findViewById(R.id.btn_add);
        reassignSpinner = findViewById(R.id.btn_reassign);
        // The adapter is built over spinnerItems, but the reassign spinner itself is hidden
        // further down.
        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);



        try{

            // From API 17 on, the databases folder is found under ApplicationInfo.dataDir; on
            // older versions, it is found under the parent of the files directory. Both resolve to
            // the app's data directory plus "/databases/".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                databasePath = this.getApplicationInfo().dataDir + "/databases/";
            } else {

                databasePath = this.getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }

            // openOrCreateDatabase creates an empty file if none exists; the following query then
            // fails, and the catch leaves schoolId and studentId null.
            databaseFile = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Only the first row is read, so the table is expected to hold the signed-in parent's
            // single record; an empty table makes moveToFirst return false, and the getString
            // calls throw into the catch below.
            Cursor cursor = database.rawQuery("select school_id,utype,student_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.getString(cursor.getColumnIndex("utype"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        // Everything below depends on the "id" extra; an intent without it leaves the buttons
        // unwired and loads nothing.
        Intent intent = getIntent();
        if(intent.hasExtra("id")){

            ticketId = intent.getStringExtra("id");
            viewMode = intent.getStringExtra("view");

            // On an open ticket, both the add and close buttons are made visible; otherwise, only
            // the close button is hidden with INVISIBLE, and the add button keeps its layout
            // visibility.
            if(viewMode.equals("OPENED")){
                addCommentButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }

            else{
                closeButton.setVisibility(View.INVISIBLE);
            }

            // Reassigning is not offered on this screen whatever the view mode.
            reassignSpinner.setVisibility(View.GONE);

            NetworkChecker nc = new NetworkChecker(this);

            // With no connection, the request is skipped and only a toast is shown; nothing
            // retries later.
            if(nc.isConnected()) {

                try {
                    // The request carries school_id, the ticket id as parent_support_query_id, the
                    // student id as user_id, and the fixed type "2".
                    JSONObject ticketJson = new JSONObject();
                    ticketJson.put("school_id",schoolId);
                    ticketJson.put("parent_support_query_id",ticketId);
                    ticketJson.put("user_id",studentId);
                    ticketJson.put("type","2");
                    Log.e("ticketJSON", ticketJson.toString());
                    loadTicket(ticketJson, helper.getBaseUrl() + ApiEndpoints.PARENT_TICKET_DETAILS);
                    
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }

            } else{
                Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
            }

            // The add dialog reuses the comment popup with its second button hidden, so only the
            // first button (R.id.button) sends.
            addCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Dialog dialog = new Dialog(ViewPSupport_Ticket.this);
                    dialog.setContentView(R.layout.custom_popup_addcomments);
                    dialog.setCancelable(true);
                    TextView heading = dialog.findViewById(R.id.text);
                    Button addButton = dialog.findViewById(R.id.button);
                    Button dialogCloseButton = dialog.findViewById(R.id.button1);
                    dialogCloseButton.setVisibility(View.GONE);
                    final EditText commentsInput = dialog.findViewById(R.id.et_comments);
                    heading.setText("ADD COMMENTS");
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String comments = commentsInput.getText().toString();

                            // An empty comment shows an inline error on the field and sends
                            // nothing; whitespace-only text is not treated as empty.
                            if(comments.equals("")){
                                commentsInput.setError("Please add Comments");
                            }
                            else{
                                // Status "2" makes submitComment reload this ticket on success
                                // instead of going to the closed list.
                                String status = "2";
                                submitComment(schoolId,ticketId,comments,studentId,status,"1");
                            }

                        }
                    });
                    dialog.show();
                }
            });

            // The close dialog uses the same popup layout but hides the first button, so the
            // second button (R.id.button1) sends the closing comment.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Dialog dialog = new Dialog(ViewPSupport_Ticket.this);
                    dialog.setContentView(R.layout.custom_popup_addcomments);
                    dialog.setCancelable(true);
                    TextView heading = dialog.findViewById(R.id.text);
                    Button addButton = dialog.findViewById(R.id.button);
                    Button dialogCloseButton = dialog.findViewById(R.id.button1);
                    addButton.setVisibility(View.GONE);
                    final EditText commentsInput = dialog.findViewById(R.id.et_comments);
                    heading.setText("CLOSING COMMENTS");
                    dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String comments = commentsInput.getText().toString();

                            if(comments.equals("")){
                                commentsInput.setError("Please add Comments");
                            }
                            else{
                                // Status "3" closes the ticket; on success, submitComment shows a
                                // confirmation and opens the closed-tickets list.
                                String status = "3";
                                submitComment(schoolId,ticketId,comments,studentId,status,"1");
                            }

                        }
                    });
                    dialog.show();
                }
            });

        }
    }

    /**
     * The action-bar home arrow goes through onBackPressed, so it ends on the same ticket list as
     * the hardware Back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
