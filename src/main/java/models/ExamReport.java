/*
 * Holds one exam entry as text fields set one by one. Every field can be read back, though the
 * exam type and report URL come back through getTitle and getUrl.
 */
package models;

/** A progress report card (ProgressnewActivity) or a weekly test result (Weeklytext). */
public class ExamReport {
    private String examType;
    private String reportUrl;
    private String fileName;
    private String examDate;
    private String subjectName;
    private String portion;
    /**
     * Marks are kept as text, so any arithmetic needs parsing first.
     */
    private String maxMarks;
    private String marks;

    public ExamReport() {
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    /**
     * Returns the exam type, as there is no separate title field.
     */
    public String getTitle() {
        return examType;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    /**
     * Returns the report URL stored by setReportUrl.
     */
    public String getUrl() {
        return reportUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPortion() {
        return portion;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getMarks() {
        return marks;
    }
}
