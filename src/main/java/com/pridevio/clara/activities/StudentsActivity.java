/*
 * Shows the student enquiries passed in the "enquiry" intent extra, a JSON array string. Each
 * element's ward_name, admission_opted_for, id, mobile and school_id become a StudentEnquiry, and
 * the list is shown in a vertical RecyclerView through StudentsAdapter. A JSON error shows a toast
 * but still displays the entries parsed before it.
 */
package com.pridevio.clara.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.util.ArrayList;

import models.StudentEnquiry;

import org.json.JSONArray;
import org.json.JSONException;

import adapters.StudentsAdapter;

public class StudentsActivity extends AppCompatActivity {
    RecyclerView studentList;
    StudentsAdapter studentAdapter;
    ArrayList<StudentEnquiry> students;
    LinearLayoutManager layoutManager;

    private void initViews(){
        studentList=findViewById(R.id.recycler_student);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);
        getSupportActionBar().hide();
        initViews();
        students =new ArrayList<>();
        //get extras
        String studentEnquiries =getIntent().getStringExtra("enquiry");
        Log.e("enquiries_array",studentEnquiries);
        try {
            JSONArray enquiries=new JSONArray(studentEnquiries);
            for (int i = 0; i< enquiries.length(); i++){
                String ward_name=enquiries.getJSONObject(i).getString("ward_name");
                String admission_opted_for=enquiries.getJSONObject(i).getString("admission_opted_for");
                // id is read as an int and stored as a string, so a non-numeric id throws
                // JSONException and stops the loop at that element.
                String id=String.valueOf(enquiries.getJSONObject(i).getInt("id"));
                String mobile =enquiries.getJSONObject(i).getString("mobile");
                String school_id=enquiries.getJSONObject(i).getString("school_id");
                StudentEnquiry student =new StudentEnquiry();
                student.setWardName(ward_name);
                student.setAdmissionOptedFor(admission_opted_for);
                student.setId(id);
                student.setSchoolId(school_id);
                student.setMobile(mobile);
                students.add(student);
            }
        } catch (JSONException e) {
            // Entries added before the failing element stay in the list and are still shown below.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
        }
        layoutManager=new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        studentList.setLayoutManager(layoutManager);
        // Declares that adapter changes never resize the RecyclerView itself.
        studentList.setHasFixedSize(true);
        // The adapter receives the application context rather than this activity.
        studentAdapter=new StudentsAdapter(this.getApplicationContext(), students);
        studentList.setAdapter(studentAdapter);
    }
}
