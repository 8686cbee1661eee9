/*
 * Shows the options of one survey question as checkbox rows that behave as a single choice. A tap
 * writes the chosen option's text into the shared SurveyViewActivity.answers array at answerIndex,
 * or a single space when the option is unchecked. It then redraws the list so that only the
 * selected row stays checked.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridevio.clara.R;
import com.pridevio.clara.SurveyViewActivity;

import java.util.List;

public class SurveyListAdapter extends ArrayAdapter<String> {
    private Context context;
    private List items;
    /**
     * -1 means no option is chosen. Otherwise it is the position of the one checked row.
     */
    private int selectedPosition = -1;
    /**
     * Slot of SurveyViewActivity.answers this question writes to, so the array must have that
     * index.
     */
    int answerIndex;

    public SurveyListAdapter(Context context, int resource, List items, int answerIndex) {
        super(context, resource, items);
        this.answerIndex = answerIndex;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurveyViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.activity_surveyview_listitems, parent, false);

            holder = new SurveyViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (SurveyViewHolder) convertView.getTag();
        }

        holder.checkBox.setTag(position);
        holder.nameView.setText(getItem(position).toString());
        // The check state comes from selectedPosition, not the recycled view, so reused rows never
        // keep a stale tick.
        holder.checkBox.setChecked(position == selectedPosition);
        holder.checkBox.setOnClickListener(createCheckListener(holder.checkBox, position));
        return convertView;
    }

    private View.OnClickListener createCheckListener(final CheckBox cb, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SurveyViewActivity.answers[answerIndex] = " ";
                // The checkbox has already toggled when onClick runs. Ticking row 2 stores its
                // text and selects 2, and ticking row 2 again stores " " and resets to -1.
                if (cb.isChecked()) {
                    SurveyViewActivity.answers[answerIndex] = items.get(position).toString();
                    selectedPosition = position;
                } else {
                    SurveyViewActivity.answers[answerIndex] = " ";
                    selectedPosition = -1;
                }
                // The redraw unticks any previously selected row.
                notifyDataSetChanged();
            }
        };

    }

    private static class SurveyViewHolder {
        private CheckBox checkBox;
        private TextView nameView;

        public SurveyViewHolder(View v) {
            checkBox = v.findViewById(R.id.check);
            nameView = v.findViewById(R.id.name);
        }
    }
}
