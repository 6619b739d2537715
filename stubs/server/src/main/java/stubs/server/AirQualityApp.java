// Stand-in for the maker's servers: the town app's air-quality and allergy endpoints, answered from
// the "air_quality_stations" and "allergy_forecasts" collections of the data file. Not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.StubServer.array;
import static stubs.server.StubServer.num;
import static stubs.server.StubServer.str;
import static stubs.server.StubServer.where;

/**
 * Data: air_quality_stations (id, sender_id, teryt, name, lat, lng, measured in epoch seconds,
 * factors [{id, value in µg/m³, level 1 very good .. 6 very bad}]), allergy_forecasts (sender_id,
 * teryt, region, date, allergens [{allergen, level ONE..FOUR, change DECREASE | NO_CHANGE |
 * INCREASE}]). A station's level is the worst of its factors' levels. Both answer 404 when the town
 * has no such sender of that kind.
 */
final class AirQualityApp {

	private AirQualityApp() {
	}

	static void register(StubServer server) {
		server.route("GET", "/api/v1/senders/{id}/stations", false, c -> {
			String id = c.vars.get("id");
			String teryt = c.param("teryt");
			checkSender(server, id, teryt, "AIR_QUALITY");
			JsonArray stations = new JsonArray();
			for (JsonElement e : where(where(server.list("air_quality_stations"), "sender_id", id), "teryt", teryt)) {
				JsonObject station = e.getAsJsonObject().deepCopy();
				long level = 0;
				for (JsonElement f : array(station, "factors")) level = Math.max(level, num(f.getAsJsonObject(), "level"));
				station.addProperty("level", level);
				stations.add(station);
			}
			return stations;
		});
		server.route("GET", "/api/v1/senders/{id}/allergy", false, c -> {
			String id = c.vars.get("id");
			String teryt = c.param("teryt");
			checkSender(server, id, teryt, "ALLERGY");
			JsonArray found = where(where(server.list("allergy_forecasts"), "sender_id", id), "teryt", teryt);
			if (found.size() == 0) throw new StubServer.Fail(404, "Brak prognozy nadawcy " + id + " dla " + teryt);
			return found.get(0);
		});
	}

	private static void checkSender(StubServer server, String id, String teryt, String kind) throws StubServer.Fail {
		for (JsonElement e : where(where(server.list("senders"), "sender_id", id), "teryt", teryt)) {
			if (str(e.getAsJsonObject(), "kind").equals(kind)) return;
		}
		throw new StubServer.Fail(404, "Nie ma takiego nadawcy: " + id);
	}
}
