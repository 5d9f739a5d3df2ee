package com.garteren.navigation.segin;

/*
 * Listener which is informed about changes to the current tour,
 * see NavigationService.notifyTourListeners().
 */

public interface CurrentTourListener {
/**
 * A station was added at the end of the current tour.
 * @param station the added station
 */
	void onAddStation(Station station);

/**
 * A station was inserted into the current tour.
 * @param station the inserted station
 */
	void onInsertStation(Station station);

/**
 * A station was moved within the current tour.
 * @param station the moved station
 */
	void onMoveStation(Station station);

/**
 * A station was deleted from the current tour.
 * @param station the deleted station
 */
	void onDeleteStation(Station station);

/**
 * A station of the current tour was changed.
 * @param station the changed station
 */
	void onChangeStation(Station station);

/**
 * The state (visited, skipped) of a station of the current tour was changed.
 * @param station the changed station
 */
	void onChangeStatusOfStation(Station station);
}
