/*
 * Lists leave requests with subject, applied time, leave dates shown as chips and a coloured state
 * button, and lets pending requests be cancelled. Each bind splits the comma-separated dates into
 * the shared selectedDates list, copies it into a nested ReadOnlyChipAdapter laid out in two
 * columns, and maps the numeric status to a label and colour. Cancelling asks for confirmation,
 * then posts the school id, the leave id and studentId under employee_id to the cancel endpoint.
 * On success it marks the item as status 4 and rebinds that row.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import api.ApiEndpoints;
import app.dashboard.ResponseListener;
import helpers.ContextHelper;
import network.JsonPostTask;

public class LeaveStatusAdapter extends RecyclerView.Adapter<LeaveStatusAdapter.LeaveViewHolder> {

    /**
     * Overwritten on every bind, since each row's RecyclerView gets its own new layout manager and
     * chip adapter. These fields hold only the most recent ones.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * Scratch list reused by every bind, and each row's chip adapter is given only a copy of it.
     */
    ArrayList<String> selectedDates = new ArrayList<>();
    ReadOnlyChipAdapter chipAdapter;
    String studentId;

    Context context;
    /**
     * Recreated for each confirmed cancel and dismissed when the server answers.
     */
    ProgressDialog progressDialog;
    String schoolId;
    private ArrayList<models.LeaveItem> items = new ArrayList<>();

    public LeaveStatusAdapter(Context context, ArrayList<models.LeaveItem> items, int checkLength, String schoolId, String studentId) {
        this.schoolId = schoolId;
        this.studentId = studentId;
        this.items = items;
        this.context = context;
        String[] checkedTxt = new String[checkLength];
        String[] checkString = new String[checkLength];
        String[] checkedValues = new String[checkLength];
    }

    @Override
    public LeaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_leavestatus_adapter, parent, false);
        LeaveViewHolder leaveViewHolder = new LeaveViewHolder(view);
        return leaveViewHolder;
    }

    @Override
    public void onBindViewHolder(final LeaveViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        // Captured here for the cancel listener, which runs later with the position from this
        // bind.
        final int leaveId = items.get(i).getId();
        int leaveStatus = items.get(i).getStatus();
        final String dates = items.get(i).getDates();
        final String appliedDate = items.get(i).getAppliedDate();
        String leavesub = items.get(i).getSubject();


        holder.subjectName.setText(leavesub);
        // Turns the stored 24-hour timestamp into a 12-hour one with an AM/PM marker and puts day
        // and month first. For example, hour 14 becomes 02 PM.
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat shownFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
        Date date = null;
        String shownDate = null;
        // If parsing fails, the exception is printed and shownDate stays null, so the label reads
        // "Applied on : null".
        try {
            date = storedFormat.parse(appliedDate);
            shownDate = shownFormat.format(date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(shownDate);

        holder.subjectDate.setText("Applied on : " + shownDate);

        // Splits on commas with limit 0, which drops trailing empty parts: "a,b," gives a and b.
        // An empty string still gives one empty entry.
        String[] parts = dates.split("[,]", 0);
        selectedDates.clear();

        for (String part : parts) {
            selectedDates.add(part);
            System.out.println(part);
        }

        holder.leaveDate.setText("Leave Dates : ");
        holder.subjectStatus.setVisibility(View.GONE);

        // Two columns of date chips per row. Fixed size tells the nested list that its own size
        // does not change with its contents.
        layoutManager = new GridLayoutManager(context, 2);
        holder.datesList.setLayoutManager(layoutManager);
        holder.datesList.setHasFixedSize(true);
        // each row gets its own copy, the shared list is cleared on the next bind
        chipAdapter = new ReadOnlyChipAdapter(context, new ArrayList<>(selectedDates));
        holder.datesList.setAdapter(chipAdapter);

        // Status codes map 1 to pending, 2 to approved, 3 to rejected and 4 to cancelled. Only a
        // pending leave shows the cancel button.
        if (leaveStatus == 1) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.stateButton.setText("PENDING");
            holder.stateButton.setBackgroundResource(R.drawable.border2blue);
        } else if (leaveStatus == 2) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.stateButton.setText("APPROVED");
            holder.stateButton.setBackgroundResource(R.drawable.border2green);
        } else if (leaveStatus == 3) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.stateButton.setText("REJECTED");
            holder.stateButton.setBackgroundResource(R.drawable.border2red);
        } else if (leaveStatus == 4) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.stateButton.setText("CANCELLED");
            holder.stateButton.setBackgroundResource(R.drawable.border2red);
        }


        holder.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to Cancel?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Shown for the length of the network call and dismissed first in
                                // the response callback.
                                progressDialog = new ProgressDialog(context);
                                progressDialog.show();
                                try {

                                    JSONObject json = new JSONObject();
                                    // The studentId value is sent under the employee_id key.
                                    json.put("school_id", schoolId);
                                    json.put("id", leaveId);
                                    json.put("employee_id", studentId);


                                    Log.e("Leave_jsonData", json.toString());
                                    // The endpoint is the configured base URL followed by the
                                    // cancel path.
                                    String cancelUrl = new ContextHelper(context).getBaseUrl() + ApiEndpoints.CANCEL_LEAVE;
                                    new JsonPostTask(context, json, cancelUrl, new ResponseListener() {
                                        @Override
                                        public void onResponse(String result) {
                                            progressDialog.dismiss();
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                // On success the local item becomes status 4, so the
                                                // rebind shows CANCELLED and hides the cancel button
                                                // without reloading the list. Any other status shows
                                                // the server's message instead.
                                                if (jsonObject.getString("status").equals("success")) {
                                                    items.get(i).setStatus(4);
                                                    notifyItemChanged(i);
                                                } else {
                                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                // A response that does not parse or lacks a status
                                                // or message field ends in a generic retry toast.
                                                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without sending any request.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LeaveViewHolder extends RecyclerView.ViewHolder {

        TextView subjectName, subjectDate, subjectStatus, leaveDate;

        Button stateButton, cancelButton;

        RecyclerView datesList;

        /**
         * Looks up each row view once so that binds only set values.
         */
        public LeaveViewHolder(View itemView) {
            super(itemView);
            datesList = itemView.findViewById(R.id.dateslv);
            subjectName = itemView.findViewById(R.id.subject_name);
            subjectDate = itemView.findViewById(R.id.subject_date);
            subjectStatus = itemView.findViewById(R.id.subject_status);
            final LinearLayout reachLayout = itemView.findViewById(R.id.dynall);
            leaveDate = itemView.findViewById(R.id.leave_date);
            stateButton = itemView.findViewById(R.id.btnstate);
            cancelButton = itemView.findViewById(R.id.btnstatecancel);
        }

    }

}
