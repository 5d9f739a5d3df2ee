package com.garteren.navigation.sdk;

/**
 * This class represents CalculateTourResult.
 */
public class CalculateTourResult extends ErrorResultHandler {

	/** The tour place section which caused the error. (starting with '0' for the section 1 - 0)*/
	private final int tourSection;
	
	public CalculateTourResult(int error, int tourSection)
	{
		super(error);

		this.tourSection = tourSection;
	}

    int getTourSection() {
        return tourSection;
    }
	
	@Override
	public String toString()
	{
        return getError() == SDKErrorCode.Ok ?
                 "Ok" :
                 "Error: " + getError() + ", TourSection: " + tourSection;
	}
}
