/*
 * Holds one hostel row as plain strings. The stay fields are joining date, leaving date and
 * balance. The transaction fields are date, credit and debit. Each field stays null until its
 * setter is called.
 */
package db;

/** One hostel row: a stay (StudentCheckinActivity) or a pocket-money transaction (MyWalletActivity). */
public class HostelRecord {
    /**
     * Only the stay fields are shown by CheckinAdapter.
     */
    private String joiningDate;
    private String leavingDate;
    private String balance;
    /**
     * Only the transaction fields are shown by LedgerAdapter.
     */
    private String transactionDate;
    private String credit;
    private String debit;

    public HostelRecord() {
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public String getLeavingDate() {
        return leavingDate;
    }

    public void setLeavingDate(String leavingDate) {
        this.leavingDate = leavingDate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }
}
