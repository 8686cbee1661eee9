/*
 * Shows a student's fee dues for an academic year and starts payments. onCreate reads the school
 * and student ids from the first SchoolParent row, fetches the academic years, fills the spinner
 * with the last three and loads fees for the first of them. Later spinner picks reload through
 * loadYear and fetchFeeDetails, whose reply goes to FeeDetailsCallback. onPay, the
 * FeeAdapter.PayListener callback, creates a server transaction, records its mer_txn in the Users
 * preferences and hands it to PaymentGateway. The fee history menu item opens FeeReceiptActivity.
 */
package com.pridevio.clara;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import adapters.FeeAdapter;

import app.dashboard.ResponseListener;

import com.pridevio.clara.activities.FeeReceiptActivity;

import gateway.PaymentGateway;

import models.DueItem;

import network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Fees_Act extends BaseActivity implements FeeAdapter.PayListener {

    ProgressBar progressBar;
    double totalDue;
    int selectionState;
    String schoolId;
    String studentId;
    Spinner yearSpinner;
    /**
     * Academic year ids in spinner order, so a spinner position indexes its id; the display labels
     * live only in the spinner's adapter.
     */
    List<String> academicYears = new ArrayList<>();
    String gatewayStatus;
    JSONObject gatewayDetails;
    String gatewayType;
    /**
     * Due rows, looked up by onPay's position to get the fee_dts_id sent with the transaction.
     */
    ArrayList<DueItem> dueItems = new ArrayList<>();
    ArrayList<String> installments = new ArrayList<>();
    ArrayList<String> selectedFees = new ArrayList<>();
    FeeAdapter feeAdapter;
    ListView feeList;
    /**
     * Year id of the latest fee request. It is set in fetchFeeDetails before the request runs, so
     * the spinner callback can skip a year that is already loading.
     */
    String requestedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        progressBar = findViewById(R.id.progressBar);
        yearSpinner = findViewById(R.id.academic_year);
        feeList = findViewById(R.id.feeList);
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        // When the spinner reports a selection, it fetches that year only if it differs from
        // requestedYear, so the initial selection after setAdapter does not send a second request
        // for the year already loading.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the runnable's own selections come with their fetch
                if (!academicYears.get(position).equals(requestedYear)) {
                    // Mode "2" marks a year the user picked and "1" the first load; both reach
                    // FeeDetailsCallback unchanged.
                    loadYear(academicYears.get(position), "2");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            new JsonPostTask(this, request, helper.getBaseUrl() + "get-academic-years.php", new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray years = new JSONObject(response).getJSONArray("academicYears");
                        ArrayList<String> labels = new ArrayList<>();
                        // Only the last three academic years are offered
                        for (int i = Math.max(0, years.length() - 3); i < years.length(); i++) {
                            // With five years from the server, i runs 2, 3 and 4, so academicYears
                            // and labels hold those three in server order.
                            academicYears.add(years.getJSONObject(i).getString("id"));
                            labels.add(years.getJSONObject(i).getString("academic_year"));
                        }
                        yearSpinner.setAdapter(new ArrayAdapter<String>(Fees_Act.this, android.R.layout.simple_dropdown_item_1line, labels));
                        // Loads position 0, the first kept year, which matches the spinner's
                        // default selection; it also sets requestedYear, so that selection event
                        // is skipped.
                        loadYear(academicYears.get(0), "1");
                    } catch (Exception e) {
                        Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void loadYear(String academicYear, String mode) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            request.put("student_id", studentId);
            request.put("academic_year", academicYear);
            fetchFeeDetails(request, helper.getBaseUrl() + "get-fee-details.php", academicYear, mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void fetchFeeDetails(JSONObject request, String url, String academicYear, String mode) {
        requestedYear = academicYear;
        new JsonPostTask(this, request, url, new FeeDetailsCallback(this, mode, academicYear)).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fees_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fee_history) {
            startActivity(new Intent(this, FeeReceiptActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Starts the term's transaction on the school server, then pays it through the school's gateway. */
    @Override
    public void onPay(int position, String dueId, String term, String termName, String dueDate, final String totalAmount, String discountAmount) {
        try {
            JSONObject request = new JSONObject();
            request.put("school_id", schoolId);
            request.put("student_id", studentId);
            // position must index dueItems in the same order as the rows of the fee list.
            request.put("fee_dts_id", dueItems.get(position).getFeeDtsId());
            request.put("amount", totalAmount);
            new JsonPostTask(this, request, helper.getBaseUrl() + "create-transaction.php", new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        if (!reply.getString("status").equals("success")) {
                            // Each path in this callback dismisses FeeAdapter's static
                            // progressDialog; the success path does so only once the gateway
                            // reports.
                            FeeAdapter.progressDialog.dismiss();
                            Toast.makeText(Fees_Act.this, reply.getString("message"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // the dashboard's pending-transaction check reads these back
                        SharedPreferences prefs = getSharedPreferences("Users", MODE_PRIVATE);
                        String pending = prefs.getString("mer_txns", "");
                        String merTxn = reply.getString("mer_txn");
                        // Appends the new id to a comma-separated list: "" becomes "T1", then "T1"
                        // becomes "T1,T2".
                        prefs.edit().putString("mer_txns", pending.equals("") ? merTxn : pending + "," + merTxn).apply();
                        // Passes the school's gateway details, the transaction id and the same
                        // amount sent to the server; the result toast says whether the fee was
                        // paid.
                        PaymentGateway.pay(gatewayDetails, merTxn, totalAmount, new PaymentGateway.Listener() {
                            @Override
                            public void onResult(String merTxn, boolean paid) {
                                FeeAdapter.progressDialog.dismiss();
                                Toast.makeText(Fees_Act.this, paid ? "Payment Successful"
                                        : "Payment not completed. The fee is still due", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                        FeeAdapter.progressDialog.dismiss();
                        Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
