/*
 * Draws a grouped bar chart of one exam's marks per subject from JSON stored under graph_data in
 * the "Progreaa_report_data" preferences. onCreate removes backslashes and the first and last
 * characters from the stored string, parses it, and keeps its exam_marks object. The keys of that
 * object fill the exam spinner after a "Select Exam" placeholder. Selecting an exam turns that
 * exam's array into three bar datasets, the student's percentage, the class average and the top
 * score, labelled by subject name. Parse failures are only logged.
 */
package com.pridevio.clara;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import models.SubjectMark;

import org.json.JSONArray;
import org.json.JSONObject;

import util.PreferenceParser;

public class Graph_updated
extends AppCompatActivity
{
SharedPreferences prefs;
	BarChart chart;
	Spinner termsSpinner;
	JSONObject examMarks;
	TextView backButton;
	HashMap<String, String> results = new HashMap<String, String>();
	/**
	 * Refilled on each exam selection and used as the chart's x-axis labels.
	 */
	ArrayList<String> subjectNames = new ArrayList<String>();
	ArrayList<String> examNames = new ArrayList<String>();
	
	private ArrayList<String> getSubjectNames()
	{
		return subjectNames;
	}
	

public String readPref(String key)
{
  new PreferenceParser();
  
  // Returns "" for a missing key. prefs must be assigned first, which onCreate does before the
  // first read.
  String value = prefs.getString(key, "");
  return value != null ? value : new String();
}
		

  protected void onCreate(Bundle savedInstanceState)	{
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_graph_updated);
    
    getSupportActionBar().hide();
    
  	chart = findViewById(R.id.chart);
  	termsSpinner = findViewById(R.id.terms);
  	backButton = findViewById(R.id.back);
  	backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
  	prefs = getSharedPreferences("Progreaa_report_data", MODE_PRIVATE);
  	
  	// Spinner position 0 is this placeholder, so real exam names start at position 1.
  	examNames.add("Select Exam");
  	
  	try
  	{
  	  Log.e("progress_datavvvvbvb ", "bb" + readPref("graph_data").replaceAll("\\\\", ""));
  	  // The stored value is wrapped in quotes; strip them before parsing
  	  examMarks = new JSONObject(readPref("graph_data").replaceAll("\\\\", "").substring(1, readPref("graph_data").replaceAll("\\\\", "").length() - 1)).getJSONObject("exam_marks");
  	  Log.e("progress_datavvv ", examMarks.toString());
  	  Iterator<?> keys = examMarks.keys();
  	  while (keys.hasNext())
  	  {
  		String key = (String)keys.next();
  		examNames.add(key);
  	  }
  	  termsSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, examNames));
  	  if (examNames.size() > 1) {
  	    // Preselects the first real exam so the spinner does not open on the placeholder.
  	    termsSpinner.setSelection(1);
  	  }
  	  termsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
  		{
  		  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  		  {
  		    try
  			{
  			  // Choosing the placeholder looks up a "Select Exam" key, which getJSONArray rejects;
  			  // the catch logs it and the chart keeps its old data.
  			  JSONArray examMark = examMarks.getJSONArray(examNames.get(position));
  			  ArrayList<BarEntry> yVals1 = new ArrayList<>();
  			  subjectNames.clear();
  			  
  			  ArrayList<BarEntry> yVals2 = new ArrayList<>();
  			  ArrayList<BarEntry> yVals3 = new ArrayList<>();
  			  
  			  for (int i = 0; i < examMark.length(); i++)
  			  {
  				new SubjectMark();
  				JSONObject obj = examMark.getJSONObject(i);
  				subjectNames.add(obj.getString("subject_name"));
  				Log.e("graphdata", obj.getLong("percentage") + " - data - " + obj.getString("percentage"));
  				// Each bar's x index is the subject's position i, matching subjectNames.get(i) as
  				// its label.
  				BarEntry percentageEntry = new BarEntry((float) obj.getDouble("percentage"), i);
  				BarEntry averageEntry = new BarEntry((float) obj.getDouble("avgScore"), i);
  				BarEntry topEntry = new BarEntry((float) obj.getDouble("topScore"), i);
  				yVals1.add(percentageEntry);
  				yVals2.add(averageEntry);
  				yVals3.add(topEntry);
  			  }
  			  DataSet<BarEntry> dataSet1 = new BarDataSet(yVals1, "Student Scored");
  			  dataSet1.setColor(getResources().getColor(R.color.title1));
  			  DataSet<BarEntry> dataSet2 = new BarDataSet(yVals2, "Class Avg");
  			  dataSet2.setColor(getResources().getColor(R.color.title2));
  			  DataSet<BarEntry> dataSet3 = new BarDataSet(yVals3, "Topper");
  			  dataSet3.setColor(getResources().getColor(R.color.title));
  			  ArrayList dataSets = new ArrayList();
  			  dataSets.add(dataSet1);
  			  dataSets.add(dataSet2);
  			  dataSets.add(dataSet3);
  			  // Each subject gets three bars in dataset order: student score, class average, top
  			  // score.
  			  BarData data = new BarData(getSubjectNames(), dataSets);
  			  chart.setData(data);
  			  chart.setDescription("");
  			  // Both axes animate over 2000 ms, and invalidate redraws the chart with the new
  			  // data.
  			  chart.animateXY(2000, 2000);
  			  chart.invalidate();
  			} catch (Exception e) {
  			  Log.e("graphdata", e.toString());
  			}
  		  }
  		  
  		  public void onNothingSelected(AdapterView<?> arg0) {}
  		});
  	}
  	catch (Exception e)
  	{
  	  Log.v("Null pointer exception ", e.toString());
  	}

}
}
