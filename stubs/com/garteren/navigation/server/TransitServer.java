/*
 * Stand-in for the transit server (http://api.transit-server.example/connections/query, which the public-transport
 * assistant asks through FetchConnectionByStationIdTask), which can't be had here; ServerStandIn serves it. It answers
 * the first connection from fromId to toId departing at or after date (ms) from timetable.json beside this file: the
 * stops (id, name, position) and the daily departures (from, to, departure and arrival time of day, price) in the
 * timetable's time zone, in the shape PTAService reads; with none it answers an empty result.
 */
package com.garteren.navigation.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;

final class TransitServer {

	private final File timetable;

	TransitServer(File timetable) {
		this.timetable = timetable;
	}

	void handle(HttpExchange exchange) throws IOException {
		final Map<String, String> query = ServerStandIn.query(exchange);
		try {
			final JSONObject table = new JSONObject(new String(Files.readAllBytes(timetable.toPath()), StandardCharsets.UTF_8));
			final JSONArray result = new JSONArray();
			final JSONObject connection = firstConnection(table, Integer.parseInt(query.get("fromId")),
					Integer.parseInt(query.get("toId")), Long.parseLong(query.get("date")));
			if (connection != null) {
				result.put(connection);
			}
			ServerStandIn.answer(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("result", result).toString());
		} catch (JSONException | RuntimeException e) {
			ServerStandIn.answer(exchange, HttpURLConnection.HTTP_BAD_REQUEST, String.valueOf(e.getMessage()));
		}
	}

	private static JSONObject firstConnection(JSONObject table, int fromId, int toId, long date) throws JSONException {
		final ZoneId zone = ZoneId.of(table.getString("timeZone"));
		final ZonedDateTime earliest = Instant.ofEpochMilli(date).atZone(zone);
		final JSONArray departures = table.getJSONArray("departures");
		JSONObject first = null;
		ZonedDateTime firstDeparture = null;
		for (int i = 0; i < departures.length(); i++) {
			final JSONObject trip = departures.getJSONObject(i);
			if (trip.getInt("from") != fromId || trip.getInt("to") != toId) {
				continue;
			}
			// the trip runs daily: its next departure at or after the earliest one
			ZonedDateTime departure = earliest.with(LocalTime.parse(trip.getString("departure")));
			if (departure.isBefore(earliest)) {
				departure = departure.plusDays(1);
			}
			if (firstDeparture == null || departure.isBefore(firstDeparture)) {
				first = trip;
				firstDeparture = departure;
			}
		}
		if (first == null) {
			return null;
		}
		ZonedDateTime arrival = firstDeparture.with(LocalTime.parse(first.getString("arrival")));
		if (arrival.isBefore(firstDeparture)) {
			arrival = arrival.plusDays(1);
		}
		return new JSONObject()
				.put("firstDepartureTime", firstDeparture.toInstant().toEpochMilli())
				.put("lastArrivalTime", arrival.toInstant().toEpochMilli())
				.put("price", new JSONArray().put(new JSONObject().put("price", first.getDouble("price")).put("currency", table.getString("currency"))))
				.put("from", location(table, fromId))
				.put("to", location(table, toId));
	}

	private static JSONObject location(JSONObject table, int stopId) throws JSONException {
		final JSONArray stops = table.getJSONArray("stops");
		for (int i = 0; i < stops.length(); i++) {
			final JSONObject stop = stops.getJSONObject(i);
			if (stop.getInt("id") == stopId) {
				return new JSONObject().put("rmlocation", new JSONObject().put("name", stop.getString("name"))
						.put("geopoint", new JSONObject().put("lat", stop.getDouble("lat")).put("lon", stop.getDouble("lon"))));
			}
		}
		throw new JSONException("no stop " + stopId);
	}
}
