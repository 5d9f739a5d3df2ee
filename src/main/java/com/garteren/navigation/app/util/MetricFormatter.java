package com.garteren.navigation.app.util;

import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.CountryModel;

import java.text.DecimalFormat;

/**
 * class which provide helper methods for formatting metrics
 *
 */
public class MetricFormatter {
	private static final double METERTOMILES = 0.0006213699816726148;
	
	public static double localizedUnitToKm(int value)
	{
		//miles to km
		return value * 1.609;
	}
	
	
	public static double localizedDistance(double distance)
	{
		return getLocalizedUnitValue(0, false, distance);
	}
	
	public static double localizedVelocity(double km_h)
	{		
		return getLocalizedUnitValue(2, true, km_h);
	}
	
	protected static double getLocalizedUnitValue(int type, boolean bigunit, double value)
	{
		//fall back value
		double retVal = value;
		
		try {
			if(NavigationSDK.getMetric() > 0)
			{
				retVal = NavigationSDK.getLocalizedUnitValue(type, bigunit, value);
			}

			//do nothing, fallback in retVal is metric system
		} catch (NavigationException e) {}

		return retVal;
	}
	
	public static String feetFractionizer(double feet)
	{
		int feetInt = (int)feet;
		double fraction = feet - feetInt;
		
		int inches = (int)((12*fraction) + 0.5);
		
		String retVal = feetInt+"ft";
		if(inches > 0)
			retVal += " " + inches + "in";
		
		return retVal;
	}
	/**
	 * 
	 * @param feet string of format [0-9]+-[0-9]*
	 * @return converted double value
	 */
	public static double feetToDouble(String feet)
	{
		double retVal = 0.0;
		
		String regex = "[0-9]+-[0-9]*";
		if(feet.matches(regex))
		{
			if(feet.endsWith("-"))
				feet += "0";
			
			String[] splitted = feet.split("-");
			
			if(splitted.length==2)
			{
				try
				{
					retVal = Double.valueOf(splitted[0].toString());
					retVal+= Double.valueOf(splitted[1].toString())/12;
				}
				catch(java.lang.NumberFormatException e)
				{
				}
			}
		}

		return retVal;
	}

    public static int convertVelocityToCurrentCountryUnit(final int velocity, final boolean roundToFive) {
        int retVal = velocity;

        final CountryModel model = Kernel.getInstance().getCountryModel();
        final int cc = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation().getCountryCode();

        if(model.countryUsesMiles(cc)) {
            if (roundToFive) {
                retVal = DateTimeFormatter.roundToNextX((int)kmToMiles(velocity), 5);
            }
            else {
                retVal = (int)kmToMiles(velocity);
            }
        }

        return retVal;
    }


    /**
     * builds a metric string for the route profile
     *
     * @param isUSMetric specifies if the metric system is US
     * @param convertedValue the converted value like Feet
     * @param origValue the origin value like Meter or tons
     * @param convertedUnit the converted unit
     * @param isLengthString specifies if a length is built, otherwise a weight string
     * @param commaSeparated specifies if a comma is used as a separator, otherwise braces "(" are used
     * @return the built metric string
     */
    public static String buildProfileMetricString(boolean isUSMetric, double convertedValue, double origValue, 
            String convertedUnit, boolean isLengthString, boolean commaSeparated) {
        String metricString;
        DecimalFormat df = new DecimalFormat("###.##");
        String origString = df.format(origValue);
        String convertedString = df.format(convertedValue);

        // US metric systems shows the Feet value and the Meter value for lengths and the converted
        // value and the tons value for weights
        if (isUSMetric) {
            if (isLengthString) {
                if(commaSeparated) {
                    metricString = MetricFormatter.feetFractionizer(convertedValue) + ", " + origString + " m";
                }
                else {
                    metricString = MetricFormatter.feetFractionizer(convertedValue) + " (" + origString + " m)";
                }
            }
            else {
                if(commaSeparated) {
                    metricString = convertedString + " " + convertedUnit + ", " + origString + " t";
                }
                else {
                    metricString = convertedString + " " + convertedUnit + " (" + origString + " t)";
                }
            }
        }
        else {
            metricString = convertedString + " " + convertedUnit;
        }
        return metricString;
    }
    
    public static double kmToMiles(int km)
    {
    	double miles = km * METERTOMILES * 1000;
    	return miles;
    }
}
