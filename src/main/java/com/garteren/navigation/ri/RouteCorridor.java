/*
 * Holds a route trace, a corridor extent and a Messenger, along with a flag saying whether the GPS
 * position lies inside the corridor. The constructor sets the flag from the current GPS position,
 * and afterwards only setInside changes it. checkGPSPositionInCorridor does a fresh test against
 * the last valid position and leaves the flag alone.
 */
package com.garteren.navigation.ri;

import android.os.Messenger;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.segin.GPSService;
import com.garteren.navigation.segin.Kernel;

public class RouteCorridor {
	
	/**
	 * One counter shared by the whole class; getNextId pre-increments it, so the first ID handed
	 * out is 1.
	 */
	private static int nextId = 0;
	private int extent;
	private Trace trace;
	private Messenger messenger;
	private boolean inside;
	public RouteCorridor(Trace trace, int extent, Messenger messenger) {
		super();
		this.trace = trace;
		this.extent = extent;
		this.messenger = messenger;
		 GPSService gpsService = Kernel.getInstance().getGPSService();
         // Uses the current GPS position, which may differ from the last valid position used in
         // checkGPSPositionInCorridor.
         GPSData posCurrent = gpsService.getCurrentGPSPos();
         Position posCurr = posCurrent.getGPSPositionMerc();
         this.inside = Kernel.getInstance().getMapService().checkGPSPositionInCorridor(posCurr, trace, this.extent);

	}
	
	public static int getNextId() {
		return ++nextId;
	}
	
	public void setInside(boolean inside) {
		this.inside = inside;
	}
	public boolean isInside() {
		return inside;
	}
	
    public boolean checkGPSPositionInCorridor() {
            Position pos = Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPositionMerc();
            boolean inCorridor = Kernel.getInstance().getMapService().checkGPSPositionInCorridor(pos, trace, extent);
            return inCorridor;
    }
	
	public Messenger getMessenger() {
		return messenger;
	}
	
	

}
