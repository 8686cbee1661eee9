// Stand-in for Clara's school server (the school's PHP backend), which can't be had here.
// A small working replacement on the JDK's HttpServer, bound to 127.0.0.1: every call is a POST of
// a JSON body to /<endpoint>.php, answered with JSON in the shape and status convention that the
// app's caller reads. Its data is the seed file school.json, loaded into memory at start; writes
// change that memory. Files under the seed's folder "files/" are served as plain downloads, at the
// same path under the base URL (files/banners/x.png is <base>banners/x.png). Seed dates may be written
// relative to the day they are asked for ("today+5", "today-12"), so that a due stays due.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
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
        handlers.put("get-academic-years.php", this::academicYears);
        handlers.put("get-updated-exam-results.php", this::examReports);
        handlers.put("get-exam-marks.php", this::examMarks);
        handlers.put("get_subjects.php", this::subjects);
        handlers.put("getWeeklyTestResult.php", this::weeklyTests);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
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
                reply = handler.handle(new JSONObject(body.isEmpty() ? "{}" : body)).toString()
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

    /** Answers a GET page (the graph's HTML, a generated PDF) from the query's parameters; 404 when it has none. */
    private synchronized void page(HttpExchange exchange, Page page) throws IOException {
        JSONObject request = new JSONObject();
        String query = exchange.getRequestURI().getQuery();
        String answer;
        try {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                request.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
            }
            answer = page.handle(request);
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

    // ---- data helpers ----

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
            survey = 1;
            JSONArray answeredBy = pending.getJSONArray("answered_by");
            for (int i = 0; i < answeredBy.length(); i++) {
                survey = answeredBy.getString(i).equals(studentId) ? 0 : survey;
            }
            if (survey == 1) {
                break;
            }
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
