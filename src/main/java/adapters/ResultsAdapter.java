/*
 * Lists subject results in a RecyclerView and drives the summary views held statically by
 * CheckResults. The constructor sums max, min and obtained marks of all items into static totals,
 * and every bind writes those totals and the obtained-to-max percentage into the CheckResults
 * views, so those views must exist before the first row is bound.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;
import com.pridevio.clara.activities.CheckResults;

import models.ResultItem;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultViewHolder> {

    /**
     * Static, so shared by every instance: building a second adapter resets and replaces the
     * totals the first one shows.
     */
    public static int totalMaxMarks;
    public static int totalMinMarks;
    public static int totalObjMarks;
    ArrayList<ResultItem> results;
    Double percentage;

    public ResultsAdapter(Context c, ArrayList<ResultItem> items ,int ill)
    {
        this.results=items;
        totalMaxMarks =0;
        totalMinMarks=0;
        totalObjMarks=0;
        for (ResultItem item : items) {
            // Each mark string goes through Integer.parseInt, so an empty or non-numeric value
            // throws NumberFormatException out of the constructor.
            totalMaxMarks+=Integer.parseInt(item.getMaxMarks());
            totalMinMarks+=Integer.parseInt(item.getMinMarks());
            totalObjMarks+=Integer.parseInt(item.getObtainedMarks());
        }
    }
    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        DateFormat inputDateFormat = new SimpleDateFormat("yyyy-mm-dd");
        DateFormat outputDateFormat = new SimpleDateFormat("dd/mm/yyyy");
        Date date = null;
        try {
            date = inputDateFormat.parse("2013-06-24");
            // If the item's date string does not parse, the catch shows the subject alone instead
            // of subject plus date on a second line.
            holder.subjectView.setText(results.get(position).getSubject()+"\n"+outputDateFormat.format(inputDateFormat.parse(results.get(position).getDate())));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.subjectView.setText(results.get(position).getSubject());
        }
        String formattedDate = outputDateFormat.format(date);

        holder.maxMarksView.setText(results.get(position).getMaxMarks());
        holder.minMarksView.setText(results.get(position).getMinMarks());
        holder.objMarksView.setText(results.get(position).getObtainedMarks());

        // Running totals are shown in the summary views
        CheckResults.totalMaxMarksView.setText(totalMaxMarks+"");
        CheckResults.totalMinMarksView.setText(totalMinMarks+"");
        CheckResults.totalObtainedMarksView.setText(totalObjMarks+"");

        // Cast to double before dividing so the fraction is not truncated: 45 of 60 gives 0.75,
        // shown as "75%"; 2 of 3 gives 66.666…, which "##.##" renders as "66.67". With a zero max
        // total the division yields NaN or Infinity instead of throwing.
        double val=(double)totalObjMarks/(double)totalMaxMarks;
        percentage=val*100;
        CheckResults.percentageView.setText(new DecimalFormat("##.##").format(percentage)+"%");

    }
    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_checkresults_adapter, parent, false);
        return new ResultViewHolder(itemLayoutView);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView subjectView;
        private TextView maxMarksView;
        private TextView minMarksView;
        private TextView objMarksView;


        public ResultViewHolder(View view) {
            super(view);

            subjectView = view.findViewById(R.id.tv_subjval);
            maxMarksView = view.findViewById(R.id.tv_maxmarksval);
            minMarksView = view.findViewById(R.id.tv_minmarksval);
            objMarksView = view.findViewById(R.id.tv_objmarksval);


        }
    }

    @Override
    public int getItemCount() {return results.size();}
}
