/*
 * Holds one subject's result as text fields with getters and setters, all null until set.
 */
package models;

/** One subject's marks (the marks are whole numbers as text). */
public class ResultItem {
    private String subject;
    private String date;
    /**
     * Max, min and obtained marks are whole numbers held as text; for example "35" and "100" need
     * Integer.parseInt before obtained can be compared against min.
     */
    private String maxMarks;
    private String minMarks;
    private String obtainedMarks;

    public ResultItem() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** yyyy-MM-dd */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getMinMarks() {
        return minMarks;
    }

    public void setMinMarks(String minMarks) {
        this.minMarks = minMarks;
    }

    public String getObtainedMarks() {
        return obtainedMarks;
    }

    public void setObtainedMarks(String obtainedMarks) {
        this.obtainedMarks = obtainedMarks;
    }
}
