// Stand-in for Clara's school server (the school's PHP backend), which can't be had here.
// A small working replacement on the JDK's HttpServer, bound to 127.0.0.1: every call is a POST of
// a JSON body to /<endpoint>.php, answered with JSON in the shape and status convention that the
// app's caller reads. Its data is the seed file school.json, loaded into memory at start; writes
// change that memory. Files under the seed's folder "files/" are served as plain downloads, at the
// same path under the base URL (files/banners/x.png is <base>banners/x.png). The graph pages and
// report cards are pages with their fields in the query string or a posted form (the graph's), and
// the bus tracker takes a form, as theirs do. Seed dates may be written relative to the day they
// are asked for ("today+5", "today-12"), so that a due stays due.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    interface Handler {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    private final HttpServer server;
    private final Path dataDir;
    private final Map<String, Handler> handlers = new HashMap<>();
    public final JSONObject data;

    /** Starts the server on 127.0.0.1 (port 0: a free port) with the seed file's data. */
    public SchoolServer(Path seedFile, int port) throws IOException, JSONException {
        dataDir = seedFile.toAbsolutePath().getParent();
        data = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        handlers.put("get-school-branches.php", this::branches);
        handlers.put("school-status.php", this::schoolStatus);
        handlers.put("get-student-data.php", this::studentData);
        handlers.put("get-schools.php", this::schools);
        handlers.put("student-login.php", this::login);
        handlers.put("change-password.php", this::changePassword);
        handlers.put("get-school-menu.php", this::menu);
        handlers.put("get-school-details.php", this::schoolDetails);
        handlers.put("get-fee-dues.php", this::feeDues);
        handlers.put("getTransactions.php", this::transactions);
        handlers.put("get-invoice-details.php", this::invoice);
        handlers.put("get-chat-support.php", this::chatSupport);
        handlers.put("get-app-details.php", this::appDetails);
        handlers.put("student-logout.php", this::logout);
        handlers.put("updateStudentgcmId.php", this::updateGcmId);
        handlers.put("get-transport-status.php", this::transportStatus);
        handlers.put("get-leave-types.php", this::leaveTypes);
        handlers.put("apply-leave.php", this::applyLeave);
        handlers.put("get-leave-status.php", this::leaveStatus);
        handlers.put("cancel-leave.php", this::cancelLeave);
        handlers.put("get-academic-years.php", this::academicYears);
        handlers.put("get-fee-details.php", this::feeDetails);
        handlers.put("create-transaction.php", this::createTransaction);
        handlers.put("get-fee-receipts.php", this::feeReceipts);
        handlers.put("get-updated-exam-results.php", this::examReports);
        handlers.put("get-exam-marks.php", this::examMarks);
        handlers.put("get_subjects.php", this::subjects);
        handlers.put("getWeeklyTestResult.php", this::weeklyTests);
        handlers.put("get-inbox-notifications.php", this::inbox);
        handlers.put("get-sent-notifications.php", this::sentNotifications);
        handlers.put("get-notification-details.php", this::notificationDetails);
        handlers.put("mark-notification-read.php", this::markRead);
        handlers.put("replyNotification.php", this::replyNotification);
        handlers.put("get-showcase-posts.php", this::showcase);
        handlers.put("get-student-profile.php", this::profile);
        handlers.put("get-school-timetable.php", this::canteenMenu);
        handlers.put("getSurveyList.php", this::surveys);
        handlers.put("getSurveyQuestions.php", this::surveyQuestions);
        handlers.put("submitSurvey.php", this::submitSurvey);
        handlers.put("assignments_listview.php", this::assignmentList);
        handlers.put("getAssignmentDetails.php", this::assignmentDetails);
        handlers.put("deleteSubmittedStudentAssignment.php", this::deleteSubmission);
        handlers.put("get-submitted-answer-sheets.php", this::answerSheets);
        handlers.put("getSingleStudentHostelDetails.php", this::hostelDetails);
        handlers.put("getStudentHostelCheckins.php", this::hostelCheckin);
        handlers.put("hostelStudentPocketmoneyDetails.php", this::pocketMoney);
        handlers.put("getOnlineExamSubjectDetails.php", this::examSubjectDetails);
        handlers.put("get-ticket-details.php", this::ticketDetails);
        handlers.put("add-ticket-comment.php", this::ticketComment);
        handlers.put("get-resources.php", this::resources);
        handlers.put("get-transport-details.php", this::transportDetails);
        handlers.put("get-transport-tracking.php", this::busPosition);
        handlers.put("API/VehicleLiveInfo/", this::tracker);
        handlers.put("get-events.php", request -> calendar("events", "event_id", request));
        handlers.put("get-holidays.php", request -> calendar("holidays", "holiday_id", request));
        handlers.put("get-event-details.php", request -> calendarDetails("events", "event_id", "event", request));
        handlers.put("get-holiday-details.php", request -> calendarDetails("holidays", "holiday_id", "holiday", request));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.createContext("/API/VehicleLiveInfo/", this::trackerForm);
        for (String board : new String[] {"cbse", "others", "state"}) {
            server.createContext("/get-" + board + "-graph.php", exchange -> page(exchange, this::graphPage));
        }
        server.createContext("/report-card.php", exchange -> page(exchange, this::reportCard));
        server.start();
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] reply;
        int code = 200;
        try {
            Handler handler = handlers.get(path);
            if (handler != null) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
                // a query string adds to the body's fields
                fields(exchange.getRequestURI().getRawQuery(), request);
                reply = handler.handle(request).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = dataDir.resolve("files").resolve(path).normalize();
                if (file.startsWith(dataDir.resolve("files")) && Files.isRegularFile(file)) {
                    reply = Files.readAllBytes(file);
                } else {
                    code = 404;
                    reply = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            code = 400;
            reply = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The student's hostel stays (leaving date and balance null while not set), oldest first. */
    JSONObject hostelDetails(JSONObject request) throws JSONException {
        JSONArray stays = new JSONArray();
        for (JSONObject stay : rows("hostel_stays", "school_id", request.optString("school_id"),
                "student_id", request.optString("student_id"))) {
            stays.put(new JSONObject().put("hostel_joining_date", stay.get("hostel_joining_date"))
                    .put("hostel_leaving_date", stay.get("hostel_leaving_date")).put("balance", stay.get("balance")));
        }
        return status("success").put("count", stays.length()).put("students", stays);
    }

    /** A scan of the hostel's code: checks the student in (a new stay from today), or out of the open stay. */
    JSONObject hostelCheckin(JSONObject request) throws JSONException {
        List<JSONObject> stays = rows("hostel_stays", "school_id", request.optString("school_id"),
                "student_id", request.optString("student_id"));
        if (stays.isEmpty()) {
            return failed("student not assign for the hostel");
        }
        JSONObject last = stays.get(stays.size() - 1);
        if (last.isNull("hostel_leaving_date")) {
            last.put("hostel_leaving_date", LocalDate.now().toString());
        } else {
            data.getJSONArray("hostel_stays").put(new JSONObject().put("school_id", last.getString("school_id"))
                    .put("student_id", last.getString("student_id")).put("hostel_joining_date", LocalDate.now().toString())
                    .put("hostel_leaving_date", JSONObject.NULL).put("balance", JSONObject.NULL));
        }
        return status("success").put("message", "Scanned successfully");
    }

    /** The student's pocket-money transactions: date, credit and debit. */
    JSONObject pocketMoney(JSONObject request) throws JSONException {
        JSONArray ledger = new JSONArray();
        for (JSONObject entry : rows("pocket_money", "school_id", request.optString("school_id"),
                "student_id", request.optString("student_id"))) {
            ledger.put(new JSONObject().put("transaction_date", entry.getString("transaction_date"))
                    .put("credit", entry.getString("credit")).put("debit", entry.getString("debit")));
        }
        return status("success").put("count", ledger.length()).put("student", ledger);
    }

    /** One subject of an online exam with the student's answer sheet and its correction ("" while none). */
    JSONObject examSubjectDetails(JSONObject request) throws JSONException {
        String[] keys = {"school_id", request.optString("school_id"), "online_exam_id", request.optString("online_exam_id"),
                "subject_id", request.optString("subject_id")};
        List<JSONObject> found = rows("exam_subjects", keys);
        if (found.isEmpty() || student(request) == null) {
            return failed("No such exam");
        }
        JSONObject subject = found.get(0);
        List<JSONObject> sheets = rows("exam_sheets", "school_id", keys[1], "online_exam_id", keys[3], "subject_id", keys[5],
                "student_id", request.optString("student_id"));
        LocalDate date = day(subject.getString("exam_date"));
        boolean open = date.atTime(java.time.LocalTime.parse(subject.getString("end_time")))
                .isAfter(java.time.LocalDateTime.now());
        JSONObject details = new JSONObject().put("exam_date", date.toString()).put("end_time", subject.getString("end_time"))
                .put("notes", subject.getString("notes")).put("question_paper", subject.getString("question_paper"))
                .put("max_marks", subject.getString("max_marks")).put("availabilty", open ? "show" : "hide");
        for (String key : new String[]{"files", "category", "marks", "comments", "correction_files", "correction_category"}) {
            details.put(key, sheets.isEmpty() ? "" : sheets.get(0).getString(key));
        }
        return status("success").put("qr_scanner", subject.getString("qr_scanner")).put("file_path", baseUrl() + "exams")
                .put("subject_details", details);
    }

    /** The parent's support ticket (user_id is the student) at the school, or null. */
    JSONObject ticket(JSONObject request) throws JSONException {
        List<JSONObject> found = rows("support_tickets", "school_id", request.optString("school_id"),
                "parent_support_query_id", request.optString("parent_support_query_id"), "student_id", request.optString("user_id"));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A support ticket with the student, its assigned staff and its comments; status "3" is closed. */
    JSONObject ticketDetails(JSONObject request) throws JSONException {
        JSONObject ticket = ticket(request);
        if (ticket == null) {
            return failed("No such ticket");
        }
        JSONObject student = rows("students", "school_id", ticket.getString("school_id"),
                "student_id", ticket.getString("student_id")).get(0);
        JSONArray comments = new JSONArray();
        JSONArray thread = ticket.getJSONArray("comments");
        for (int i = 0; i < thread.length(); i++) {
            JSONObject comment = thread.getJSONObject(i);
            comments.put(new JSONObject().put("first_name", comment.getString("first_name"))
                    .put("comments", comment.getString("comments")).put("custom_date", day(comment.getString("created_date")).toString()));
        }
        JSONObject details = new JSONObject().put("description", ticket.getString("description"))
                .put("student_name", student.getString("first_name")).put("class_name", ticket.getString("class_name"))
                .put("custom_date", day(ticket.getString("created_date")).toString())
                .put("category_name", ticket.getString("category_name")).put("status", ticket.getString("status"))
                .put("student_pic", student.getString("image")).put("upload_file", ticket.getString("upload_file"));
        return status("success").put("images_path", baseUrl() + "tickets/").put("ticket_details", details)
                .put("assigned_employees", ticket.getJSONArray("assigned_employees")).put("comments", comments);
    }

    /** The parent's comment on an open ticket; with status "3" it closes the ticket. */
    JSONObject ticketComment(JSONObject request) throws JSONException {
        JSONObject ticket = ticket(request);
        if (ticket == null || ticket.getString("status").equals("3") || request.optString("comments").isEmpty()) {
            return failed("Comment not added");
        }
        JSONObject student = rows("students", "school_id", ticket.getString("school_id"),
                "student_id", ticket.getString("student_id")).get(0);
        ticket.getJSONArray("comments").put(new JSONObject().put("first_name", student.getString("first_name"))
                .put("comments", request.getString("comments")).put("created_date", LocalDate.now().toString()));
        if (request.optString("status").equals("3")) {
            ticket.put("status", "3");
        }
        return status("success").put("message", "Comment added");
    }

    /** The learning resources posted for the class: images, a PDF, a video id (video_type 1 YouTube, 2 Vimeo) or a link. */
    JSONObject resources(JSONObject request) throws JSONException {
        JSONArray posts = new JSONArray();
        for (JSONObject post : rows("resources", "school_id", request.optString("school_id"),
                "class_id", request.optString("class_id"))) {
            posts.put(new JSONObject().put("category", post.getString("category")).put("title", post.getString("title"))
                    .put("files", post.getString("files")).put("created_date", post.getString("created_date"))
                    .put("video_type", post.optString("video_type")));
        }
        return status("success").put("images_path", baseUrl() + "resources").put("posts", posts);
    }

    // ---- homework: assignments, submissions, answer sheets ----

    /** A seed time "yyyy-MM-dd HH:mm:ss" whose date may be relative ("today+3 12:30:00"); null for "". */
    static LocalDateTime time(String value) {
        String[] parts = value.split(" ");
        return value.isEmpty() ? null : LocalDateTime.of(day(parts[0]), LocalTime.parse(parts[1]));
    }

    /** A submission may be deleted within 15 minutes of its upload. */
    static boolean deletable(JSONObject submission) throws JSONException {
        return LocalDateTime.now().isBefore(time(submission.getString("uploaded_on")).plusMinutes(15));
    }

    /** The assignments of the classes of the login's children (school_id, reg_id, password), newest first. */
    JSONObject assignmentList(JSONObject request) throws JSONException {
        List<String> classes = new ArrayList<>();
        for (JSONObject student : rows("students", "school_id", request.optString("school_id"),
                "password", request.optString("password"))) {
            if (student.getString("reg_id").equalsIgnoreCase(request.optString("reg_id"))) {
                classes.add(student.getString("class_id"));
            }
        }
        if (classes.isEmpty()) {
            return failed("Invalid credentials");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject assignment : rows("assignments", "school_id", request.optString("school_id"))) {
            if (classes.contains(assignment.getString("class_id"))) {
                found.add(assignment);
            }
        }
        found.sort(Comparator.comparing((JSONObject assignment) -> day(assignment.optString("date"))).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject assignment : found) {
            list.put(new JSONObject().put("date", day(assignment.getString("date")).toString())
                    .put("subject_name", assignment.getString("subject_name"))
                    .put("assignment_title", assignment.getString("title")).put("assignment", assignment.getString("file")));
        }
        return status("success").put("imageUri", baseUrl() + "assignments/").put("assignments", list);
    }

    /** One assignment of the student's class with the student's submission: upload until the deadline. */
    JSONObject assignmentDetails(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        List<JSONObject> found = student == null ? new ArrayList<>() : rows("assignments", "assignment_id",
                request.optString("assignment_id"), "school_id", student.getString("school_id"),
                "class_id", student.getString("class_id"));
        if (found.isEmpty()) {
            return failed("No such assignment");
        }
        JSONObject assignment = found.get(0);
        LocalDateTime last = time(assignment.getString("submission_last_date"));
        JSONObject details = new JSONObject(assignment, new String[] {"subject_name", "subject_id", "title", "description", "file"})
                .put("date", day(assignment.getString("date")).toString())
                .put("submission_last_date", last == null ? "" : last.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("upload_button_status", last == null || LocalDateTime.now().isBefore(last) ? "show" : "hide")
                .put("upload_status", "not_uploaded").put("comments", "").put("correction_files", "");
        for (JSONObject submission : rows("assignment_submissions", "assignment_id", assignment.getString("assignment_id"),
                "student_id", student.getString("student_id"))) {
            details.put("upload_status", "uploaded").put("student_uploaded_file", submission.getString("files"))
                    .put("assignment_submission_id", submission.getInt("assignment_submission_id"))
                    .put("category", submission.getInt("category"))
                    .put("delete_button_status", deletable(submission) ? "show" : "hide")
                    .put("comments", submission.getString("comments"))
                    .put("correction_files", submission.getString("correction_files"))
                    .put("correction_category", submission.getInt("correction_category"));
        }
        return status("success").put("imageUri", baseUrl() + "assignments/").put("assignment", details);
    }

    /** Deletes the student's submission; "failed" once 15 minutes have passed since its upload. */
    JSONObject deleteSubmission(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        JSONArray submissions = data.getJSONArray("assignment_submissions");
        for (int i = 0; student != null && i < submissions.length(); i++) {
            JSONObject submission = submissions.getJSONObject(i);
            if (submission.getString("assignment_submission_id").equals(request.optString("assignment_submission_id"))
                    && submission.getString("student_id").equals(student.getString("student_id"))) {
                if (!deletable(submission)) {
                    return failed("You Cannot Delete After Submission Time");
                }
                submissions.remove(i);
                return status("success");
            }
        }
        return failed("No such submission");
    }

    /** The student's submitted exam answer sheets ("homework") and the subjects they are in. */
    JSONObject answerSheets(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        List<JSONObject> sheets = student == null ? new ArrayList<>() : rows("answer_sheets",
                "school_id", student.getString("school_id"), "student_id", student.getString("student_id"));
        List<String> subjectIds = new ArrayList<>();
        JSONArray subjects = new JSONArray();
        JSONArray list = new JSONArray();
        for (JSONObject sheet : sheets) {
            if (!subjectIds.contains(sheet.getString("subject_id"))) {
                subjectIds.add(sheet.getString("subject_id"));
                subjects.put(new JSONObject(sheet, new String[] {"subject_id", "subject_name"}));
            }
            list.put(new JSONObject(sheet, new String[] {"category", "files", "created_date", "subject_name",
                    "comments", "type_of_exam", "subject_id"}));
        }
        return status(sheets.isEmpty() ? "failed" : "success").put("count", sheets.size())
                .put("file_path", baseUrl() + "answersheets").put("subjects", subjects).put("homework", list);
    }

    /** The school's showcase posts: type "2" pictures (names under image_url, the first the cover), "3" a YouTube video. */
    JSONObject showcase(JSONObject request) throws JSONException {
        if (school(request.optString("school_id")) == null) {
            return failed("Invalid School");
        }
        JSONArray posts = new JSONArray();
        for (JSONObject post : rows("showcase", "school_id", request.optString("school_id"))) {
            posts.put(new JSONObject().put("title", post.getString("title")).put("time", post.getString("time"))
                    .put("type", post.getString("type")).put("images", post.getString("images"))
                    .put("image", baseUrl() + "showcase/" + post.getString("images").split(",")[0])
                    .put("video_code", post.optString("video_code")));
        }
        return status("success").put("image_url", baseUrl() + "showcase").put("posts", posts);
    }

    /** The student's profile, with the photo's address. */
    JSONObject profile(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        List<JSONObject> found = rows("profiles", "school_id", request.optString("school_id"),
                "student_id", request.optString("student_id"));
        if (student == null || found.isEmpty()) {
            return failed("Invalid Student");
        }
        return new JSONObject(found.get(0).toString()).put("status", "success").put("first_name", student.getString("first_name"))
                .put("image", baseUrl() + "uploads/schools/" + student.getString("school_id") + "/" + student.getString("image"));
    }

    /** The class's canteen menu: its title and picture (uploads, under images_path). */
    JSONObject canteenMenu(JSONObject request) throws JSONException {
        JSONArray posts = new JSONArray();
        for (JSONObject menu : rows("menus", "school_id", request.optString("school_id"), "class_id", request.optString("class_id"))) {
            posts.put(new JSONObject().put("title", menu.getString("title")).put("uploads", menu.getString("uploads")));
        }
        return posts.length() == 0 ? failed("No menu for this class")
                : status("success").put("images_path", baseUrl() + "menus").put("posts", posts);
    }

    /** The student's state of a survey: "Submitted", "Missed" (ended unanswered), "Pending" (not begun) or "Open". */
    static String surveyState(JSONObject survey, String studentId) throws JSONException {
        JSONArray answeredBy = survey.getJSONArray("answered_by");
        for (int i = 0; i < answeredBy.length(); i++) {
            if (answeredBy.getString(i).equals(studentId)) {
                return "Submitted";
            }
        }
        if (day(survey.getString("end_date")).isBefore(LocalDate.now())) {
            return "Missed";
        }
        return day(survey.getString("start_date")).isAfter(LocalDate.now()) ? "Pending" : "Open";
    }

    /** The surveys of the student's class with their dates and the student's state of each. */
    JSONObject surveys(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray list = new JSONArray();
        for (JSONObject survey : rows("surveys", "school_id", student.getString("school_id"), "class_id", student.getString("class_id"))) {
            list.put(new JSONObject().put("id", survey.getInt("survey_id")).put("school_id", survey.getString("school_id"))
                    .put("survey_title", survey.getString("title"))
                    .put("start_date", day(survey.getString("start_date")).toString())
                    .put("end_date", day(survey.getString("end_date")).toString())
                    .put("status", surveyState(survey, student.getString("student_id"))));
        }
        return status("success").put("survey_list", list);
    }

    /** The survey of the student's class asked for, or null. */
    JSONObject survey(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        List<JSONObject> found = student == null ? new ArrayList<>() : rows("surveys", "survey_id", request.optString("survey_id"),
                "school_id", student.getString("school_id"), "class_id", student.getString("class_id"));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A survey's questions, each with its options. */
    JSONObject surveyQuestions(JSONObject request) throws JSONException {
        if (survey(request) == null) {
            return failed("Invalid Survey");
        }
        JSONArray questions = new JSONArray();
        for (JSONObject question : rows("survey_questions", "survey_id", request.optString("survey_id"))) {
            questions.put(new JSONObject().put("question_id", question.getString("question_id"))
                    .put("question", question.getString("question")).put("options", question.getJSONArray("options")));
        }
        return status("success").put("questions", questions);
    }

    /** Records the student's answers to an open survey (one per question); the survey is then submitted. */
    JSONObject submitSurvey(JSONObject request) throws JSONException {
        JSONObject survey = survey(request);
        if (survey == null || !surveyState(survey, request.getString("student_id")).equals("Open")) {
            return failed("This survey is not open");
        }
        JSONArray answers = request.getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            data.append("survey_answers", new JSONObject(answers.getJSONObject(i).toString())
                    .put("survey_id", survey.getString("survey_id")).put("student_id", request.getString("student_id")));
        }
        survey.getJSONArray("answered_by").put(request.getString("student_id"));
        return status("success").put("message", "Thank you for taking the survey");
    }

    /** The student's transport: "Yes" with the pickup and drop points and the route, or "No" with the name. */
    JSONObject transportDetails(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONObject details = new JSONObject().put("first_name", student.getString("first_name"));
        List<JSONObject> found = rows("transport", "school_id", student.getString("school_id"),
                "student_id", student.getString("student_id"));
        if (found.isEmpty()) {
            return status("success").put("transport", "No").put("student_transport", details);
        }
        JSONObject vehicle = found.get(0);
        return status("success").put("transport", "Yes").put("student_transport", details
                .put("school_id", student.getString("school_id")).put("student_id", student.getString("student_id"))
                .put("pickup_point", vehicle.getString("pickup_point")).put("Drop_point", vehicle.getString("drop_point"))
                .put("route_name", rows("routes", "route_id", vehicle.getString("route_id")).get(0).getString("route_name")));
    }

    /**
     * The started bus's position (camelCase keys), one stop further along its route at each poll; for
     * vehicle type 2 the tracker's account and login instead (the tracker tells the position). "2" before it starts.
     */
    JSONObject busPosition(JSONObject request) throws JSONException {
        JSONObject reply = transportStatus(request);
        if (!reply.getString("status").equals("1")) {
            return reply;
        }
        JSONObject vehicle = rows("transport", "school_id", request.optString("schoolId"),
                "student_id", request.optString("studentId")).get(0);
        if (reply.getString("vehicle_type").equals("2")) {
            return reply.put("user", vehicle.getString("tracker_user")).put("password", vehicle.getString("tracker_password"));
        }
        moveAlongRoute(vehicle);
        return reply.put("latitude", vehicle.getString("latitude")).put("longitude", vehicle.getString("longitude"));
    }

    /** Moves the vehicle to the next stop of its route, back to the first after the last. */
    void moveAlongRoute(JSONObject vehicle) throws JSONException {
        JSONArray stops = rows("routes", "route_id", vehicle.getString("route_id")).get(0).getJSONArray("stops");
        int next = (vehicle.optInt("stop", -1) + 1) % stops.length();
        vehicle.put("stop", next).put("latitude", stops.getJSONArray(next).getString(0))
                .put("longitude", stops.getJSONArray(next).getString(1));
    }

    /**
     * The GPS tracker's live info (vehicle type 2; the app's tracker setting points here): the vehicle
     * of accountID and deviceID, with the tracker's user and password, moves as the bus does; its {latitude, longitude}.
     */
    JSONObject tracker(JSONObject request) throws JSONException {
        List<JSONObject> found = rows("transport", "vehicle_type", "2", "transport_account_id", request.optString("accountID"),
                "vehicle_number", request.optString("deviceID"), "tracker_user", request.optString("user"),
                "tracker_password", request.optString("password"));
        if (found.isEmpty()) {
            return failed("Invalid vehicle");
        }
        moveAlongRoute(found.get(0));
        return new JSONObject().put("latitude", found.get(0).getString("latitude"))
                .put("longitude", found.get(0).getString("longitude"));
    }

    /** The tracker is called with a form, not JSON: its fields are served as the JSON body. */
    private void trackerForm(HttpExchange exchange) throws IOException {
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.setStreams(new ByteArrayInputStream(fields(form, new JSONObject()).toString()
                    .getBytes(StandardCharsets.UTF_8)), null);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        serve(exchange);
    }

    /** The class's events or holidays (the table's rows of school_id and class_id) with their first days; "failed" when none. */
    JSONObject calendar(String table, String idKey, JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows(table, "school_id", request.optString("school_id"), "class_id", request.optString("class_id"))) {
            list.put(new JSONObject().put(idKey, row.getString(idKey)).put("title", row.getString("title"))
                    .put("start_date", day(row.getString("start_date")).toString()));
        }
        return list.length() == 0 ? failed("No " + table) : status("success").put(table, list);
    }

    /** One event or holiday of the school by its id, under key, with its days as dates. */
    JSONObject calendarDetails(String table, String idKey, String key, JSONObject request) throws JSONException {
        List<JSONObject> found = rows(table, "school_id", request.optString("school_id"), idKey, request.optString(idKey));
        if (found.isEmpty()) {
            return failed("Invalid " + key);
        }
        JSONObject details = new JSONObject(found.get(0).toString());
        return status("success").put(key, details.put("start_date", day(details.getString("start_date")).toString())
                .put("end_date", day(details.getString("end_date")).toString()));
    }

    /** The student's received messages, newest first, with their senders' names. */
    JSONObject inbox(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        return student == null ? failed("Invalid Student")
                : status("success").put("notifications", messages(student, "receiver_id", "sender_id", "sender_name"));
    }

    /** The student's sent messages (replies), newest first, with their receivers' names. */
    JSONObject sentNotifications(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        return student == null ? failed("Invalid Student")
                : status("success").put("notifications", messages(student, "sender_id", "receiver_id", "receiver_name"));
    }

    /** The notifications whose own field is the student, with the staff member on the other side named under nameKey. */
    JSONArray messages(JSONObject student, String own, String other, String nameKey) throws JSONException {
        String schoolId = student.getString("school_id");
        List<JSONObject> found = rows("notifications", "school_id", schoolId, own, student.getString("student_id"));
        found.sort(Comparator.comparing((JSONObject row) -> row.optString("created_date")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject row : found) {
            list.put(new JSONObject().put("id", row.getString("id")).put("subject", row.getString("subject"))
                    .put("message_body", row.getString("message_body")).put("created_date", row.getString("created_date"))
                    .put(nameKey, staff(schoolId, row.getString(other)).optString("name")));
        }
        return list;
    }

    /** The school's staff member with the id, or an empty row. */
    JSONObject staff(String schoolId, String staffId) throws JSONException {
        List<JSONObject> found = rows("staff", "school_id", schoolId, "staff_id", staffId);
        return found.isEmpty() ? new JSONObject() : found.get(0);
    }

    /** One message with its sender and attachment (files under notifications/); failed when it is gone. */
    JSONObject notificationDetails(JSONObject request) throws JSONException {
        List<JSONObject> found = rows("notifications", "id", request.optString("notification_id"));
        if (found.isEmpty()) {
            return failed("Notification Deleted");
        }
        JSONObject row = found.get(0);
        JSONObject sender = staff(row.getString("school_id"), row.getString("sender_id"));
        return status("success").put("images_path", baseUrl() + "notifications/").put("notification", new JSONObject()
                .put("id", row.getString("id")).put("sender_id", row.getString("sender_id"))
                .put("receiver_id", row.getString("receiver_id")).put("sender_name", sender.optString("name"))
                .put("sender_profile_pic", sender.optString("profile_pic")).put("subject", row.getString("subject"))
                .put("message_body", row.getString("message_body")).put("created_date", row.getString("created_date"))
                .put("upload_file", row.optString("upload_file")));
    }

    /** Marks the school's message read, which lowers the dashboard's unread count. */
    JSONObject markRead(JSONObject request) throws JSONException {
        List<JSONObject> found = rows("notifications", "school_id", request.optString("school_id"),
                "id", request.optString("notification_id"));
        if (found.isEmpty()) {
            return failed("Invalid Notification");
        }
        found.get(0).put("read", true);
        return status("success");
    }

    /** A student's reply to a staff member of the school, kept as a new message (the student's sent). */
    JSONObject replyNotification(JSONObject request) throws JSONException {
        JSONObject student = student(new JSONObject().put("school_id", request.optString("school_id"))
                .put("student_id", request.optString("sender_id")));
        if (student == null || staff(request.optString("school_id"), request.optString("receiver_id")).length() == 0
                || request.optString("message_body").isEmpty()) {
            return failed("Reply not sent");
        }
        JSONArray notifications = data.getJSONArray("notifications");
        int id = 0;
        for (int i = 0; i < notifications.length(); i++) {
            id = Math.max(id, notifications.getJSONObject(i).getInt("id"));
        }
        notifications.put(new JSONObject().put("id", String.valueOf(id + 1)).put("school_id", request.getString("school_id"))
                .put("module_id", 24).put("sender_id", request.getString("sender_id"))
                .put("receiver_id", request.getString("receiver_id")).put("subject", request.optString("subject"))
                .put("message_body", request.getString("message_body")).put("read", false).put("created_date",
                        java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return status("success");
    }

    /** The school's academic years; each year is its own id, as the student data's academic_year names it. */
    JSONObject academicYears(JSONObject request) throws JSONException {
        JSONArray years = new JSONArray();
        for (JSONObject year : rows("academic_years", "school_id", request.optString("school_id"))) {
            years.put(new JSONObject().put("id", year.getString("academic_year")).put("academic_year", year.getString("academic_year")));
        }
        return years.length() == 0 ? failed("No academic years") : status("success").put("academicYears", years);
    }

    /** The student's report cards of the year: uploaded PDFs (manual_url) or generated ones (dynamic_url). */
    JSONObject examReports(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray exams = new JSONArray();
        for (JSONObject exam : rows("exam_reports", "school_id", student.getString("school_id"),
                "student_id", student.getString("student_id"), "academic_year", request.optString("academic_year"))) {
            exams.put(new JSONObject(exam, new String[] {"type_of_exam", "url_type", "reportcard", "examtype_id"}));
        }
        return status("success").put("count", exams.length()).put("exams", exams)
                .put("manual_url", baseUrl() + "reportcards/")
                .put("dynamic_url", baseUrl() + "report-card.php?school_id=" + student.getString("school_id")
                        + "&student_id=" + student.getString("student_id") + "&examtype_id=");
    }

    /** The student's marks per subject. */
    JSONObject examMarks(JSONObject request) throws JSONException {
        JSONArray marks = new JSONArray();
        for (JSONObject mark : rows("marks", "school_id", request.optString("school_id"), "student_id", request.optString("student_id"))) {
            marks.put(new JSONObject(mark, new String[] {"subject", "date", "max_marks", "min_marks", "obtained_marks"}));
        }
        return marks.length() == 0 ? failed("No Data Found") : status("success").put("marks", marks);
    }

    /** The subjects of the student's class. */
    JSONObject subjects(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray subjects = new JSONArray();
        for (JSONObject subject : rows("subjects", "school_id", student.getString("school_id"), "class_id", student.getString("class_id"))) {
            subjects.put(new JSONObject(subject, new String[] {"subject_id", "subject_name"}));
        }
        return subjects.length() == 0 ? failed("No subjects") : status("success").put("subjects", subjects);
    }

    /** The student's weekly test results, of one subject when subject_id is given. */
    JSONObject weeklyTests(JSONObject request) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject test : rows("weekly_tests", "school_id", request.optString("school_id"), "student_id", request.optString("student_id"))) {
            if (request.optString("subject_id", test.getString("subject_id")).equals(test.getString("subject_id"))) {
                JSONObject subject = rows("subjects", "school_id", test.getString("school_id"), "subject_id", test.getString("subject_id")).get(0);
                results.put(new JSONObject(test, new String[] {"exam_date", "portion", "max_marks", "marks"})
                        .put("subject_name", subject.getString("subject_name")));
            }
        }
        return results.length() == 0 ? failed("No Data Found") : status("success").put("result", results);
    }

    interface Page {
        String handle(JSONObject request) throws JSONException;
    }

    /** Answers a page (the graph's HTML, a generated PDF) from the query's and a posted form's parameters; 404 when it has none. */
    private synchronized void page(HttpExchange exchange, Page page) throws IOException {
        String answer;
        try {
            answer = page.handle(fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    fields(exchange.getRequestURI().getRawQuery(), new JSONObject())));
        } catch (JSONException e) {
            answer = null;
        }
        byte[] reply = (answer == null ? "no such page" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The graph page of the login's children: each subject's marks as a share of the maximum, drawn as bars. */
    String graphPage(JSONObject request) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body>");
        List<JSONObject> children = rows("students", "school_id", request.optString("school_id"),
                "reg_id", request.optString("reg_id"), "password", request.optString("password"));
        for (JSONObject child : children) {
            page.append("<h3>").append(child.getString("first_name")).append("</h3>");
            for (JSONObject mark : rows("marks", "school_id", child.getString("school_id"), "student_id", child.getString("student_id"))) {
                int percent = 100 * mark.getInt("obtained_marks") / mark.getInt("max_marks");
                page.append("<p>").append(mark.getString("subject")).append(' ').append(percent)
                        .append("%</p><div style=\"background:#3f51b5;width:").append(percent).append("%\">&nbsp;</div>");
            }
        }
        return page.append(children.isEmpty() ? "<p>Invalid login</p>" : "").append("</body></html>").toString();
    }

    /** A report card generated for one exam of the student: a one-page PDF of its marks; none without marks. */
    String reportCard(JSONObject request) throws JSONException {
        StringBuilder line = new StringBuilder();
        for (JSONObject mark : rows("marks", "school_id", request.optString("school_id"),
                "student_id", request.optString("student_id"), "examtype_id", request.optString("examtype_id"))) {
            line.append(mark.getString("subject")).append(' ').append(mark.getString("obtained_marks")).append('/')
                    .append(mark.getString("max_marks")).append("  ");
        }
        if (line.length() == 0) {
            return null;
        }
        String text = "BT /F1 12 Tf 40 120 Td (" + line + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    /** The student's fee terms of one academic year, and the school's online gateway (false when it has none). */
    JSONObject feeDetails(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray fees = new JSONArray();
        for (JSONObject fee : rows("fees", "school_id", student.getString("school_id"), "student_id",
                student.getString("student_id"), "academic_year", request.optString("academic_year"))) {
            fees.put(new JSONObject().put("fee_dts_id", fee.getString("fee_id")).put("fee_head", fee.getString("fee_head"))
                    .put("term_name", fee.getString("term_name")).put("term_date", day(fee.getString("term_date")).toString())
                    .put("total_fee", fee.getInt("amount")).put("balance", fee.getInt("amount") - fee.getInt("paid"))
                    .put("discount", fee.optInt("discount")));
        }
        List<JSONObject> gateway = rows("fee_gateways", "school_id", student.getString("school_id"));
        return status("success").put("feeDetails", fees).put("gateway_details", gateway.isEmpty() ? (Object) false
                : new JSONObject().put("gateway_type", gateway.get(0).getString("gateway_type")));
    }

    /** Starts an online payment of a fee term that is due: a pending transaction, whose mer_txn it answers. */
    JSONObject createTransaction(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        List<JSONObject> fee = student == null ? new ArrayList<>() : rows("fees", "fee_id", request.optString("fee_dts_id"),
                "school_id", student.getString("school_id"), "student_id", student.getString("student_id"));
        if (fee.isEmpty() || fee.get(0).getInt("amount") == fee.get(0).getInt("paid")) {
            return failed("No dues for this term");
        }
        String merTxn = "MT" + (1001 + data.getJSONArray("transactions").length());
        data.getJSONArray("transactions").put(new JSONObject().put("mer_txn", merTxn)
                .put("school_id", student.getString("school_id")).put("student_id", student.getString("student_id"))
                .put("payment_status", "pending").put("invoice_id", "").put("fee_id", request.getString("fee_dts_id"))
                .put("amount", request.optString("amount")));
        return status("success").put("mer_txn", merTxn);
    }

    /** The student's fee receipts (only the one asked for, when invoice_id is given) with their PDFs' addresses. */
    JSONObject feeReceipts(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray receipts = new JSONArray();
        for (JSONObject invoice : rows("invoices", "school_id", student.getString("school_id"),
                "student_id", student.getString("student_id"))) {
            String id = invoice.getString("invoice_id");
            if (request.optString("invoice_id").isEmpty() || request.optString("invoice_id").equals(id)) {
                receipts.put(new JSONObject().put("invoice_id", id).put("total_amount", invoice.getString("total_amount"))
                        .put("payment_date", day(invoice.getString("payment_date")).toString())
                        .put("download_pdf_url", baseUrl() + "invoices/" + id + ".pdf"));
            }
        }
        return status("success").put("receipts", receipts);
    }

    /** The school's leave types. */
    JSONObject leaveTypes(JSONObject request) throws JSONException {
        if (school(request.optString("school_id")) == null) {
            return failed("Invalid School");
        }
        JSONArray types = new JSONArray();
        for (JSONObject type : rows("leave_types", "school_id", request.optString("school_id"))) {
            types.put(new JSONObject().put("id", type.getString("id")).put("leave_name", type.getString("leave_name")));
        }
        return status("success").put("student_leave_list", types);
    }

    /** A seed leave's dates (comma-separated) as yyyy-MM-dd. */
    static List<LocalDate> leaveDays(JSONObject leave) throws JSONException {
        List<LocalDate> days = new ArrayList<>();
        for (String date : leave.getString("leave_date").split(",")) {
            days.add(day(date.trim()));
        }
        return days;
    }

    /** Records a pending leave for the dates (comma-separated yyyy-MM-dd, none past, none already pending or approved). */
    JSONObject applyLeave(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        if (rows("leave_types", "school_id", student.getString("school_id"), "id", request.optString("leave_type")).isEmpty()) {
            return failed("Invalid leave type");
        }
        if (!school(student.getString("school_id")).getString("academic_year").equals(request.optString("academic_year"))) {
            return failed("Invalid academic year");
        }
        List<LocalDate> taken = new ArrayList<>();
        for (JSONObject leave : rows("leaves", "school_id", student.getString("school_id"), "student_id", student.getString("student_id"))) {
            if (leave.getString("status").equals("1") || leave.getString("status").equals("2")) {
                taken.addAll(leaveDays(leave));
            }
        }
        JSONObject leave = new JSONObject().put("leave_date", request.optString("date"));
        try {
            for (LocalDate date : leaveDays(leave)) {
                if (date.isBefore(LocalDate.now())) {
                    return failed("Leave can't be applied for a past date");
                }
                if (taken.contains(date)) {
                    return failed("Leave already applied for " + date);
                }
            }
        } catch (java.time.DateTimeException e) {
            return failed("Invalid date");
        }
        JSONArray leaves = data.getJSONArray("leaves");
        leaves.put(leave.put("id", String.valueOf(leaves.length() + 1)).put("school_id", student.getString("school_id"))
                .put("student_id", student.getString("student_id")).put("leave_type", request.getString("leave_type"))
                .put("student_comments", request.optString("student_comments")).put("status", "1")
                .put("apply_on", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("academic_year", request.getString("academic_year")));
        return status("success").put("message", "Leave applied");
    }

    /** Cancels (status 4) the student's own pending leave; the app sends the student's id as employee_id. */
    JSONObject cancelLeave(JSONObject request) throws JSONException {
        List<JSONObject> leave = rows("leaves", "id", request.optString("id"), "school_id", request.optString("school_id"),
                "student_id", request.optString("employee_id"));
        if (leave.isEmpty()) {
            return failed("Invalid leave");
        }
        if (!leave.get(0).getString("status").equals("1")) {
            return failed("Only a pending leave can be cancelled");
        }
        leave.get(0).put("status", "4");
        return status("success").put("message", "Leave cancelled");
    }

    /** The student's leave applications with their type's name; status 1 pending, 2 approved, 3 rejected, 4 cancelled. */
    JSONObject leaveStatus(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray leaves = new JSONArray();
        for (JSONObject leave : rows("leaves", "school_id", student.getString("school_id"), "student_id", student.getString("student_id"))) {
            List<String> days = new ArrayList<>();
            for (LocalDate date : leaveDays(leave)) {
                days.add(date.toString());
            }
            leaves.put(new JSONObject().put("id", leave.getString("id"))
                    .put("leave_name", rows("leave_types", "id", leave.getString("leave_type")).get(0).getString("leave_name"))
                    .put("apply_on", leave.getString("apply_on")).put("student_comments", leave.getString("student_comments"))
                    .put("leave_type", leave.getString("leave_type")).put("leave_date", String.join(",", days))
                    .put("status", leave.getString("status")));
        }
        return status("success").put("student_leaves", leaves);
    }

    // ---- data helpers ----

    /** Adds the fields of a query string or form ("a=1&b=2"; null or "" for none) to the request. */
    static JSONObject fields(String encoded, JSONObject request) throws JSONException {
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            request.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return request;
    }

    JSONObject school(String schoolId) throws JSONException {
        List<JSONObject> school = rows("schools", "school_id", schoolId);
        return school.isEmpty() ? null : school.get(0);
    }

    JSONObject student(JSONObject request) throws JSONException {
        List<JSONObject> student = rows("students", "student_id", request.optString("student_id"),
                "school_id", request.optString("school_id"));
        return student.isEmpty() ? null : student.get(0);
    }

    /** The rows of a seed table whose fields equal the given key, value pairs. */
    List<JSONObject> rows(String table, String... keyValues) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = data.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            boolean match = true;
            for (int k = 0; k < keyValues.length; k += 2) {
                match &= rows.getJSONObject(i).optString(keyValues[k]).equals(keyValues[k + 1]);
            }
            if (match) {
                found.add(rows.getJSONObject(i));
            }
        }
        return found;
    }

    /** A seed date: "yyyy-MM-dd", or "today", "today+N", "today-N" (days from the day it is asked). */
    static LocalDate day(String value) {
        Matcher relative = Pattern.compile("today([+-]\\d+)?").matcher(value);
        return relative.matches()
                ? LocalDate.now().plusDays(relative.group(1) == null ? 0 : Integer.parseInt(relative.group(1)))
                : LocalDate.parse(value);
    }

    /** The student's fee terms with a balance left, earliest first. */
    List<JSONObject> dues(JSONObject student) throws JSONException {
        List<JSONObject> dues = new ArrayList<>();
        for (JSONObject fee : rows("fees", "school_id", student.getString("school_id"),
                "student_id", student.getString("student_id"))) {
            if (fee.getInt("amount") - fee.getInt("paid") > 0) {
                dues.add(fee);
            }
        }
        dues.sort(Comparator.comparing(fee -> day(fee.optString("term_date"))));
        return dues;
    }

    static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    static JSONObject failed(String message) throws JSONException {
        return status("failed").put("message", message);
    }

    // ---- endpoints ----

    /** The branches of the school app whose package is asked for; "schools": null when none. */
    JSONObject branches(JSONObject request) throws JSONException {
        JSONArray branches = new JSONArray();
        for (JSONObject school : rows("schools", "package_name", request.optString("package_name"))) {
            branches.put(new JSONObject().put("school_id", school.getString("school_id"))
                    .put("school_name", school.getString("school_name")));
        }
        return status("success").put("schools", branches.length() == 0 ? JSONObject.NULL : branches);
    }

    /** "success" while the school is active, "3" when it is not. */
    JSONObject schoolStatus(JSONObject request) throws JSONException {
        JSONObject school = school(request.optString("school_id"));
        if (school == null) {
            return failed("Invalid School");
        }
        return status(school.getBoolean("active") ? "success" : "3");
    }

    /**
     * The dashboard's student data. "9" when the student has been deactivated (the app logs out); "10"
     * "Already Loggedin" when another device (gcm_id) is recorded for the student since its login.
     */
    JSONObject studentData(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        if (!student.getBoolean("active")) {
            return status("9").put("message", "Your account has been deactivated. Please contact the school");
        }
        String recorded = student.optString("gcm_id");
        if (!recorded.isEmpty() && !recorded.equals(request.optString("gcm_id"))) {
            return status("10").put("message", "Already Loggedin");
        }
        JSONObject school = school(student.getString("school_id"));
        boolean due = !dues(student).isEmpty();
        JSONObject details = new JSONObject(student.toString())
                .put("school_name", school.getString("school_name"))
                .put("academic_year", school.getString("academic_year"))
                .put("image_url", baseUrl() + "uploads/schools/")
                .put("fee_reminder_status", due && school.getString("fee_reminder").equals("Yes") ? "Yes" : "No");
        details.remove("password");
        details.remove("gcm_id");
        return status("success").put("student_details", details)
                .put("student_leave_status", school.getString("leave_apply"))
                .put("payment_status", due ? "due" : "paid");
    }

    /** Every school, for the multi-school login screen. */
    JSONObject schools(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject school : rows("schools")) {
            list.put(new JSONObject().put("school_id", school.getString("school_id"))
                    .put("school_name", school.getString("school_name")));
        }
        return status("success").put("count", String.valueOf(list.length())).put("schools", list);
    }

    /** The children of the parent's login at the school; "inactive" with the school's phone. */
    JSONObject login(JSONObject request) throws JSONException {
        JSONArray children = new JSONArray();
        for (JSONObject student : rows("students", "school_id", request.optString("school_id"),
                "password", request.optString("password"))) {
            if (student.getString("reg_id").equalsIgnoreCase(request.optString("reg_id"))) {
                if (!student.getBoolean("active")) {
                    return failed("inactive").put("contact", school(student.getString("school_id")).getString("phone"));
                }
                student.put("gcm_id", request.optString("gcm_id"));
                JSONObject child = new JSONObject(student.toString());
                child.remove("password");
                children.put(child);
            }
        }
        return children.length() == 0 ? failed("Invalid credentials") : status("success").put("student_details", children);
    }

    /** A new password for every child of the login. */
    JSONObject changePassword(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null || !student.getString("reg_id").equals(request.optString("reg_id"))
                || request.optString("password").isEmpty()) {
            return failed("Password not changed");
        }
        for (JSONObject child : rows("students", "reg_id", student.getString("reg_id"),
                "school_id", student.getString("school_id"))) {
            child.put("password", request.getString("password"));
        }
        return status("success").put("message", "Password changed");
    }

    /** The school's modules for the student with unread counts, whether fees are due, hostel, a pending survey. */
    JSONObject menu(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student").put("payment_status", "paid").put("hostel", 2).put("survey_status", 0)
                    .put("modules", new JSONArray());
        }
        String schoolId = student.getString("school_id");
        String studentId = student.getString("student_id");
        JSONObject school = school(schoolId);
        JSONArray modules = new JSONArray();
        JSONArray schoolModules = school.getJSONArray("modules");
        for (int i = 0; i < schoolModules.length(); i++) {
            JSONObject module = schoolModules.getJSONObject(i);
            int unread = 0;
            for (JSONObject notification : rows("notifications", "school_id", schoolId, "receiver_id", studentId,
                    "module_id", module.getString("module_id"))) {
                unread += notification.getBoolean("read") ? 0 : 1;
            }
            modules.put(new JSONObject().put("module_id", module.getInt("module_id"))
                    .put("restriction", module.getString("restriction")).put("count", unread));
        }
        int survey = 0;
        for (JSONObject pending : rows("surveys", "school_id", schoolId, "class_id", student.getString("class_id"))) {
            survey = surveyState(pending, studentId).equals("Open") ? 1 : survey;
        }
        return status("success").put("payment_status", dues(student).isEmpty() ? "paid" : "due")
                .put("hostel", school.getInt("hostel")).put("survey_status", survey).put("modules", modules);
    }

    /** App update flags and banners; status is the integer 1 (read with getInt), 0 for an unknown school. */
    JSONObject schoolDetails(JSONObject request) throws JSONException {
        JSONObject school = school(request.optString("school_id"));
        if (school == null) {
            return new JSONObject().put("status", 0).put("message", "Invalid School");
        }
        JSONObject details = new JSONObject().put("app_update_status", school.getString("app_update_status"))
                .put("app_force_update_status", school.getString("app_force_update_status"))
                .put("app_version", school.getString("app_version"))
                .put("banner_images", school.get("banner_images"));
        JSONArray images = new JSONArray();
        JSONArray names = school.getJSONArray("images");
        for (int i = 0; i < names.length(); i++) {
            images.put(baseUrl() + "banners/" + names.getString(i));
        }
        return new JSONObject().put("status", 1).put("schoolDetails", details)
                .put("image_url", baseUrl() + "banners/").put("images", images);
    }

    /** The fee terms with a balance: days to the due date in last_date (negative: overdue). */
    JSONObject feeDues(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONArray fees = new JSONArray();
        for (JSONObject fee : dues(student)) {
            LocalDate date = day(fee.getString("term_date"));
            fees.put(new JSONObject().put("fee_head", fee.getString("fee_head")).put("term_name", fee.getString("term_name"))
                    .put("term_date", date.toString()).put("balance", fee.getInt("amount") - fee.getInt("paid"))
                    .put("last_date", (int) ChronoUnit.DAYS.between(LocalDate.now(), date)));
        }
        return status("success").put("feeDetails", fees);
    }

    /** The state of the student's online payments named in transaction_ids (comma-separated); "1"/"2". */
    JSONObject transactions(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return status("2").put("message", "Invalid Student");
        }
        JSONArray transactions = new JSONArray();
        for (String id : request.optString("transaction_ids").split(",")) {
            for (JSONObject txn : rows("transactions", "mer_txn", id.trim(), "school_id", student.getString("school_id"),
                    "student_id", student.getString("student_id"))) {
                transactions.put(new JSONObject().put("mer_txn", txn.getString("mer_txn"))
                        .put("payment_status", txn.getString("payment_status")).put("invoice_id", txn.getString("invoice_id")));
            }
        }
        return status("1").put("transactions", transactions);
    }

    /** One invoice of the school with its PDF's address; "1"/"2". */
    JSONObject invoice(JSONObject request) throws JSONException {
        List<JSONObject> found = rows("invoices", "school_id", request.optString("school_id"),
                "invoice_id", request.optString("invoice_id"));
        if (found.isEmpty()) {
            return status("2").put("message", "Invalid Invoice");
        }
        JSONObject invoice = found.get(0);
        return status("1").put("invoice", new JSONObject()
                        .put("payment_date", day(invoice.getString("payment_date")).toString())
                        .put("total_amount", invoice.getString("total_amount"))
                        .put("payment_mode", invoice.getString("payment_mode"))
                        .put("transaction_id", invoice.getString("transaction_id"))
                        .put("created_time", invoice.getString("created_time")))
                .put("download_pdf_url", baseUrl() + "invoices/" + invoice.getString("invoice_id") + ".pdf");
    }

    /** The school's chat page; "" when it has no agents. */
    JSONObject chatSupport(JSONObject request) throws JSONException {
        JSONObject school = school(request.optString("school_id"));
        return school == null ? failed("Invalid School") : status("success").put("chat_url", school.getString("chat_url"));
    }

    /** Whether the school may be used from the multi-school app, and the school's own app. */
    JSONObject appDetails(JSONObject request) throws JSONException {
        JSONObject school = school(request.optString("school_id"));
        return school == null ? failed("Invalid School") : status("success").put("appDetails", new JSONObject()
                .put("Sk_android_app", school.getString("sk_android_app")).put("package_name", school.getString("package_name")));
    }

    /** Forgets the device recorded for the student at login. */
    JSONObject logout(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        student.put("gcm_id", "");
        return status("success").put("message", "Logged out");
    }

    /** Records the device's new push token, if the old one is the device recorded (or none is). */
    JSONObject updateGcmId(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        String recorded = student == null ? "" : student.optString("gcm_id");
        if (student == null || request.optString("new_gcm_id").isEmpty()
                || !recorded.isEmpty() && !recorded.equals(request.optString("old_gcm_id"))) {
            return failed("Device not updated");
        }
        student.put("gcm_id", request.getString("new_gcm_id"));
        return status("success");
    }

    /** The student's bus (camelCase keys): "1" with the vehicle once it has started, "2" before. */
    JSONObject transportStatus(JSONObject request) throws JSONException {
        List<JSONObject> found = rows("transport", "school_id", request.optString("schoolId"),
                "student_id", request.optString("studentId"));
        if (found.isEmpty()) {
            return failed("No transport for this student");
        }
        JSONObject vehicle = found.get(0);
        if (!vehicle.getBoolean("started")) {
            return status("2").put("message", "Bus has not started yet");
        }
        JSONObject reply = status("1").put("vehicle_type", vehicle.getString("vehicle_type"));
        if (vehicle.getString("vehicle_type").equals("2")) {
            reply.put("vehicleNumber", vehicle.getString("vehicle_number"))
                    .put("transport_account_id", vehicle.getString("transport_account_id"));
        }
        return reply;
    }

    /** Runs the server until the process is stopped: SchoolServer [seed file] [port]. */
    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/school.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("School server at " + server.baseUrl());
    }
}
