/*
 * Holds one leave request: the id and status are ints that default to 0 until set, and the other
 * fields are text. Leave name, apply date and dates come back as getSubject, getAppliedDate and
 * getDates.
 */
package models;

/** A leave request: status 1 pending, 2 approved, 3 rejected, 4 cancelled. */
public class LeaveItem {
    private int id;
    private String leaveName;
    private String applyOn;
    private String studentComments;
    private String leaveType;
    private String leaveDate;
    /**
     * The status codes run 1 to 4, so an object never given a status holds 0 and matches none of
     * them.
     */
    private int status;

    public LeaveItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public String getSubject() {
        return leaveName;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public void setApplyOn(String applyOn) {
        this.applyOn = applyOn;
    }

    public String getAppliedDate() {
        return applyOn;
    }

    public void setStudentComments(String studentComments) {
        this.studentComments = studentComments;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    /** Comma-separated dates. */
    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getDates() {
        return leaveDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
