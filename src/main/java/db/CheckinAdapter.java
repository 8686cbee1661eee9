package db;

import android.content.Context;

import com.pridevio.clara.R;

import java.util.ArrayList;

/** Hostel stays (StudentCheckinActivity): joining date, leaving date and balance, one row each. */
public class CheckinAdapter extends HostelRecordAdapter {

    public CheckinAdapter(Context context, ArrayList<HostelRecord> records) {
        super(context, records, R.layout.checkin_item, R.id.joining_date, R.id.leaving_date, R.id.balance);
    }

    /**
     * The order must match the ids passed to the constructor (joining date, leaving date,
     * balance), or texts land in the wrong views.
     */
    @Override
    String[] fields(HostelRecord record) {
        return new String[]{record.getJoiningDate(), record.getLeavingDate(), record.getBalance()};
    }
}
