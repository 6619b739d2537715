// Stand-in for the maker's servers: the waste operator (GOK) module's endpoints of the town app,
// answering from the data file's gok_* collections and keeping changes in memory. Not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The GOK routes beside StubServer's town routes (schedules and revision are there). Data: gok_info
 * (sender_id, title, modules, rodo, terms, info), gok_legend (sender_id, title, type, subtitle,
 * icon_url, good, wrong), gok_timetables (sender_id, teryt, street_id, number, entries, payments),
 * gok_companies (id, sender_id, teryt, name, ..., waste, rating), gok_messages (id, sender_id, title,
 * content, source, sent, is_read, is_favourite, attachments); written: gok_registrations, gok_requests,
 * gok_schedules' alarms and gok_revisions.
 */
final class GokApp {
	private final StubServer s;

	private GokApp(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		GokApp g = new GokApp(s);
		s.route("GET", "/api/v1/gok/info", false, c -> g.one("gok_info", "sender_id", c.param("sender_id")));
		s.route("GET", "/api/v1/gok/legend", false, c -> StubServer.where(s.list("gok_legend"), "sender_id", c.param("sender_id")));
		s.route("GET", "/api/v1/gok/timetable", false, g::timetable);
		s.route("POST", "/api/v1/gok/registrations", false, g::registration);
		s.route("POST", "/api/v1/gok/alarms", false, g::alarms);
		s.route("GET", "/api/v1/gok/companies", false,
				c -> StubServer.where(StubServer.where(s.list("gok_companies"), "sender_id", c.param("sender_id")), "teryt", c.param("teryt")));
		s.route("POST", "/api/v1/gok/companies/{id}/rating", false, g::rating);
		s.route("GET", "/api/v1/gok/messages", false, g::messages);
		s.route("POST", "/api/v1/gok/messages/{id}/read", false, c -> {
			JsonObject m = g.one("gok_messages", "id", c.vars.get("id"));
			m.addProperty("is_read", true);
			return m;
		});
		s.route("POST", "/api/v1/gok/messages/{id}/favourite", false, c -> {
			JsonObject m = g.one("gok_messages", "id", c.vars.get("id"));
			m.addProperty("is_favourite", !m.get("is_favourite").getAsBoolean());
			return m;
		});
		s.route("DELETE", "/api/v1/gok/messages/{id}", false, c -> {
			s.list("gok_messages").remove(g.one("gok_messages", "id", c.vars.get("id")));
			return new JsonObject();
		});
		s.route("POST", "/api/v1/gok/requests", false, g::request);
	}

	private JsonObject one(String list, String field, String value) throws StubServer.Fail {
		JsonObject o = StubServer.find(s.list(list), field, value);
		if (o == null) throw new StubServer.Fail(404, "Nie ma: " + list + " " + value);
		return o;
	}

	/** The address's timetable, else the whole town's (no street, no number). */
	private Object timetable(StubServer.Call c) throws StubServer.Fail {
		JsonArray town = StubServer.where(StubServer.where(s.list("gok_timetables"), "sender_id", c.param("sender_id")), "teryt", c.param("teryt"));
		JsonArray exact = StubServer.where(StubServer.where(town, "street_id", c.param("street_id")), "number", c.param("number"));
		JsonArray whole = StubServer.where(StubServer.where(town, "street_id", ""), "number", "");
		JsonArray found = exact.size() > 0 ? exact : whole;
		if (found.size() == 0) throw new StubServer.Fail(404, "Brak harmonogramu");
		JsonObject t = found.get(0).getAsJsonObject().deepCopy();
		JsonObject address = new JsonObject();
		address.add("teryt", t.get("teryt"));
		address.add("street_id", t.get("street_id"));
		address.add("number", t.get("number"));
		t.add("address", address);
		return t;
	}

	/** Records the user's registration for the sender; answers the sender. */
	private Object registration(StubServer.Call c) throws StubServer.Fail {
		JsonObject sender = StubServer.find(StubServer.where(s.list("senders"), "teryt", c.param("teryt")), "sender_id", c.param("sender_id"));
		if (sender == null) throw new StubServer.Fail(404, "Nie ma nadawcy " + c.param("sender_id"));
		JsonObject r = new JsonObject();
		r.addProperty("sender_id", c.param("sender_id"));
		r.addProperty("teryt", c.param("teryt"));
		s.list("gok_registrations").add(r);
		return sender;
	}

	/** Keeps an address's reminders (body: address, alarms) and moves the sender's revision on. */
	private Object alarms(StubServer.Call c) {
		String senderId = c.param("sender_id");
		JsonObject body = c.json().getAsJsonObject();
		JsonObject address = body.getAsJsonObject("address");
		JsonObject schedule = null;
		for (JsonElement e : StubServer.where(s.list("gok_schedules"), "sender_id", senderId)) {
			if (e.getAsJsonObject().get("address").equals(address)) schedule = e.getAsJsonObject();
		}
		if (schedule == null) {
			schedule = new JsonObject();
			schedule.addProperty("sender_id", senderId);
			schedule.add("teryt", address.get("teryt"));
			schedule.add("address", address);
			JsonArray dates = new JsonArray();
			for (JsonElement t : StubServer.where(StubServer.where(s.list("gok_timetables"), "sender_id", senderId), "teryt", StubServer.str(address, "teryt"))) {
				if (StubServer.str(t.getAsJsonObject(), "street_id").equals(StubServer.str(address, "street_id"))
						&& StubServer.str(t.getAsJsonObject(), "number").equals(StubServer.str(address, "number"))) {
					for (JsonElement entry : t.getAsJsonObject().getAsJsonArray("entries")) dates.add(entry.getAsJsonObject().get("date"));
				}
			}
			schedule.add("dates", dates);
			s.list("gok_schedules").add(schedule);
		}
		schedule.add("alarms", body.get("alarms"));
		JsonObject revision = StubServer.find(s.list("gok_revisions"), "sender_id", senderId);
		if (revision == null) {
			revision = new JsonObject();
			revision.addProperty("sender_id", senderId);
			revision.addProperty("revision", 0);
			s.list("gok_revisions").add(revision);
		}
		revision.addProperty("revision", StubServer.num(revision, "revision") + 1);
		JsonObject answer = new JsonObject();
		answer.add("revision", revision.get("revision"));
		return answer;
	}

	private Object rating(StubServer.Call c) throws StubServer.Fail {
		int rating = Integer.parseInt(c.param("rating"));
		if (rating < 1 || rating > 5) throw new StubServer.Fail(400, "Ocena od 1 do 5");
		JsonObject company = one("gok_companies", "id", c.vars.get("id"));
		company.addProperty("rating", rating);
		return company;
	}

	private Object messages(StubServer.Call c) {
		String senderId = c.param("sender_id");
		JsonObject o = new JsonObject();
		o.add("messages", StubServer.where(s.list("gok_messages"), "sender_id", senderId));
		o.add("sender", StubServer.find(s.list("senders"), "sender_id", senderId));
		return o;
	}

	/** Takes a request (sender_id, teryt, topic, fields, lat, lng, photo); answers its number. */
	private Object request(StubServer.Call c) {
		JsonArray requests = s.list("gok_requests");
		JsonObject r = c.json().getAsJsonObject();
		String id = StubServer.newId(requests, "id", "Z");
		r.addProperty("id", id);
		requests.add(r);
		JsonObject answer = new JsonObject();
		answer.addProperty("id", id);
		return answer;
	}
}
