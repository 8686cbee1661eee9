/*
 * Holds one survey as text fields with getters and setters. The dates are yyyy-MM-dd strings, so
 * zero-padded values such as "2023-01-05" and "2023-11-20" compare in date order as plain strings.
 */
package models;

/** A survey: dates are yyyy-MM-dd; status "Submitted", "Missed", "Pending" or other (open). */
public class Survey {
    private String schoolId;
    private String startDate;
    private String endDate;
    private String id;
    private String title;
    /**
     * The status is compared as text, and any value other than "Submitted", "Missed" or "Pending"
     * counts as open.
     */
    private String status;

    public Survey() {
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
