/*
 * Every member is a constant script name; nothing here is computed. Callers join a name to the
 * base URL by plain string concatenation, as Changepassword does with CHANGE_PASSWORD. No
 * separator is added, so the base URL has to end with a slash. The nested Paths and Student
 * classes group a few more names, and some screens, such as the fee screen, build their URLs from
 * literals instead.
 */
package api;

/** The school server's endpoints, relative to ContextHelper.getBaseUrl(). */
public class ApiEndpoints {

    public static final String SCHOOLS = "get-schools.php";
    public static final String branchesPath = "get-school-branches.php";
    /**
     * Despite the constant's name, this is the student login script.
     */
    public static final String REGISTER_STUDENT = "student-login.php";
    public static final String CHANGE_PASSWORD = "change-password.php";
    public static final String LOGOUT = "student-logout.php";
    public static final String SCHOOL_DETAILS = "get-school-details.php";
    public static final String APP_DETAILS = "get-app-details.php";
    public static final String CHAT_SUPPORT = "get-chat-support.php";
    public static final String INVOICE_DETAILS = "get-invoice-details.php";
    public static final String PROFILE = "get-student-profile.php";
    /**
     * These two survey names are camelCase, unlike the hyphenated ones; each string must match the
     * server file exactly.
     */
    public static final String SURVEY_QUESTIONS = "getSurveyQuestions.php";
    public static final String SUBMIT_SURVEY = "submitSurvey.php";
    public static final String TIMETABLE = "get-school-timetable.php";
    public static final String SHOWCASE = "get-showcase-posts.php";
    public static final String LEAVE_TYPE_LIST = "get-leave-types.php";
    public static final String APPLY_LEAVE = "apply-leave.php";
    public static final String LEAVE_STATUS = "get-leave-status.php";
    public static final String CANCEL_LEAVE = "cancel-leave.php";
    public static final String NOTIFICATION_DETAIL_PATH = "get-notification-details.php";
    public static final String MARK_READ_PATH = "mark-notification-read.php";
    public static final String TRANSPORT = "get-transport-tracking.php";
    public static final String TRANSPORT_STATUS = "get-transport-status.php";
    public static final String transportInfoUrl = "get-transport-details.php";
    public static final String EVENTS = "get-events.php";
    public static final String HOLIDAYS = "get-holidays.php";
    public static final String EVENT_DETAILS = "get-event-details.php";
    public static final String HOLIDAY_DETAILS = "get-holiday-details.php";
    public static final String PARENT_TICKET_DETAILS = "get-ticket-details.php";
    public static final String PARENT_TICKET_COMMENT = "add-ticket-comment.php";
    public static final String CHECKIN_ENDPOINT = "getStudentHostelCheckins.php";

    /**
     * More script names grouped under Paths, referenced as ApiEndpoints.Paths.RESOURCES and so on.
     */
    public static class Paths {
        public static final String studentDataPath = "get-student-data.php";
        public static final String RESOURCES = "get-resources.php";
        public static final String SUBMITTED_ANSWER_SHEETS = "get-submitted-answer-sheets.php";
    }

    /**
     * Fee dues script, referenced as ApiEndpoints.Student.FEE_DUES.
     */
    public static class Student {
        public static final String FEE_DUES = "get-fee-dues.php";
    }
}
