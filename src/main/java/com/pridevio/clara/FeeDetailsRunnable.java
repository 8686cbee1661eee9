/*
 * Applies a fee-details reply to the Fees_Act screen. After hiding the progress bar it ignores any
 * reply whose status is not success, resets totalDue, records whether a payment gateway is
 * configured, and rebuilds dueItems behind a new FeeAdapter. In mode "1" it may request
 * academicYears entry 1 through fetchFeeDetails with mode "2". Mode "2" matches neither mode
 * check, so that follow-up reply never triggers a further request. Failures are only printed.
 */
package com.pridevio.clara;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import adapters.FeeAdapter;

import models.DueItem;

import app.dashboard.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONObject;

class FeeDetailsRunnable
  implements Runnable
{
  final FeeDetailsCallback callback;
  final String response;

  FeeDetailsRunnable(FeeDetailsCallback callback, String response) {
    this.callback = callback;
    this.response = response;
  }
  
  public void run()
  {
    callback.activity.progressBar.setVisibility(View.GONE);
    try
    {
      JSONObject responseJson = new JSONObject(response);
      // A non-success status returns before anything else changes, so the old list and totalDue
      // stay as they were.
      if (!responseJson.getString("status").equals("success")) {
        return;
      }
      callback.activity.totalDue = 0.0D;
      JSONArray feeDetails = responseJson.getJSONArray("feeDetails");
      // No fees for the current year: fall back to the next academic year
      if ((feeDetails.isNull(0)) && (callback.mode.equals("1")))
      {
        // isNull(0) is also true for an empty array, so in mode "1" both an empty list and a
        // leading null land here. The spinner is moved to entry 1 before the request so it shows
        // the year being loaded.
        callback.activity.selectionState = 1;
        if (new NetworkChecker(callback.activity).isConnected()) {
          try
          {
            JSONObject request = new JSONObject();
            request.put("school_id", callback.activity.schoolId);
            request.put("student_id", callback.activity.studentId);
            callback.activity.yearSpinner.setSelection(1);
            request.put("academic_year", callback.activity.academicYears.get(1));
            // get(1) needs at least two academic years; with fewer it throws and is only logged.
            callback.activity.fetchFeeDetails(request, callback.activity.helper.getBaseUrl() + "get-fee-details.php", callback.activity.academicYears.get(1), "2");
          }
          catch (Exception e)
          {
            Log.e("Exception", e.toString());
          }
        } else {
          Toast.makeText(callback.activity, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
        return;
      }
      // gateway_details is either the literal false or an object. A missing key makes get throw
      // and abandons the whole update.
      if (responseJson.get("gateway_details").equals(Boolean.valueOf(false)))
      {
        callback.activity.gatewayStatus = "No";
      }
      else
      {
        callback.activity.gatewayStatus = "Yes";
        callback.activity.gatewayDetails = responseJson.getJSONObject("gateway_details");
        callback.activity.gatewayType = callback.activity.gatewayDetails.getString("gateway_type");
      }
      // All three lists are emptied before refilling, so entries from a previously shown year
      // never mix in.
      callback.activity.dueItems.clear();
      callback.activity.installments.clear();
      callback.activity.selectedFees.clear();
      // An empty array only reaches here outside mode "1". The existing adapter is just notified
      // of the emptied list rather than rebuilt.
      if (feeDetails.length() == 0)
      {
        if (callback.activity.feeAdapter != null) {
          callback.activity.feeAdapter.notifyDataSetChanged();
        }
        // get(2) needs three loaded years. If the requested year matches neither of the first two
        // and fewer exist, it throws into the outer catch.
        if (callback.academicYear.equals(callback.activity.academicYears.get(0)))
        {
          Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
        }
        else if (callback.academicYear.equals(callback.activity.academicYears.get(1)))
        {
          Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
        }
        else if (callback.academicYear.equals(callback.activity.academicYears.get(2)))
        {
          Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
        }
        if (callback.mode.equals("1"))
        {
          int i = 0;
          while (i < callback.activity.academicYears.size())
          {
            if (GridActivity.academicYear.equals(callback.activity.academicYears.get(i))) {
              callback.activity.yearSpinner.setSelection(i);
            }
            i++;
          }
        }
      }
      else
      {
        // balanceSum adds every row's integer balance; zero or less means the year is fully paid.
        int balanceSum = 0;
        for (int m = 0; m < feeDetails.length(); m++)
        {
          JSONObject feeJson = feeDetails.getJSONObject(m);
          DueItem dueItem = new DueItem();
          dueItem.setFeeDtsId(feeJson.getString("fee_dts_id"));
          dueItem.setTitle(feeJson.getString("fee_head") + "/ " + feeJson.getString("term_name"));
          dueItem.setDueDate(feeJson.getString("term_date"));
          dueItem.setGatewayStatus(callback.activity.gatewayStatus);
          dueItem.setTotalFee(feeJson.getString("total_fee"));
          balanceSum += feeJson.getInt("balance");
          // Status "1" marks a row with nothing left to pay; any non-zero balance, negative
          // included, gets "2".
          if (feeJson.getInt("balance") == 0) {
            dueItem.setStatus("1");
          } else {
            dueItem.setStatus("2");
          }
          // Integer arithmetic truncates the discount: balance 1250 at 10 gives discount 125 and
          // payable 1125. Balance 999 at 5 gives 49, not 49.95, and payable 950.
          int payableAmount = feeJson.getInt("balance") - feeJson.getInt("balance") * feeJson.getInt("discount") / 100;
          dueItem.setDiscountAmount(String.valueOf(feeJson.getInt("balance") * feeJson.getInt("discount") / 100));
          dueItem.setPayableAmount(String.valueOf(payableAmount));
          dueItem.setDiscountPercent(String.valueOf(feeJson.getInt("discount")));
          dueItem.setBalance(feeJson.getString("balance"));
          callback.activity.dueItems.add(dueItem);
        }
        if (callback.mode.equals("1"))
        {
          callback.activity.selectionState = 1;
          // Everything is paid: move on to the following academic year
          if (balanceSum <= 0)
          {
            // The spinner is first set to GridActivity.academicYear's position. Then, if this
            // reply was for entry 0, it is moved to entry 1 and that year is requested.
            int n = 0;
            while (n < callback.activity.academicYears.size())
            {
              if (GridActivity.academicYear.equals(callback.activity.academicYears.get(n))) {
                callback.activity.yearSpinner.setSelection(n);
              }
              n++;
            }
            if (callback.academicYear.equals(callback.activity.academicYears.get(0))) {
              try
              {
                JSONObject request = new JSONObject();
                request.put("school_id", callback.activity.schoolId);
                request.put("student_id", callback.activity.studentId);
                request.put("academic_year", callback.activity.academicYears.get(1));
                callback.activity.yearSpinner.setSelection(1);
                callback.activity.fetchFeeDetails(request, callback.activity.helper.getBaseUrl() + "get-fee-details.php", callback.activity.academicYears.get(1), "2");
              }
              catch (Exception e)
              {
                Log.e("Exception", e.toString());
              }
            }
          }
        }
        // A fresh adapter is built for every non-empty reply, and the activity itself receives pay
        // actions from each row.
        callback.activity.feeAdapter = new FeeAdapter(callback.activity, callback.activity.dueItems);
        callback.activity.feeAdapter.setPayListener(callback.activity);
        callback.activity.feeList.setAdapter(callback.activity.feeAdapter);
        return;
      }
    }
    catch (Exception e)
    {
      // Only printed; no toast is shown and the progress bar stays hidden.
      e.printStackTrace();
    }
  }
}
