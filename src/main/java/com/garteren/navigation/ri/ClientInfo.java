/*
 * Records one client's Messenger and the integer event types it has registered, kept in insertion
 * order without duplicates.
 */
package com.garteren.navigation.ri;

import android.os.Messenger;

import java.util.ArrayList;

public class ClientInfo {
	
	private ArrayList<Integer> eventTypesList = new ArrayList<Integer>();
	private Messenger messenger;

	public ClientInfo(Messenger messenger) {
		this.messenger = messenger;
	}
	
	public boolean isEventRegistered(int type) {
		boolean result = false;
		for(int eventType : eventTypesList) {	
			if(eventType == type) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Duplicates are skipped, so a single removeEvent call clears a type completely.
	 */
	public void addEvent(int eventType) {
		boolean alreadyRegistered = false;
		for(int type : eventTypesList) {	
			if(type == eventType) {
				alreadyRegistered = true;
				break;
			}
		}
		if(!alreadyRegistered) {
			eventTypesList.add(eventType);
		}
	}
	
	public void removeEvent(int eventType) {
		int index=0;
		boolean isRegistered = false;
		// Comparing the Integer with == against an int unboxes it, so entries match by numeric
		// value.
		for(Integer type : eventTypesList) {	
			if(type == eventType) {
				isRegistered = true;
				break;
			}
			index++;
		}
		if(isRegistered) {
			// remove(int) removes by position, which is why the loop counts an index rather than
			// passing the event type.
			eventTypesList.remove(index);
		}
	}	
	
	public boolean hasEventsRegistered() {
		return eventTypesList.size() > 0 ? true : false;
	}
	
	
	public Messenger getMessenger() {
		return messenger;
	}
	
	public void setMessenger(Messenger messenger) {
		this.messenger = messenger;
	}
	
}
