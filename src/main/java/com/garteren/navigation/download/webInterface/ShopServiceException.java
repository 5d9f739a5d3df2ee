/*
 * Exception for shop service errors; its fromJSON turns a server error object into the
 * LicenseServiceException registered for its errorId.
 */
package com.garteren.navigation.download.webInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopServiceException extends WebServiceTaskException
{
	private static final long serialVersionUID = -5218981041541125873L;
	
	public ShopServiceException(Object caller, String detailMessage)
	{
		super(caller, detailMessage);
	}

	public static LicenseServiceException fromJSON(FetchFromServerTask<?> task, JSONObject jsonObject) throws JSONException
	{
		int id = jsonObject.getInt("errorId");
		// An absent errorMessage becomes an empty string, while a missing errorId throws
		// JSONException.
		return LicenseServiceException.LicenseServerErrorClass.getById(id).generateException(
			task,
			jsonObject.optString("errorMessage"), id
		);
	}
}
