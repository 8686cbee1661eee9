/*
 * RecyclerView adapter that shows one ExamReport per row in the weeklytest_item layout.
 * onCreateViewHolder inflates a row, and its ResultViewHolder looks up the five text views once.
 * onBindViewHolder then only copies the report's date, subject, portion, max marks and marks into
 * them. The adapter keeps the caller's list itself rather than a copy, so later changes to that
 * list show only after the caller notifies the adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.util.ArrayList;

import models.ExamReport;

/** Weekly test results (Weeklytext): exam date, subject, portion, max marks and marks, one row each. */
public class WeeklyTestAdapter extends RecyclerView.Adapter<WeeklyTestAdapter.ResultViewHolder> {
    Context context;
    ArrayList<ExamReport> results;

    public WeeklyTestAdapter(Context context, ArrayList<ExamReport> results) {
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.weeklytest_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, the current size of results.
        ExamReport result = results.get(position);
        holder.examDate.setText(result.getExamDate());
        holder.subjectName.setText(result.getSubjectName());
        holder.portion.setText(result.getPortion());
        holder.maxMarks.setText(result.getMaxMarks());
        holder.marks.setText(result.getMarks());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Caches the row's views so that binding a recycled row skips findViewById.
     */
    static class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView examDate, subjectName, portion, maxMarks, marks;

        ResultViewHolder(View itemView) {
            super(itemView);
            examDate = itemView.findViewById(R.id.exam_date);
            subjectName = itemView.findViewById(R.id.subject_name);
            portion = itemView.findViewById(R.id.portion);
            maxMarks = itemView.findViewById(R.id.max_marks);
            marks = itemView.findViewById(R.id.marks);
        }
    }
}
