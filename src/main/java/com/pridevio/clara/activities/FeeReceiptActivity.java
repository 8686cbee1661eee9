/*
 * Lists the student's fee receipts from the server, each with its amount, payment date and a PDF
 * download. onCreate reads the school and student ids from the local SchoolParent table and adds
 * the optional invoice_id extra. It posts these to get-fee-receipts.php, and the reply fills
 * receipts for an InvoiceAdapter. The cursor and database are closed in finally once the request
 * has been started.
 */
package com.pridevio.clara.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import adapters.InvoiceAdapter;

import app.dashboard.ResponseListener;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;

import models.InvoiceItem;

import network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The student's fee receipts (only the pushed one when opened with invoice_id), each downloadable as a PDF. */
public class FeeReceiptActivity extends BaseActivity {

    ListView receiptList;
    /**
     * Appended to on each successful reply, and only one request is made per onCreate.
     */
    ArrayList<InvoiceItem> receipts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);
        receiptList = findViewById(R.id.receiptList);
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        // Starts null, so finally can tell whether the query ran before closing it.
        Cursor cursor = null;
        try {
            JSONObject request = new JSONObject();
            cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            request.put("school_id", cursor.getString(cursor.getColumnIndex("school_id")));
            request.put("student_id", cursor.getString(cursor.getColumnIndex("student_id")));
            // Without the extra, getStringExtra returns null and put drops the key, so the server
            // gets no invoice_id.
            request.put("invoice_id", getIntent().getStringExtra("invoice_id"));
            new JsonPostTask(this, request, helper.getBaseUrl() + "get-fee-receipts.php", new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        if (!reply.getString("status").equals("success")) {
                            Toast.makeText(FeeReceiptActivity.this, reply.getString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray list = reply.getJSONArray("receipts");
                        for (int i = 0; i < list.length(); i++) {
                            InvoiceItem item = new InvoiceItem();
                            item.setInvoiceNumber(list.getJSONObject(i).getString("invoice_id"));
                            item.setAmount(list.getJSONObject(i).getString("total_amount"));
                            // The server's payment date is shown only after passing through
                            // formatDate.
                            item.setPaymentDate(formatDate(list.getJSONObject(i).getString("payment_date")));
                            item.setDownloadUrl(list.getJSONObject(i).getString("download_pdf_url"));
                            // The file name is the invoice id plus ".pdf", so invoice 123 becomes
                            // "123.pdf".
                            item.setFileName(list.getJSONObject(i).getString("invoice_id") + ".pdf");
                            receipts.add(item);
                        }
                        receiptList.setAdapter(new InvoiceAdapter(FeeReceiptActivity.this, R.layout.invoice_item, receipts));
                    } catch (JSONException e) {
                        Toast.makeText(FeeReceiptActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
    }
}
