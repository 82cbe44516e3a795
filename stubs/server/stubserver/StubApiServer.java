/*
 * Stands in for the zoo's API server in tests. It keeps visitors, animals, news, groups,
 * collections, adoptions and positions in memory, seeded from stubs/server/seed.json (the folder
 * can be set with the system property stub.server.dir), and answers every /public/api/... request
 * the app makes from that state. Placeholder images are served from images/ at /public/images/.
 * Only the path of a request is matched; the host may be anything.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;

/**
 * Every request goes through the synchronized handle, so the maps and lists below are read and
 * changed by one request at a time. State lives only as long as the instance: each new server
 * starts again from seed.json, and nothing is written back.
 */
public class StubApiServer
{
    /**
     * Marks a JSON API request; the rest of the path is split on '/' into the segments that route
     * matches.
     */
    private static final String API = "/public/api/";
    /**
     * Prefix of image requests, and also the tail of the "url" base that every ok() reply carries.
     */
    private static final String IMAGES = "/public/images/";
    /**
     * Fields copied from an animal's seed object for the POST map reply; any that are missing come
     * out as empty strings (see pick).
     */
    private static final String[] DETAIL_KEYS = {"id", "local_name", "common_name", "name", "genes", "species",
            "description", "status", "dietary", "habitat", "images", "sounds", "videos", "latitude", "longitude",
            "adoptable"};
    /**
     * Fields copied for GET map/animal/_; unlike DETAIL_KEYS it carries fun_facts and folk_stories
     * directly and leaves out id, common_name, name and adoptable.
     */
    private static final String[] ANIMAL_KEYS = {"images", "local_name", "description", "latitude", "longitude",
            "fun_facts", "folk_stories", "sounds", "videos", "genes", "species", "status", "dietary", "habitat"};
    /**
     * Alphabet for group codes: 32 characters with no I, O, 0 or 1, so six picks give 32^6, about
     * 1.07 billion, codes.
     */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * A group held in memory; members holds visitor ids in join order, and createGroup puts the
     * admin in first.
     */
    private static class Group
    {
        String id, name, code, admin;
        final List<String> members = new ArrayList<>();
    }

    private final HttpServer server;
    private final File dir;
    private final SecureRandom random = new SecureRandom();
    /**
     * Keyed by the seed's id string; LinkedHashMap keeps seed order, which is the order every
     * animal list is returned in.
     */
    private final Map<String, JSONObject> animals = new LinkedHashMap<>();
    /**
     * Seeded visitors plus those added by signup, whose ids continue from nextVisitorId.
     */
    private final Map<String, JSONObject> visitors = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> adoptedNews = new ArrayList<>();
    /**
     * Visitor id to the ids of the animals they collected; a visitor with no entry has collected
     * nothing (see collected).
     */
    private final Map<String, Set<String>> collections = new HashMap<>();
    /**
     * Visitor id to animal id to adoption length in months, 1 or 6; filled only by adopt, never
     * from the seed.
     */
    private final Map<String, Map<String, Integer>> adoptions = new HashMap<>();
    /**
     * Animal id to the number of can't-see reports received.
     */
    private final Map<String, Integer> reports = new HashMap<>();
    /**
     * Raised by seed past the largest seeded visitor id, e.g. seeded ids 1 and 7 give max(1, 2) =
     * 2, then max(2, 8) = 8.
     */
    private int nextVisitorId = 1;
    private int nextGroupId = 1;

    /**
     * The seed is loaded before the socket is bound: a missing seed.json throws from
     * Files.readAllBytes, and one that fails to parse or lacks a required key is rethrown as
     * IOException, so no server is created in either case.
     */
    private StubApiServer(int port) throws IOException
    {
        // A relative folder is resolved against the JVM's working directory.
        dir = new File(System.getProperty("stub.server.dir", "stubs/server"));
        String seed = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        try {
            seed(new JSONObject(seed));
        } catch (Exception e) {
            throw new IOException("Bad seed.json: " + e, e);
        }
        // Binds to the loopback address only; port 0 lets the system pick a free port, which
        // getPort then reports, and backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context for every path; handle itself tells image requests from API calls.
        server.createContext("/", this::handle);
    }

    /**
     * The only way to get an instance: it is constructed, started, and returned so the caller can
     * read getBaseUrl and later call stop.
     */
    public static StubApiServer start(int port) throws IOException
    {
        StubApiServer stub = new StubApiServer(port);
        stub.server.start();
        return stub;
    }

    public int getPort()
    {
        // The port actually bound, which differs from the one asked for when that was 0.
        return server.getAddress().getPort();
    }

    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop()
    {
        // Delay 0 stops the server at once, without waiting for exchanges in progress to finish.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        // The optional first argument is the port; with none, 0 picks a free one. A non-numeric
        // argument throws NumberFormatException.
        StubApiServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.getBaseUrl());
    }

    /**
     * Each section is optional, since items gives an empty list for it; inside an item, getString
     * and getInt throw when a required key is missing, and the constructor reports that as a bad
     * seed.
     */
    private void seed(JSONObject seed) throws Exception
    {
        for (JSONObject a : items(seed, "animals")) {
            animals.put(a.getString("id"), a);
        }
        for (JSONObject v : items(seed, "visitors")) {
            visitors.put(v.getString("id"), v);
            nextVisitorId = Math.max(nextVisitorId, v.getInt("id") + 1);
        }
        news.addAll(items(seed, "news"));
        adoptedNews.addAll(items(seed, "adopted_news"));
        for (JSONObject o : items(seed, "groups")) {
            Group g = new Group();
            g.id = o.getString("id");
            g.name = o.getString("group_name");
            g.code = o.getString("group_code");
            g.admin = o.getString("admin_id");
            JSONArray m = o.getJSONArray("members");
            for (int j = 0; j < m.length(); j++) {
                g.members.add(m.getString(j));
            }
            groups.put(g.id, g);
            // The same id is read with getInt, so a group id must be numeric, as a visitor id must
            // be for nextVisitorId.
            nextGroupId = Math.max(nextGroupId, o.getInt("id") + 1);
        }
    }

    /**
     * A missing key, or one that is not an array, gives an empty list; each element must be an
     * object, or getJSONObject throws.
     */
    private static List<JSONObject> items(JSONObject seed, String key) throws Exception
    {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /**
     * The body is read in full before any reply, image requests included. Any exception thrown
     * while routing, such as a malformed number, becomes a 500 whose plain-text body is the
     * exception's toString, not the JSON envelope.
     */
    private synchronized void handle(HttpExchange ex) throws IOException
    {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(IMAGES)) {
                String name = path.substring(IMAGES.length());
                File f = new File(new File(dir, "images"), name);
                // Only a single plain file name inside images/ is served: an empty name, a slash
                // or backslash, a leading dot, or a name that is not an existing file gives 404.
                // Every file is labelled image/png, whatever its content.
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                        || !f.isFile()) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            JSONObject reply = null;
            if (path.startsWith(API)) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + IMAGES;
                String text = new String(body, StandardCharsets.UTF_8);
                // Parsed for every API request, but only login reads the raw text; every other
                // route reads form fields.
                Map<String, String> form = parseForm(text);
                // Limit -1 keeps trailing empty segments, e.g. "news/" gives ["news", ""], which
                // routes as GET news/_ with an empty id.
                String[] p = path.substring(API.length()).split("/", -1);
                reply = route(ex.getRequestMethod().toUpperCase(), p, form, text, base);
            }
            // null means either that no route matched or that the path lies outside /public/api/;
            // both give a 404 JSON failure.
            if (reply == null) {
                sendJson(ex, 404, obj("result", "failed", "message", "Not found"));
            } else {
                sendJson(ex, 200, reply);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String m, String[] p, Map<String, String> f, String body, String base)
            throws Exception
    {
        // The request's shape, e.g. "GET map/animal/_", with "_" standing for the id segment.
        StringBuilder k = new StringBuilder(m + " " + p[0]);
        // The last segment that is not a keyword, e.g. animalList/3/FolkStories gives id 3,
        // because the keyword FolkStories leaves it unchanged.
        String id = null;
        for (int i = 1; i < p.length; i++) {
            // Only "animal" as the second segment and "FolkStories" as the third are kept
            // literally; any other segment becomes "_", so GET news/a/b gives "GET news/_/_",
            // which matches no case.
            boolean word = i == 1 && p[i].equals("animal") || i == 2 && p[i].equals("FolkStories");
            k.append('/').append(word ? p[i] : "_");
            id = word ? id : p[i];
        }
        // Keys are matched exactly, case included; a method not listed here, such as PUT, falls
        // through to null.
        switch (k.toString()) {
            case "POST map": return mapDetails(f, base);
            case "GET map/animal/_": return animalDetails(id, base);
            case "GET animalList": return obj("result", "success",
                    "data", list(animals.values(), "id", "local_name", "latitude", "longitude"));
            case "GET animalList/_/FolkStories": return folkStories(id, base);
            case "POST Map-Animal": return mapAnimals(f.get("visitor_id"), base);
            case "GET AnimalCollection/_": return animalCollection(id, base);
            case "POST CollectAnimals": return collect(f);
            case "POST AdoptAnimals": return adopt(f);
            case "POST CantSeeAnimal": return cantSee(f);
            case "POST UpgradeVersion": return upgrade(f.get("visitor_id"));
            case "POST VisitorPosition": return position(f);
            case "GET MyGroups/_": return myGroups(id, base);
            case "POST CreateGroup": return createGroup(f);
            case "POST JoinGroup": return joinGroup(f);
            case "GET GroupDetails/_": return groupDetails(id, base);
            case "POST signup": return signup(f);
            // The one route that parses the raw body as JSON instead of form fields.
            case "POST Login": return login(body);
            case "GET news": return ok(base, list(news, "id", "title", "description", "image"));
            case "GET news/_": return newsItem(id, base);
            case "GET adoptedNews/_": return adoptedNews(id, base);
            default: return null;
        }
    }

    /**
     * The type field must be exactly "animal". The reply adds the visitor's adoption and
     * collection markers, each JSON null when absent, and wraps fun_facts and folk_stories each as
     * a one-element array of {key: value}.
     */
    private JSONObject mapDetails(Map<String, String> f, String base) throws Exception
    {
        if (!"animal".equals(f.get("type"))) return fail("Unknown type");
        JSONObject a = animals.get(f.get("animal_id"));
        if (a == null) return fail("Animal not found");
        String id = a.getString("id");
        String v = f.get("visitor_id");
        JSONObject r = ok(base, pick(a, DETAIL_KEYS));
        // The id is echoed back as a number, so this branch needs a numeric animal id, or parseInt
        // throws and handle answers 500.
        r.put("adoption", adopted(v).containsKey(id) ? obj("adopted", Integer.parseInt(id)) : JSONObject.NULL);
        // An unknown or missing visitor_id gives an empty set from collected, so the result is
        // JSON null.
        r.put("collection", collected(v).contains(id) ? obj("seen_animals", id) : JSONObject.NULL);
        r.put("fun_facts", new JSONArray().put(pick(a, "fun_facts")));
        r.put("folk_stories", new JSONArray().put(pick(a, "folk_stories")));
        return r;
    }

    /**
     * The single animal is wrapped in a one-element data array.
     */
    private JSONObject animalDetails(String id, String base) throws Exception
    {
        JSONObject a = animals.get(id);
        return a == null ? fail("Animal not found") : ok(base, new JSONArray().put(pick(a, ANIMAL_KEYS)));
    }

    private JSONObject folkStories(String id, String base) throws Exception
    {
        JSONObject a = animals.get(id);
        if (a == null) return fail("Animal not found");
        return ok(base, new JSONArray().put(pick(a, "id", "name", "common_name", "images", "folk_stories")));
    }

    /**
     * The visitor may be null or unknown; collected then gives an empty set, and every animal
     * comes back with collected false.
     */
    private JSONObject mapAnimals(String visitor, String base) throws Exception
    {
        JSONArray data = new JSONArray();
        for (JSONObject a : animals.values()) {
            data.put(pick(a, "id", "local_name", "common_name", "images", "latitude", "longitude")
                    .put("collected", collected(visitor).contains(a.getString("id"))));
        }
        return ok(base, data);
    }

    private JSONObject animalCollection(String visitor, String base) throws Exception
    {
        JSONArray data = new JSONArray();
        for (JSONObject a : animals.values()) {
            data.put(pick(a, "id", "local_name", "silhouette", "buddy_icon", "zone")
                    .put("collected", collected(visitor).contains(a.getString("id")))
                    .put("adoptable", "1".equals(a.optString("adoptable"))));
        }
        return ok(base, data);
    }

    /**
     * The collection is a set, so collecting the same animal twice succeeds both times, but only
     * the first reply says "Animal collected".
     */
    private JSONObject collect(Map<String, String> f) throws Exception
    {
        String v = f.get("visitor_id"), a = f.get("animal_id");
        if (!visitors.containsKey(v)) return fail("Visitor not found");
        if (!animals.containsKey(a)) return fail("Animal not found");
        boolean added = collections.computeIfAbsent(v, k -> new LinkedHashSet<>()).add(a);
        return obj("result", "success", "message", added ? "Animal collected" : "Animal already collected");
    }

    /**
     * Checks run in a fixed order and the first failure is returned, e.g. an unknown visitor is
     * reported ahead of an unknown animal. The duration must be exactly "1" or "6", so " 6" or
     * "06" fail.
     */
    private JSONObject adopt(Map<String, String> f) throws Exception
    {
        String v = f.get("visitor_id"), id = f.get("animal_id"), d = f.get("duration");
        JSONObject a = animals.get(id);
        if (!visitors.containsKey(v)) return fail("Visitor not found");
        if (a == null) return fail("Animal not found");
        if (!"1".equals(a.optString("adoptable"))) return fail("This animal cannot be adopted");
        if (!"1".equals(d) && !"6".equals(d)) return fail("Duration must be 1 or 6 months");
        if (adopted(v).containsKey(id)) return fail("You have already adopted this animal");
        // parseInt cannot fail here, since d has already been checked to be "1" or "6".
        adoptions.computeIfAbsent(v, k -> new HashMap<>()).put(id, Integer.parseInt(d));
        return obj("result", "success", "message", "Thank you for adopting the " + a.optString("common_name"));
    }

    /**
     * A missing or empty visitor_id is accepted, so a report can be anonymous; a non-empty id that
     * is unknown fails.
     */
    private JSONObject cantSee(Map<String, String> f) throws Exception
    {
        String v = f.get("visitor_id"), a = f.get("animal_id");
        if (v != null && !v.isEmpty() && !visitors.containsKey(v)) return fail("Visitor not found");
        if (!animals.containsKey(a)) return fail("Animal not found");
        // The first report for an animal stores 1, and each later one adds 1.
        reports.merge(a, 1, Integer::sum);
        return obj("result", "success", "message", "Thank you for your report");
    }


    private JSONObject upgrade(String v) throws Exception
    {
        if (!visitors.containsKey(v)) return fail("Visitor not found");
        // The visitor's JSON object is changed in place, so later replies built from it see the
        // flag.
        visitors.get(v).put("premium", true);
        return obj("result", "success", "message", "Upgraded to premium");
    }

    /**
     * parseDouble throws NullPointerException for a missing field and NumberFormatException for
     * bad text; both are RuntimeExceptions, so both give "Invalid position". Infinity and NaN do
     * parse, which is why they are rejected on a separate line.
     */
    private JSONObject position(Map<String, String> f) throws Exception
    {
        JSONObject v = visitors.get(f.get("visitor_id"));
        if (v == null) return fail("Visitor not found");
        double lat, lng;
        try {
            lat = Double.parseDouble(f.get("latitude"));
            lng = Double.parseDouble(f.get("longitude"));
        } catch (RuntimeException e) {
            return fail("Invalid position");
        }
        if (!Double.isFinite(lat) || !Double.isFinite(lng)) return fail("Invalid position");
        // Stored on the visitor, where groupDetails reports it to the group's members.
        v.put("latitude", lat).put("longitude", lng);
        return obj("result", "success", "message", "Position updated");
    }

    /**
     * Every error is collected, not just the first, as an object mapping each field to a
     * one-message array. An empty form gives name, email and password errors, but no c_password
     * error, because "" equals "".
     */
    private JSONObject signup(Map<String, String> f) throws Exception
    {
        String name = str(f.get("name")).trim(), email = str(f.get("email")).trim();
        String pass = str(f.get("password")), confirm = str(f.get("c_password"));
        JSONObject errors = new JSONObject();
        if (name.isEmpty()) errors.put("name", new JSONArray().put("The name field is required."));
        if (email.isEmpty()) {
            errors.put("email", new JSONArray().put("The email field is required."));
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("email", new JSONArray().put("The email must be a valid email address."));
        } else if (findByEmail(email) != null) {
            errors.put("email", new JSONArray().put("The email has already been taken."));
        }
        if (pass.length() < 6) {
            errors.put("password", new JSONArray().put("The password must be at least 6 characters."));
        }
        if (!pass.equals(confirm)) {
            errors.put("c_password", new JSONArray().put("The c password and password must match."));
        }
        if (errors.length() > 0) return obj("result", "failed", "message", errors);
        // The id is taken only after validation, so failed signups leave no gaps in the ids.
        String id = String.valueOf(nextVisitorId++);
        // Name and email are stored trimmed; the password is stored exactly as sent.
        visitors.put(id, obj("id", id, "name", name, "email", email, "password", pass,
                "gender", str(f.get("gender")), "date_of_birth", str(f.get("date_of_birth"))));
        return obj("result", "success", "message", "Registered successfully");
    }

    /**
     * Reads JSON {email, password}, trimming the email but not the password. Each failure puts its
     * reason in "result" and sends no user_id.
     */
    private JSONObject login(String body) throws Exception
    {
        JSONObject in;
        try {
            in = new JSONObject(body);
        } catch (JSONException e) {
            return obj("result", "Invalid request");
        }
        JSONObject v = findByEmail(in.optString("email").trim());
        if (v == null || !v.optString("password").equals(in.optString("password"))) {
            return obj("result", "Invalid email or password");
        }
        return obj("result", "success", "user_id", v.getString("id"));
    }

    /**
     * Returns the first visitor in insertion order whose email matches ignoring case; an empty
     * email never matches.
     */
    private JSONObject findByEmail(String email)
    {
        for (JSONObject v : visitors.values()) {
            if (!email.isEmpty() && v.optString("email").equalsIgnoreCase(email)) return v;
        }
        return null;
    }


    /**
     * total lists the ids of groups the visitor belongs to. created and joined share the same
     * summary objects, so a group the visitor made and also belongs to appears in both; the joined
     * key is "joined group", with a space.
     */
    private JSONObject myGroups(String v, String base) throws Exception
    {
        if (!visitors.containsKey(v)) return fail("Visitor not found");
        JSONArray total = new JSONArray(), created = new JSONArray(), joined = new JSONArray();
        for (Group g : groups.values()) {
            JSONObject o = obj("group_id", g.id, "group_name", g.name,
                    "total_member", String.valueOf(g.members.size()));
            if (g.admin.equals(v)) created.put(o);
            if (g.members.contains(v)) {
                joined.put(o);
                total.put(g.id);
            }
        }
        JSONObject r = obj("result", "success", "url", base, "total", total, "created_group", created);
        return r.put("joined group", joined);
    }

    /**
     * The id is taken before the code is drawn; the code is drawn again until no existing group
     * has it, compared ignoring case. The new group is not yet in the map, so it cannot match
     * itself.
     */
    private JSONObject createGroup(Map<String, String> f) throws Exception
    {
        String name = str(f.get("group_name")).trim(), admin = f.get("admin_id");
        if (name.isEmpty()) return fail("Group name is required");
        if (!visitors.containsKey(admin)) return fail("Visitor not found");
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        g.name = name;
        g.admin = admin;
        g.members.add(admin);
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            g.code = code.toString();
        } while (findByCode(g.code) != null);
        groups.put(g.id, g);
        // result is "Success" with a capital S here and in joinGroup, while the other replies use
        // lowercase "success".
        return obj("result", "Success", "message", "Group created successfully",
                "data", obj("group_code", g.code));
    }

    /**
     * The code is trimmed and checked before the visitor, and it is matched ignoring case, so "
     * abc234 " finds ABC234.
     */
    private JSONObject joinGroup(Map<String, String> f) throws Exception
    {
        String v = f.get("visitor_id");
        Group g = findByCode(str(f.get("group_code")).trim());
        if (g == null) return fail("Invalid group code");
        if (!visitors.containsKey(v)) return fail("Visitor not found");
        if (g.members.contains(v)) return fail("You are already a member of this group");
        g.members.add(v);
        return obj("result", "Success", "message", "You have joined " + g.name);
    }

    /**
     * An empty code never matches; otherwise the first group in insertion order with that code,
     * compared ignoring case, is returned.
     */
    private Group findByCode(String code)
    {
        for (Group g : groups.values()) {
            if (!code.isEmpty() && g.code.equalsIgnoreCase(code)) return g;
        }
        return null;
    }

    /**
     * One entry per member, in join order. Latitude and longitude are JSON null until that member
     * posts a VisitorPosition, and the marker is marker_female.png only for the gender "female" in
     * any case, otherwise marker_male.png, including when the gender is empty.
     */
    private JSONObject groupDetails(String id, String base) throws Exception
    {
        Group g = groups.get(id);
        if (g == null) return fail("Group not found");
        JSONArray data = new JSONArray();
        for (String m : g.members) {
            JSONObject v = visitors.get(m);
            String gender = v.optString("gender");
            data.put(obj("member_id", m, "member_name", v.optString("name"),
                    "latitude", v.has("latitude") ? v.get("latitude") : JSONObject.NULL,
                    "longitude", v.has("longitude") ? v.get("longitude") : JSONObject.NULL,
                    "group_marker", "female".equalsIgnoreCase(gender) ? "marker_female.png" : "marker_male.png",
                    "gender", gender, "email", v.optString("email"), "group_code", g.code));
        }
        return ok(base, data);
    }


    /**
     * A linear search on the id string, in which the first match wins.
     */
    private JSONObject newsItem(String id, String base) throws Exception
    {
        for (JSONObject n : news) {
            if (n.optString("id").equals(id)) return ok(base, pick(n, "id", "title", "description", "image"));
        }
        return fail("News not found");
    }

    /**
     * An unknown animal fails whatever news exists. Each matching item is copied and the animal's
     * common_name is added to it.
     */
    private JSONObject adoptedNews(String animalId, String base) throws Exception
    {
        JSONObject a = animals.get(animalId);
        if (a == null) return fail("Animal not found");
        JSONArray data = new JSONArray();
        for (JSONObject n : adoptedNews) {
            if (n.optString("animal_id").equals(animalId)) {
                data.put(pick(n, "id", "news_date", "info", "images").put("common_name", a.opt("common_name")));
            }
        }
        return ok(base, data);
    }


    /**
     * A visitor with no entry, including a null id, gets a fresh empty set that is never stored,
     * so callers must only read it.
     */
    private Set<String> collected(String visitor)
    {
        Set<String> s = collections.get(visitor);
        return s == null ? new LinkedHashSet<>() : s;
    }

    /**
     * As with collected, a fresh empty map that is not stored, used only for lookups.
     */
    private Map<String, Integer> adopted(String visitor)
    {
        Map<String, Integer> m = adoptions.get(visitor);
        return m == null ? new HashMap<>() : m;
    }

    private static String str(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * Takes alternating keys and values, e.g. obj("result", "failed") gives {"result":"failed"}.
     * Keys must be Strings and the count even, or a cast or index exception is thrown. A null
     * value leaves its key out.
     */
    private static JSONObject obj(Object... kv) throws Exception
    {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /**
     * A key missing from src becomes an empty string, so every listed key is present in the copy;
     * JSONObject.NULL in src is copied as null.
     */
    private static JSONObject pick(JSONObject src, String... keys) throws Exception
    {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, src.has(k) ? src.get(k) : "");
        }
        return o;
    }

    private static JSONArray list(Iterable<JSONObject> items, String... keys) throws Exception
    {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.put(pick(o, keys));
        }
        return a;
    }

    /**
     * The success envelope; "url" is the image base built in handle.
     */
    private static JSONObject ok(String base, Object data) throws Exception
    {
        return obj("result", "success", "url", base, "data", data);
    }

    private static JSONObject fail(String message) throws Exception
    {
        return obj("result", "failed", "message", message);
    }

    /**
     * Each pair is split at its first '=', so a value may contain '=', e.g. "a=1&b=x%3Dy&c" gives
     * {a: 1, b: x=y}. A pair with no '=', or with '=' first, is skipped; a repeated key keeps its
     * last value; a bad %-escape drops only its own pair; '+' decodes to a space.
     */
    private static Map<String, String> parseForm(String body)
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // not a form pair (e.g. a JSON body)
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        // The whole body is held in memory until end of stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject reply) throws IOException
    {
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException
    {
        // Headers must be set before sendResponseHeaders. A length of 0 makes HttpServer use
        // chunked encoding, so an empty file is sent chunked with no data.
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        // Closing the response body completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
