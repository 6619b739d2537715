// Stand-in for the maker's servers (groups app and town app): answers their endpoints on localhost
// from a JSON data file, for tests and local runs. Not the real service.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One HTTP server on localhost. Routes are "METHOD /path/{var}" patterns; a path may carry the
 * prefix /WebNORRATIX or /WebGate (the groups app's two services), which is dropped before
 * matching. Groups-app routes (GroupsApp) answer in the envelope {"code":0,"time":s,"data":...};
 * town-app routes answer plain JSON. All state is the JSON object loaded from the data file and
 * changed in memory only.
 */
public class StubServer {

	/** A route's answer: a JsonElement, a String, or null (no data). */
	public interface Route {
		Object handle(Call call) throws Fail;
	}

	/** An error answer: the envelope code for groups routes, the HTTP status for plain ones. */
	public static class Fail extends Exception {
		public final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A route's answer sent as it is: the bytes of a file and their content type. */
	public static class Raw {
		final byte[] bytes;
		final String type;

		public Raw(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	/** One request: method, path variables, query and form parameters, raw body, headers. */
	public static class Call {
		public final String method;
		public final Map<String, String> vars = new HashMap<>();
		public final Map<String, String> query;
		public final byte[] body;
		final HttpExchange exchange;
		private Map<String, String> form;

		Call(HttpExchange ex, byte[] body) {
			this.exchange = ex;
			this.method = ex.getRequestMethod();
			this.query = parseForm(ex.getRequestURI().getRawQuery());
			this.body = body;
		}

		public String header(String name) {
			String v = exchange.getRequestHeaders().getFirst(name);
			return v == null ? "" : v;
		}

		/** Form body of POST/PUT, parsed on first use. */
		public Map<String, String> form() {
			if (form == null) form = parseForm(new String(body, StandardCharsets.UTF_8));
			return form;
		}

		/** A query or form parameter, "" when absent. */
		public String param(String name) {
			String v = query.get(name);
			if (v == null) v = form().get(name);
			return v == null ? "" : v;
		}

		public JsonElement json() {
			return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
		}
	}

	private static class Entry {
		final String method;
		final String[] parts;
		final boolean envelope;
		final Route route;

		Entry(String method, String pattern, boolean envelope, Route route) {
			this.method = method;
			this.parts = segments(pattern);
			this.envelope = envelope;
			this.route = route;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final String[] PREFIXES = { "/WebNORRATIX", "/WebGate" };

	private final HttpServer http;
	private final JsonObject data;
	private final List<Entry> routes = new ArrayList<>();

	private StubServer(int port, JsonObject data) throws IOException {
		this.data = data;
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.http.createContext("/", this::serve);
		GroupsApp.register(this);
		GokApp.register(this);
		registerTownApp();
		AirQualityApp.register(this);
	}

	/** Loads dataFile and listens on localhost:port (0 = a free port). */
	public static StubServer start(int port, File dataFile) throws IOException {
		JsonObject data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		StubServer s = new StubServer(port, data);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live data, as loaded and changed since; read it under synchronized (server). */
	public JsonObject data() {
		return data;
	}

	/** Adds a route; envelope true for the groups app's envelope, false for plain JSON. */
	public void route(String method, String pattern, boolean envelope, Route route) {
		routes.add(new Entry(method, pattern, envelope, route));
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: StubServer <port> <data.json>");
			System.exit(2);
		}
		StubServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("StubServer on http://localhost:" + s.port() + "/");
	}

	// ---- town app: generic collections of the data file ----

	private void registerTownApp() {
		route("GET", "/api/v1/senders", false, c -> where(list("senders"), "teryt", c.param("teryt")));
		route("GET", "/api/v1/senders/{id}/messages", false, c -> {
			JsonArray msgs = withAddresses(where(list("messages"), "sender_id", c.vars.get("id")), c);
			long till = 0;
			for (JsonElement m : msgs) till = Math.max(till, num(m.getAsJsonObject(), "sent"));
			JsonObject o = new JsonObject();
			o.add("messages", msgs);
			o.addProperty("messages_till", till);
			return o;
		});
		registerMessages();
		route("POST", "/api/v1/tokens", false, c -> {
			list("tokens").add(c.json());
			return new JsonObject();
		});
		route("GET", "/api/v1/gok/schedules", false, c -> where(where(list("gok_schedules"), "sender_id", c.param("sender_id")), "teryt", c.param("teryt")));
		route("GET", "/api/v1/gok/revision", false, c -> {
			JsonObject o = new JsonObject();
			JsonArray found = where(list("gok_revisions"), "sender_id", c.param("sender_id"));
			o.addProperty("revision", found.size() == 0 ? 0 : num(found.get(0).getAsJsonObject(), "revision"));
			return o;
		});
		// home screens: the groups the user receives from a sender in a town (none: the sender was left),
		// and votes for senders not yet active
		route("POST", "/api/v1/senders/{id}/groups", false, c -> {
			JsonObject body = c.json().getAsJsonObject();
			if (where(list("senders"), "sender_id", c.vars.get("id")).size() == 0) throw new Fail(404, "Nie ma takiego nadawcy");
			JsonArray subscriptions = list("subscriptions");
			JsonObject old = null;
			for (JsonElement e : where(subscriptions, "sender_id", c.vars.get("id"))) {
				if (str(e.getAsJsonObject(), "teryt").equals(str(body, "teryt"))) old = e.getAsJsonObject();
			}
			if (old != null) subscriptions.remove(old);
			JsonObject subscription = new JsonObject();
			subscription.addProperty("sender_id", c.vars.get("id"));
			subscription.addProperty("teryt", str(body, "teryt"));
			subscription.add("groups", body.get("groups"));
			subscriptions.add(subscription);
			return subscription;
		});
		route("POST", "/api/v1/senders/{id}/votes", false, c -> {
			JsonArray senders = where(list("senders"), "sender_id", c.vars.get("id"));
			if (senders.size() == 0) throw new Fail(404, "Nie ma takiego nadawcy");
			long votes = 0;
			for (JsonElement e : senders) {
				votes = num(e.getAsJsonObject(), "votes") + 1;
				e.getAsJsonObject().addProperty("votes", votes);
			}
			JsonObject o = new JsonObject();
			o.addProperty("votes", votes);
			return o;
		});
		route("GET", "/api/v1/towns", false, c -> startingWith(list("towns"), c.param("query")));
		route("GET", "/api/v1/streets", false, c -> startingWith(where(list("streets"), "town_id", c.param("town_id")), c.param("query")));
		registerAddresses();
	}

	// ---- town app: the user's addresses and SMS phone number ----

	private void registerAddresses() {
		// An address in a town (the whole town without street_id and number); the TERYT id gives the
		// voivodeship (2 digits), poviat (2), community (2) and community kind (1).
		route("POST", "/api/v1/locations", false, c -> {
			String teryt = c.param("town_id");
			JsonObject town = find(list("towns"), "teryt", teryt);
			if (town == null || teryt.length() != 7) throw new Fail(404, "Nie ma takiej miejscowości: " + teryt);
			JsonObject street = find(where(list("streets"), "town_id", teryt), "id", c.param("street_id"));
			if (!c.param("street_id").isEmpty() && street == null) throw new Fail(404, "Nie ma takiej ulicy: " + c.param("street_id"));
			JsonArray locations = list("locations");
			JsonObject o = new JsonObject();
			o.addProperty("id", newId(locations, "id", "loc"));
			o.addProperty("town_id", teryt);
			o.add("street", street == null ? JsonNull.INSTANCE : street.get("name"));
			o.add("number", c.param("number").isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(c.param("number")));
			o.addProperty("voivodeship_id", Integer.parseInt(teryt.substring(0, 2)));
			o.addProperty("poviat_id", Integer.parseInt(teryt.substring(2, 4)));
			o.addProperty("community_id", Integer.parseInt(teryt.substring(4, 6)));
			o.addProperty("community_kind", Integer.parseInt(teryt.substring(6)));
			o.addProperty("main_location_id", num(town, "id"));
			locations.add(o);
			return o;
		});
		route("DELETE", "/api/v1/locations/{id}", false, c -> {
			JsonObject o = find(list("locations"), "id", c.vars.get("id"));
			if (o == null) throw new Fail(404, "Nie ma takiego adresu: " + c.vars.get("id"));
			list("locations").remove(o);
			return new JsonObject();
		});
		// The SMS number: adding one sends a code by SMS (kept here as "code"); the SMS's recipient
		// confirms with it (POST .../confirm), a wrong code leaves the number unconfirmed.
		route("GET", "/api/v1/phone_number", false, c -> phoneNumber(c.param("device")));
		route("POST", "/api/v1/phone_number", false, c -> {
			if (!c.param("phone").matches("\\+?[0-9 ]{9,15}")) throw new Fail(400, "Niepoprawny numer telefonu: " + c.param("phone"));
			JsonArray numbers = list("phone_numbers");
			JsonObject o = find(numbers, "device", c.param("device"));
			if (o == null) numbers.add(o = new JsonObject());
			o.addProperty("device", c.param("device"));
			o.addProperty("phone", c.param("phone"));
			o.addProperty("status", "pending");
			o.addProperty("code", String.valueOf(1000 + new java.util.Random().nextInt(9000)));
			return phoneNumber(c.param("device"));
		});
		route("POST", "/api/v1/phone_number/confirm", false, c -> {
			JsonObject o = find(list("phone_numbers"), "phone", c.param("phone"));
			if (o == null || !str(o, "status").equals("pending")) throw new Fail(404, "Brak numeru do potwierdzenia: " + c.param("phone"));
			o.addProperty("status", str(o, "code").equals(c.param("code")) ? "confirmed" : "unconfirmed");
			return phoneNumber(str(o, "device"));
		});
		route("DELETE", "/api/v1/phone_number", false, c -> {
			JsonObject o = find(list("phone_numbers"), "device", c.param("device"));
			if (o != null) list("phone_numbers").remove(o);
			return phoneNumber(c.param("device"));
		});
	}

	private JsonObject phoneNumber(String device) {
		JsonObject stored = find(list("phone_numbers"), "device", device);
		JsonObject o = new JsonObject();
		o.add("phone", stored == null ? JsonNull.INSTANCE : stored.get("phone"));
		o.addProperty("status", stored == null ? "none" : str(stored, "status"));
		return o;
	}

	// ---- town app: polls, the conversation with a sender and its files ----

	private void registerMessages() {
		route("GET", "/api/v1/polls/{id}", false, c -> {
			JsonObject poll = find(list("polls"), "poll_id", c.vars.get("id"));
			if (poll == null) throw new Fail(404, "Nie ma takiej ankiety: " + c.vars.get("id"));
			JsonArray consents = new JsonArray();
			for (JsonElement id : array(poll, "consents")) {
				JsonObject consent = find(list("consents"), "id", str(id.getAsJsonObject(), "value"));
				if (consent != null) consents.add(consent);
			}
			JsonObject o = new JsonObject();
			o.add("poll", poll);
			o.add("consents", consents);
			return o;
		});
		route("POST", "/api/v1/polls/{id}/answers", false, c -> {
			if (find(list("polls"), "poll_id", c.vars.get("id")) == null) throw new Fail(404, "Nie ma takiej ankiety: " + c.vars.get("id"));
			JsonObject answer = c.json().getAsJsonObject();
			answer.addProperty("poll_id", c.vars.get("id"));
			list("poll_answers").add(answer);
			return new JsonObject();
		});
		route("POST", "/api/v1/senders/{id}/chat", false, c -> {
			String content = str(c.json().getAsJsonObject(), "content");
			if (content.isEmpty()) throw new Fail(400, "Pusta wiadomość");
			JsonObject message = chatMessage(c.vars.get("id"));
			message.addProperty("content", content);
			return withAddresses(message, c);
		});
		route("POST", "/api/v1/senders/{id}/chat/attachments", false, c -> {
			JsonObject body = c.json().getAsJsonObject();
			byte[] bytes = java.util.Base64.getDecoder().decode(str(body, "data"));
			JsonObject file = new JsonObject();
			file.addProperty("id", newId(list("files"), "id", "f"));
			file.addProperty("name", str(body, "name"));
			file.addProperty("type", "application/octet-stream");
			file.addProperty("data", str(body, "data"));
			list("files").add(file);
			JsonObject attachment = new JsonObject();
			attachment.addProperty("name", str(body, "name"));
			attachment.addProperty("url", "/api/v1/files/" + str(file, "id"));
			attachment.addProperty("size", bytes.length);
			attachment.addProperty("type", num(body, "type"));
			JsonObject message = chatMessage(c.vars.get("id"));
			message.addProperty("content", "");
			array(message, "attachments").add(attachment);
			return withAddresses(message, c);
		});
		route("GET", "/api/v1/files/{id}", false, c -> {
			JsonObject file = find(list("files"), "id", c.vars.get("id"));
			if (file == null) throw new Fail(404, "Nie ma takiego pliku: " + c.vars.get("id"));
			return new Raw(java.util.Base64.getDecoder().decode(str(file, "data")), str(file, "type"));
		});
	}

	/** A new message of the user to the sender, stored with the sender's messages. */
	private JsonObject chatMessage(String senderId) {
		JsonObject message = new JsonObject();
		message.addProperty("message_id", newId(list("messages"), "message_id", "c"));
		message.addProperty("sender_id", senderId);
		message.addProperty("sent", System.currentTimeMillis() / 1000);
		message.addProperty("two_way", true);
		message.addProperty("from_user", true);
		list("messages").add(message);
		return message;
	}

	/** A copy of the messages whose attachments' server paths are full addresses of this server. */
	private static JsonArray withAddresses(JsonArray messages, Call c) {
		JsonArray r = new JsonArray();
		for (JsonElement m : messages) r.add(withAddresses(m.getAsJsonObject(), c));
		return r;
	}

	private static JsonObject withAddresses(JsonObject message, Call c) {
		JsonObject copy = message.deepCopy();
		if (copy.has("attachments")) {
			for (JsonElement a : copy.getAsJsonArray("attachments")) {
				JsonObject attachment = a.getAsJsonObject();
				String url = str(attachment, "url");
				if (url.startsWith("/")) attachment.addProperty("url", "http://" + c.header("Host") + url);
			}
		}
		return copy;
	}

	// ---- data helpers ----

	/** A top-level array of the data, created empty when missing. */
	public JsonArray list(String name) {
		return array(data, name);
	}

	public static JsonArray array(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonArray()) o.add(name, new JsonArray());
		return o.getAsJsonArray(name);
	}

	public static JsonObject object(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonObject()) o.add(name, new JsonObject());
		return o.getAsJsonObject(name);
	}

	/** A field as text ("" when absent or null); numbers give their plain text. */
	public static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static long num(JsonObject o, String name) {
		try {
			return Long.parseLong(str(o, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static JsonObject find(JsonArray a, String field, String value) {
		for (JsonElement e : a) {
			if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	public static JsonArray where(JsonArray a, String field, String value) {
		JsonArray r = new JsonArray();
		for (JsonElement e : a) {
			if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) r.add(e);
		}
		return r;
	}

	public static boolean contains(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (!e.isJsonNull() && e.getAsString().equals(value)) return true;
		}
		return false;
	}

	public static void remove(JsonArray a, String value) {
		for (int i = a.size() - 1; i >= 0; i--) {
			if (!a.get(i).isJsonNull() && a.get(i).getAsString().equals(value)) a.remove(i);
		}
	}

	/** An id with the prefix not yet used as field in the array: prefix1001, prefix1002, ... */
	public static String newId(JsonArray a, String field, String prefix) {
		int n = 1000 + a.size();
		while (find(a, field, prefix + n) != null) n++;
		return prefix + n;
	}

	private static JsonArray startingWith(JsonArray a, String query) {
		String q = query.toLowerCase(new Locale("pl"));
		JsonArray r = new JsonArray();
		for (JsonElement e : a) {
			if (str(e.getAsJsonObject(), "name").toLowerCase(new Locale("pl")).startsWith(q)) r.add(e);
		}
		return r;
	}

	// ---- HTTP ----

	static String[] segments(String path) {
		List<String> r = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) r.add(s);
		}
		return r.toArray(new String[0]);
	}

	static Map<String, String> parseForm(String text) {
		Map<String, String> r = new HashMap<>();
		if (text == null || text.isEmpty()) return r;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return r;
	}

	private void serve(HttpExchange ex) throws IOException {
		try (ex) {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			for (String p : PREFIXES) {
				if (path.startsWith(p + "/")) path = path.substring(p.length());
			}
			String[] parts = segments(path);
			Call call = new Call(ex, body);
			Entry entry = match(call, parts);
			boolean envelope = entry == null ? path.startsWith("/api/") && !path.startsWith("/api/v1/") : entry.envelope;
			int status = 200;
			JsonElement out;
			try {
				if (entry == null) throw new Fail(404, "Nie ma takiego adresu: " + ex.getRequestMethod() + " " + path);
				Object result;
				synchronized (this) {
					result = entry.route.handle(call);
				}
				if (result instanceof Raw) {
					Raw raw = (Raw) result;
					System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 200");
					ex.getResponseHeaders().set("Content-Type", raw.type);
					ex.sendResponseHeaders(200, raw.bytes.length);
					try (OutputStream os = ex.getResponseBody()) {
						os.write(raw.bytes);
					}
					return;
				}
				JsonElement d = result == null ? JsonNull.INSTANCE
						: result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(result.toString());
				out = envelope ? envelope(0, null, d) : d;
			} catch (Fail f) {
				out = envelope ? envelope(f.code, f.getMessage(), null) : error(f.getMessage());
				status = envelope && entry != null ? 200 : f.code;
			} catch (RuntimeException e) {
				out = envelope ? envelope(500, String.valueOf(e), null) : error(String.valueOf(e));
				status = 500;
			}
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
			byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
	}

	private Entry match(Call call, String[] parts) {
		for (Entry e : routes) {
			if (!e.method.equals(call.method) || e.parts.length != parts.length) continue;
			Map<String, String> vars = new HashMap<>();
			boolean ok = true;
			for (int i = 0; i < parts.length && ok; i++) {
				if (e.parts[i].startsWith("{")) {
					vars.put(e.parts[i].substring(1, e.parts[i].length() - 1), URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
				} else {
					ok = e.parts[i].equals(parts[i]);
				}
			}
			if (ok) {
				call.vars.putAll(vars);
				return e;
			}
		}
		return null;
	}

	private static JsonObject envelope(int code, String message, JsonElement d) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("time", System.currentTimeMillis() / 1000);
		if (message != null) o.addProperty("message", message);
		o.add("data", d == null ? JsonNull.INSTANCE : d);
		return o;
	}

	private static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}
}
