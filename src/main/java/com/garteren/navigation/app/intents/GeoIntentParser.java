/*
 * Turns a geo, google.navigation or http intent, or a scheme and data string pair, into a
 * GeoPosition and an optional display name. The scheme picks one parser in parseData, and each
 * parser splits the data on literal delimiters and writes the shared location and name fields that
 * the getters read. A "q=" query may hold coordinates with a label in parentheses, a position
 * after "@", or comma-separated address parts that are geocoded through the navigation SDK. The
 * Intent constructor does not call parseData, so location stays null until the caller does; the
 * string constructor parses at once.
 */
package com.garteren.navigation.app.intents;

import android.content.Intent;

import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.GeoCodeResult;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.MapInformation;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.SeginLocale;

import java.util.List;
import java.util.regex.Pattern;

public class GeoIntentParser {
	private String data;
	public static final String SCHEME = "scheme";
	public static final String DATA = "data";
	
	private GeoPosition location = null;
	private String name = "";
	private Scheme scheme = Scheme.NONE;
	private boolean schemeOk = false;	
	
	public enum Scheme {
		NONE("none"),
		GEO("geo"),
		GOOGLE_NAVIGATION("google.navigation"),
		HTTP("http");
		
		private String value;
		
		private Scheme(String value) {
			this.value = value;
		}
		/**
		 * Matching is exact and case-sensitive, and any unknown value gives NONE; the argument
		 * must not be null, because equals is called on it.
		 */
		public static Scheme fromString(String scheme) {			
			return (scheme.equals(GEO.getValue()) ? GEO :
				   (scheme.equals(GOOGLE_NAVIGATION.getValue()) ? GOOGLE_NAVIGATION : 
				   (scheme.equals(HTTP.getValue()) ?  HTTP : NONE)));
		}
		public String getValue() {
			return value;
		}
	}
	
	public GeoIntentParser(Intent intent) {
		// With no intent or no scheme, the parser keeps scheme NONE, schemeOk false and null data.
		if(intent == null || intent.getScheme() == null) {
			return;
		}
		
		scheme = Scheme.fromString(intent.getScheme());
		
		if(scheme != Scheme.NONE) {
			schemeOk = true;
		} else {
			schemeOk = false;
		}
		// Any intent with a scheme is expected to carry data, since getData is dereferenced here.
		data = intent.getData().getSchemeSpecificPart();
		
		Log.v("Scheme:", scheme.getValue());
		Log.v("Data:", data);
	}
	
	public GeoIntentParser(String scheme, String data) {
		this.scheme = Scheme.fromString(scheme);
		if(this.scheme != Scheme.NONE) {
			schemeOk = true;
		} else {
			schemeOk = false;
		}
		this.data = data;
		
		parseData();
	}
	
	public String getSchemeString() {
		return scheme.getValue();
	}
	
	public String getDataString() {
		return data;
	}
	
	public boolean isSchemeOk() {
		return schemeOk;
	}
	
	/**
	 * Returns false only for NONE. A true result means a parser ran, not that a position was
	 * found, so check containsLocation afterwards.
	 */
	public boolean parseData() {
		switch(scheme){
		case GEO:
			parseGeo(data);
			break;
		case GOOGLE_NAVIGATION:
			parseGoogleNavigation(data);
			break;
		case HTTP:
			parseHTTP(data);
			break;
		default:
			return false;
		}
		return true;
	}
	
	private void parseQuery(String data) {
		String[] split1;
		String[] split2;
		// Without "q=", nothing changes; otherwise only the text after the first "q=" is used.
		split1 = data.split(Pattern.quote("q="));
		if(split1.length < 2) {
			return;
		}
		data = split1[1];
		if(data.contains("@")){
			split1 = data.split(Pattern.quote("@"));
			if(split1.length == 2) {
				location = parseGeoPosition(split1[1]);
			}
		} else {
			split1 = data.split(Pattern.quote("("));
			data = split1[0];
			split2 = data.split(Pattern.quote(","));
			// Text with no comma leaves location and name untouched.
			if(split2.length >= 2) {
				if(split2.length == 2) {
					location = parseGeoPosition(data);
					if(split1.length > 1) {
						split2 = split1[1].split(Pattern.quote(")"));
						name = split2[0];
					}
				} else {
					location = parseAndGeocodeAddress(data);
				}
			}
		}
	}
	
	private void parseGeo(String data) {
		String[] split = data.split(Pattern.quote("?"));
		String latlng = split[0];
		// Whatever the query later assigns to location, null included, overwrites this position
		// from the path.
		location = parseGeoPosition(latlng);
		if(split.length >= 2) {
			parseQuery(split[1]);
		}
	}
	
	private void parseGoogleNavigation(String data) {
		// A google.navigation URI that starts with a query has no coordinate path to read first.
		if(data.startsWith("q=")) {
			parseQuery(data);
		} else {
			String[] split = data.split(Pattern.quote("?"));
			String latlng = split[0];
			location = parseGeoPosition(latlng);
			if(split.length >= 2) {
				parseQuery(split[1]);
			}
		}
	}
	
	private void parseHTTP(String data) {
		String position;
		// Only the daddr parameter is read, up to the next "&". For example,
		// "...&daddr=48.1,11.5&mode=d" yields 48.1,11.5.
		String[] split = data.split(Pattern.quote("&daddr="));
		if(split.length >= 2) {
			split = split[1].split(Pattern.quote("&"));
			if(split.length >= 1) {
				position = split[0];
				location = parseGeoPosition(position);
			}
		}
	}
	
	private GeoPosition parseGeoPosition(String data) {
		GeoPosition position;
		
		// Only the first two comma fields are read, as latitude then longitude; any further fields
		// are ignored, and a non-numeric field gives null.
		String[] split = data.split(Pattern.quote(","));
		if(split.length < 2) {
			position = null;
		} else {
			try {
				double lat = Double.parseDouble(split[0]);
				double lng = Double.parseDouble(split[1]);
				position = new GeoPosition();
				position.setLongitude(lng);
				position.setLatitude(lat);
			} catch(NumberFormatException e) {
				position = null;
			}
		}
		
		return position;
	}

	/**
	 * Fields are read in the order country code, postcode, town, street and house number. The
	 * country code goes through SeginLocale, and the raw text is kept when that gives an empty
	 * string.
	 */
	private GeoPosition parseAndGeocodeAddress(String data) {
		String[] split = data.split(Pattern.quote(","));
		Address add = new Address();
		String ccRaw = "";
		String cc = "";
		
		if(split.length > 0) {
			ccRaw = split[0];
			SeginLocale locale = new SeginLocale(ccRaw.toUpperCase(), LocaleStringType.ISO_3166_A2);
			cc = locale.getPTVAlpha();
			if(cc.isEmpty()) {
				cc = ccRaw;
			} 
			add.setCc(cc);
		}
		
		if(split.length > 1) {
			add.setPostcode(split[1]);
		}
		
		if(split.length > 2) {
			add.setTown(split[2]);
		}
		
		if(split.length > 3) {
			add.setStreet(split[3]);
		}
		
		if(split.length > 4) {
			add.setHnr(split[4]);
		}
		
		boolean geoCodingWasSuccessful = true;
		GeoPosition position = new GeoPosition(0, 0);
		
		try {
			int mapIndex = -1;
			int mapIndexMR = -1;
			
			// Navigation is stopped before the active map may be switched below.
			Kernel.getInstance().getNavigationService().stopNavigation();
			
			int numMaps = NavigationSDK.getMapCount();
			// The scan stops at the first map listing the country at a detail level other than 1.
			// Maps at level 1 only record the last match, as a fallback.
			for(int i = 0;	i < numMaps;	i++) {
				MapInformation mapInfo = NavigationSDK.getMapInformation(i).getResult();
				List<String> countries = mapInfo.getCountries();
				
				for(int j = 0; j < countries.size(); j++) {
					if(countries.get(j).toUpperCase().equals(cc.toUpperCase())) {
						if(mapInfo.getDetailLevel() == 1) {
							mapIndexMR = i;
						} else {
							mapIndex = i;	
						}
					}
				}
				
				if(mapIndex != -1) {
					/* map with the highest quality is preferred */
					break;
				}
				
			}
			
			if(mapIndex != -1) {
				NavigationSDK.changeMap(mapIndex);
			} else if(mapIndexMR != -1) {
				NavigationSDK.changeMap(mapIndexMR);
			}
			
			GeoCodeResult geoCodeRes = NavigationSDK.geoCode(add);
			if(geoCodeRes.getError() != SDKErrorCode.Ok){
				geoCodingWasSuccessful = false;
			} else {
				position = geoCodeRes.getPosition().toGeoPosition();
				// A 0,0 result from the SDK counts as a failed geocode.
				if(position.getLatitude() != 0 || position.getLongitude() != 0) {
					add = geoCodeRes.getAddress();
					name = "address:"+add.getCc()+" "+add.getPostcode()+" "+add.getTown()+"#"+add.getStreet()+"#"+add.getHnr();
				} else {
					geoCodingWasSuccessful = false;
				}
			}
			geoCodeRes.destroy();
		} catch(NavigationException e) {
			geoCodingWasSuccessful = false;
			Log.e("SimpleGeoCode failed:", e.getMessage());
		}
		
		// On failure, the placeholder position is deleted, null is returned, and the raw address
		// text becomes the name.
		if(!geoCodingWasSuccessful){
			position.delete();
			position = null;
			name = data;
		}
		
		return position;
	}
	
	public boolean containsLocation(){
		return (location != null) ? true : false;
	}
	
	public GeoPosition getLocation(){
		return location;
	}
	
	public String getName(){
		return name;
	}
}
