package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Sign-in and account actions (API.md section 2): password, two-factor and secret-code sign-in,
 * social sign-in, recovery, sign-up, password change and crash reports. Tokens live in the
 * "tokens" table ({tokenID, personID, type: session|recovery, used}); one-time codes in "codes"
 * ({personID, kind: twoFactor|secret, code, used}); mails and SMS go to State.outbox().
 */
public final class SignInActions implements Action.Area {

    static final int MAX_FAILURES = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Map<String, Action> a) {
        a.put("person.signIn", SignInActions::signIn);
        a.put("facebook.signIn", SignInActions::facebookSignIn);
        a.put("linkedin.signIn", SignInActions::linkedInSignIn);
        a.put("person.sendRecovery", SignInActions::sendRecovery);
        a.put("person.create", SignInActions::create);
        a.put("person.changePassword", SignInActions::changePassword);
        a.put("error.create", SignInActions::createError);
    }

    /** The account whose username or e-mail is the given text (case-insensitive), or null. */
    static JsonObject account(Db db, String username) {
        if (J.blank(username)) return null;
        String u = username.trim();
        for (JsonObject p : db.table("people")) {
            if (J.s(p, "username").equalsIgnoreCase(u) || J.s(p, "email").equalsIgnoreCase(u)) return p;
        }
        return null;
    }

    /** The person's session token, made on first use; every sign-in of a person gets the same one. */
    static String session(Db db, JsonObject p) {
        JsonObject t = db.find("tokens", "personID", J.s(p, "personID"), "type", "session");
        return t != null ? J.s(t, "tokenID") : newToken(db, p, "session");
    }

    static String newToken(Db db, JsonObject p, String type) {
        String id = db.region + "-" + hex(16);
        db.insert("tokens", null, J.obj("tokenID", id, "personID", J.s(p, "personID"), "type", type,
                "used", "0", "date", String.valueOf(J.now())));
        return id;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Stores and "sends" a one-time code; returns it. */
    static String newCode(Req r, JsonObject p, String kind, String channel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        for (JsonObject c : r.db.where("codes", "personID", J.s(p, "personID"), "kind", kind)) c.addProperty("used", "1");
        r.db.insert("codes", null, J.obj("personID", J.s(p, "personID"), "kind", kind, "code", code,
                "used", "0", "date", String.valueOf(J.now())));
        String to = channel.equals("sms") ? J.s(p, "telephone") : J.s(p, "email");
        r.send(channel, to, kind.equals("secret") ? "Your access code" : "Your verification code",
                "Code: " + code);
        return code;
    }

    /** Marks a matching unused code as used; false when there is none. */
    static boolean useCode(Db db, JsonObject p, String kind, String code) {
        if (J.blank(code)) return false;
        JsonObject c = db.find("codes", "personID", J.s(p, "personID"), "kind", kind, "code", code.trim(), "used", "0");
        if (c == null) return false;
        c.addProperty("used", "1");
        return true;
    }

    /**
     * One action, four shapes: secretCode; password (+ code to finish two-factor, or + verifyBy
     * to send the code). 409 blank fields, 401 unknown user or wrong password, 400 account without
     * password, 403 too many failures or wrong code.
     */
    static Reply signIn(Req r) {
        String username = r.need("username");
        JsonObject p = account(r.db, username);
        if (r.has("secretCode")) {
            String code = r.need("secretCode");
            if (p == null || !useCode(r.db, p, "secret", code)) throw Reply.fail(403, "Invalid code");
            return Reply.one(Views.signedIn(p, session(r.db, p)));
        }
        String password = r.need("password");
        if (p == null) throw Reply.fail(401, "Wrong username or password");
        long failures = J.l(p, "failedSignIns", 0);
        if (failures >= MAX_FAILURES) throw Reply.fail(403, "Too many attempts");
        if (J.s(p, "password").isEmpty()) throw Reply.fail(400, "This account has no password yet: use forgot password");
        if (!J.s(p, "password").equals(password)) {
            p.addProperty("failedSignIns", failures + 1);
            throw Reply.fail(401, "Wrong username or password");
        }
        p.addProperty("failedSignIns", 0);

        if (r.has("code")) {
            if (!useCode(r.db, p, "twoFactor", r.get("code"))) throw Reply.fail(403, "Wrong code");
            return Reply.one(Views.signedIn(p, session(r.db, p)));
        }
        if (r.has("verifyBy")) {
            boolean sms = "telephone".equals(r.get("verifyBy"));
            String to = J.s(p, sms ? "telephone" : "email");
            if (to.isEmpty()) throw Reply.fail(409, "No " + (sms ? "telephone" : "e-mail") + " on this account");
            newCode(r, p, "twoFactor", sms ? "sms" : "email");
            return Reply.one(J.obj("verifyBy", sms ? "telephone" : "email", "to", to));
        }
        if (J.on(p, "twoFactor")) return Reply.one(Views.person(p));
        return Reply.one(Views.signedIn(p, session(r.db, p)));
    }

    static Reply facebookSignIn(Req r) {
        JsonObject p = r.db.find("people", "facebookToken", r.need("facebookToken"));
        if (p == null) throw Reply.fail(403, "Facebook account not linked");
        return Reply.one(Views.signedIn(p, session(r.db, p)));
    }

    /** Finds the person by LinkedIn id or e-mail, or creates one from the profile. */
    static Reply linkedInSignIn(Req r) {
        String id = r.need("id");
        JsonObject p = r.db.find("people", "linkedInID", id);
        if (p == null) p = account(r.db, r.get("emailAddress"));
        if (p == null) {
            String email = r.get("emailAddress", "").trim();
            p = r.db.insert("people", "personID", J.obj(
                    "name", (r.get("firstName", "") + " " + r.get("lastName", "")).trim(),
                    "username", email, "email", email, "image", r.get("pictureUrl", ""),
                    "linkedIn", r.get("publicProfileUrl", ""), "password", ""));
        }
        p.addProperty("linkedInID", id);
        return Reply.one(Views.signedIn(p, session(r.db, p)));
    }

    /** Mails a recovery link x-deeplinking://app/sign/<token>/<eventID>; 409 blank, 404 unknown. */
    static Reply sendRecovery(Req r) {
        JsonObject p = account(r.db, r.need("username"));
        if (p == null) throw Reply.fail(404, "E-mail not found");
        String token = newToken(r.db, p, "recovery");
        String link = "x-deeplinking://app/sign/" + token + "/" + r.get("eventID", "");
        r.send("email", J.s(p, "email"), "Password recovery", link);
        return Reply.empty();
    }

    /**
     * Creates an account and signs it in. An existing username or e-mail gets 406 and a secret
     * code by mail, usable with person.signIn&secretCode.
     */
    static Reply create(Req r) {
        String name = r.need("name"), username = r.need("username"), password = r.need("password");
        JsonObject p = account(r.db, username);
        if (p != null) {
            newCode(r, p, "secret", "email");
            throw Reply.fail(406, "Username already exists");
        }
        p = r.db.insert("people", "personID", J.obj("name", name, "username", username,
                "email", username.contains("@") ? username : "", "password", password,
                "companyID", r.get("companyID", ""), "dateCreated", String.valueOf(J.now())));
        return Reply.one(Views.signedIn(p, session(r.db, p)));
    }

    /** 404 unknown token, 409 blank, 403 recovery link already used. */
    static Reply changePassword(Req r) {
        JsonObject t = r.tokenRow();
        if (t == null) throw Reply.fail(404, "Token not found");
        String password = r.need("newPassword");
        if (J.s(t, "type").equals("recovery") && J.on(t, "used")) throw Reply.fail(403, "Link already used");
        JsonObject p = r.db.find("people", "personID", J.s(t, "personID"));
        if (p == null) throw Reply.fail(404, "Person not found");
        p.addProperty("password", password);
        p.addProperty("failedSignIns", 0);
        if (J.s(t, "type").equals("recovery")) t.addProperty("used", "1");
        return Reply.empty();
    }

    /** Keeps crash reports in the "errors" table. */
    static Reply createError(Req r) {
        JsonObject row = J.obj("tokenID", r.get("tokenID", ""), "date", String.valueOf(J.now()));
        try {
            row.add("report", JsonParser.parseString(r.body));
        } catch (RuntimeException e) {
            row.addProperty("report", r.body);
        }
        r.db.insert("errors", "errorID", row);
        return Reply.empty();
    }
}
