/*
 * Holds one fee receipt as text fields, each with a getter and setter and null until set; the
 * download URL and file name describe the receipt's file.
 */
package models;

/** A fee receipt (invoice) with its downloadable file. */
public class InvoiceItem {
    private String invoiceNumber;
    /**
     * The amount is text as received, not a number, so comparing or summing needs parsing.
     */
    private String amount;
    private String paymentDate;
    private String downloadUrl;
    private String fileName;

    public InvoiceItem() {
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
