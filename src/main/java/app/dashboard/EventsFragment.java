/*
 * Shows the class's events in a ListView. On view creation it reads the school and class ids from
 * the first row of the SchoolParent table in a local SQLite file. If a network is reported, it
 * posts those ids to the events endpoint. The static loadList is shared with HolidaysFragment,
 * which passes its own endpoint, array key and id key. It fills an id list in the same order as
 * the row titles, so a tapped position indexes its id, which the click handler passes to the
 * detail screen.
 */
package app.dashboard;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.FulldescofEventsHolidays;
import com.pridevio.clara.R;

import java.util.ArrayList;

import api.ApiEndpoints;
import helpers.ContextHelper;
import network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends Fragment {

    /**
     * Runs parallel to the adapter's rows: entry i is the id of row i. loadList refills it on each
     * successful reply.
     */
    ArrayList<String> eventIds=new ArrayList<>();
    /**
     * Static, so it is shared by every instance; it is recomputed on each onCreateView before use.
     */
    private static String databaseDir="";
    private static String databaseName="SchoolParent";
    String databaseFile,schoolId="",classId="";
    SQLiteDatabase database;
    Boolean online=false;
    NetworkChecker networkChecker;

    ListView eventList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.evholist, container, false);
        Cursor sch_table=null;
        try {
            // Both branches build the same data-directory path ending in "/databases/"; API 17 and
            // up read it from ApplicationInfo, while older versions take the parent of the files
            // directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir =  getActivity()
                        .getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir =  getActivity().getFilesDir()
                        .getParentFile().getPath() + "/databases/";
            }
            databaseFile=databaseDir+databaseName;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // fails, the exception is caught, and both ids stay "".
            database=SQLiteDatabase.openOrCreateDatabase(
                    databaseFile, null);
            sch_table=database.rawQuery("select school_name,school_id,"+
                    "class_id from SchoolParent",null);
            // Only the first row is used. On an empty table the first getString throws, which is
            // caught, so schoolId and classId keep their "" defaults.
            sch_table.moveToFirst();
            String school_name=sch_table.getString(sch_table
                    .getColumnIndex("school_name"));
            schoolId=sch_table.getString(sch_table
                    .getColumnIndex("school_id"));
            classId=sch_table.getString(sch_table.getColumnIndex("class_id"));


        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Both handles are null-checked because the failure can come before either is
            // assigned; the cursor is closed before its database.
            if (sch_table!=null) sch_table.close();
            if (database!=null) database.close();
        }

        eventList=rootView.findViewById(R.id.evhlist);
        networkChecker=new NetworkChecker(getActivity());
        online=networkChecker.isConnected();
        if (online){
            // Both ids must be non-empty; otherwise no request is made and the list stays empty
            // with no message.
            if (schoolId.length()>0 && classId.length()>0){
                loadList(eventList, eventIds, schoolId, classId, ApiEndpoints.EVENTS, "events", "event_id");
            }
        }else {
            Toast.makeText(getActivity(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
        }
        // The position indexes eventIds, so this relies on loadList adding ids in the same order
        // as the titles it shows.
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), FulldescofEventsHolidays.class);
                intent.putExtra("event_id",eventIds.get(position));
                startActivity(intent);
            }
        });



        return rootView;
    }

    /** Fills the list with the class's events or holidays (the reply's array under key) and ids with their ids. */
    static void loadList(final ListView list, final ArrayList<String> ids, String schoolId, String classId,
                         String endpoint, final String key, final String idKey) {
        // The body carries only the two ids; the URL is the configured base URL followed by the
        // endpoint path.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("school_id", schoolId);
            jobj.put("class_id", classId);
            String url = new ContextHelper(list.getContext()).getBaseUrl() + endpoint;
            // The request runs asynchronously, so the list is filled after onCreateView has
            // returned.
            new JsonPostTask(list.getContext(), jobj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        // Only a "success" status fills the list; otherwise the reply's message
                        // field is shown as a toast.
                        if (reply.getString("status").equals("success")) {
                            JSONArray rows = reply.getJSONArray(key);
                            ArrayList<String> titles = new ArrayList<>();
                            // Cleared only on success and before the loop, so repeated loads
                            // replace the ids instead of appending to them. For example, a reply
                            // with 3 rows yields 3 ids and 3 titles, and tapping row 2 uses
                            // ids.get(2).
                            ids.clear();
                            for (int i = 0; i < rows.length(); i++) {
                                ids.add(rows.getJSONObject(i).getString(idKey));
                                // Each row label is the title, a newline, then the start date
                                // passed through BaseActivity.formatDate.
                                titles.add(rows.getJSONObject(i).getString("title") + "\n" + BaseActivity.formatDate(rows.getJSONObject(i).getString("start_date")));
                            }
                            list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, titles));
                        } else {
                            Toast.makeText(list.getContext(), reply.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing key ends parsing here with a retry toast,
                        // and no new adapter is set.
                        Toast.makeText(list.getContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            // Reached only if building the request body fails; nothing is sent and the list stays
            // as it was.
            e.printStackTrace();
        }
    }




}
