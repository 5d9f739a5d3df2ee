/*
 * Shows the stations of a tour in a RecyclerView and writes list edits (add, move, delete, edit)
 * back to the tour, saving it after each change. Each row shows an address, or, when the station
 * is not an address, its name or coordinates, plus a visited, skipped or unvisited icon. For the
 * current tour, open stations also get an arrival time, and the current target may get an
 * arrival-board icon. Changes to the current tour are first announced to the navigation service's
 * tour listeners. Each change then sets the invalidated flag, which blanks arrival times on later
 * binds.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.addons.arrivalboard.Location;

import java.util.ArrayList;

public class StationAdapter extends
		RecyclerView.Adapter<StationAdapter.ViewHolder> {

	protected		SeginTour			tour;
	
	private final	LayoutInflater		inflater;

	private final	boolean				isCurrentTour;

	private NavigationService navigationService;

	/**
	 * While true, bind writes an empty arrival time instead of asking the navigation service for a
	 * duration.
	 */
	private boolean isInvalidated = false;
	
	/**
	 * Holds station ids, not positions, so a mark follows its station when rows move. It is filled
	 * by addStationError and emptied by invalidate.
	 */
	ArrayList<Integer>					errorStations = new ArrayList<Integer>();

	AdapterView.OnItemClickListener		onItemClickListener;
	
	private AdapterView.OnItemClickListener onIconClickListener;
	
	private OnDeleteListener onDeleteListener;
	
	protected final Activity			context;

	public StationAdapter(Context context, SeginTour tour, boolean isCurrentTour) {
		this.inflater = LayoutInflater.from(context);
		// The cast means the context must be an Activity; any other Context throws
		// ClassCastException here.
		this.context = (Activity)context;
		this.tour = tour;
		this.isCurrentTour = isCurrentTour;
		// Cached for the duration lookup in bind; the edit methods fetch the service from Kernel
		// again.
		navigationService = Kernel.getInstance().getNavigationService();
	}

	@Override
	public int getItemCount() {
		return tour.count();
	}
	
	public Station getItem(int position) {
		// Positions at or past the count give null; negative positions are passed to tour.at
		// unchecked.
		if (position < getItemCount())
			return tour.at(position);
		else
			return null;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Station station = getItem(position);
		holder.bind(station, position);
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.row_station, parent, false));
		return holder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		
		private TextView townView;
		private TextView streetView;
		private TextView houseNrView;
		private TextView zipCodeView;
		private ImageView stationImage;
		private View arrivalLayout;
		private TextView arrivalTime;
		private LinearLayout streetLayout;
		private ImageView arrivalBoardImage;
		private View view;
		
		public ViewHolder(View itemView){
			super(itemView);
			view = itemView;
			townView = (TextView) itemView.findViewById(R.id.list_address_city);
			streetView = (TextView) itemView.findViewById(R.id.list_address_street);
			houseNrView = (TextView) itemView.findViewById(R.id.list_address_house_number);
			zipCodeView = (TextView) itemView.findViewById(R.id.list_address_zip_code);
			stationImage = (ImageView) itemView.findViewById(R.id.list_address_image);
			arrivalLayout = itemView.findViewById(R.id.stationArrival);
			arrivalTime = (TextView) itemView.findViewById(R.id.stationArrivalTime);
			streetLayout = (LinearLayout) itemView.findViewById(R.id.list_address_street_layout);
			arrivalBoardImage = (ImageView) itemView.findViewById(R.id.list_edit_arrivalboard);
		}
		/**
		 * Visibility and line settings are set on every branch because holders are recycled and
		 * may still carry another station's state.
		 */
		private void bind(Station station, int position){
			view.setVisibility(View.VISIBLE);
			townView.setVisibility(View.VISIBLE);
			stationImage.setVisibility(View.VISIBLE);
			AddressItem address = new AddressItem(station);
			
			// The int id is autoboxed, so contains matches by value against the stored Integers.
			if (errorStations.contains(station.getId())) {
				view.setBackgroundColor(context.getResources().getColor(R.color.background_error));
			} else {
				view.setBackgroundResource(R.drawable.abc_list_selector_holo_light);
			}
			String houseNr = address.getHouseNumber();
			String zipCode = address.getZipCode();
			String street = address.getStreet();
			String town = address.getTown();
			
			if(address.isNotAnAddress()){
				zipCodeView.setVisibility(View.GONE);
				streetLayout.setVisibility(View.GONE);
				zipCodeView.setText("");
				// With no address and an empty name, the station's geo position text is shown
				// instead; getName must not return null here.
				if(station.getName().length() == 0){
					String coordstring = station.getPosition().toGeoPosition().toString();
					townView.setText(coordstring);
				}else{
					townView.setText(station.getName());
				}
				// Town gets two lines because the street line is hidden for non-address stations.
				townView.setMaxLines(2);
				townView.setSingleLine(false);
			}
			else{
				zipCodeView.setVisibility(View.VISIBLE);
				// With no street the town may wrap to two lines; with a street it is kept to one
				// line under the street line.
				if (address.getStreet() == null || address.getStreet().isEmpty()){
					streetLayout.setVisibility(View.GONE);
					townView.setMaxLines(2);
					townView.setSingleLine(false);
				}else{
					streetLayout.setVisibility(View.VISIBLE);
					townView.setMaxLines(1);
					townView.setSingleLine(true);
				}
				houseNrView.setText(houseNr);
				zipCodeView.setText(zipCode);
				streetView.setText(street);
				townView.setText(town);
			}	
			
			if(station.isVisited()){
				stationImage.setImageResource(R.drawable.menue_tour_visited);
			}else if(station.isSkipped()){
				stationImage.setImageResource(R.drawable.menue_tour_skipped);
			}else{
				stationImage.setImageResource(R.drawable.menue_tour_unvisited);
			}

			// Listeners are rebuilt on each bind, and the position is read at click time through
			// getAdapterPosition, so a row moved after binding reports its current index. No
			// AdapterView is passed, so the first argument is null.
			stationImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onIconClickListener != null)
						onIconClickListener.onItemClick(null, view,getAdapterPosition(),getItemId());
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null)
						onItemClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
				}
			});
			// Arrival details appear only for the current tour and only for stations that are
			// neither visited nor skipped.
			if(isCurrentTour){
				if(station.isVisited() || station.isSkipped()){
					arrivalLayout.setVisibility(View.GONE);
					arrivalBoardImage.setVisibility(View.GONE);
				}else{
					arrivalBoardImage.setVisibility(View.GONE);
					// Only the current target station can get the grey arrival-board icon: either
					// its stored location validates, or the arrival board model holds at least one
					// entry.
					if(station.getId() == Kernel.getInstance().getNavigationService().getCurrentTargetStation().getId()){
						Location location = Kernel.getInstance().getArrivalBoardService().getLocation(station.getId());
						if (location != null && location.validate()){
							arrivalBoardImage.setVisibility(View.VISIBLE);
							arrivalBoardImage.setImageResource(R.drawable.menue_route_arrivalboard_status_grey);
						}
						else if(Kernel.getInstance().getArrivalBoardModel().count() > 0){
							arrivalBoardImage.setVisibility(View.VISIBLE);
							arrivalBoardImage.setImageResource(R.drawable.menue_route_arrivalboard_status_grey);
						}

					}
					arrivalLayout.setVisibility(View.VISIBLE);
					if(isInvalidated){
						arrivalTime.setText("");
					}else{
					NavigationInformation navInfo = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation();
					// Stays 0 when the guidance service has no navigation information yet.
					int currentTimeToStation = 0;
					if (navInfo != null)
						currentTimeToStation = (int) navInfo.getTimeToNextStation();
					// The navigation service combines the time to the next station with the row
					// position to give this station's total duration, skipping visited and skipped
					// stations.
					long timeToDest = (navigationService.getTotalDurationToTargetWithoutSkippedOrVisited(currentTimeToStation,position));
					String timeToShow = DateTimeFormatter.formatTimeFromTimeSpan(timeToDest, true);
					arrivalTime.setText(timeToShow);
					}
				}
			}else{
				arrivalLayout.setVisibility(View.GONE);
				arrivalBoardImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Listeners are told before the station is added, so they see the tour without it. The insert
	 * notice assumes add appends at the end. invalidate(true) then rebinds every row.
	 */
	public void addItem(Station s) {
		if (isCurrentTour)
			Kernel.getInstance().getNavigationService().notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_ADD_STATION, s);
		tour.add(s);
        tour.save(true);
        notifyItemInserted(getItemCount() - 1);
        invalidate(true);
	}

	
	/**
	 * Invalidates the current value of the arrival time of each
	 * station and clears the station error marks. The arrival times
	 * are shown empty while the adapter is invalidated.
	 * 
	 * @param datasetchange sets if the notifyDataSetChanged to tell the observer to rebind the views
	 */
	public void invalidate(boolean datasetchange) {
		isInvalidated = true;
		errorStations.clear();
		if(datasetchange){
			notifyDataSetChanged();
		}
	}
	
	public void moveItem(int from, int to) {
		if (isCurrentTour) {
			// The station is read before reorder, so listeners receive the one being moved.
			Station station = getItem(from);
			Kernel.getInstance().getNavigationService().notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_MOVE_STATION, station);
		}
		tour.reorder(from, to);
		tour.save(true);
		notifyItemMoved(from, to);
		// No full rebind is requested because notifyItemMoved already updates the view; later
		// binds still show blank times.
		invalidate(false);
	}


	public boolean isInvalidated() {
		return isInvalidated;
	}
	
	public void setOnIconClickListener(AdapterView.OnItemClickListener l) {
		onIconClickListener = l;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		onItemClickListener = l;
	}
	
	public void setOnDeleteListener(OnDeleteListener listener) {
		onDeleteListener = listener;
	}
	
	public void delete(int position) {
		if (isCurrentTour) {
			// The station is looked up before deletion so listeners get it while it still exists.
			Station station = getItem(position);
			Kernel.getInstance().getNavigationService().notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_DELETE_STATION, station);
		}
		tour.delete(position);
		tour.save(true);
		notifyItemRemoved(position);
		invalidate(true);
		// The listener gets the old position, after the tour, storage and view have all been
		// updated.
		if (onDeleteListener != null)
			onDeleteListener.onDelete(position);
	}
	
	/**
	 * Finds the first station with the same id and copies the editable fields onto the tour's own
	 * instance; the skipped state is not copied. Listeners receive the passed-in station. If no id
	 * matches, nothing is saved or refreshed.
	 */
	public void editItem(Station station) {
		for (int position=0; position<tour.count(); position++) {
			Station st = tour.at(position);
			if (st.getId() == station.getId()) {
				st.setCourse(station.getCourse());
				st.setFavoriteName(station.getFavoriteName());
				st.setIsFavorite(station.isFavorite());
				st.setIsHome(station.isHome());
				st.setIsOffice(station.isOffice());
				st.setName(station.getName());
				st.setPosition(station.getPosition());
				st.setVisited(station.isVisited());
				if (isCurrentTour) {
					Kernel.getInstance().getNavigationService().notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_CHANGE_STATION, station);
				}
				tour.save(true);
				invalidate(true);
				break;
			}
		}		
	}
	
	/**
	 * Nothing is redrawn here; the background changes on the next bind, and the next invalidate
	 * clears the mark.
	 */
	public void addStationError(int id) {
		errorStations.add(id);
	}
	
	public interface OnDeleteListener {
		void onDelete(int nr);
	}
}
