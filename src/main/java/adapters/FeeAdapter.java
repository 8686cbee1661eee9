package adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.clara.R;

import models.DueItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ListView adapter for fee dues. Each row shows the amounts, paid or unpaid state, due date and an
 * optional discount offer, and a pay action that is handed to PayListener.
 */
public class FeeAdapter extends BaseAdapter {

    static {
        // Runs once when the class loads, so that vector drawables can be used from resources
        // before any row is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static String databasePathStatic = "";
    private static String dbNameStatic = "SchoolParent";
    /**
     * Static so code outside this adapter can dismiss the dialog that the pay click shows. Only
     * the most recent dialog is held; each click replaces it.
     */
    public static ProgressDialog progressDialog;
    Context context;
    ArrayList<DueItem> fees;
    PayListener payListener;
    String dbPath;
    SQLiteDatabase database;
    String schoolName = "";

    String studentId;
    String schoolId;

    public FeeAdapter(Context c, ArrayList<DueItem> list) {
        context = c;
        fees = list;
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the DueItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        FeeViewHolder fvh;

        // Rows are recycled, so every visibility and colour below is set explicitly on each
        // branch. Otherwise a reused row would keep the state of the fee it showed before.
        if (listItem == null) {
            fvh = new FeeViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            listItem = inflater.inflate(R.layout.fee_list_item_row, parent, false);
            fvh.termView = listItem.findViewById(R.id.term);
            fvh.amountView = listItem.findViewById(R.id.amount);
            fvh.dueDateView = listItem.findViewById(R.id.due_date);
            fvh.pendingFeeView = listItem.findViewById(R.id.pendingFee);
            fvh.statusView = listItem.findViewById(R.id.status);
            fvh.totalAmountView = listItem.findViewById(R.id.total_amount);
            fvh.termsView = listItem.findViewById(R.id.tandc);
            fvh.payNowButton = listItem.findViewById(R.id.paynow);
            fvh.disAmountView = listItem.findViewById(R.id.disAmount);
            fvh.discountAmountView = listItem.findViewById(R.id.discountAmount);
            fvh.payDiscountView = listItem.findViewById(R.id.tvPay_Discount);

            listItem.setTag(fvh);
        } else {
            fvh = (FeeViewHolder) listItem.getTag();
        }

        fvh.termView.setText(fees.get(position).getTerm());

        // Amount shown is total minus deducted; "5000" and "1200" give ₹ 3800. Both must be plain
        // integer strings, or getView throws NumberFormatException.
        int amt=Integer.parseInt(fees.get(position).getTotalAmount())-Integer.parseInt(fees.get(position).getDeductedAmount());

        fvh.amountView.setText("₹ " + amt);
        fvh.pendingFeeView.setText("₹ " + fees.get(position).getPendingFee());
        fvh.totalAmountView.setText("₹ " + fees.get(position).getTotalAmount());
        fvh.payDiscountView.setText("PAY NOW and Get "+fees.get(position).getDiscountPercent()+"% DISCOUNT");

        // Final copy so the anonymous click listeners below can reach this row's views.
        final FeeViewHolder finalHolder = fvh;
        fvh.payDiscountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The discount offer text acts as the pay button. callOnClick runs the button's
                // listener even while the button itself is GONE.
                finalHolder.payNowButton.callOnClick();
            }
        });
        // Status "2" means unpaid; any other value is shown as PAID. The pay button and terms link
        // appear only for unpaid dues whose payOnline is anything but exactly "No".
        if (!fees.get(position).getPayOnline().equals("No")) {
            if (fees.get(position).getStatus().equals("2")) {
                fvh.statusView.setText("UNPAID");
                fvh.payNowButton.setVisibility(View.VISIBLE);
                fvh.termsView.setVisibility(View.VISIBLE);
                fvh.dueDateView.setVisibility(View.VISIBLE);
                fvh.dueDateView.setTextColor(Color.RED);
            } else {
                fvh.statusView.setText("PAID");
                fvh.payNowButton.setVisibility(View.GONE);
                fvh.termsView.setVisibility(View.GONE);
                fvh.dueDateView.setVisibility(View.VISIBLE);
                fvh.dueDateView.setTextColor(context.getResources().getColor(R.color.card_text_color));
            }
        } else {
            if (fees.get(position).getStatus().equals("2")) {
                fvh.statusView.setText("UNPAID");
                fvh.payNowButton.setVisibility(View.GONE);
                fvh.termsView.setVisibility(View.GONE);
                fvh.dueDateView.setVisibility(View.VISIBLE);
                fvh.dueDateView.setTextColor(Color.RED);
            } else {
                fvh.statusView.setText("PAID");
                fvh.payNowButton.setVisibility(View.GONE);
                fvh.termsView.setVisibility(View.GONE);
                fvh.dueDateView.setVisibility(View.VISIBLE);
                fvh.dueDateView.setTextColor(context.getResources().getColor(R.color.card_text_color));
            }
        }
        // Due dates come as year-month-day and are shown as day-month-year.
        DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = inputDateFormat.parse(this.fees.get(position).getDueDate());
            long mills = date.getTime();
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String date1 = dateFormat1.format(date);

            fvh.dueDateView.setText("Due Date : " + date1);
            Long now = Calendar.getInstance().getTimeInMillis();
            // A past due date stays red unless the row reads PAID.
            if (date.getTime() < now) {
                if (!fvh.statusView.getText().toString().equals("PAID")) {
                    fvh.dueDateView.setTextColor(Color.RED);

                }
            }

            // The status colour is chosen from the text set above, so it follows the same "2"
            // rule.
            if(fvh.statusView.getText().toString().trim().equals("PAID")){
                fvh.statusView.setTextColor(Color.parseColor("#0c903e"));
            } else {
                fvh.statusView.setTextColor(Color.RED);
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Every click reopens the local SchoolParent database to read the school name for the
        // terms text, then shows the terms dialog.
        fvh.termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor c = null;
                try {
                    // Both branches build the app's own databases directory; dataDir only exists
                    // from API 17.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        databasePathStatic = context.getApplicationInfo().dataDir + "/databases/";
                    } else {
                        databasePathStatic = context.getFilesDir().getParentFile().getPath()
                                + "/databases/";
                    }

                    dbPath = databasePathStatic + dbNameStatic;
                    database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                    c = database.rawQuery(
                            "select school_name,school_id,student_id,gcm_id from SchoolParent",
                            null);
                    Log.e("schol name", DatabaseUtils.dumpCursorToString(c));

                    // Only the first row is used. On an empty table moveToFirst returns false, the
                    // getString call throws into the catch, and schoolName keeps its previous
                    // value.
                    c.moveToFirst();
                    schoolName = c.getString(c.getColumnIndex("school_name"));
                    schoolId = c.getString(c.getColumnIndex("school_id"));
                    studentId = c.getString(c.getColumnIndex("student_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the cursor and database are released whether or not the
                    // query succeeded.
                    if (c != null) c.close();
                    if (database != null) database.close();
                }
                final Dialog tandcdialog = new Dialog(context);
                tandcdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                tandcdialog.setContentView(R.layout.activity_terms__condicctions);

                Button btnclose = tandcdialog.findViewById(R.id.accept);
                TextView tv = tandcdialog.findViewById(R.id.descc);

                String text;
                text = "1." + schoolName + "will not store any of your Bank credentials / Card details, the system will redirect you to concerned Bank pages only to complete your transaction.";
                text += "\n\n2. There is No refund(s) / No Cancellations / No charge backs are allowed for the transactions done through this channel.";
                text += "\n\n3. In case of any dispute regarding the payments, you are requested to contact school administrator.";
                text += "\n\n4. Transaction fees charged would be borne by cardholder for any payment.";
                text += "\n\n5.Transaction fees charged would not be refunded/ reversed for any refund or reversal and chargeback of any transaction.\n";

                tv.setText(text);
                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tandcdialog.dismiss();
                    }
                });

                // The terms dialog fills the screen on a plain white background.
                Window window = tandcdialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                window.setBackgroundDrawable(colorDrawable);
                tandcdialog.show();
            }
        });

        // A discount percent of "0" means no offer: the discount views are hidden. Status "1"
        // hides the pay button. payOnline of exactly "yes" shows it. Any other value leaves the
        // visibility set above.
        if (fees.get(position).getDiscountPercent().equals("0")) {
            fvh.payDiscountView.setVisibility(View.GONE);
            if (fees.get(position).getStatus().equals("1")) {
                fvh.payNowButton.setVisibility(View.GONE);
            } else if (fees.get(position).getPayOnline().equals("yes")) {
                fvh.payNowButton.setVisibility(View.VISIBLE);
            }

            fvh.disAmountView.setVisibility(View.GONE);

            fvh.discountAmountView.setVisibility(View.GONE);

        } else {
            // With an offer, the offer text takes the pay button's current visibility and the
            // button is hidden. The offer text then becomes the only way to pay.
            fvh.discountAmountView.setVisibility(View.VISIBLE);
            fvh.disAmountView.setText("₹ " + fees.get(position).getDiscountedAmount());
            fvh.payDiscountView.setVisibility(fvh.payNowButton.getVisibility());
            fvh.payNowButton.setVisibility(View.GONE);

            fvh.disAmountView.setVisibility(View.VISIBLE);
        }

        fvh.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // "₹ 0" is the text set from a zero total-minus-deducted amount; those rows
                    // get a toast instead of a payment.
                    if (!finalHolder.amountView.getText().toString().equals("₹ 0")) {

                        // Shown here but not dismissed here; whoever handles onPay is expected to
                        // close it through the static field.
                        progressDialog = new ProgressDialog(view.getContext());
                        progressDialog.setTitle("Please wait.......");
                        progressDialog.show();


                        // The second argument is the pending fee when a discount percent string is
                        // present, otherwise the deducted amount. The term goes in twice, as term
                        // and termName.
                        if(!fees.get(position).getDiscountPercent().equals("")) {
                            payListener.onPay(position, fees.get(position).getPendingFee(), fees.get(position).getTerm(), fees.get(position).getTerm(), fees.get(position).getDueDate(), fees.get(position).getTotalPayable(),fees.get(position).getDiscountedAmount());
                        }else {
                            payListener.onPay(position, fees.get(position).getDeductedAmount(), fees.get(position).getTerm(), fees.get(position).getTerm(), fees.get(position).getDueDate(), fees.get(position).getTotalPayable(),fees.get(position).getDiscountedAmount());
                        }

                    } else
                        Toast.makeText(context, "You don't have any  dues", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any exception from the pay flow is only printed, so the click does nothing
                    // visible beyond the dialog.
                    e.printStackTrace();
                }
            }
        });

        return listItem;
    }

    /**
     * Receives the row position and the fee fields chosen in the pay click.
     */
    public interface PayListener {
          void onPay(int position, String dueId, String term, String termName, String dueDate, String totalAmount,String discountAmount);

    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    static class FeeViewHolder {
        TextView termView;
        TextView amountView;
        TextView dueDateView;
        TextView statusView;
        TextView totalAmountView;
        TextView termsView;
        Button payNowButton;
        TextView pendingFeeView;
        TextView payDiscountView;

        TextView disAmountView;
        TextView discountAmountView;
    }
}
