package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory replacement for the app's backend. Region r is served at /r/api/ (also /r/api and
 * /r/); /api/ and / serve the first region of the seed ("na"). /web/... (and /r/web/...) is the
 * web portal; /_stub/outbox, /_stub/calls and /[r/]_stub/<table> show the state for debugging.
 * Every answer is computed from the state loaded from seed.json.
 *
 * Run: java -cp gson.jar:classes stub.StubServer [port=8765] [seed=stubs/server/seed.json]
 * Tests: StubServer s = StubServer.start(0, seedPath); ... s.url() ... s.state() ... s.stop();
 */
public final class StubServer {

    /** The areas of the API; a new area is one more class here. */
    static Action.Area[] areas() {
        return new Action.Area[]{
                new KioskActions(),
                new CompanyActions(),
                new SignInActions(),
                new EventActions(),
                new PersonActions(),
                new SpeakerActions(),
                new SponsorActions(),
                new NewsActions(),
                new FeedActions(),
                new FileActions(),
                new PeopleActions(),
                new AgendaActions(),
                new SessionActions(),
                new EventHomeActions(),
                new CheckInActions(),
                new MeetingActions(),
                new PhotoActions(),
                new GamingActions(),
                new LodgingActions(),
                new FeedbackActions(),
        };
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seed;
    private volatile State state;
    private final Map<String, Action> actions = new LinkedHashMap<>();

    private StubServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.seed = seed;
        try {
            state = State.load(seed, url());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        for (Action.Area area : areas()) {
            Map<String, Action> m = new LinkedHashMap<>();
            area.register(m);
            for (String name : m.keySet()) {
                if (actions.containsKey(name)) throw new IllegalStateException("Action registered twice: " + name);
            }
            actions.putAll(m);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on port (0 = any free port) with the data of the given seed file. */
    public static StubServer start(int port, Path seed) throws IOException {
        StubServer s = new StubServer(port, seed);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer s = start(port, seed);
        System.out.println("Stub server on " + s.url() + " regions " + s.state.regionNames()
                + ", " + s.actions.size() + " actions");
    }

    /** http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The API endpoint of a region, e.g. http://127.0.0.1:port/eu/api/ */
    public String apiUrl(String region) {
        return url() + region + "/api/";
    }

    /** The web portal base, http://127.0.0.1:port/web/ */
    public String webUrl() {
        return url() + "web/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** Drops every change and loads the seed again (tests start each case from it). */
    public void reset() throws IOException {
        state = State.load(seed, url());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Reply.Fail f) {
            reply = Reply.error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        List<String> segs = new ArrayList<>();
        for (String s : uri.getRawPath().split("/")) if (!s.isEmpty()) segs.add(s);

        String region = state.regionNames().isEmpty() ? "na" : state.regionNames().get(0);
        boolean named = !segs.isEmpty() && state.hasRegion(segs.get(0));
        if (named) region = segs.remove(0);
        Db db = state.region(region);

        Map<String, List<String>> query = Req.parse(uri.getRawQuery());
        if (!segs.isEmpty() && segs.get(0).equals("eventbrite")) {
            // the stand-in for the ticket site (EventbritePages)
            Map<String, List<String>> fields = Req.parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (state) {
                return EventbritePages.handle(db, named ? "/" + region + "/eventbrite/" : "/eventbrite/",
                        ex.getRequestMethod(), segs.subList(1, segs.size()), query, fields);
            }
        }
        if (segs.size() == 2 && segs.get(0).equals("_stub")) return inspect(segs.get(1), db);
        if (!segs.isEmpty() && segs.get(0).equals("web")) {
            // the app has one web base for all regions: an event page is looked up in each
            if (!named && segs.size() > 1 && db.find("events", "nickname", segs.get(1)) == null) {
                for (String r : state.regionNames()) {
                    if (state.region(r).find("events", "nickname", segs.get(1)) != null) {
                        region = r;
                        db = state.region(r);
                    }
                }
            }
            synchronized (state) {
                return WebPages.page(db, region, segs.subList(1, segs.size()), query);
            }
        }
        if (!named && !segs.isEmpty() && segs.get(0).equals("linkedin")) {
            // the stand-in for LinkedIn's OAuth sign-in, for all regions
            Map<String, List<String>> fields = Req.parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (state) {
                return LinkedInOAuth.handle(state, ex.getRequestMethod(), segs.subList(1, segs.size()), query, fields,
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
        }
        if (segs.size() == 3 && segs.get(0).equals("files")) {
            synchronized (state) {
                return FileActions.serve(db, segs.get(1));
            }
        }
        if (!(segs.isEmpty() || (segs.size() == 1 && segs.get(0).equals("api")))) {
            return Reply.error(404, "No such path: " + uri.getRawPath());
        }

        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, List<String>> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? Req.parse(new String(raw, StandardCharsets.UTF_8)) : Collections.emptyMap();
        String name = query.containsKey("action") ? query.get("action").get(0)
                : form.containsKey("action") ? form.get("action").get(0) : null;
        Req req = new Req(state, db, ex.getRequestMethod(), name, query, form, raw, type);
        state.log(new State.Call(region, ex.getRequestMethod(), name, query, form, req.body));

        if (J.blank(name)) return Reply.error(400, "Missing action");
        Action action = actions.get(name);
        if (action == null) return Reply.error(404, "Unknown action: " + name);
        synchronized (state) {
            return action.run(req);
        }
    }

    /** /_stub/outbox, /_stub/calls and /_stub/<table> (of the region) show the state as JSON. */
    private Reply inspect(String what, Db db) {
        JsonArray a = new JsonArray();
        synchronized (state) {
            if (what.equals("outbox")) {
                for (JsonObject m : state.outbox()) a.add(m);
            } else if (what.equals("calls")) {
                for (State.Call c : state.calls()) {
                    a.add(J.obj("region", c.region, "method", c.method, "action", c.action,
                            "query", GSON.toJsonTree(c.query), "form", GSON.toJsonTree(c.form)));
                }
            } else if (db.tableNames().contains(what)) {
                for (JsonObject row : db.table(what)) a.add(row);
            } else {
                return Reply.error(404, "No such table: " + what);
            }
            return Reply.data(a, a.size());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
