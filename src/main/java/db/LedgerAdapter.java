package db;

import android.content.Context;

import com.pridevio.clara.R;

import java.util.ArrayList;

/** Pocket-money ledger (MyWalletActivity): transaction date, credit and debit, one row each. */
public class LedgerAdapter extends HostelRecordAdapter {

    public LedgerAdapter(Context context, ArrayList<HostelRecord> records) {
        super(context, records, R.layout.ledger_item, R.id.transaction_date, R.id.credit, R.id.debit);
    }

    /**
     * The order must match the constructor's ids (transaction date, credit, debit), or texts land
     * in the wrong views.
     */
    @Override
    String[] fields(HostelRecord record) {
        return new String[]{record.getTransactionDate(), record.getCredit(), record.getDebit()};
    }
}
