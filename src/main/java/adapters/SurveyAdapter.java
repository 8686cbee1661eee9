/*
 * Lists surveys with their title, start and end dates, and a state button driven by each survey's
 * status string. Dates arrive as year-month-day and are shown as day-month-year. Submitted and
 * missed surveys get a fixed label that cannot be clicked, and pending ones hide the button. Any
 * other status shows a START button that opens SurveyViewActivity with the survey's id and title.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;
import com.pridevio.clara.SurveyViewActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import helpers.ContextHelper;
import models.Survey;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder>
{
    Context context;
    ArrayList<Survey> surveys;

    public SurveyAdapter(Context context, ArrayList<Survey> surveys, String schoolId, String classId, String studentId)
    {
        this.context = context;
        this.surveys = surveys;
        ContextHelper contextHelper = new ContextHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SurveyViewHolder surveyViewHolder,final @SuppressLint("RecyclerView") int i)
    {
        surveyViewHolder.title.setText(surveys.get(i).getTitle());

        // Both formats are built on each bind with the default locale. A stored value that is not
        // year-month-day separated by dashes fails to parse.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        // Both dates share one try block, so if the start date fails to parse the end date is not
        // set either, and the error is only logged.
        try {
            date = inputFormat.parse("2013-06-24");
            surveyViewHolder.startDate.setText(outputFormat.format(inputFormat.parse(surveys.get(i).getStartDate())));
            surveyViewHolder.endDate.setText(outputFormat.format(inputFormat.parse((surveys.get(i).getEndDate()))));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        @SuppressLint("DefaultLocale") String time = outputFormat.format(date);
        String surveyId = surveys.get(i).getId();

        // Status strings are compared exactly and case-sensitively. Any value other than the three
        // named here falls through to the START branch.
        if(surveys.get(i).getStatus().equals("Submitted"))
        {
            surveyViewHolder.stateButton.setVisibility(View.VISIBLE);
            surveyViewHolder.stateButton.setText("COMPLETED");
            surveyViewHolder.stateButton.setBackgroundResource(R.color.green);
        } else
            {
            if(surveys.get(i).getStatus().equals("Missed"))
            {
                surveyViewHolder.stateButton.setVisibility(View.VISIBLE);
                surveyViewHolder.stateButton.setText("MISSED");
                surveyViewHolder.stateButton.setBackgroundResource(R.color.selected_gray);
            } else {
                if(surveys.get(i).getStatus().equals("Pending"))
                {
                    surveyViewHolder.stateButton.setText("Pending");
                    surveyViewHolder.stateButton.setVisibility(View.GONE);
                    surveyViewHolder.stateButton.setBackgroundResource(R.color.selected_gray);
                }
                else
                    {
                    surveyViewHolder.stateButton.setVisibility(View.VISIBLE);
                    surveyViewHolder.stateButton.setText("START");
                    // Puts back the button's original layout background saved in the holder,
                    // because earlier binds of a recycled holder may have replaced it with a solid
                    // colour.
                    surveyViewHolder.stateButton.setBackground(surveyViewHolder.startBackground);

                    // setOnClickListener also makes the button clickable again, which undoes a
                    // setClickable(false) from an earlier bind. The listener reads surveys.get(i)
                    // when tapped, not at bind time.
                    surveyViewHolder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            context.startActivity(new Intent(context, SurveyViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("detailsid", surveys.get(i).getId()).putExtra("Surveytitle", surveys.get(i).getTitle()));
                        }
                    });
                    // the start button stays clickable
                    return;
                }
            }
        }
        // Reached only for Submitted, Missed and Pending, whose buttons act as labels rather than
        // actions.
        surveyViewHolder.stateButton.setClickable(false);
        surveyViewHolder.stateButton.setFocusable(false);
    }

    @NonNull
    @Override
    public SurveyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return new SurveyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_surveyadapter, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }


    public class SurveyViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, startDate, endDate;
        Button stateButton;
        Drawable startBackground;
        public SurveyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            title = itemView.findViewById(R.id.subject_name);
            TextView startDateText = itemView.findViewById(R.id.startdate);
            startDate = itemView.findViewById(R.id.startdate_value);
            TextView endDateText = itemView.findViewById(R.id.enddate);
            endDate = itemView.findViewById(R.id.enddate_value);
            stateButton = itemView.findViewById(R.id.btnstate);
            // Captured once, before any bind changes the background, so START rows can restore the
            // original look.
            startBackground = stateButton.getBackground();
        }
    }
}
