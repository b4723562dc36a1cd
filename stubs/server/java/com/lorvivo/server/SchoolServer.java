// The project's stand-in for the school's REST server: answers every path of rest.properties from data/school.json.
package com.lorvivo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data: system property server.data (default stubs/server/data/school.json); media files come from the
 * "media" folder beside the data folder, served without headers under /media/. Everything under /api/
 * needs the app's Auth-Key and Client-Service headers. A data string "TODAY", "TODAY-n" / "TODAY+n" (days)
 * or "TODAY-ny" (years) is read as that date, yyyy-MM-dd, counted from the day the server starts.
 */
public class SchoolServer {
    static final String AUTH = "lorvivo-auth", CLIENT = "lorvivo-client";
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static final String[] KINDS = {"present", "absent", "leave"};
    static final Map<String, String> otps = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();
    static HttpServer server;
    static ExecutorService executor;
    static JsonObject data;
    static File media;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(System.getProperty("server.port", "8089")));
        Thread.currentThread().join();
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        File file = new File(System.getProperty("server.data", "stubs/server/data/school.json")).getAbsoluteFile();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = dates(new JsonParser().parse(reader)).getAsJsonObject();
        }
        media = new File(file.getParentFile().getParentFile(), "media");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", SchoolServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        otps.clear();
        posts.clear();
    }

    /** The form fields of every POST received on that path (as in rest.properties, e.g. "add_device"). */
    public static List<Map<String, String>> posts(String path) {
        return new ArrayList<>(posts.getOrDefault(path, Collections.<Map<String, String>>emptyList()));
    }

    /** The OTP last sent to that number by get_otp, or null. */
    public static String otp(String number) {
        return otps.get(number);
    }

    static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(dates(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, dates(array.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("TODAY([+-]\\d+y?)?")) {
            String s = e.getAsString();
            LocalDate today = LocalDate.now();
            if (s.endsWith("y")) return new JsonPrimitive(today.plusYears(Integer.parseInt(s.substring(5, s.length() - 1))).toString());
            return new JsonPrimitive(today.plusDays(s.length() > 5 ? Integer.parseInt(s.substring(5)) : 0).toString());
        }
        return e;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                String name = path.substring(7);
                File file = new File(media, name);
                if (!name.contains("..") && file.isFile()) {
                    String type = URLConnection.guessContentTypeFromName(name);
                    reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                    return;
                }
            } else if (path.startsWith("/api/")) {
                Headers h = ex.getRequestHeaders();
                if (!AUTH.equals(h.getFirst("Auth-Key")) || !CLIENT.equals(h.getFirst("Client-Service"))) {
                    json(ex, 401, msg("error", "Unauthorized"));
                    return;
                }
                String[] p = path.substring(5).split("/");
                JsonElement out;
                if ("POST".equals(ex.getRequestMethod())) {
                    Map<String, String> form = form(ex.getRequestBody());
                    out = post(p[0], form);
                    if (out != null) posts.computeIfAbsent(p[0], k -> new CopyOnWriteArrayList<>()).add(form);
                } else {
                    out = get(p[0], p.length > 1 ? p[1] : "", p);
                }
                if (out != null) {
                    json(ex, 200, out);
                    return;
                }
            }
            json(ex, 404, msg("error", "Not found"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, msg("error", String.valueOf(e)));
        }
    }

    static JsonElement get(String name, String id, String[] p) {
        switch (name) {
            case "profile":
                JsonArray profiles = new JsonArray();
                if (table("students").has(id)) profiles.add(profile(id));
                return profiles;
            case "emp_status":
                if (!table("employees").has(id)) return msg("error", "Employee not found");
                return with(msg("success", "Employee status"), "status", table("employees").get(id));
            case "timetable":
                return timetable(id);
            case "subject":
                return subjects(table("subjects").keySet());
            case "result":
                return table("results").has(id) ? table("results").get(id) : new JsonArray();
            case "homework":
                if (p.length > 3) return where("homework", "class", id, "subject_id", p[3]);
                Set<String> ids = new LinkedHashSet<>();
                for (Map.Entry<String, JsonElement> day : timetable(id).entrySet())
                    for (JsonElement period : day.getValue().getAsJsonArray()) ids.add(str(period, "subject_id"));
                return subjects(ids);
            case "gallery":
                return data.get("gallery");
            case "circular":
                return where("circulars", "class", id);
            case "dailyquotes":
                return with(msg("success", "Daily quotes"), "data", data.get("dailyquotes"));
            case "events":
                return data.get("events");
            case "attendance":
                return attendance(id);
            case "remarks":
                return student(where("remarks", "student_id", id), id, "photo");
            case "remark_student":
                return with(msg("success", "Remarks"), "data", student(where("remarks", "student_id", id), id, "photo"));
            case "device_info":
                return data.get("app");
            case "notes":
                JsonArray notes = student(where("notes", "student_id", id), id, "student_photo");
                return notes.size() == 0 ? msg("error", "No notes found") : with(msg("sucess", "Notes"), "notes", notes);
            case "courses":
                JsonArray courses = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("courses")) {
                    if (!e.getAsJsonObject().getAsJsonArray("classes").contains(new JsonPrimitive(id))) continue;
                    JsonObject course = course(e);
                    course.remove("chapteRecord");
                    courses.add(course);
                }
                return courses.size() == 0 ? msg("error", "No course found") : with(msg("success", "Courses"), "data", courses);
            case "course_detail":
                JsonArray found = where("courses", "id", id);
                if (found.size() == 0) return msg("error", "Course not found");
                JsonArray detail = new JsonArray();
                detail.add(course(found.get(0)));
                return with(msg("success", "Course detail"), "data", detail);
        }
        return null;
    }

    static JsonElement post(String name, Map<String, String> form) {
        String number = form.get("phonenumber");
        switch (name) {
            case "get_otp":
                if (number == null || !table("parents").has(number)) return msg("error", "Mobile number is not registered");
                String otp = String.format("%04d", new Random().nextInt(10000));
                otps.put(number, otp);
                System.out.println("OTP for " + number + ": " + otp);
                return msg("success", "OTP sent");
            case "verify_otp":
                String sent = table("fixed_otp").has(number) ? str(table("fixed_otp"), number) : otps.get(number);
                String given = form.get("otp");
                if (sent == null || given == null || given.isEmpty() || !given.equals(sent) || !table("parents").has(number))
                    return msg("error", "Invalid OTP");
                otps.remove(number);
                List<String> children = new ArrayList<>();
                for (JsonElement child : table("parents").getAsJsonArray(number)) children.add(child.getAsString());
                return with(msg("success", "OTP verified"), "student_id", new JsonPrimitive(String.join(",", children)));
            case "add_device":
                return msg("sucess", "Device added");
            case "delete_device":
            case "student_delete_device":
                return msg("sucess", "Device deleted");
            case "add_device_info":
                return msg("sucess", "Device info saved");
            case "suggestion":
                return msg("success", "Suggestion sent");
            case "view_note":
            case "view_homework":
            case "view_remark":
                return msg("sucess", "Marked as viewed");
        }
        return null;
    }

    static JsonObject profile(String id) {
        JsonObject student = table("students").getAsJsonObject(id), profile = new JsonObject();
        profile.addProperty("studentId", id);
        JsonObject[] parts = {student, table("classes").getAsJsonObject(str(student, "class")),
                table("transport").getAsJsonObject(str(student, "transportation_id"))};
        for (JsonObject part : parts)
            for (Map.Entry<String, JsonElement> e : part.entrySet()) profile.add(e.getKey(), e.getValue());
        return profile;
    }

    /** Copies of the records, each with the student's name, class and photo (under photoKey). */
    static JsonArray student(JsonArray records, String id, String photoKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject().deepCopy(), profile = profile(id);
            for (String key : new String[]{"name", "surname", "roll_number", "gr_number", "standard", "division", "stream"})
                record.add(key, profile.get(key));
            record.add(photoKey, profile.get("photo"));
            out.add(record);
        }
        return out;
    }

    static JsonObject timetable(String classId) {
        JsonObject out = new JsonObject(), days = table("timetable").getAsJsonObject(classId);
        for (String day : DAYS) {
            JsonArray periods = new JsonArray();
            if (days != null && days.has(day)) {
                for (JsonElement e : days.getAsJsonArray(day)) {
                    JsonArray t = e.getAsJsonArray();
                    JsonObject period = new JsonObject();
                    period.add("start_time", t.get(0));
                    period.add("end_time", t.get(1));
                    period.add("subject_id", t.get(2));
                    period.add("subject", table("subjects").get(t.get(2).getAsString()));
                    period.addProperty("class_name", className(classId));
                    period.add("teacher_name", t.get(3));
                    periods.add(period);
                }
            }
            out.add(day, periods);
        }
        return out;
    }

    static JsonObject attendance(String id) {
        JsonObject out = new JsonObject(), record = table("attendance").getAsJsonObject(id);
        int days = 0, present = 0;
        for (String kind : KINDS) {
            if (record == null) break;
            for (JsonElement date : record.getAsJsonArray(kind)) {
                String month = LocalDate.parse(date.getAsString()).format(DateTimeFormatter.ofPattern("MMMM,yyyy", Locale.ENGLISH));
                if (!out.has(month)) {
                    JsonObject lists = new JsonObject();
                    for (String k : KINDS) lists.add(k, new JsonArray());
                    out.add(month, lists);
                }
                out.getAsJsonObject(month).getAsJsonArray(kind).add(date);
                days++;
                if (kind.equals("present")) present++;
            }
        }
        out.addProperty("total_working_days", String.valueOf(days));
        out.addProperty("annual_percentage", String.valueOf(days == 0 ? 0 : Math.round(present * 100f / days)));
        return out;
    }

    /** A copy of the course with its class names and chapter and lesson counts. */
    static JsonObject course(JsonElement e) {
        JsonObject course = e.getAsJsonObject().deepCopy();
        JsonArray classRecord = new JsonArray();
        for (JsonElement classId : course.getAsJsonArray("classes"))
            classRecord.add(with(new JsonObject(), "name", new JsonPrimitive(className(classId.getAsString()))));
        course.add("classRecord", classRecord);
        int lessons = 0;
        for (JsonElement chapter : course.getAsJsonArray("chapteRecord")) {
            int count = chapter.getAsJsonObject().getAsJsonArray("lessonRecord").size();
            chapter.getAsJsonObject().addProperty("lessonCount", count);
            lessons += count;
        }
        course.addProperty("totalChapter", course.getAsJsonArray("chapteRecord").size());
        course.addProperty("totalLession", lessons);
        return course;
    }

    static JsonArray subjects(Set<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject subject = new JsonObject();
            subject.addProperty("subject_id", id);
            subject.add("subject", table("subjects").get(id));
            out.add(subject);
        }
        return out;
    }

    /** The records of that list whose keys hold the given values (key, value, key, value...). */
    static JsonArray where(String list, String... keyValues) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) match &= keyValues[i + 1].equals(str(e, keyValues[i]));
            if (match) out.add(e);
        }
        return out;
    }

    static String className(String classId) {
        JsonObject c = table("classes").getAsJsonObject(classId);
        return c == null ? classId : str(c, "standard") + " - " + str(c, "division");
    }

    static JsonObject table(String name) {
        return data.getAsJsonObject(name);
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? null : v.getAsString();
    }

    static JsonObject msg(String type, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return form;
    }

    static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
