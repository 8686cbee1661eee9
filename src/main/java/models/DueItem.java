package models;

/**
 * A fee due. Filled by the fee screen (FeeDetailsRunnable) and by the dashboard's due
 * reminder (GridActivity); read by FeeAdapter and DueAdapter under their own names.
 */
public class DueItem {
    private String feeDtsId;
    private String title;
    private String dueDate;
    private String gatewayStatus;
    private String totalFee;
    private String status;
    private String discountAmount;
    private String payableAmount;
    private String discountPercent;
    private String balance;
    private String days;
    private String daysStatus;

    public DueItem() {
    }

    public void setFeeDtsId(String feeDtsId) {
        this.feeDtsId = feeDtsId;
    }

    public String getFeeDtsId() {
        return feeDtsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getTerm and getTermName both return the title, one name for each adapter.
     */
    public String getTerm() {
        return title;
    }

    public String getTermName() {
        return title;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /** "Yes"/"No": whether the school takes online payment. */
    public void setGatewayStatus(String gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
    }

    /**
     * The pay-online flag is the gateway status as set.
     */
    public String getPayOnline() {
        return gatewayStatus;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * The total fee, under the adapters' name.
     */
    public String getTotalAmount() {
        return totalFee;
    }

    /** "1" paid, "2" unpaid. */
    public void setStatus(String status) {
        this.status = status;
    }

    /** "positive" (due in N days) or "negative" (past due). */
    public void setDaysStatus(String daysStatus) {
        this.daysStatus = daysStatus;
    }

    // FeeAdapter's items carry the paid/unpaid status, DueAdapter's only the days status.
    public String getStatus() {
        // The paid/unpaid status wins when both are set, so such an item never reports its days
        // status.
        return status != null ? status : daysStatus;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountedAmount() {
        return discountAmount;
    }

    // No producer sets a "deducted" amount; the amount deducted from the fee is the discount.
    public String getDeductedAmount() {
        return discountAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    /**
     * The payable amount as set; nothing here works it out from the total and the discount.
     */
    public String getTotalPayable() {
        return payableAmount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * getPendingFee and getDueAmount both return the balance, one name for each adapter.
     */
    public String getPendingFee() {
        return balance;
    }

    public String getDueAmount() {
        return balance;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * The count of days is read with the days status: due in that many days when positive, past
     * due when negative.
     */
    public String getDueDays() {
        return days;
    }
}
