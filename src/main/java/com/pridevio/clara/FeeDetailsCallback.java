/*
 * Receives the fee-details reply for one academic year and request mode. A non-empty reply is
 * handed to FeeDetailsRunnable after a delay, and an empty or null one only shows a retry toast.
 */
package com.pridevio.clara;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.dashboard.ResponseListener;

class FeeDetailsCallback
    implements ResponseListener
{
  final Fees_Act activity;
  final String mode;
  final String academicYear;

  FeeDetailsCallback(Fees_Act activity, String mode, String academicYear) {
    this.activity = activity;
    this.mode = mode;
    this.academicYear = academicYear;
  }
  
  public void onResponse(String response)
  {
    if ((response != null) && (!response.equals(""))) {
      Log.e("fee_details", response);
      // The delay comes from the loader_delay string, parsed as milliseconds.
      new Handler().postDelayed(new FeeDetailsRunnable(this, response), Long.parseLong(activity.getString(R.string.loader_delay)));
    } else {
      Toast.makeText(activity, "Please Retry", Toast.LENGTH_SHORT).show();
    }
  }
}
