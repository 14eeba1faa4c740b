/*
 * Stand-in for the PUC app's server, which can't be had here: a small working replacement,
 * kept in memory while it runs (nothing is written to disk; every restart begins again from
 * the seed file). It speaks the same protocol as the app expects: every endpoint is a POST of
 * form fields (application/x-www-form-urlencoded, UTF-8) answered with HTTP 200 and JSON
 * {"status":"1"|"0","message":"...","data":...}. Everything is computed from the requests and
 * the stored state; nothing is canned. JDK only (com.sun.net.httpserver), Java 17.
 *
 * Run it by itself, from the repo root:
 *     java stubs/server/stub/PucServer.java <port> [seed-file]
 * It prints "PucServer listening on http://127.0.0.1:<port>/" and runs until killed.
 *
 * Or in-process (e.g. from tests):
 *     PucServer s = PucServer.start(0);        // 0 = ephemeral port, binds 127.0.0.1
 *     String base = "http://127.0.0.1:" + s.port() + "/";   // e.g. base + "api/Login"
 *     ...
 *     s.stop();
 * Its threads are daemon threads, so it never keeps the JVM alive by itself.
 *
 * Seed data (states, vehicle types, companies, vehicle models): the file named by the system
 * property "puc.seed" if set, else stubs/server/stub/seed.txt relative to the current directory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PucServer {

    record State(int id, String name, String code) {}
    record Named(int id, String name) {}                            // vehicle type or company
    record Model(int id, int typeId, int companyId, String name) {}
    record User(int id, String shopName, String contactPerson, String mobile, String password,
                String stateId, String token) {}
    record Entry(int id, String userId, String custName, String custMobile, int typeId, int companyId,
                 int vehicleId, String vehicleNo, String validity, LocalDate pucDate, LocalDate expiry,
                 String kind, String insCompany, String insNumber) {}
    record Sms(int id, String userId, String number, String expiry, String content) {}
    record Feedback(String userId, String issue, String suggestion) {}

    /** A request that can't be served; its message goes back with status "0". */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String message) { super(message); }
    }

    static final String PUC = "10", INSURANCE = "11";
    static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    static final SecureRandom RANDOM = new SecureRandom();

    private final List<State> states = new ArrayList<>();
    private final List<Named> types = new ArrayList<>();
    private final List<Named> companies = new ArrayList<>();
    private final List<Model> models = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();
    private final List<Sms> smsLog = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private int nextUserId = 1, nextEntryId = 1, nextSmsId = 1;

    private final HttpServer http;
    private final ExecutorService pool;

    // ---------------------------------------------------------------- lifecycle

    public static PucServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("puc.seed", "stubs/server/stub/seed.txt")));
    }

    public static PucServer start(int port, Path seed) throws IOException {
        PucServer s = new PucServer(port, seed);
        // Start from a daemon thread: the server's dispatcher thread inherits daemon status from it.
        Thread starter = new Thread(s.http::start, "PucServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return s;
    }

    private PucServer(int port, Path seed) throws IOException {
        loadSeed(seed);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PucServer-worker");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PucServer s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("PucServer listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();   // keep running until killed
    }

    private void loadSeed(Path seed) throws IOException {
        for (String raw : Files.readAllLines(seed, UTF_8)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\|", -1);
            for (int i = 0; i < p.length; i++) p[i] = p[i].strip();
            try {
                switch (p[0]) {
                    case "state" -> states.add(new State(Integer.parseInt(p[1]), p[2], p[3]));
                    case "type" -> types.add(new Named(Integer.parseInt(p[1]), p[2]));
                    case "company" -> companies.add(new Named(Integer.parseInt(p[1]), p[2]));
                    case "vehicle" -> models.add(new Model(Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                            Integer.parseInt(p[3]), p[4]));
                    default -> throw new IllegalArgumentException("unknown record kind");
                }
            } catch (RuntimeException e) {
                throw new IOException("bad seed line in " + seed + ": " + raw, e);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), f);
            int code = 200;
            Map<String, Object> reply;
            try {
                synchronized (this) { reply = dispatch(path, f); }
                if (reply == null) { code = 404; reply = fail("Unknown endpoint: " + path); }
            } catch (Refused r) {
                reply = fail(r.getMessage());
            } catch (RuntimeException e) {
                code = 500;
                reply = fail("Server error: " + e);
            }
            byte[] body = json(reply).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> dispatch(String path, Map<String, String> f) {
        return switch (path) {
            case "api/Registration" -> register(f);
            case "api/Login" -> login(f);
            case "api/Dashboard" -> {
                String uid = req(f, "user_id");
                yield ok("Dashboard data", obj(
                        "today_puc", String.valueOf(todayPuc(uid).size()),
                        "expire_puc", String.valueOf(expirePuc(uid).size()),
                        "expire_puc_tomorrow", String.valueOf(expireTomorrow(uid).size())));
            }
            case "api/Feedback" -> {
                feedback.add(new Feedback(req(f, "user_id"), req(f, "issue"), req(f, "suggestion")));
                yield ok("Thank you for your feedback!", null);
            }
            case "api/State_listing" -> list("State list", "No State Found!",
                    states.stream().map(s -> obj("id", str(s.id()), "name", s.name(), "code", s.code())).toList());
            case "api/Vehicle_type_list" -> list("Vehicle type list", "No Vehicle Type Found!", named(types));
            case "api/Vehicle_companies_list" -> {
                Integer type = num(req(f, "vehicle_type_id"));
                yield list("Vehicle company list", "No Vehicle Company Found!", named(companies.stream()
                        .filter(c -> models.stream().anyMatch(m -> Objects.equals(m.typeId(), type) && m.companyId() == c.id()))
                        .toList()));
            }
            case "api/Vehicles_list" -> {
                String type = opt(f, "vehicle_type_id"), company = opt(f, "vehicle_company_id");
                yield list("Vehicle list", "No Vehicle Found!", models.stream()
                        .filter(m -> type.isEmpty() || type.equals(str(m.typeId())))
                        .filter(m -> company.isEmpty() || company.equals(str(m.companyId())))
                        .sorted(Comparator.comparingInt(Model::id))
                        .map(m -> obj("id", str(m.id()), "name", m.name())).toList());
            }
            case "api/Add_new_vehicle" -> addVehicle(f);
            case "api/Add_puc" -> addPuc(f);
            case "api/Check_customer" -> checkCustomer(f);
            case "api/Add_puc/today_puc" -> rows(todayPuc(req(f, "user_id")), false);
            case "api/Add_puc/expire_puc" -> rows(expirePuc(req(f, "user_id")), false);
            case "api/Add_puc/expire_puc_tomorrow" -> rows(expireTomorrow(req(f, "user_id")), false);
            case "api/Add_puc/add_puc_report" -> report(f, PUC, false);
            case "api/Add_puc/expire_puc_report" -> report(f, PUC, true);
            case "api/Add_puc/add_insurance_report" -> report(f, INSURANCE, false);
            case "api/Add_puc/expire_insurance_report" -> report(f, INSURANCE, true);
            case "api/Sms_history" -> {
                String uid = req(f, "user_id");
                yield list("SMS history", "No record found!", smsLog.stream().filter(s -> s.userId().equals(uid))
                        .map(s -> obj("id", str(s.id()), "puc_expiry_date", s.expiry(),
                                "send_sms_number", s.number(), "sms_content", s.content())).toList());
            }
            default -> null;
        };
    }

    private Map<String, Object> register(Map<String, String> f) {
        String shop = req(f, "shop_name"), person = req(f, "contact_person"), mobile = req(f, "mobile"),
                password = req(f, "password"), state = req(f, "state_id");
        if (users.stream().anyMatch(u -> u.mobile().equals(mobile))) throw new Refused("Mobile number already registered!");
        byte[] t = new byte[16];
        RANDOM.nextBytes(t);
        User u = new User(nextUserId++, shop, person, mobile, password, state, HexFormat.of().formatHex(t));
        users.add(u);
        return ok("Registration successful, please login", obj("id", str(u.id()), "shop_name", shop, "mobile", mobile));
    }

    private Map<String, Object> login(Map<String, String> f) {
        String mobile = req(f, "username"), password = req(f, "password");
        User u = users.stream().filter(x -> x.mobile().equals(mobile) && x.password().equals(password))
                .findFirst().orElseThrow(() -> new Refused("Wrong Username or Password!"));
        return ok("Login successful", obj("id", str(u.id()), "state_id", u.stateId(), "shop_name", u.shopName(),
                "contact_person", u.contactPerson(), "mobile_token", u.token()));
    }

    private Map<String, Object> addVehicle(Map<String, String> f) {
        req(f, "user_id");
        Named type = byId(types, num(req(f, "vehicle_type")), "Invalid vehicle type!");
        String companyName = req(f, "vehicle_company"), name = req(f, "vehicle_name");
        Named company = companies.stream().filter(c -> c.name().equalsIgnoreCase(companyName)).findFirst().orElse(null);
        if (company != null && models.stream().anyMatch(m -> m.typeId() == type.id()
                && m.companyId() == company.id() && m.name().equalsIgnoreCase(name)))
            throw new Refused("Vehicle already exists!");
        Named c = company;
        if (c == null) companies.add(c = new Named(companies.stream().mapToInt(Named::id).max().orElse(0) + 1, companyName));
        Model m = new Model(models.stream().mapToInt(Model::id).max().orElse(0) + 1, type.id(), c.id(), name);
        models.add(m);
        return ok("Vehicle added successfully", obj("id", str(m.id()), "name", m.name(),
                "vehicle_type_id", str(type.id()), "company_id", str(c.id()), "company_name", c.name()));
    }

    private Map<String, Object> addPuc(Map<String, String> f) {
        String uid = req(f, "user_id"), name = req(f, "cust_nm"), mobile = req(f, "cust_mobile"),
                vehicleNo = req(f, "vehicle_no"), validity = req(f, "validity"), kind = req(f, "type");
        Named type = byId(types, num(req(f, "vehicle_type_id")), "Invalid vehicle type!");
        Named company = byId(companies, num(req(f, "company_id")), "Invalid vehicle company!");
        Integer vehicleId = num(req(f, "vehicle_id"));
        Model model = models.stream().filter(m -> Objects.equals(m.id(), vehicleId)).findFirst().orElseThrow(() -> new Refused("Invalid vehicle!"));
        LocalDate pucDate = date(req(f, "puc_date"), "puc_date");
        if (!kind.equals(PUC) && !kind.equals(INSURANCE)) throw new Refused("Invalid type!");
        String insCompany = kind.equals(INSURANCE) ? req(f, "insurance_company") : opt(f, "insurance_company");
        String insNumber = kind.equals(INSURANCE) ? req(f, "insurance_number") : opt(f, "insurance_number");
        LocalDate expiry = switch (validity) {
            case "2" -> pucDate.plusMonths(3);
            case "0" -> pucDate.plusMonths(6);
            case "1" -> pucDate.plusMonths(12);
            default -> throw new Refused("Invalid validity!");
        };
        Entry e = new Entry(nextEntryId++, uid, name, mobile, type.id(), company.id(), model.id(), vehicleNo,
                validity, pucDate, expiry, kind, insCompany, insNumber);
        entries.add(e);
        String what = kind.equals(INSURANCE) ? "Insurance" : "PUC";
        smsLog.add(new Sms(nextSmsId++, uid, mobile, expiry.format(OUT), "Dear " + name + ", " + what
                + " of your vehicle " + vehicleNo + " expires on " + expiry.format(OUT) + ". Please renew it in time."));
        return ok("PUC added successfully", obj("id", str(e.id()), "puc_date", pucDate.format(OUT),
                "expiry_date", expiry.format(OUT)));
    }

    private Map<String, Object> checkCustomer(Map<String, String> f) {
        String uid = req(f, "user_id"), mobile = req(f, "mobile");
        Entry e = entries.stream().filter(x -> x.userId().equals(uid) && x.custMobile().equals(mobile))
                .max(Comparator.comparingInt(Entry::id)).orElseThrow(() -> new Refused("Customer not found!"));
        return ok("Customer found", obj("customer_name", e.custName(), "customer_mobile", e.custMobile(),
                "vehicle_type_id", str(e.typeId()), "company_id", str(e.companyId()), "vehicle_id", str(e.vehicleId()),
                "validity", e.validity(), "vehicle_no", e.vehicleNo()));
    }

    private Map<String, Object> report(Map<String, String> f, String kind, boolean byExpiry) {
        String uid = req(f, "user_id");
        LocalDate from = date(req(f, "start_date"), "start_date"), to = date(req(f, "end_date"), "end_date");
        return rows(mine(uid, e -> {
            LocalDate d = byExpiry ? e.expiry() : e.pucDate();
            return e.kind().equals(kind) && !d.isBefore(from) && !d.isAfter(to);
        }), kind.equals(INSURANCE));
    }

    // ---------------------------------------------------------------- the three dashboard lists

    private List<Entry> todayPuc(String uid) {
        LocalDate today = LocalDate.now();
        return mine(uid, e -> e.pucDate().equals(today));
    }

    private List<Entry> expirePuc(String uid) {
        LocalDate today = LocalDate.now();
        return mine(uid, e -> e.kind().equals(PUC) && e.expiry().isBefore(today));
    }

    private List<Entry> expireTomorrow(String uid) {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        return mine(uid, e -> e.kind().equals(PUC) && e.expiry().equals(tomorrow));
    }

    private List<Entry> mine(String uid, Predicate<Entry> p) {
        return entries.stream().filter(e -> e.userId().equals(uid)).filter(p).toList();
    }

    private Map<String, Object> rows(List<Entry> list, boolean insurance) {
        return list("Record list", "No record found!", list.stream().map(e -> {
            Map<String, Object> row = obj("id", str(e.id()), "customer_name", e.custName(),
                    "vehicle_types_name", nameOf(types, e.typeId()), "vehicles_companyname", nameOf(companies, e.companyId()),
                    "vehicle_name", models.stream().filter(m -> m.id() == e.vehicleId()).map(Model::name).findFirst().orElse(""),
                    "vehicle_no", e.vehicleNo(), "puc_date", e.pucDate().format(OUT), "expiry_date", e.expiry().format(OUT),
                    "mobile", e.custMobile());
            if (insurance) {
                row.put("insurance_company", e.insCompany());
                row.put("insurance_number", e.insNumber());
            }
            return row;
        }).toList());
    }

    // ---------------------------------------------------------------- helpers

    private static String req(Map<String, String> f, String key) {
        String v = opt(f, key);
        if (v.isEmpty()) throw new Refused("Required field missing: " + key);
        return v;
    }

    private static String opt(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.strip();
    }

    private static Integer num(String s) {
        try { return Integer.valueOf(s.strip()); } catch (NumberFormatException e) { return null; }
    }

    private static LocalDate date(String s, String field) {
        try { return LocalDate.parse(s, IN); } catch (DateTimeParseException e) {
            throw new Refused("Invalid " + field + ", expected dd-MM-yyyy");
        }
    }

    private static Named byId(List<Named> list, Integer id, String error) {
        return list.stream().filter(n -> Objects.equals(n.id(), id)).findFirst().orElseThrow(() -> new Refused(error));
    }

    private static String nameOf(List<Named> list, int id) {
        return list.stream().filter(n -> n.id() == id).map(Named::name).findFirst().orElse("");
    }

    private static List<Map<String, Object>> named(List<Named> list) {
        return list.stream().map(n -> obj("id", str(n.id()), "name", n.name())).toList();
    }

    private static String str(int i) { return Integer.toString(i); }

    private static Map<String, Object> list(String message, String emptyMessage, List<?> data) {
        if (data.isEmpty()) { Map<String, Object> r = fail(emptyMessage); r.put("data", List.of()); return r; }
        return ok(message, data);
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> r = obj("status", "1", "message", message);
        if (data != null) r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(String message) { return obj("status", "0", "message", message); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- tiny JSON writer

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                sep = ",";
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object x : c) { sb.append(sep); sep = ","; write(sb, x); }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else quote(sb, o.toString());
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        sb.append('"');
    }
}
