package models;

/**
 * A student: a saved login account (GridActivity, TransportDetails) or an admission
 * enquiry (StudentsActivity, whose ward is the student).
 */
public class StudentEnquiry {
    private String schoolName;
    private String schoolId;
    private String studentId;
    private String studentName;
    private String studentProfile;
    private String admissionOptedFor;
    private String id;
    private String mobile;

    public StudentEnquiry() {
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * The enquiry's ward shares the studentName field, so setWardName and setStudentName overwrite
     * each other and getStudentName reads whichever came last.
     */
    public void setWardName(String wardName) {
        this.studentName = wardName;
    }

    public void setStudentProfile(String studentProfile) {
        this.studentProfile = studentProfile;
    }

    /** A profile picture file name, or "add" for the add-account entry. */
    public String getStudentProfile() {
        return studentProfile;
    }

    public void setAdmissionOptedFor(String admissionOptedFor) {
        this.admissionOptedFor = admissionOptedFor;
    }

    /**
     * The class the admission is opted for, as set.
     */
    public String getClassOpted() {
        return admissionOptedFor;
    }

    /** The enquiry id. */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The enquiry id set through setId.
     */
    public String getEnquiryId() {
        return id;
    }

    /** The father's mobile number given with the enquiry. */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The mobile set through setMobile.
     */
    public String getFatherMobile() {
        return mobile;
    }
}
