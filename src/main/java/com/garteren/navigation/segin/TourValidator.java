package com.garteren.navigation.segin;

/**
 * Validates a tour (sequence of stations)
 *
 */
public class TourValidator {	
	public interface OnValidationListener {
		void onValidated();
		void onError(ErrorCode errorCode, int index, Station previousStation, Station station);
	}

	/**
	 * Constructor
	 * 
	 * @param listener Listener for the result of the validation process
	 */
	public TourValidator(OnValidationListener listener) {
		this.listener = listener;
	}

	/**
	 * Validates the given tour, i.e. checks that no remaining target station has the same
	 * position as the station before it, beginning with the start station.
	 * If validation was successful, the listener passed on construction is notified.
	 * If the validation failed, the index of the error and the two stations with identical
	 * positions are communicated in the error method of the listener.
	 * 
	 * @param start Station the tour starts from.
	 * @param tour Tour to validate.
	 */
	public void validate(Station start, SeginTour tour) {
		// check whether a station lies at the same position as its predecessor
		Station lastStation = start;
		for (int i = 0; i < tour.countRemainingTargetStations(); ++i) {
			Station station = tour.remainingTargetAt(i);
			
			if (lastStation.getPosition().equals( station.getPosition() ) ) {
				listener.onError(ErrorCode.ERR_CALC_ROUTE_IDENTICAL_START_AND_END, i, lastStation, station);
				return;
			}
			
			lastStation = station;
		}
		
		listener.onValidated();
	}

	private OnValidationListener listener;
}
