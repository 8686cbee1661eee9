// Stand-in for Clara's school server (the school's PHP backend), which can't be had here.
// A small working replacement on the JDK's HttpServer, bound to 127.0.0.1: every call is a POST of
// a JSON body to /<endpoint>.php, answered with JSON in the shape and status convention that the
// app's caller reads. Its data is the seed file school.json, loaded into memory at start; writes
// change that memory. Files under the seed's folder "files/" are served as plain downloads.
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
import java.util.HashMap;
import java.util.Map;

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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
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

    // ---- data helpers ----

    JSONObject school(String schoolId) throws JSONException {
        return find(data.getJSONArray("schools"), "school_id", schoolId);
    }

    JSONObject student(JSONObject request) throws JSONException {
        JSONObject student = find(data.getJSONArray("students"), "student_id", request.optString("student_id"));
        return student != null && student.getString("school_id").equals(request.optString("school_id")) ? student : null;
    }

    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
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
        JSONArray schools = data.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            JSONObject school = schools.getJSONObject(i);
            if (school.getString("package_name").equals(request.optString("package_name"))) {
                branches.put(new JSONObject().put("school_id", school.getString("school_id"))
                        .put("school_name", school.getString("school_name")));
            }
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

    JSONObject studentData(JSONObject request) throws JSONException {
        JSONObject student = student(request);
        if (student == null) {
            return failed("Invalid Student");
        }
        JSONObject school = school(student.getString("school_id"));
        JSONObject details = new JSONObject(student.toString())
                .put("school_name", school.getString("school_name"))
                .put("academic_year", school.getString("academic_year"))
                .put("image_url", baseUrl() + "uploads/schools/");
        details.remove("password");
        return status("success").put("student_details", details)
                .put("student_leave_status", school.getString("leave_apply"));
    }

    /** Every school, for the multi-school login screen. */
    JSONObject schools(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray schools = data.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            list.put(new JSONObject().put("school_id", schools.getJSONObject(i).getString("school_id"))
                    .put("school_name", schools.getJSONObject(i).getString("school_name")));
        }
        return status("success").put("count", String.valueOf(list.length())).put("schools", list);
    }

    /** The children of the parent's login at the school; "inactive" with the school's phone. */
    JSONObject login(JSONObject request) throws JSONException {
        JSONArray children = new JSONArray();
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (student.getString("reg_id").equalsIgnoreCase(request.optString("reg_id"))
                    && student.getString("school_id").equals(request.optString("school_id"))
                    && student.getString("password").equals(request.optString("password"))) {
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
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getString("reg_id").equals(student.getString("reg_id"))
                    && students.getJSONObject(i).getString("school_id").equals(student.getString("school_id"))) {
                students.getJSONObject(i).put("password", request.getString("password"));
            }
        }
        return status("success").put("message", "Password changed");
    }

    /** Runs the server until the process is stopped: SchoolServer [seed file] [port]. */
    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/school.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("School server at " + server.baseUrl());
    }
}
