/*
 * Lists student enquiries, one row per enquiry, showing the opted class and the student name.
 * Tapping a row opens AdmissionFormActivity for that enquiry and passes its school id, enquiry id
 * and father's mobile as extras.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;
import com.pridevio.clara.activities.AdmissionFormActivity;

import java.util.ArrayList;

import models.StudentEnquiry;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.StudentViewHolder>
{
    Context context;
    ArrayList<StudentEnquiry> students;

    public StudentsAdapter(Context context, ArrayList<StudentEnquiry> students)
    {
        this.context = context;
        this.students = students;
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder studentViewHolder, int i)
    {
        studentViewHolder.classOpted.setText(students.get(i).getClassOpted());
        studentViewHolder.studentName.setText(students.get(i).getStudentName());

        // These values are copied into locals at bind time, so the click listener carries this
        // row's data instead of reading the list later by index.
        String schoolId = students.get(i).getSchoolId();
        String enquiryId = students.get(i).getEnquiryId();
        String fatherMobile = students.get(i).getFatherMobile();

        // A new listener is set on every bind, replacing the one a recycled row had from its
        // earlier item.
        studentViewHolder.studentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
                // Activity, such as an application context.
                context.startActivity(new Intent(context, AdmissionFormActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("school_id", schoolId).putExtra("enquiry_id", enquiryId).putExtra("father_mobile", fatherMobile));
            }
        });
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return new StudentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.students_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder
    {
        TextView classOpted, studentName;
        LinearLayout studentsLayout;
        public StudentViewHolder(@NonNull View itemView)
        {
            super(itemView);

            classOpted = itemView.findViewById(R.id.class_opted);
            studentName = itemView.findViewById(R.id.student_name);
            studentsLayout = itemView.findViewById(R.id.students_lay);
        }
    }
}
