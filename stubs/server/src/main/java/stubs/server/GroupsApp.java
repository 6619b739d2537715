// Stand-in for the maker's servers: the groups app's endpoints (norratix.groups_only.network),
// answered from the "groups_app" object of the data file. Not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import static stubs.server.StubServer.array;
import static stubs.server.StubServer.contains;
import static stubs.server.StubServer.find;
import static stubs.server.StubServer.newId;
import static stubs.server.StubServer.num;
import static stubs.server.StubServer.object;
import static stubs.server.StubServer.remove;
import static stubs.server.StubServer.str;

/**
 * Data ("groups_app"): users (user_id, contact_id, phone, nick, name, surname, email, registered,
 * terms_version, groups, ignored, settings, push_token), terms {url, version}, newest_version,
 * voivodship_timestamps {code: s}, owners (short_name, full_name, commune, region_id, groups
 * [{code, name}]), messages (id, type, body as plain text, sent_date, group_code | chat_id,
 * contact_id, ...), polls, poll_answers, chats (id, name, admin_id, members). The caller is the
 * user named by the X-User-Id header (signatures are not checked). Codes: 102 unknown user, 205
 * terms changed since the user accepted them, 201 no such poll or poll expired, 404 unknown item.
 */
class GroupsApp {

	private final JsonObject db;

	private GroupsApp(StubServer server) {
		this.db = object(server.data(), "groups_app");
	}

	static void register(StubServer s) {
		GroupsApp g = new GroupsApp(s);

		s.route("POST", "/api/registration/", true, g::register);
		s.route("GET", "/api/registration/", true, c -> {
			JsonObject u = find(g.users(), "user_id", c.param("user_id"));
			if (u == null) throw new StubServer.Fail(102, "Nieznany użytkownik");
			JsonObject o = new JsonObject();
			o.addProperty("registered", u.has("registered") && u.get("registered").getAsBoolean());
			return o;
		});
		s.route("GET", "/api/infonity-terms/", true, c -> {
			JsonObject u = find(g.users(), "user_id", c.header("X-User-Id"));
			JsonObject o = new JsonObject();
			o.addProperty("url", str(g.terms(), "url"));
			o.addProperty("accepted", u != null && g.termsAccepted(u) ? 1 : 0);
			return o;
		});
		s.route("DELETE", "/api/infonity-terms/", true, c -> {
			g.user(c).addProperty("terms_version", num(g.terms(), "version"));
			return null;
		});
		s.route("PUT", "/api/settings/", true, g::settings);
		s.route("GET", "/api/version/android", true, c -> {
			JsonObject o = new JsonObject();
			o.addProperty("versionCode", g.db.has("newest_version") ? str(g.db, "newest_version") : "SKIP");
			return o;
		});
		s.route("PUT", "/api/push-token/android", true, c -> {
			g.user(c).addProperty("push_token", c.param("token"));
			return null;
		});
		s.route("DELETE", "/api/push-token/android", true, c -> {
			g.user(c).remove("push_token");
			return null;
		});
		s.route("POST", "/api/location/", true, c -> {
			JsonObject loc = new JsonObject();
			loc.addProperty("lat", c.param("lat"));
			loc.addProperty("lon", c.param("lon"));
			loc.addProperty("time", now());
			g.user(c).add("location", loc);
			return null;
		});

		s.route("GET", "/api/groups/", true, g::groupsGet);
		s.route("POST", "/api/groups/", true, c -> {
			JsonObject u = g.member(c);
			String code = c.param("group_code");
			if (g.ownerOf(code) == null) throw new StubServer.Fail(404, "Nie ma grupy " + code);
			if (!contains(array(u, "groups"), code)) array(u, "groups").add(code);
			return null;
		});
		s.route("DELETE", "/api/groups/{code}", true, c -> {
			remove(array(g.member(c), "groups"), c.vars.get("code"));
			return null;
		});

		s.route("GET", "/api/messages/", true, g::messagesGet);
		s.route("POST", "/api/messages/", true, g::messageSend);
		s.route("PUT", "/api/messages/{id}", true, c -> {
			JsonObject u = g.member(c);
			JsonObject m = find(array(g.db, "messages"), "id", c.vars.get("id"));
			if (m == null) throw new StubServer.Fail(404, "Nie ma wiadomości");
			if (!contains(array(m, "read_by"), str(u, "user_id"))) array(m, "read_by").add(str(u, "user_id"));
			return null;
		});

		s.route("GET", "/api/polls/", true, c -> {
			g.member(c);
			JsonObject p = find(array(g.db, "polls"), "poll_id", c.param("poll_id"));
			if (p == null || (num(p, "expires") > 0 && num(p, "expires") < now())) throw new StubServer.Fail(201, "Ankieta wygasła");
			return b64(p.toString());
		});
		s.route("POST", "/api/polls/", true, c -> {
			JsonObject u = g.member(c);
			if (find(array(g.db, "polls"), "poll_id", c.param("poll_id")) == null) throw new StubServer.Fail(201, "Ankieta wygasła");
			JsonObject a = new JsonObject();
			a.addProperty("poll_id", c.param("poll_id"));
			a.addProperty("user_id", str(u, "user_id"));
			a.add("answers", JsonParser.parseString(c.param("answers")));
			array(g.db, "poll_answers").add(a);
			return null;
		});

		s.route("GET", "/api/chats/", true, c -> {
			String me = str(g.member(c), "contact_id");
			JsonArray r = new JsonArray();
			for (JsonElement e : array(g.db, "chats")) {
				JsonObject ch = e.getAsJsonObject();
				if (str(ch, "admin_id").equals(me) || contains(array(ch, "members"), me)) r.add(ch);
			}
			return r;
		});
		s.route("POST", "/api/chats/", true, c -> {
			JsonArray chats = array(g.db, "chats");
			JsonObject ch = new JsonObject();
			ch.addProperty("id", newId(chats, "id", "ch"));
			ch.addProperty("name", c.param("name"));
			ch.addProperty("admin_id", str(g.member(c), "contact_id"));
			ch.add("members", JsonParser.parseString(c.param("contacts")).getAsJsonArray());
			chats.add(ch);
			return str(ch, "id");
		});
		s.route("PUT", "/api/chats/{id}", true, c -> {
			g.member(c);
			g.chat(c.vars.get("id")).add("members", JsonParser.parseString(c.param("contacts")).getAsJsonArray());
			return null;
		});
		s.route("DELETE", "/api/chats/{id}", true, c -> {
			String me = str(g.member(c), "contact_id");
			JsonObject ch = g.chat(c.vars.get("id"));
			remove(array(ch, "members"), me);
			if (str(ch, "admin_id").equals(me)) array(g.db, "chats").remove(ch);
			return null;
		});

		s.route("GET", "/api/contacts/", true, g::contacts);
		s.route("POST", "/api/ignored/", true, c -> {
			JsonObject u = g.member(c);
			if (!contains(array(u, "ignored"), c.param("contact_id"))) array(u, "ignored").add(c.param("contact_id"));
			return null;
		});
		s.route("DELETE", "/api/ignored/{contact_id}", true, c -> {
			remove(array(g.member(c), "ignored"), c.vars.get("contact_id"));
			return null;
		});
	}

	// ---- registration and settings ----

	private Object register(StubServer.Call c) throws StubServer.Fail {
		String phone = formatPhone(c.param("phone"));
		if (phone.isEmpty()) throw new StubServer.Fail(400, "Niepoprawny numer telefonu");
		JsonObject u = find(users(), "phone", phone);
		if (u == null) {
			u = new JsonObject();
			u.addProperty("user_id", newId(users(), "user_id", "u"));
			u.addProperty("contact_id", newId(users(), "contact_id", "c"));
			u.addProperty("phone", phone);
			u.addProperty("registered", true);
			u.addProperty("terms_version", num(terms(), "version"));
			users().add(u);
		}
		u.addProperty("nick", c.param("password"));
		JsonObject o = new JsonObject();
		o.addProperty("user_id", str(u, "user_id"));
		if (db.has("welcome_message")) o.addProperty("message", str(db, "welcome_message"));
		return o;
	}

	private Object settings(StubServer.Call c) throws StubServer.Fail {
		JsonObject u = user(c);
		JsonObject settings = object(u, "settings");
		for (String k : c.form().keySet()) {
			if (!k.equals("password")) settings.addProperty(k, c.form().get(k));
		}
		u.addProperty("nick", c.param("password"));
		if (c.param("terms_accepted").equals("1")) u.addProperty("terms_version", num(terms(), "version"));
		return str(u, "contact_id");
	}

	// ---- groups ----

	/** One path, four answers, chosen by the parameters in the order the client relies on. */
	private Object groupsGet(StubServer.Call c) throws StubServer.Fail {
		JsonObject u = member(c);
		String code = c.param("group_code");
		String voi = c.param("voivodship");
		if (!code.isEmpty()) {
			JsonObject owner = ownerOf(code);
			if (owner == null) throw new StubServer.Fail(404, "Nie ma grupy " + code);
			return str(owner, "region_id");
		}
		if (c.param("registered_to").equals("1")) {
			JsonArray r = new JsonArray();
			for (JsonElement e : array(db, "owners")) {
				for (JsonElement ge : array(e.getAsJsonObject(), "groups")) {
					JsonObject g = group(e.getAsJsonObject(), ge.getAsJsonObject(), u);
					if (num(g, "subscribed_to") == 1) {
						g.addProperty("name", b64(str(g, "name")));
						r.add(g);
					}
				}
			}
			return r;
		}
		if (!c.param("since").isEmpty()) {
			return String.valueOf(num(object(db, "voivodship_timestamps"), voi));
		}
		JsonArray r = new JsonArray();
		for (JsonElement e : array(db, "owners")) {
			JsonObject owner = e.getAsJsonObject();
			if (!str(owner, "region_id").equals(voi)) continue;
			JsonObject o = owner.deepCopy();
			JsonArray groups = new JsonArray();
			for (JsonElement ge : array(owner, "groups")) groups.add(group(owner, ge.getAsJsonObject(), u));
			o.add("groups", groups);
			if (!o.has("is_active")) o.addProperty("is_active", 1);
			r.add(o);
		}
		return b64(r.toString());
	}

	private JsonObject group(JsonObject owner, JsonObject g, JsonObject user) {
		JsonObject o = g.deepCopy();
		o.addProperty("owner_id", str(owner, "short_name"));
		o.addProperty("subscribed_to", contains(array(user, "groups"), str(g, "code")) ? 1 : 0);
		if (!o.has("is_active")) o.addProperty("is_active", 1);
		return o;
	}

	private JsonObject ownerOf(String code) {
		for (JsonElement e : array(db, "owners")) {
			if (find(array(e.getAsJsonObject(), "groups"), "code", code) != null) return e.getAsJsonObject();
		}
		return null;
	}

	// ---- messages ----

	private Object messagesGet(StubServer.Call c) throws StubServer.Fail {
		JsonObject u = member(c);
		long since = c.param("since").matches("\\d+") ? Long.parseLong(c.param("since")) : 0;
		JsonArray r = new JsonArray();
		for (JsonElement e : array(db, "messages")) {
			JsonObject m = e.getAsJsonObject();
			if (num(m, "sent_date") <= since || contains(array(u, "ignored"), str(m, "contact_id"))) continue;
			boolean ok = true;
			for (String f : new String[] { "chat_id", "group_code", "contact_id" }) {
				if (!c.param(f).isEmpty() && !c.param(f).equals(str(m, f))) ok = false;
			}
			if (!ok) continue;
			JsonObject o = m.deepCopy();
			o.remove("read_by");
			o.addProperty("body", b64(str(m, "body")));
			o.addProperty("read", contains(array(m, "read_by"), str(u, "user_id")) ? 1 : 0);
			r.add(o);
		}
		return r;
	}

	private Object messageSend(StubServer.Call c) throws StubServer.Fail {
		JsonObject u = member(c);
		JsonArray messages = array(db, "messages");
		JsonObject m = new JsonObject();
		m.addProperty("id", newId(messages, "id", "m"));
		m.addProperty("type", c.param("chat_id").isEmpty() ? "DialogMessage" : "ChatMessage");
		String body = c.param("body");
		try {
			body = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// kept as sent
		}
		m.addProperty("body", body);
		m.addProperty("sent_date", now());
		m.addProperty("chat_id", c.param("chat_id"));
		m.addProperty("group_code", c.param("group_code"));
		m.addProperty("contact_id", str(u, "contact_id"));
		m.addProperty("can_reply", 1);
		if (!c.param("attachment_data").isEmpty()) {
			m.addProperty("attachment_type", Integer.parseInt(c.param("attachment_type")));
			m.addProperty("attachment_ext", c.param("attachment_ext"));
			m.addProperty("attachment_size", Base64.getUrlDecoder().decode(c.param("attachment_data")).length);
		}
		messages.add(m);
		return null;
	}

	// ---- contacts ----

	/** Users whose phone hashes are in the list, hashes echoed as sent. */
	private Object contacts(StubServer.Call c) throws StubServer.Fail {
		JsonObject me = member(c);
		JsonArray list = JsonParser.parseString(new String(Base64.getDecoder().decode(c.param("list")), StandardCharsets.UTF_8)).getAsJsonArray();
		JsonArray r = new JsonArray();
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			if (u == me) continue;
			String md5 = hex("MD5", str(u, "phone"), 32);
			String sha1 = hex("SHA-1", str(u, "phone"), 40);
			for (JsonElement le : list) {
				if (!str(le.getAsJsonObject(), "phone_md5").equals(md5) || !str(le.getAsJsonObject(), "phone_sha1").equals(sha1)) continue;
				JsonObject o = new JsonObject();
				for (String f : new String[] { "contact_id", "name", "surname", "nick", "email" }) o.addProperty(f, str(u, f));
				o.addProperty("hash_md5", md5);
				o.addProperty("hash_sha1", sha1);
				o.add("groups", array(u, "groups").deepCopy());
				r.add(o);
				break;
			}
		}
		return r;
	}

	// ---- helpers ----

	private JsonArray users() {
		return array(db, "users");
	}

	private JsonObject terms() {
		return object(db, "terms");
	}

	private boolean termsAccepted(JsonObject u) {
		return num(u, "terms_version") >= num(terms(), "version");
	}

	/** The caller, 102 when unknown. */
	private JsonObject user(StubServer.Call c) throws StubServer.Fail {
		JsonObject u = find(users(), "user_id", c.header("X-User-Id"));
		if (u == null || c.header("X-User-Id").isEmpty()) throw new StubServer.Fail(102, "Nieznany użytkownik");
		return u;
	}

	/** The caller for the service's content, 205 when the terms changed since they were accepted. */
	private JsonObject member(StubServer.Call c) throws StubServer.Fail {
		JsonObject u = user(c);
		if (!termsAccepted(u)) throw new StubServer.Fail(205, "Regulamin został zmieniony");
		return u;
	}

	private JsonObject chat(String id) throws StubServer.Fail {
		JsonObject ch = find(array(db, "chats"), "id", id);
		if (ch == null) throw new StubServer.Fail(404, "Nie ma czatu " + id);
		return ch;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Lowercase hex, zero-padded, as the client's Utils.toHex(digest, length). */
	private static String hex(String algorithm, String text, int length) {
		try {
			byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%" + length + "s", new java.math.BigInteger(1, d).toString(16)).replace(' ', '0');
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** As the client's Utils.formatPhone: 9 digits get "48", 11 or more keep the last 11. */
	static String formatPhone(String p) {
		p = p.replace(" ", "");
		if (p.length() == 9) return "48" + p;
		if (p.length() >= 11) return p.substring(p.length() - 11);
		return "";
	}
}
