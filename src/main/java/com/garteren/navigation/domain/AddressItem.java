package com.garteren.navigation.domain;

import com.garteren.navigation.segin.Station;

public class AddressItem {
	
	//data that comes from DM
	private String street, houseNumber, zipCode, town;
	private int lon, lat;
	private boolean notAnAddress = false;
	private Station station;
	
	public AddressItem(Station station) {
		this.station = station;
		parseStation(station);
	}
	
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public int getLon() {
		return lon;
	}
	public void setLon(int lon) {
		this.lon = lon;
	}
	public int getLat() {
		return lat;
	}
	public void setLat(int lat) {
		this.lat = lat;
	}
	
	
	public boolean isNotAnAddress() {
		return notAnAddress;
	}

	@Override
	public String toString() {
		return "AddressItem [street=" + street + ", houseNumber=" + houseNumber + 
				", zipCode=" + zipCode + ", city=" + town + ", lon=" + lon + 
				", lat=" + lat + "]";
	}

	public String getTitleString(){
		String name = "";
		if (notAnAddress){
			name = station.getName();
		} else {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(town+" "+zipCode);

			if (street != null){
				strBuilder.append("\n");

				strBuilder.append(street);
				if (houseNumber != null){
					strBuilder.append(" "); // space
					strBuilder.append(houseNumber);
				}
			}
			name = strBuilder.toString();
		}
		return name;
	}

	public String getFormattedAddress(){
		String name = "";
		if (notAnAddress){
			name = station.getName();
		} else {
			StringBuilder strBuilder = new StringBuilder();
			if (street != null){
				strBuilder.append(street);
				if (houseNumber != null){
					strBuilder.append(" "); // space
					strBuilder.append(houseNumber);
				}
				strBuilder.append("\n");
			}
			if (zipCode != null){
				strBuilder.append(zipCode);
			}
			if (town != null){
				strBuilder.append(" "+town);
			}
			name = strBuilder.toString();
		}
		return name;
	}

	/**
	 * Gets address parts from station string
	 * @param stationToParse
	 */
	private void parseStation(Station stationToParse) {
		if(null != stationToParse){

			// FIXME not good to check for "address:" this is the address prefix that comes from DM
			if (!stationToParse.getName().startsWith("address:")){
				notAnAddress = true;
			} else {
				/**
				 * The station string (uniq name from DM) is split at '#':
				 * the first part holds country code, zip code and town,
				 * the optional second and third parts hold street name and house number.
				 */


				String uniqName = stationToParse.getName();
				if(null != uniqName){
					String[] nameSplit = uniqName.split("#");
					String ccZipTown = nameSplit[0];
					if(null != ccZipTown){
						ccZipTown = ccZipTown.substring(ccZipTown.indexOf(":")+1,ccZipTown.length());
						if(null != ccZipTown){
							/**
							 * Either "<town>[<zip>]" or space separated parts
							 */
							if(ccZipTown.contains("[")){
								int pos = ccZipTown.indexOf("[");
								town = ccZipTown.substring(0, pos);
								zipCode = ccZipTown.substring(pos + 1, ccZipTown.length()-1);
							} else {
								String[] splitCcZipTown = ccZipTown.split(" ");
								if(null != splitCcZipTown){
									// the second part is the zip code
									if(splitCcZipTown.length >= 2)
										zipCode = splitCcZipTown[1];
									if(splitCcZipTown.length >= 3){
										// the town starts after the first two parts
										int pos = splitCcZipTown[0].length()+1+splitCcZipTown[1].length()+1;
										if(pos < ccZipTown.length())
											town = ccZipTown.substring(pos, ccZipTown.length());
										else
											town = "";
									}
									if(splitCcZipTown.length == 1){
										//treat as station with pipes separating different values
										zipCode = "";
										town = ccZipTown.replace('|', ' ');
									}
									if(splitCcZipTown.length == 2){
										zipCode = "";
										town = ccZipTown;
									}
								}
							}
						}

					}

					// A station has max 3 parts(2 #), take care of a case if there the #(#) is missing
					if(nameSplit.length > 1)
					{
						street = nameSplit[1];
					}
					if(nameSplit.length > 2)
					{
						houseNumber = nameSplit[2];
					}
	
					lon = stationToParse.getPosition().getX();
					lat = stationToParse.getPosition().getY();
				}
			}
		}
	}

	// returns the station this address was parsed from
	public Station getStation(){
		return station;
	}

}
