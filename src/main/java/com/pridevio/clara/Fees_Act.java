package com.pridevio.clara;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import adapters.FeeAdapter;

import models.DueItem;

import network.JsonPostTask;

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
    List<String> academicYears = new ArrayList<>();
    String gatewayStatus;
    JSONObject gatewayDetails;
    String gatewayType;
    ArrayList<DueItem> dueItems = new ArrayList<>();
    ArrayList<String> installments = new ArrayList<>();
    ArrayList<String> selectedFees = new ArrayList<>();
    FeeAdapter feeAdapter;
    ListView feeList;

    void fetchFeeDetails(JSONObject request, String url, String academicYear, String mode) {
        new JsonPostTask(this, request, url, new FeeDetailsCallback(this, mode, academicYear)).execute();
    }

    @Override
    public void onPay(int position, String dueId, String term, String termName, String dueDate, String totalAmount, String discountAmount) {
    }
}
