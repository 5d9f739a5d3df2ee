/*
 * Looks up a public transport connection from the station of a POI search result to the station
 * nearest the navigation target, and caches the result per departure station. getDestinationId
 * finds the target station id from the nearest POI on the rm_vrn layer and remembers it.
 * getPTAInformation(POISearchResult) takes the departure station id from the item, starts an
 * asynchronous FetchConnectionByStationIdTask and returns null until its callback has stored the
 * parsed reply. The private overload turns the JSON reply into a PTAInformation. Callers must
 * poll: the first call for a station returns null, and a later call returns the cached result.
 */
package com.garteren.navigation.research.iemm;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchKind;
import com.garteren.navigation.sdk.POISearchRequest;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PTAService {
	
	/**
	 * Parsed result of one connection request. Timestamps are epoch milliseconds from the reply
	 * and the String times are their formatted form; any field the parse did not reach keeps its
	 * empty or zero default.
	 */
	public class PTAInformation {
		String connection = "";
		String departureStation = "";
		String departureTime = "";
		long departureTimeStamp = 0;
		String arrivalStation = "";
		String arrivalTime = "";
		long arrivalTimeStamp = 0;
		String totalCost = "";
		double startPosLat = 0;
		double startPosLon = 0;
		double opnvStartPosLat = 0;
		double opnvStartPosLon = 0;
		double destPosLat = 0;
		double destPosLon = 0;
	}
	
	/**
	 * Keyed by departure station id. A key mapped to null means a request is still in flight; a
	 * missing key means no request was made or the last one failed.
	 */
	Map<Integer, PTAInformation> ptaInformations = new HashMap<Integer, PTAInformation>();
	
	/**
	 * -1 means no destination station has been found yet. Once it is set, later calls return it
	 * without searching, whatever position they pass.
	 */
	int destinationId = -1;
	
	public PTAService() {
	}
	
	public int getDestinationId(Position pos) {
		
		if (destinationId != -1)
			return destinationId;
		
		try {
			int layerId = NavigationSDK.getPOILayerByName("rm_vrn");
			// Asks for the single nearest POI within a radius of 3000 around pos, with no name
			// filter; the result's description holds the station id as decimal text.
			POISearchRequest searchRequest = new POISearchRequest("", pos, 3000, POISearchKind.NEAREST);
			POISearchResult r = NavigationSDK.searchPOI(layerId, searchRequest, 1).get(0);
			final String description = r.getDescription();
			destinationId = Integer.parseInt(description); 
		} catch (NavigationException e) {
				// On either failure destinationId stays -1, so the next call searches again.
				e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			// no station found near the destination
		}
		return destinationId;
	}
	
	public PTAInformation getPTAInformation(final POISearchResult item) {
		final int toId = getDestinationId(Kernel.getInstance().getNavigationService().getCurrentTargetStation().getPosition());
		// Without a destination station no request can be built.
		if (toId == -1)
			return null;
		
		// The item's description must be the departure station id in decimal.
		final String description = item.getDescription();
		final int fromId = Integer.parseInt(description);
		
		// This is also true while a request is pending; the stored null is then returned and no
		// second task is started.
		if (ptaInformations.containsKey(fromId))
			return ptaInformations.get(fromId);
		
		
		// Fixed 15-minute allowance for changing transport mode, in milliseconds.
		long timeToChangeToOpnv = 15 * 60 * 1000;
		// 40 km/h expressed in metres per second, about 11.11.
		double walkingSpeedMPerSecond = 40000 / 3600.0;
		// Example: distances of 600 and 400 give 1000 / 11.11 = 90 seconds, truncated to whole
		// seconds before scaling, so 90000 ms; the earliest departure is then now plus 900000 plus
		// 90000 ms.
		long timeToReachStation = (long)((item.getDistanceStartToLotPoint() + item.getDistanceLotPointToPOI()) / walkingSpeedMPerSecond) * 1000;
		long earliestDepartureTime = System.currentTimeMillis() + timeToChangeToOpnv + timeToReachStation;
		FetchConnectionByStationIdTask task = new FetchConnectionByStationIdTask(Application.getContext(), fromId, toId, earliestDepartureTime, new WebServiceCallback<String>() {
			
			public void onSuccess(Object caller, String result) throws WebServiceTaskException {
				// Replaces the pending null with the parsed reply, so the next call for this
				// station returns it.
				ptaInformations.put(fromId, getPTAInformation(result));
			}
			
			public void onError(WebServiceTaskException e) {
				// Dropping the key lets a later call start a fresh request.
				ptaInformations.remove(fromId);
			}
			
		});
		// placeholder marks the request as pending until the callback fills it in
		ptaInformations.put(fromId, null);
		task.execute();
		
		// The answer always arrives asynchronously, so callers see data only on a later call.
		return null;
	}
	
	private PTAInformation getPTAInformation(String connection) {
		PTAInformation ptai = new PTAInformation();
		// The raw reply is kept even if parsing fails.
		ptai.connection = connection;
		
		try {
			final JSONObject jsonData = new JSONObject(connection);
			// Only the first connection in the result array is used.
			final JSONObject data = jsonData.getJSONArray("result").getJSONObject(0);
			ptai.arrivalTimeStamp = data.getLong("lastArrivalTime");
			ptai.departureTimeStamp = data.getLong("firstDepartureTime");
			ptai.arrivalTime = DateTimeFormatter.formatTime(new Date(ptai.arrivalTimeStamp));
			ptai.departureTime = DateTimeFormatter.formatTime(new Date(ptai.departureTimeStamp));
			JSONArray prices = data.getJSONArray("price");
			if (prices.length() > 0) {
				final JSONObject price = prices.getJSONObject(0);
				// Amount and currency are joined with no separator, so 2.5 and EUR give 2.5EUR.
				ptai.totalCost = price.getDouble("price") + price.getString("currency");
			}
			else {
				ptai.totalCost = "0.00 EUR";
			}
			JSONObject from = data.getJSONObject("from");
			JSONObject to = data.getJSONObject("to");
			JSONObject rmLocationFrom = from.getJSONObject("rmlocation");
			JSONObject rmLocationTo = to.getJSONObject("rmlocation");
			ptai.departureStation = rmLocationFrom.getString("name");
			ptai.arrivalStation = rmLocationTo.getString("name");
			JSONObject geopointFrom = rmLocationFrom.getJSONObject("geopoint");
			JSONObject geopointTo = rmLocationTo.getJSONObject("geopoint");
			ptai.opnvStartPosLat = geopointFrom.getDouble("lat");
			ptai.opnvStartPosLon = geopointFrom.getDouble("lon");
			ptai.destPosLat = geopointTo.getDouble("lat");
			ptai.destPosLon = geopointTo.getDouble("lon");
			
			// The walk starts from the last valid GPS fix, not from the position of the search
			// item.
			ptai.startPosLat = Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPosition().getLatitudeDouble();
			ptai.startPosLon = Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPosition().getLongitudeDouble();
			
		} catch (JSONException e) {
			// The partly filled object is still returned. Fields set before the failing key keep
			// their values, and the rest keep their defaults.
			e.printStackTrace();
		}
		
		
		return ptai;
	}

}
