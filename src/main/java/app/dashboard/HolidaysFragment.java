/*
 * Shows the class's holidays in the same way EventsFragment shows events, reusing its evholist
 * layout and evhlist list view. It reads the school and class ids from the first row of the local
 * SchoolParent table. When connected, it calls EventsFragment.loadList with the holidays endpoint,
 * the "holidays" array key and the "holiday_id" id key. A tapped row opens Full_desc_holidays with
 * that row's holiday id.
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
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.clara.Full_desc_holidays;
import com.pridevio.clara.R;

import java.util.ArrayList;

import api.ApiEndpoints;

public class HolidaysFragment extends Fragment {

    /**
     * Runs parallel to the list rows and is filled by loadList; entry i is the id of row i.
     */
    ArrayList<String> holidayIds=new ArrayList<>();
    private static String databaseDir="";
    private static String databaseName="SchoolParent";
    String databaseFile,schoolId="",classId="";
    SQLiteDatabase database;
    Boolean online=false;
    NetworkChecker networkChecker;

    ListView holidayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.evholist, container, false);
        Cursor sch_table=null;
        try {
            // Either branch yields the app's "/databases/" directory; only the way it is found
            // differs by API level.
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
                    "class_id from SchoolParent",null);
            // Only the first row is read. If the table is missing or empty, the exception is
            // caught and the ids stay "", so no request is made.
            sch_table.moveToFirst();
            String school_name=sch_table.getString(sch_table
                    .getColumnIndex("school_name"));
            schoolId=sch_table.getString(sch_table
                    .getColumnIndex("school_id"));
            classId=sch_table.getString(sch_table.getColumnIndex("class_id"));


        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The null checks cover failures that happen before the cursor or database is
            // assigned.
            if (sch_table!=null) sch_table.close();
            if (database!=null) database.close();
        }
        holidayList=rootView.findViewById(R.id.evhlist);
        networkChecker=new NetworkChecker(getActivity());
        online=networkChecker.isConnected();
        if (online){
            // A request goes out only when both ids were read as non-empty strings.
            if (schoolId.length()>0 && classId.length()>0){
                EventsFragment.loadList(holidayList, holidayIds, schoolId, classId, ApiEndpoints.HOLIDAYS, "holidays", "holiday_id");
            }
        }else {
            Toast.makeText(getActivity(), "Please Check your internet connection",Toast.LENGTH_LONG).show();
        }


        // Rows exist only after a successful reply, which also filled holidayIds in the same
        // order, so a position always has a matching id.
        holidayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), Full_desc_holidays.class);
                // The detail screen receives the id under the "holiday_id" key.
                intent.putExtra("holiday_id",holidayIds.get(position));
                startActivity(intent);
            }
        });

        return rootView;
    }
}
