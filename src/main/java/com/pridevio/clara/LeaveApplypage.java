/*
 * Lets a parent apply for a student's leave. onCreate reads the school and student ids from the
 * local SchoolParent database, loadLeaveTypes fills a spinner from the server, and a date picker
 * collects one or more dates from today onward. Each picked date is kept in two forms: dd/MM/yyyy
 * strings in selectedDateList, shown as chips by ChipAdapter, and yyyy-MM-dd strings in the fixed
 * selectedDates array, which is what gets sent. ChipAdapter calls onChipRemoved, which blanks the
 * matching array slot; pendingSlots and applyDateRange track whether any date is left. The submit
 * handler checks the reason, leave type and date before calling submitLeave.
 */
package com.pridevio.clara;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.NetworkChecker;
import app.dashboard.ChipRemovalListener;
import app.dashboard.ResponseListener;
import adapters.ChipAdapter;
import callback.ResponseCallback;
import network.JsonPostTask;
import network.JsonRequestTask;
import api.ApiEndpoints;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveApplypage extends BaseActivity implements ChipRemovalListener {

    int dateIndex = 0, dayCount;
    String[] dateSlots = new String[50];
    ProgressDialog progressDialog;
    String schoolId = "";
    String studentId = "";

    private String studentComments = "";
    /**
     * Goes down by one for each date added and up by one for each slot blanked on chip removal, so
     * it equals minus the number of dates held. For example, two picks give -2, and removing both
     * brings it back to 0, which clears applyDateRange.
     */
    private int pendingSlots = 0;

    /**
     * Holds the ISO date of the most recent pick. It serves only as the submit check that at least
     * one date exists, and it is cleared when pendingSlots returns to zero.
     */
    String applyDateRange = "";
    String leaveTypeId = "";

    String selectedLeaveType;

    /**
     * These are parallel lists: index i of leaveTypeNames is the spinner label and index i of
     * leaveTypeIds is the id sent. Index 0 is the placeholder, whose id is empty.
     */
    ArrayList<String> leaveTypeNames = new ArrayList<>();
    ArrayList<String> leaveTypeIds = new ArrayList<>();

    /**
     * A fixed pool of 50 yyyy-MM-dd slots that becomes the comma-joined date list on submit. A
     * picked date fills the first slot holding the blank marker.
     */
    private String[] selectedDates = new String[50];
    /**
     * Holds dd/MM/yyyy strings backing the chip grid; it is also searched to reject a date picked
     * twice.
     */
    ArrayList<String> selectedDateList = new ArrayList<>();

    RecyclerView dateRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    ChipAdapter dateAdapter;

    LinearLayout dateContainer;
    TextView leaveDateText;
    TextView addDateText;
    EditText reasonInput;
    TextView submitButton;

    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;

    private String displayDate;
    private String isoDate;

    private Calendar calendar;
    ActionBar actionBar;
    Spinner leaveTypeSpinner;

    private ChipRemovalListener adapterListener;
    /**
     * The app's databases folder, set in onCreate. Being static, it is shared by every instance of
     * this activity.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    String databaseFilePath;

    /**
     * Posts the leave request to url and reports the reply with a toast. It closes the progress
     * dialog that the submit handler opened.
     */
    private void submitLeave(JSONObject postData, String url) {

        new JsonPostTask(LeaveApplypage.this, postData, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("applyResponse", result.toString());
                // An empty result counts as a failed call. The dialog is dismissed on this path
                // and on each path below, including a JSON parse failure.
                if (result.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                } else {
                    String responseValue;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        responseValue = jsonObject.getString("status");
                        if (responseValue.equals("success")) {
                            Toast.makeText(LeaveApplypage.this, "Successfully applied", Toast.LENGTH_SHORT).show();
                            // A successful apply closes the screen; the dialog is still dismissed
                            // by the line that follows the branch.
                            finish();
                        } else if (!responseValue.equals("success")) {
                            // Any other status shows the server's message field and keeps the form
                            // open for another try.
                            Toast.makeText(LeaveApplypage.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

            }
        }).execute();

    }

    /**
     * Posts the school id to the leave-type endpoint and, on success, rebuilds both parallel lists
     * and attaches a fresh adapter and selection listener to the spinner.
     */
    public void loadLeaveTypes() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            String leaveTypesUrl = helper.getBaseUrl() + ApiEndpoints.LEAVE_TYPE_LIST;
            new JsonRequestTask(LeaveApplypage.this, jsonObject, leaveTypesUrl, new ResponseCallback() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("response", response.toString());
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(LeaveApplypage.this, "Unable to contact server." + "Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject resp = new JSONObject(response);
                                // The status key name comes from a string resource. Only a success
                                // reply replaces the lists, so a failed reply leaves the spinner
                                // as it was.
                                if (resp.getString(getString(R.string.resp)).equals("success")) {
                                    // Clearing first keeps the two lists aligned and prevents
                                    // duplicate entries if the types are loaded again.
                                    leaveTypeNames.clear();
                                    leaveTypeIds.clear();

                                    // This placeholder at position 0 maps to an empty id, which
                                    // the submit check rejects with "Leave day type is required".
                                    leaveTypeNames.add("Select Leave type");
                                    leaveTypeIds.add("");

                                    JSONArray jsonArray = resp.getJSONArray("student_leave_list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                                        String name = jsonObjectInner.getString("leave_name");
                                        String id = jsonObjectInner.getString("id");
                                        leaveTypeNames.add(name);
                                        leaveTypeIds.add(id);
                                    }

                                    // getView styles only the closed spinner's text, white and
                                    // centred. The open list uses the stock dropdown layout set
                                    // below.
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, leaveTypeNames) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View view = super.getView(position, convertView, parent);
                                            TextView tv = view.findViewById(android.R.id.text1);
                                            tv.setTextColor(getResources().getColor(R.color.white));
                                            tv.setGravity(Gravity.CENTER);
                                            return view;
                                        }
                                    };
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    leaveTypeSpinner.setAdapter(dataAdapter);
                                    leaveTypeSpinner.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    leaveTypeSpinner.setGravity(Gravity.CENTER);
                                    leaveTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                            selectedLeaveType = leaveTypeSpinner.getSelectedItem().toString();
                                            // The position indexes the parallel id list, so
                                            // choosing position 2 sends leaveTypeIds.get(2), and
                                            // going back to position 0 resets the id to empty.
                                            leaveTypeId = (leaveTypeIds.get(position));
                                        }

                                        public void onNothingSelected(AdapterView<?> parentView) {
                                        }
                                    });

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * ChipAdapter calls this when a chip is removed, passing the chip's dd/MM/yyyy text as date.
     */
    @Override
    public void onChipRemoved(String removedPos, String date) {
        Log.e("removedPos_cls", removedPos + "  " + date);
        String dbDate = null;
        // Chips show dd/MM/yyyy but slots store yyyy-MM-dd, so the text is converted before
        // matching; "05/03/yyyy" becomes "yyyy-03-05". If parsing fails, dbDate stays null and no
        // slot matches.
        SimpleDateFormat storedDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat chipDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date removedDate = chipDateFormat.parse(date);
            dbDate = storedDateFormat.format(removedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Every slot is scanned. Each match is reset to the blank marker, so it is skipped on
        // submit and reused by the next pick, and pendingSlots rises by one.
        int dateCount = 50;
        for (int a = 0; a < dateCount; a++) {
            if (selectedDates[a].equals(dbDate)) {
                selectedDates[a] = " ";
                pendingSlots++;
            }
        }
        // Zero means every added date has been removed, so the date check in the submit handler
        // fails again.
        if (pendingSlots == 0) {
            applyDateRange = "";
        }
    }

    /**
     * Sets up the action bar, loads the ids and leave types, wires the reason field, the submit
     * button and the date picker, and prepares the 50 date slots.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavepage_customdialog);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable =
                new ColorDrawable(Color.parseColor("#27547e"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Apply Leave");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        try {
            // On older API levels, the databases folder is derived from the parent of the files
            // directory instead of dataDir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFilePath = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
            // Only the first row is read. school_id and student_id feed both requests, and if this
            // block throws, they keep their empty defaults.
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent", null);
            cursor.moveToFirst();
            String studentSchoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            String classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            String classType = cursor.getString(cursor.getColumnIndex("class_type"));
            String email = cursor.getString(cursor.getColumnIndex("uemail"));
            String password = cursor.getString(cursor.getColumnIndex("upwd"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String.valueOf(dayCount);

        // Leave types are requested with the schoolId just read, so this call must come after the
        // database block.
        loadLeaveTypes();

        leaveTypeSpinner = findViewById(R.id.selectdaytype);
        TextView nameText = findViewById(R.id.leaveid);
        leaveDateText = findViewById(R.id.leavedateid);
        addDateText = findViewById(R.id.adddateid);
        reasonInput = findViewById(R.id.reasonid);
        submitButton = findViewById(R.id.submitapply);
        dateRecyclerView = findViewById(R.id.recyclerView);
        dateContainer = findViewById(R.id.cv);

        // The date area starts hidden and is shown once a date is picked.
        dateContainer.setVisibility(View.GONE);
        leaveDateText.setVisibility(View.GONE);

        // This activity is passed to each new ChipAdapter so that chip removals come back to
        // onChipRemoved.
        adapterListener = this;

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners below trim studentComments, so a reason of only spaces arrives as
                // empty and is rejected.
                if (studentComments.equals("") || studentComments.equals(null) || studentComments.equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Reason for leave is required", Toast.LENGTH_SHORT).show();
                } else if (leaveTypeId.equals("Select Leave type") || leaveTypeId.equals(null) || leaveTypeId.equals(" ") || leaveTypeId.equals("")) {
                    Toast.makeText(getApplicationContext(), "Leave day type is required", Toast.LENGTH_SHORT).show();
                } else if (applyDateRange.equals("") || applyDateRange.equals(null) || applyDateRange.equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Date is required", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkChecker nc = new NetworkChecker(getApplicationContext());
                    if (nc.isConnected()) {
                        try {
                            // The dialog is created here and dismissed inside submitLeave's
                            // callback.
                            progressDialog = new ProgressDialog(LeaveApplypage.this);
                            progressDialog.show();
                            JSONObject postData = new JSONObject();
                            postData.put("school_id", schoolId);
                            postData.put("student_id", studentId);
                            postData.put("leave_type", leaveTypeId);
                            postData.put("student_comments", studentComments);
                            StringBuilder stringBuilder = new StringBuilder("");
                            // Joins every non-blank slot with a comma in slot order, then drops
                            // the trailing comma. For example, slots a, blank, b give "a,b," and
                            // then "a,b".
                            for (int a = 0; a < 50; a++) {
                                if (selectedDates[a].equals(" ")) {
                                } else {
                                    stringBuilder.append(selectedDates[a]);
                                    stringBuilder.append(",");
                                }

                            }
                            String applyDates = stringBuilder.toString();
                            if (applyDates.length() > 0) {

                                applyDates = applyDates.substring(0, applyDates.length() - 1);
                                System.out.println(applyDates);

                            }
                            postData.put("date", applyDates);
                            // The academic year is read from a static field of GridActivity.
                            postData.put("academic_year", GridActivity.academicYear);
                            Log.e("Leave_jsonData", postData.toString());
                            String applyurl = helper.getBaseUrl() + ApiEndpoints.APPLY_LEAVE;
                            submitLeave(postData, applyurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });

        // a single blank marks an unused date slot
        for (int z = 0; z < 50; z++) {
            // Filling all 50 slots before any pick lets later loops call equals on any slot, and
            // lets onDateSet find the first blank.
            dateSlots[z] = "";
            selectedDates[z] = " ";
        }

        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The reason is trimmed on every edit so the submit check sees the current text.
                studentComments = reasonInput.getText().toString().trim();
            }
        });

        reasonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The text is also re-read whenever focus enters or leaves the field.
                studentComments = reasonInput.getText().toString().trim();
            }
        });


        addDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // create a date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(LeaveApplypage.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        dateContainer.setVisibility(View.VISIBLE);
                        leaveDateText.setVisibility(View.GONE);

                        // DatePicker months are zero-based, so month 2 is stored as 3.
                        selectedMonth = month + 1;
                        selectedYear = year;
                        selectedDay = dayOfMonth;
                        boolean dateSelected = false;

                        String day, mon;
                        mon = String.valueOf(selectedMonth);
                        day = String.valueOf(selectedDay);

                        // Single digits are zero-padded to match the patterns used in
                        // onChipRemoved; day 5 of month 3 gives "05/03/yyyy" and "yyyy-03-05".
                        if (selectedMonth < 10)
                            mon = "0" + selectedMonth;

                        if (selectedDay < 10)
                            day = "0" + selectedDay;

                        displayDate = day + "/" + mon + "/" + selectedYear;
                        isoDate = selectedYear + "-" + mon + "-" + day;
                        leaveDateText.setText(displayDate);

                        // Duplicates are found by the display string. A repeat only shows a toast
                        // and leaves all state unchanged.
                        if (selectedDateList != null) {
                            for (int a = 0; a < selectedDateList.size(); a++) {
                                if (displayDate.equals(selectedDateList.get(a))) {
                                    Toast.makeText(getApplicationContext(), "Already date is selected", Toast.LENGTH_SHORT).show();
                                    dateSelected = true;
                                }
                            }
                        }

                        if (!dateSelected) {
                            selectedDateList.add(displayDate);
                            applyDateRange = isoDate.trim();
                            dateRecyclerView.setVisibility(View.VISIBLE);
                            dateContainer.setVisibility(View.VISIBLE);
                            // The layout manager and adapter are rebuilt on each pick, showing the
                            // whole list in two columns.
                            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                            dateRecyclerView.setLayoutManager(layoutManager);
                            dateRecyclerView.setHasFixedSize(true);
                            dateAdapter = new ChipAdapter(getApplicationContext(), selectedDateList, 1, adapterListener);
                            dateRecyclerView.setAdapter(dateAdapter);
                            // Arrays.asList views the array, so indexOf returns the first blank
                            // slot, which may be one freed by an earlier chip removal.
                            dateIndex = Arrays.asList(selectedDates).indexOf(" ");
                            selectedDates[dateIndex] = isoDate.trim();
                            dateIndex++;
                            // This pairs with the increment in onChipRemoved.
                            pendingSlots--;
                        }

                    }
                }, year, month, day);
                // Times before the current moment can't be chosen.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });

    }

    /**
     * The action-bar up arrow behaves like Back; the item is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
