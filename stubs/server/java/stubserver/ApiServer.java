/*
 * Stand-in for the game's REST API server, which can't be had here. It serves every route of the
 * app's Network interfaces on 127.0.0.1, keeps its state in memory, starts from a seed file
 * (seed.json beside it) and computes each answer from that state and the requests. Mail it would
 * send (confirmation codes, reset passwords) goes to its log.
 *
 * The rules it plays by, chosen here:
 * - Points a prediction can score: correct score 10, stalemate 5, home or away win 3; booster 1
 *   doubles them and booster 2 triples them. A hit scores them, a miss scores 0.
 * - Predictions close 20 minutes before kick-off; one per game; an unverified account can't
 *   predict, create or join squads.
 * - A squad is active while it has at least 3 members (SQUAD_ACTIVE_MEMBERS).
 * - Redeeming another user's invite code, once per account: 10 coins to the redeemer, 20 to the
 *   code's owner.
 * - Rule failures answer 401 with {"errors": "..."}; the verify-email route uses "message".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Keeps teams, countries, matches, users, squads and predictions in in-memory maps, which load
 * fills from the seed and the route handlers then read and change. Each request enters handle,
 * which runs route while holding the instance lock, so requests change the maps one at a time.
 * route builds a "METHOD path" string from the decoded path and picks a handler. A handler either
 * returns a value that Gson writes as JSON (or PNG bytes for a logo), or throws Reply to answer
 * with another status. Callers construct the server, call start before sending requests, and call
 * stop when done.
 */
public class ApiServer {
    /**
     * Compared with members.size() only in squadJson's "active" flag; joining is not limited by
     * it.
     */
    static final int SQUAD_ACTIVE_MEMBERS = 3;
    /**
     * predict compares it with minutesToKickoff, which rounds down. A kickoff 20 minutes 30
     * seconds away gives 20 and is accepted; 19 minutes 59 seconds away gives 19 and is refused.
     */
    static final int CLOSE_MINUTES = 20;
    /**
     * brief keeps at most this many rows for the "-brief" ranking routes.
     */
    static final int BRIEF_SIZE = 5;
    /**
     * Indexed directly by prediction type as hit() reads it: 1 exact score, 2 draw, 3 home win, 4
     * away win. Index 0 fills the slot so that type numbers need no offset; predict admits only
     * types 1 to 4.
     */
    static final int[] TYPE_POINTS = {0, 10, 5, 3, 3};
    static final String[] SQUAD_COLORS = {"#3d7ad6", "#e6545a", "#55d6be", "#f2c14e", "#8e5572", "#204073"};

    static class Team { int id; String name; String color; }
    static class Country { String code; String name; }
    /**
     * kickoff is epoch milliseconds; a null homeScore means the game has no result yet, and
     * upcoming lists, outcomes and scoring all branch on that.
     */
    static class Match { String id; int home; int away; int matchDay; long kickoff; Integer homeScore; Integer awayScore; }
    /**
     * code is the account's own invite code, checked by me/redeem; emailCode and deleteCode hold
     * the latest mailed codes until they are used.
     */
    static class User {
        String id, username, email, password, country, social, code, loginType = "email", socialId;
        Integer club; int coins; boolean verified, redeemed;
        String emailCode, deleteCode;
    }
    static class Squad { String id, name, code, color, createdBy; List<String> members = new ArrayList<>(); }
    /**
     * user and match hold ids; home and away are set only for type 1; a null booster means no
     * boost.
     */
    static class Prediction { String user, match; int type; Integer home, away, booster; boolean immunity; }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /**
     * Base time for the seed's kickoff_minutes, so the seeded games sit at fixed offsets from
     * server start.
     */
    private final long start = System.currentTimeMillis();
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    private final Map<String, Country> countries = new LinkedHashMap<>();
    private final Map<String, Match> matches = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Squad> squads = new LinkedHashMap<>();
    private final List<Prediction> predictions = new ArrayList<>();
    /**
     * Maps each issued token to a user id; one user can have several tokens, since every login or
     * register adds one.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Holds one line per request plus each mail line, in order; reads and writes happen under the
     * instance lock.
     */
    private final List<String> log = new ArrayList<>();
    private final HttpServer server;

    /** Loads the seed and listens on 127.0.0.1:port (0 picks a free port). */
    public ApiServer(int port, InputStream seed) throws IOException {
        // The seed is read as UTF-8 and loaded before the server is bound.
        load(gson.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), JsonObject.class));
        // Binds to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The single root context sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
    }

    public static ApiServer withDefaultSeed(int port) throws IOException {
        // Reads the seed from the classpath; if the resource is absent, getResourceAsStream gives
        // null and construction fails.
        return new ApiServer(port, ApiServer.class.getResourceAsStream("/stubserver/seed.json"));
    }

    public ApiServer start() {
        // Requests are accepted only after this call.
        server.start();
        return this;
    }

    public void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    public String baseUrl() {
        // Reads the port from the bound address, so a server created with port 0 reports the port
        // it really got; logo URLs in every answer are built from this.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What the server has written to its log, mail included, oldest first. */
    public synchronized List<String> log() {
        // Returns a copy, so callers can read it outside the lock while requests keep appending.
        return new ArrayList<>(log);
    }

    /** A token for a seeded account, as its login would give. */
    public synchronized String tokenFor(String userId) {
        // userId must name a loaded account; the token is registered exactly as a login's would
        // be.
        return issueToken(users.get(userId));
    }

    /**
     * teams, countries and matches must be present in the seed; users, squads and predictions are
     * optional. Ids that squads and predictions refer to are not checked against the other maps.
     */
    private void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            Team t = gson.fromJson(e, Team.class);
            teams.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("countries")) {
            Country c = gson.fromJson(e, Country.class);
            countries.put(c.code, c);
        }
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject o = e.getAsJsonObject();
            Match m = new Match();
            m.id = o.get("id").getAsString();
            m.home = o.get("home").getAsInt();
            m.away = o.get("away").getAsInt();
            m.matchDay = o.get("match_day").getAsInt();
            // kickoff_minutes is relative to server start: 90 puts kick-off 90 minutes after
            // start, and -120 puts it two hours before, so that game is already past.
            m.kickoff = start + o.get("kickoff_minutes").getAsLong() * 60_000L;
            // A game with no home_score key stays unplayed; a game needs both score keys to be
            // scored without a null error in hit().
            m.homeScore = o.has("home_score") ? o.get("home_score").getAsInt() : null;
            m.awayScore = o.has("away_score") ? o.get("away_score").getAsInt() : null;
            matches.put(m.id, m);
        }
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                User u = gson.fromJson(e, User.class);
                // Every account gets an invite code, because me/redeem matches codes and userJson
                // reports them.
                if (u.code == null) {
                    u.code = newCode();
                }
                users.put(u.id, u);
            }
        }
        if (seed.has("squads")) {
            for (JsonElement e : seed.getAsJsonArray("squads")) {
                Squad s = gson.fromJson(e, Squad.class);
                squads.put(s.id, s);
            }
        }
        if (seed.has("predictions")) {
            for (JsonElement e : seed.getAsJsonArray("predictions")) {
                predictions.add(gson.fromJson(e, Prediction.class));
            }
        }
    }

    // ---- HTTP plumbing ----

    static class Reply extends RuntimeException {
        /**
         * HTTP status sent when this Reply reaches handle.
         */
        final int status;
        final Object body;

        Reply(int status, Object body) {
            // Suppression and the stack trace are turned off because Reply only carries an answer
            // out of route and is never logged.
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /**
     * 401 with an "errors" body, which every rule failure uses.
     */
    private static Reply refuse(String errors) {
        return new Reply(401, Map.of("errors", errors));
    }

    /**
     * Sends 200 with the handler's result, or the status and body of a thrown Reply. The log line
     * is added after the answer is built, so it records the final status.
     */
    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            Object answer;
            // Routing runs under the instance lock, so each handler sees and changes the shared
            // maps without another request interleaving.
            synchronized (this) {
                answer = route(exchange);
            }
            // Only the logo route returns a byte array; every other result is serialised as JSON.
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else {
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Reply reply) {
            status = reply.status;
            body = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        }
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Leading and trailing slashes are stripped before splitting, and each segment is decoded
        // after splitting, so an encoded slash stays inside its segment. For example
        // "/matches/m1/" gives ["matches", "m1"], and "/" gives [""].
        String[] path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        // Only POST requests have their body parsed as a form; for other methods the body is not
        // read.
        Map<String, String> form = "POST".equals(method) ? parseForm(readBody(exchange)) : Map.of();
        // For example, GET /matches/m1 becomes "GET matches/m1", the string the cases below match.
        String route = method + " " + String.join("/", path);

        // Logos are served before the token check, so image loads need no Authorization header.
        // "GET logos/7.png" asks for team 7, and an unknown team number gives 404.
        if (route.matches("GET logos/\\d+\\.png")) {
            return logo(teams.get(Integer.parseInt(path[1].replace(".png", ""))));
        }
        // Auth routes are handled before caller(), because they are how a token is obtained.
        if (path[0].equals("auth")) {
            return auth(route, path, form);
        }
        // Every route past this point needs a valid token; without one, caller throws 401.
        User me = caller(exchange);
        switch (route) {
            case "GET welcome":
                return Map.of("message", "Welcome " + me.username);
            case "GET user":
                return userJson(me);
            case "GET teams":
                return teams.values().stream().map(this::clubJson).collect(Collectors.toList());
            case "GET countries":
                return countries.values();
            case "GET matches/upcoming":
                // Every game without a result is listed, including those already kicked off,
                // earliest kick-off first.
                return matches.values().stream().filter(m -> m.homeScore == null)
                        .sorted(Comparator.comparingLong(m -> m.kickoff))
                        .map(m -> fixtureJson(m, me)).collect(Collectors.toList());
            case "GET matches/history":
                // An optional ?user= query shows another player's history, with outcomes from that
                // player's predictions.
                User whose = query.get("user") != null ? user(query.get("user")) : me;
                // Only played games that the player predicted are listed, latest kick-off first.
                return matches.values().stream().filter(m -> m.homeScore != null && prediction(whose, m) != null)
                        .sorted(Comparator.comparingLong((Match m) -> m.kickoff).reversed())
                        .map(m -> fixtureJson(m, whose)).collect(Collectors.toList());
            case "POST prediction":
                return predict(me, form);
            case "GET me/match-days":
                return matchDays(me);
            case "POST squad":
                return createSquad(me, form.get("name"));
            case "GET squad":
                if (squadOf(me) == null) {
                    throw new Reply(404, Map.of("errors", "You are not in a squad"));
                }
                return squadJson(squadOf(me));
            case "POST squad/member":
                return joinSquad(me, form.get("code"));
            case "GET squad/leave":
                return leaveSquad(me);
            case "GET rank/players":
            case "GET rank/players-brief":
                // path[1] is "players" or "players-brief", which decides in brief whether the list
                // is cut.
                return brief(path[1], rankedUsers().stream().map(this::playerRow).collect(Collectors.toList()));
            case "GET rank/squads":
            case "GET rank/squads-brief":
                return brief(path[1], rankedSquads().stream().map(this::squadRow).collect(Collectors.toList()));
            case "GET rank/clubs":
                return clubsRanking();
            default:
                // Prefix routes come after the exact cases, so "GET user", "GET matches/upcoming"
                // and "GET squad/leave" never reach them. Only path[1] is used, so any deeper
                // segments are ignored.
                if (route.startsWith("GET user/")) {
                    return userJson(user(path[1]));
                }
                if (route.startsWith("GET matches/")) {
                    return gameJson(match(path[1]), me);
                }
                if (route.startsWith("GET squad/")) {
                    Squad squad = squads.get(path[1]);
                    if (squad == null) {
                        throw new Reply(404, Map.of("errors", "No such squad"));
                    }
                    return squadJson(squad);
                }
                // "me" routes not matched above are left to me(), which answers 404 for unknown
                // ones.
                if (path[0].equals("me")) {
                    return me(route, me, form);
                }
                throw new Reply(404, Map.of("errors", "No such route"));
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Splits on "&" and then on the first "=". A key with no "=" gets an empty value, and a
     * repeated key keeps its last value: "a=1&b&a=2" gives {a=2, b=}. URLDecoder also turns "+"
     * into a space.
     */
    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }

    /** The app sends the header value "Authorization: Bearer <token>"; the token follows "Bearer ". */
    private User caller(HttpExchange exchange) {
        // The token is whatever follows the last "Bearer " in the header, trimmed. A missing
        // header, an unknown token, or a token whose user was deleted all end in 401.
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? null : header.substring(header.lastIndexOf("Bearer ") + 7).trim();
        User user = token == null ? null : users.get(tokens.get(token));
        if (user == null) {
            throw refuse("Please log in again");
        }
        return user;
    }

    /**
     * Earlier tokens of the same user stay valid; only account deletion removes them.
     */
    private String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    /**
     * Mail is only recorded, both in the log that log() returns and on standard output.
     */
    private void mail(String to, String text) {
        String line = "MAIL to " + to + ": " + text;
        log.add(line);
        System.out.println("[api stand-in] " + line);
    }

    private String newCode() {
        // 32 symbols without I, O, 0 or 1, six picks long. Codes are not checked for uniqueness
        // against existing ones.
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private String digits() {
        // Always six digits, zero-padded: 4821 becomes "004821".
        return String.format(Locale.US, "%06d", random.nextInt(1_000_000));
    }

    private User user(String id) {
        User user = users.get(id);
        if (user == null) {
            throw new Reply(404, Map.of("errors", "No such player"));
        }
        return user;
    }

    private Match match(String id) {
        Match match = matches.get(id);
        if (match == null) {
            throw new Reply(404, Map.of("errors", "No such game"));
        }
        return match;
    }

    /**
     * Returns the value trimmed; an absent or blank value refuses with "Please enter" plus the
     * given description.
     */
    private static String required(Map<String, String> form, String key, String what) {
        String value = form.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw refuse("Please enter " + what);
        }
        return value.trim();
    }

    // ---- auth ----

    private Object auth(String route, String[] path, Map<String, String> form) {
        // Names and emails are compared case-insensitively. The new account starts unverified, its
        // email format is not checked here (unlike me/email), and it gets a token at once.
        if (route.equals("POST auth/register")) {
            String username = required(form, "username", "a username");
            String email = required(form, "email", "an email address");
            String password = required(form, "password", "a password");
            if (byUsername(username) != null) {
                throw refuse("That username is taken");
            }
            if (byEmail(email) != null) {
                throw refuse("That email address is taken");
            }
            User user = newUser(username);
            user.email = email;
            user.password = password;
            return Map.of("token", issueToken(user));
        }
        if (route.equals("POST auth/login")) {
            User user = byEmail(form.getOrDefault("email", ""));
            // Social accounts have no password, so they can never log in through this route.
            if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
                throw refuse("Wrong email or password");
            }
            return Map.of("token", issueToken(user));
        }
        if (route.equals("POST auth/reset")) {
            User user = byEmail(form.getOrDefault("email", ""));
            if (user == null) {
                throw refuse("No account has that email address");
            }
            // The new password is six digits followed by six lowercase code characters; tokens
            // issued before the reset stay valid.
            user.password = digits() + newCode().toLowerCase(Locale.US);
            mail(user.email, "your new password is " + user.password);
            return Map.of("message", "A new password is on its way");
        }
        // The route is auth/fb/login/<identity>, and path[3] is the identity.
        if (route.startsWith("GET auth/fb/login/") && path.length == 4) {
            return Map.of("token", issueToken(social("facebook", path[3])));
        }
        // The route is auth/twitter/login/<identity>/<secret>; the secret segment must be
        // non-empty but is not otherwise used.
        if (route.startsWith("GET auth/twitter/login/") && path.length == 5 && !path[4].isEmpty()) {
            return Map.of("token", issueToken(social("twitter", path[3])));
        }
        throw new Reply(404, Map.of("errors", "No such route"));
    }

    private User byUsername(String username) {
        return users.values().stream().filter(u -> username.equalsIgnoreCase(u.username)).findFirst().orElse(null);
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    private User newUser(String username) {
        User user = new User();
        // The count prefix can repeat after deletions, so the random suffix is what keeps ids
        // apart.
        user.id = "u" + (users.size() + 1) + newCode().toLowerCase(Locale.US);
        user.username = username;
        user.code = newCode();
        users.put(user.id, user);
        return user;
    }

    /** The account for a social identity, made on its first login; the provider has checked it. */
    private User social(String provider, String identity) {
        // Returns the same account on every later login with this provider and identity.
        String socialId = provider + ":" + identity;
        for (User user : users.values()) {
            if (socialId.equals(user.socialId)) {
                return user;
            }
        }
        // The generated username is not checked against taken names.
        User user = newUser(provider + "_" + newCode().toLowerCase(Locale.US));
        user.socialId = socialId;
        user.loginType = provider;
        // Social accounts count as verified at once, so they can predict and join squads; with no
        // email, they cannot get confirmation or delete codes.
        user.verified = true;
        return user;
    }

    // ---- profile ----

    private Object me(String route, User me, Map<String, String> form) {
        switch (route) {
            case "POST me/username": {
                String username = required(form, "username", "a username");
                User other = byUsername(username);
                // Taking a name that matches one's own, even in different case, is allowed.
                if (other != null && other != me) {
                    throw refuse("That username is taken");
                }
                me.username = username;
                return Map.of("message", "Username updated");
            }
            case "POST me/email": {
                String email = required(form, "email", "an email address");
                // Requires one "@" with a dot somewhere after it, and no whitespace or second "@".
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw refuse("That is not an email address");
                }
                User other = byEmail(email);
                if (other != null && other != me) {
                    throw refuse("That email address is taken");
                }
                me.email = email;
                // Any email change removes verification until a new code is confirmed.
                me.verified = false;
                return Map.of("message", "Email updated, please verify it");
            }
            case "POST me/password": {
                // Accounts without a password, such as social ones, always fail this check.
                if (me.password == null || !me.password.equals(form.get("oldPassword"))) {
                    throw refuse("Your old password is wrong");
                }
                me.password = required(form, "newPassword", "a new password");
                return Map.of("message", "Password updated");
            }
            case "POST me/social":
                me.social = required(form, "link", "a link");
                return Map.of("message", "Link updated");
            case "POST me/location": {
                String code = form.getOrDefault("country", "");
                if (!countries.containsKey(code)) {
                    throw refuse("Unknown country");
                }
                me.country = code;
                return Map.of("message", "Country updated");
            }
            case "POST me/club": {
                Integer club = form.get("club") == null ? null : Integer.valueOf(form.get("club"));
                if (club == null || !teams.containsKey(club)) {
                    throw refuse("Unknown club");
                }
                me.club = club;
                return Map.of("message", "Club updated");
            }
            case "GET me/send-confirm-email":
                if (me.email == null) {
                    throw refuse("Please set up your email first");
                }
                // Each request replaces the previous code, so only the latest mailed code
                // confirms.
                me.emailCode = digits();
                mail(me.email, "your confirmation code is " + me.emailCode);
                return Map.of("message", "Code sent");
            case "POST me/confirm-email":
                if (me.emailCode == null || !me.emailCode.equals(form.get("code"))) {
                    throw new Reply(401, Map.of("message", "That code is wrong"));
                }
                me.verified = true;
                // The code is cleared so it cannot confirm a second time.
                me.emailCode = null;
                return Map.of("message", "Email verified");
            case "GET me/delete/confirm":
                if (me.email == null) {
                    throw refuse("Please set up your email first");
                }
                me.deleteCode = digits();
                mail(me.email, "your code to delete your account is " + me.deleteCode);
                return Map.of("message", "Code sent");
            case "POST me/delete":
                if (me.deleteCode == null || !me.deleteCode.equals(form.get("code"))) {
                    throw refuse("That code is wrong");
                }
                // The user leaves their squad before anything else is removed. An emptied squad is
                // deleted; if the creator leaves, the first remaining member becomes createdBy.
                Squad squad = squadOf(me);
                if (squad != null) {
                    squad.members.remove(me.id);
                    if (squad.members.isEmpty()) {
                        squads.remove(squad.id);
                    } else if (me.id.equals(squad.createdBy)) {
                        squad.createdBy = squad.members.get(0);
                    }
                }
                predictions.removeIf(p -> p.user.equals(me.id));
                // Removing from the values view deletes those entries from the token map, so every
                // token of this account stops working.
                tokens.values().removeIf(me.id::equals);
                users.remove(me.id);
                return Map.of("message", "Account deleted");
            case "POST me/redeem": {
                String code = form.getOrDefault("code", "").trim();
                // The own-code check comes before the once-only check, so one's own code is
                // refused with that message even after a redemption.
                if (code.equalsIgnoreCase(me.code)) {
                    throw refuse("You can't redeem your own code");
                }
                if (me.redeemed) {
                    throw refuse("You have already redeemed a code");
                }
                // An unknown code refuses before any flag or coin changes.
                User owner = users.values().stream().filter(u -> code.equalsIgnoreCase(u.code)).findFirst()
                        .orElseThrow(() -> refuse("Unknown code"));
                me.redeemed = true;
                me.coins += 10;
                owner.coins += 20;
                return Map.of("message", "You earned 10 coins");
            }
            default:
                throw new Reply(404, Map.of("errors", "No such route"));
        }
    }

    // ---- games ----

    private Prediction prediction(User user, Match match) {
        // Returns the first match; predict keeps at most one prediction per user and game.
        for (Prediction p : predictions) {
            if (p.user.equals(user.id) && p.match.equals(match.id)) {
                return p;
            }
        }
        return null;
    }

    private static int multiplier(Prediction p) {
        // Booster 1 gives ×2 and booster 2 gives ×3; a null booster gives ×1.
        return p.booster == null ? 1 : 1 + p.booster;
    }

    private static boolean hit(Prediction p, Match m) {
        // The caller must ensure the game has scores. For example, a 2-1 result hits type 3, and
        // hits type 1 only with home 2 and away 1; any type other than 1 to 3 is read as an away
        // win.
        switch (p.type) {
            case 1:
                return m.homeScore.equals(p.home) && m.awayScore.equals(p.away);
            case 2:
                return m.homeScore.equals(m.awayScore);
            case 3:
                return m.homeScore > m.awayScore;
            default:
                return m.homeScore < m.awayScore;
        }
    }

    /** 0 no prediction, 1 pending, 2 miss, 3 hit. */
    private int outcome(Prediction p, Match m) {
        if (p == null) {
            return 0;
        }
        if (m.homeScore == null) {
            return 1;
        }
        return hit(p, m) ? 3 : 2;
    }

    /** Points scored, boosted or natural; null while the game is not played. */
    private Integer score(Prediction p, boolean boosted) {
        // Example: type 2 with booster 1 on a 1-1 result scores 10 boosted and 5 natural; on a 2-0
        // result it scores 0 either way.
        Match m = matches.get(p.match);
        if (m.homeScore == null) {
            return null;
        }
        return hit(p, m) ? TYPE_POINTS[p.type] * (boosted ? multiplier(p) : 1) : 0;
    }

    private long minutesToKickoff(Match m) {
        // floorDiv rounds down, so 30 seconds before kick-off gives 0 and 30 seconds after gives
        // -1.
        return Math.floorDiv(m.kickoff - System.currentTimeMillis(), 60_000L);
    }

    private Object predict(User me, Map<String, String> form) {
        // An unknown match id gives 404 before the verification and timing checks.
        Match match = match(form.getOrDefault("match_id", ""));
        if (!me.verified) {
            throw refuse("Please verify your email address first");
        }
        // A game that has a result is closed even if its kick-off time is still ahead.
        if (match.homeScore != null || minutesToKickoff(match) < CLOSE_MINUTES) {
            throw refuse("Predictions close " + CLOSE_MINUTES + " minutes before kick-off");
        }
        if (prediction(me, match) != null) {
            throw refuse("You already predicted this game");
        }
        Prediction p = new Prediction();
        p.user = me.id;
        p.match = match.id;
        // A missing type becomes 0, which the range check below refuses.
        p.type = form.get("prediction_type") == null ? 0 : Integer.parseInt(form.get("prediction_type"));
        if (p.type < 1 || p.type > 4) {
            throw refuse("Please choose a prediction");
        }
        if (p.type == 1) {
            if (form.get("hometeam_score") == null || form.get("awayteam_score") == null) {
                throw refuse("Please enter both scores");
            }
            p.home = Integer.valueOf(form.get("hometeam_score"));
            p.away = Integer.valueOf(form.get("awayteam_score"));
        }
        // Any integer booster is stored as sent; immunity is set only by the exact value "1".
        p.booster = form.get("booster") == null ? null : Integer.valueOf(form.get("booster"));
        p.immunity = "1".equals(form.get("immunity"));
        predictions.add(p);
        return predictionJson(p);
    }

    private Map<String, Object> predictionJson(Prediction p) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("match_id", p.match);
        json.put("user_id", p.user);
        json.put("prediction_type", String.valueOf(p.type));
        json.put("hometeam_score", p.home);
        json.put("awayteam_score", p.away);
        json.put("booster", p.booster);
        json.put("immunity", p.immunity);
        Integer score = score(p, true);
        json.put("score", score);
        // score and end_score always carry the same value.
        json.put("end_score", score);
        // Example: a pending type 1 prediction with booster 2 shows "Score 30 points if you are
        // right".
        json.put("summary", score == null
                ? "Score " + TYPE_POINTS[p.type] * multiplier(p) + " points if you are right"
                : "You scored " + score + " points");
        return json;
    }

    private Map<String, Object> teamJson(int id, Integer score) {
        Team team = teams.get(id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", team.name);
        json.put("logo", logoUrl(team));
        // Scores are sent as strings, or null while the game is unplayed.
        json.put("score", score == null ? null : String.valueOf(score));
        return json;
    }

    private String logoUrl(Team team) {
        // An absolute URL that uses the server's current port.
        return baseUrl() + "logos/" + team.id + ".png";
    }

    private Map<String, Object> fixtureJson(Match m, User whose) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("match_id", m.id);
        json.put("hometeam", teamJson(m.home, m.homeScore));
        json.put("awayteam", teamJson(m.away, m.awayScore));
        // Formatted in the JVM's default time zone, for example "Sat 5 Jun, 15:00".
        json.put("date_time", new SimpleDateFormat("EEE d MMM, HH:mm", Locale.US).format(new Date(m.kickoff)));
        long minutes = minutesToKickoff(m);
        // Example: -150 minutes gives "2 hours ago", and 45 gives "in 45 minutes".
        json.put("human_time", minutes >= 0 ? "in " + humanSpan(minutes) : humanSpan(-minutes) + " ago");
        // Because minutes round down, the final minute before kick-off already shows "Live", and a
        // game stays "Live" until it has a result.
        json.put("status", m.homeScore != null ? "Full time" : minutes > 0 ? "Upcoming" : "Live");
        json.put("outcome", outcome(prediction(whose, m), m));
        return json;
    }

    /**
     * Whole days from 2880 minutes, whole hours from 120 minutes, otherwise minutes: 3000 gives "2
     * days", 150 gives "2 hours", and 119 gives "119 minutes".
     */
    private static String humanSpan(long minutes) {
        if (minutes >= 2 * 24 * 60) {
            return minutes / (24 * 60) + " days";
        }
        if (minutes >= 120) {
            return minutes / 60 + " hours";
        }
        return minutes + " minutes";
    }

    private Object gameJson(Match m, User me) {
        Map<String, Object> json = fixtureJson(m, me);
        // expected_points holds natural points per type; counts holds how many players picked each
        // type, plus the total.
        Map<String, Integer> expected = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (int type = 1; type <= 4; type++) {
            expected.put(String.valueOf(type), TYPE_POINTS[type]);
            final int t = type;
            int count = (int) predictions.stream().filter(p -> p.match.equals(m.id) && p.type == t).count();
            counts.put(String.valueOf(type), count);
            total += count;
        }
        counts.put("total", total);
        json.put("expected_points", expected);
        json.put("counts", counts);
        json.put("time_diff", minutesToKickoff(m));
        Prediction mine = prediction(me, m);
        if (mine != null) {
            // The caller's own prediction is added only if they made one.
            json.put("prediction", predictionJson(mine));
        }
        return json;
    }

    private Object matchDays(User me) {
        // A TreeMap keeps match days in ascending order; only played games count.
        Map<Integer, List<Integer>> scores = new java.util.TreeMap<>();
        for (Prediction p : predictions) {
            Integer score = score(p, true);
            if (p.user.equals(me.id) && score != null) {
                scores.computeIfAbsent(matches.get(p.match).matchDay, d -> new ArrayList<>()).add(score);
            }
        }
        List<Object> days = new ArrayList<>();
        scores.forEach((day, list) -> {
            int sum = list.stream().mapToInt(Integer::intValue).sum();
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("match_day", "Match day " + day);
            json.put("total_predictions", list.size());
            json.put("total_score", sum);
            // Integer division: scores 10, 0 and 3 give a total of 13 and an average of 4. A list
            // is created only with a score in it, so it is never empty.
            json.put("average", sum / list.size());
            json.put("max_score", list.stream().mapToInt(Integer::intValue).max().getAsInt());
            json.put("min_score", list.stream().mapToInt(Integer::intValue).min().getAsInt());
            days.add(json);
        });
        return days;
    }

    // ---- players and rankings ----

    private int points(User user, boolean boosted, boolean thisMonth) {
        // boosted selects multiplied or natural points. thisMonth keeps only games whose kick-off
        // falls in the current year and month in the default time zone.
        Calendar now = Calendar.getInstance();
        int sum = 0;
        for (Prediction p : predictions) {
            Integer score = score(p, boosted);
            if (!p.user.equals(user.id) || score == null) {
                continue;
            }
            if (thisMonth) {
                Calendar kickoff = Calendar.getInstance();
                kickoff.setTimeInMillis(matches.get(p.match).kickoff);
                if (kickoff.get(Calendar.YEAR) != now.get(Calendar.YEAR) || kickoff.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                    continue;
                }
            }
            sum += score;
        }
        return sum;
    }

    private List<User> rankedUsers() {
        // Highest boosted points first; ties are broken by case-sensitive username order.
        return users.values().stream()
                .sorted(Comparator.comparingInt((User u) -> -points(u, true, false)).thenComparing(u -> u.username))
                .collect(Collectors.toList());
    }

    private int rankOf(User user, boolean thisMonth) {
        // Competition ranking: one plus the number of players with strictly more points, so points
        // 30, 20, 20 and 10 rank 1, 2, 2 and 4.
        int better = 0;
        int mine = points(user, true, thisMonth);
        for (User other : users.values()) {
            if (points(other, true, thisMonth) > mine) {
                better++;
            }
        }
        return better + 1;
    }

    static String ordinal(int n) {
        // 11, 12 and 13 (and 111 and so on) take "th"; other numbers follow their last digit: 22
        // gives "22nd" and 103 gives "103rd".
        int mod100 = n % 100;
        String suffix = mod100 >= 11 && mod100 <= 13 ? "th" : new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"}[n % 10];
        return n + suffix;
    }

    private int[] tallies(User user) {
        // Returned in this order: total, pending, hits, misses, max, scored, sum. max stays 0 when
        // nothing is scored.
        int total = 0, pending = 0, hits = 0, misses = 0, max = 0, scored = 0, sum = 0;
        for (Prediction p : predictions) {
            if (!p.user.equals(user.id)) {
                continue;
            }
            total++;
            Integer score = score(p, true);
            if (score == null) {
                pending++;
                continue;
            }
            scored++;
            sum += score;
            max = Math.max(max, score);
            if (hit(p, matches.get(p.match))) {
                hits++;
            } else {
                misses++;
            }
        }
        return new int[]{total, pending, hits, misses, max, scored, sum};
    }

    private Map<String, Object> userJson(User user) {
        int[] t = tallies(user);
        Map<String, Object> tallies = new LinkedHashMap<>();
        tallies.put("total_predictions", t[0]);
        tallies.put("pending_predictions", t[1]);
        tallies.put("hits", t[2]);
        tallies.put("misses", t[3]);
        // Integer percentage over played predictions: 2 hits of 3 gives 66.
        tallies.put("hits_percentage", t[5] == 0 ? 0 : 100 * t[2] / t[5]);
        tallies.put("max_score", t[4]);
        tallies.put("average_score", t[5] == 0 ? 0f : (float) t[6] / t[5]);
        int rank = rankOf(user, false);
        Map<String, Object> rankJson = new LinkedHashMap<>();
        rankJson.put("primary", ordinal(rank));
        rankJson.put("primary_number", rank);
        rankJson.put("secondary", "of " + users.size());
        // This month's rank counts only this month's points, so every player with none this month
        // ties.
        rankJson.put("this_month", ordinal(rankOf(user, true)));

        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("username", user.username);
        json.put("email", user.email);
        json.put("code", user.code);
        json.put("coins", user.coins);
        json.put("country", user.country == null ? null : countries.get(user.country).name);
        json.put("club", user.club == null ? null : Map.of("name", teams.get(user.club).name));
        json.put("is_verified", user.verified);
        json.put("login_type", user.loginType);
        json.put("social_connect", user.social);
        json.put("points", Map.of("boosted", points(user, true, false), "natural", points(user, false, false)));
        // Power-up counts are always sent as zero.
        json.put("power_ups", Map.of("boosters", 0, "immunity", 0, "magic", 0));
        json.put("rank", rankJson);
        json.put("tallies", tallies);
        Squad squad = squadOf(user);
        json.put("squad", squad == null ? null : Map.of("id", squad.id));
        return json;
    }

    private Map<String, Object> playerRow(User user) {
        int[] t = tallies(user);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.id);
        json.put("username", user.username);
        json.put("points", String.valueOf(points(user, true, false)));
        json.put("ranking", rankOf(user, false));
        json.put("hits_percentage", t[5] == 0 ? 0 : 100 * t[2] / t[5]);
        json.put("fav_club_logo", user.club == null ? null : logoUrl(teams.get(user.club)));
        return json;
    }

    private static <T> List<T> brief(String route, List<T> rows) {
        // Cuts to the first BRIEF_SIZE rows when the route ends in "-brief", returning a view of
        // the full list.
        return route.endsWith("-brief") ? rows.subList(0, Math.min(BRIEF_SIZE, rows.size())) : rows;
    }

    private Object clubsRanking() {
        // Only clubs with at least one fan appear; avg is the fans' mean boosted points as a
        // float.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Team team : teams.values()) {
            List<User> fans = users.values().stream().filter(u -> Integer.valueOf(team.id).equals(u.club)).collect(Collectors.toList());
            if (fans.isEmpty()) {
                continue;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("club", team.name);
            json.put("logo", logoUrl(team));
            json.put("count", fans.size());
            json.put("avg", (float) fans.stream().mapToInt(u -> points(u, true, false)).sum() / fans.size());
            rows.add(json);
        }
        // The sort is stable, so clubs with equal averages keep seed order and get consecutive,
        // distinct rankings.
        rows.sort(Comparator.comparingDouble(r -> -(Float) r.get("avg")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("ranking", i + 1);
        }
        return rows;
    }

    // ---- squads ----

    private Squad squadOf(User user) {
        // The first squad that lists the user; the join checks keep each user in one squad.
        return squads.values().stream().filter(s -> s.members.contains(user.id)).findFirst().orElse(null);
    }

    private int squadPoints(Squad squad) {
        return squad.members.stream().mapToInt(id -> points(users.get(id), true, false)).sum();
    }

    private List<Squad> rankedSquads() {
        return squads.values().stream()
                .sorted(Comparator.comparingInt((Squad s) -> -squadPoints(s)).thenComparing(s -> s.name))
                .collect(Collectors.toList());
    }

    private Map<String, Object> squadRow(Squad squad) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("squad_id", squad.id);
        json.put("name", squad.name);
        json.put("color", squad.color);
        json.put("points", String.valueOf(squadPoints(squad)));
        // The rank is the position in rankedSquads, so tied squads get distinct ranks ordered by
        // name, unlike players.
        json.put("ranking", rankedSquads().indexOf(squad) + 1);
        return json;
    }

    private Map<String, Object> squadJson(Squad squad) {
        int total = squadPoints(squad);
        int rank = rankedSquads().indexOf(squad) + 1;
        List<User> members = squad.members.stream().map(users::get)
                .sorted(Comparator.comparingInt((User u) -> -points(u, true, false))).collect(Collectors.toList());
        List<Object> memberJson = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            User member = members.get(i);
            int points = points(member, true, false);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("user", member.id);
            json.put("username", member.username);
            json.put("points", String.valueOf(points));
            json.put("rank", ordinal(i + 1));
            json.put("total_predictions", tallies(member)[0]);
            json.put("color", squad.color);
            // Integer percentage of the squad total: 7 of 20 gives 35; a total of 0 gives 0 for
            // everyone.
            json.put("contribution", total == 0 ? 0 : 100 * points / total);
            // Level 0 marks the creator, and level 1 marks every other member.
            json.put("level", member.id.equals(squad.createdBy) ? 0 : 1);
            json.put("captain", i == 0);
            memberJson.add(json);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", squad.id);
        json.put("name", squad.name);
        json.put("code", squad.code);
        json.put("color", squad.color);
        json.put("created_by", squad.createdBy);
        json.put("active", squad.members.size() >= SQUAD_ACTIVE_MEMBERS);
        json.put("rank", ordinal(rank));
        json.put("rank_number", rank);
        json.put("total_points", String.valueOf(total));
        json.put("members", memberJson);
        return json;
    }

    private void checkCanJoin(User me) {
        if (!me.verified) {
            throw refuse("Please verify your email address first");
        }
        if (squadOf(me) != null) {
            throw refuse("You are already in a squad");
        }
    }

    private Object createSquad(User me, String name) {
        checkCanJoin(me);
        if (name == null || name.trim().isEmpty()) {
            throw refuse("Please enter a squad name");
        }
        Squad squad = new Squad();
        // The count prefix can repeat after deletions; the random suffix keeps ids apart.
        squad.id = "s" + (squads.size() + 1) + newCode().toLowerCase(Locale.US);
        squad.name = name.trim();
        squad.code = newCode();
        squad.color = SQUAD_COLORS[random.nextInt(SQUAD_COLORS.length)];
        squad.createdBy = me.id;
        squad.members.add(me.id);
        squads.put(squad.id, squad);
        return squadJson(squad);
    }

    private Object joinSquad(User me, String code) {
        checkCanJoin(me);
        // Codes match case-insensitively after trimming; a missing code is treated as empty.
        // Joining has no member limit.
        Squad squad = squads.values().stream().filter(s -> s.code.equalsIgnoreCase(code == null ? "" : code.trim()))
                .findFirst().orElseThrow(() -> refuse("No squad has that code"));
        squad.members.add(me.id);
        return squadJson(squad);
    }

    private Object leaveSquad(User me) {
        Squad squad = squadOf(me);
        if (squad == null) {
            throw refuse("You are not in a squad");
        }
        // The creator can leave only as the last member, which deletes the squad; other members
        // are simply removed.
        if (me.id.equals(squad.createdBy)) {
            if (squad.members.size() > 1) {
                throw refuse("You created this squad; you can leave it once you are its only member");
            }
            squads.remove(squad.id);
            return Map.of("message", "Squad deleted");
        }
        squad.members.remove(me.id);
        return Map.of("message", "You left the squad");
    }

    private Map<String, Object> clubJson(Team team) {
        return Map.of("id", team.id, "name", team.name, "logo", logoUrl(team));
    }

    // ---- logos: a small solid disc in the team's colour ----

    private static byte[] logo(Team team) throws IOException {
        // Draws a 32×32 RGBA image from the team's "#rrggbb" colour: every pixel has the colour,
        // with alpha 255 inside the disc and 0 outside it.
        if (team == null) {
            throw new Reply(404, Map.of("errors", "No such logo"));
        }
        int size = 32;
        int rgb = Integer.parseInt(team.color.substring(1), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            // Each scanline starts with PNG filter type 0 (none).
            raw.write(0);
            for (int x = 0; x < size; x++) {
                // A centre at 15.5 and a radius of 15 make the disc symmetric over pixels 0 to 31.
                boolean inside = (x - 15.5) * (x - 15.5) + (y - 15.5) * (y - 15.5) <= 15 * 15;
                // write(int) keeps only the low eight bits, so the shift alone yields the red
                // byte.
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
                raw.write(inside ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        // The raw image is 32 × (1 + 128) = 4128 bytes, so its deflated form fits this buffer in a
        // single deflate call.
        byte[] buffer = new byte[65536];
        byte[] compressed = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width, height, bit depth 8, colour type 6 (RGBA), then compression, filter and interlace
        // methods, all 0.
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", compressed);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        // Writes length, type, data and a CRC-32 over type and data, as the PNG format requires;
        // the cast keeps the CRC's low 32 bits.
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
