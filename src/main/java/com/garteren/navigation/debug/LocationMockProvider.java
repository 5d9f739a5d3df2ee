/*
 * Replays a recorded location log from the SD card as mock GPS fixes, pacing each fix by the time
 * gap recorded in the log. The single instance is a thread. startSimulation checks the file, reads
 * the speed and looping settings and starts run, which reads the file line by line and passes
 * location lines to the navigation loop's GPS listener. Pauses use wait on the instance's own
 * monitor, so stopSimulation can enter during a pause, clear the running flag and wait for the
 * thread to end. Preference changes update speed and looping while the replay runs.
 */
package com.garteren.navigation.debug;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.garteren.navigation.app.GPSLocationListener;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.SeginException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Just for debugging. Simulates gps location updates read from a location log file.
 *
 * LocationMockProvider can be controlled through SharedPreferences. Simulation speed and looping can
 * switched at runtime.
 */
public class LocationMockProvider extends Thread implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static String LOG_TAG_NAME = "LocationMockProviderService";
	private static final String LOCATION_LOG_FILE_NAME		= "location.log";

	private static final String MOCK_PROVIDER_NAME 		= "Location-Mock-Provider";

	private static final String IDENTIFER_LOCATION 		= "Location";
	private static final String IDENTIFER_STATUS_CHANGE = "StatusChange";
	/**
	 * Pause in milliseconds before the first fix of a pass or after a timestamp that goes
	 * backwards, and the fixed pause after a status line.
	 */
	private static final long WAIT_TIME = 150; // 0,15Seconds

	private SharedPreferences preferences;
	private float speedFactor = 1.0f;
	private boolean isLooping = false;
	private boolean isRunning = true;
	private long lastTimeStamp = -1;

	private String simulationFilePath;
	private File inputFile;

	/**
	 * Cleared by stopSimulation so that the next getInstance builds a fresh thread, since a Thread
	 * object can be started only once.
	 */
	private static LocationMockProvider singleton = null;
	private GPSLocationListener gpsLocationListener;

	private LocationMockProvider()
	{
		this.gpsLocationListener = Kernel.getInstance().getNavigationLoop().getGpsListener();
		this.simulationFilePath  = Kernel.getInstance().getSdCardPath();
		// The subdirectory and file name are appended to the SD card path without adding a
		// separator.
		this.simulationFilePath += "debug/gpsSim/";
		this.simulationFilePath += LOCATION_LOG_FILE_NAME;
	}

	public static LocationMockProvider getInstance()
	{
		if (singleton == null)
		{
			singleton = new LocationMockProvider();
		}
		return singleton;
	}

	public void startSimulation(SharedPreferences preferences_) throws SeginException
	{
		this.preferences = preferences_;
		preferences.registerOnSharedPreferenceChangeListener(this);
		this.inputFile   = new File(simulationFilePath);

		if (!inputFile.exists() || !inputFile.isFile())
		{
			throw new SeginException(ErrorCode.ERR_GPS_LOG_NOT_FOUND.getId(), "Location simulation file \"" + inputFile.getAbsolutePath() + "\" does not exists.");
		}
		this.speedFactor = preferences.getFloat("debug_gps_simulation_speed_factor", 1.0f);
		this.isLooping   = preferences.getBoolean("debug_gps_simulation_is_looping", false);
		super.start();
	}

	@Override
	public void run()
	{
		synchronized (this)
		{
			try
			{
				while (isRunning)
				{
					simulateLocationFile();
					if (isLooping)
					{
						// Resetting the timestamp makes the first fix of the next pass wait
						// WAIT_TIME, instead of a gap measured from the last fix of the previous
						// pass.
						lastTimeStamp = -1;
					}
					else
					{
						break;
					}
				}
			}
			catch (SeginException e)
			{
				Log.e(LOG_TAG_NAME,"Faild to run Location simulation. ", e);
			}
		}
	}

	public void stopSimulation()
	{
		synchronized (this)
		{
			isRunning = false;
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			// wait(100) releases the monitor, so the replay thread can finish its current pause,
			// see isRunning false and leave run. The loop checks isAlive every 100 ms until it
			// has.
			while (isAlive())
			{
				try
				{
					wait(100);
				}
				catch (InterruptedException e)
				{
					Log.e(LOG_TAG_NAME, "Failed to wait until thread is dead.", e);
				}
			}
			singleton = null;
		}
	}

	private void simulateLocationFile() throws SeginException
	{
		FileInputStream  fstream;
		DataInputStream  in = null;
		BufferedReader   br;

		try
		{
			fstream 			 = new FileInputStream(inputFile);
			in  = new DataInputStream(fstream);
			br  = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// isRunning is checked before each line, so a stop ends the read at the next line. A
			// line containing "Location" goes to the location parser even if it also contains
			// "StatusChange"; lines containing neither are skipped.
			while (isRunning && ((strLine = br.readLine()) != null))
			{
				if (strLine.contains(IDENTIFER_LOCATION))
				{
					parseAndSendLocationData(strLine);
				}
				else if (strLine.contains(IDENTIFER_STATUS_CHANGE))
				{
					parseAndSendStatusData(strLine);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure here, including a malformed entry in parseLocation, ends this pass and,
			// through the catch in run, the whole replay.
			throw new SeginException("Failed to simulate Location file \"" + inputFile.getAbsolutePath() + "\". ", e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					throw new SeginException(e);
				}
			}
		}
	}

	private void parseAndSendLocationData(String dataLine_) throws SeginException
	{
		Location newLoc = parseLocation(dataLine_);

		long currentTimeStamp = newLoc.getTime();
		long timeDifference;
		if (lastTimeStamp != -1 && currentTimeStamp >= lastTimeStamp)
		{
			timeDifference = currentTimeStamp - lastTimeStamp;
		}
		else
		{
			timeDifference = WAIT_TIME;
		}
		// Example: log times 1000 and 2000 at speed factor 2 give a pause of 1000 / 2 = 500 ms.
		// The first fix at factor 0.25 waits 150 / 0.25 = 600 ms.
		float simulationWaitTime = timeDifference / speedFactor;

		try
		{
			wait((long)simulationWaitTime);
		}
		catch (InterruptedException e)
		{
			throw new SeginException(e);
		}

		// The fix is sent after the pause so it arrives at the replayed time, and its timestamp is
		// kept to measure the next gap.
		gpsLocationListener.sendMockLocation(newLoc);
		lastTimeStamp = currentTimeStamp;
	}

	@NonNull
	public static Location parseLocation(String dataLine)
	{
		// Values sit between the first "(" and the first ")" as comma-separated key:value pairs.
		// For example, "(lon:8.4,lat:49.0,time:1000)" gives longitude 8.4, latitude 49.0 and time
		// 1000. Keys are matched by substring in the order below, so the first test that fits
		// wins. Unknown keys are ignored, and a satellite count goes into the extras under
		// "satellites".
		int locationStart = dataLine.indexOf("(");
		int locationEnd   = dataLine.indexOf(")");

		String locationString = dataLine.substring(locationStart + 1, locationEnd);
		String[] subEntries = locationString.split(",");
		Location newLoc = new Location(MOCK_PROVIDER_NAME);
		for (String entry : subEntries)
		{
			String[] mapEntry = entry.split(":");
			if (mapEntry[0].contains("lon"))
			{
				newLoc.setLongitude(Double.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("lat"))
			{
				newLoc.setLatitude(Double.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("head"))
			{
				newLoc.setBearing(Float.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("alt"))
			{
				newLoc.setAltitude(Double.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("acc"))
			{
				newLoc.setAccuracy(Float.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("speed"))
			{
				newLoc.setSpeed(Float.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("time"))
			{
				newLoc.setTime(Long.valueOf(mapEntry[1]));
			}
			else if (mapEntry[0].contains("provider"))
			{
				newLoc.setProvider(mapEntry[1]);
			}
			else if (mapEntry[0].contains("nosat"))
			{
				Bundle extras = new Bundle();
				extras.putInt("satellites", Integer.valueOf(mapEntry[1]));
				newLoc.setExtras(extras);
			}
		}
		return newLoc;
	}

	// Status lines are parsed and paced, but not forwarded to the listener.
	private void parseAndSendStatusData(String dataLine_) throws SeginException
	{
		String provider             = null;
		int    status               = -1;
		int    noOfSatellites       = -1;

		int locationStart = dataLine_.indexOf("(");
		int locationEnd   = dataLine_.indexOf(")");

		String locationString = dataLine_.substring(locationStart + 1, locationEnd);
		String[] subEntries = locationString.split(",");
		for (String entry : subEntries)
		{
			String[] mapEntry = entry.split(":");
			if (mapEntry[0].contains("provider"))
			{
				provider = mapEntry[1];
			}
			else if (mapEntry[0].contains("status"))
			{
				status = Integer.valueOf(mapEntry[1]);
			}
			else if (mapEntry[0].contains("nosat"))
			{
				noOfSatellites = Integer.valueOf(mapEntry[1]);
			}
		}

		if (status != -1)
		{
			Bundle extras = null;
			if(noOfSatellites != -1)
			{
				extras = new Bundle();
			}

			if(extras != null) extras.putInt("satellites", noOfSatellites);

			try
			{
				// Only status lines that carry a status value pause, and they wait the fixed
				// WAIT_TIME without scaling by the speed factor.
				wait(WAIT_TIME);
			}
			catch (InterruptedException e)
			{
				throw new SeginException(e);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Reads the new value from the preferences given to startSimulation. A new speed factor
		// applies from the next pause, and a looping change takes effect when the current pass
		// ends.
		if (key.equals("debug_gps_simulation_speed_factor"))
		{
			this.speedFactor = preferences.getFloat("debug_gps_simulation_speed_factor", 1.0f);
		}
		if (key.equals("debug_gps_simulation_is_looping"))
		{
			this.isLooping = preferences.getBoolean("debug_gps_simulation_is_looping", false);
		}
	}

	public String getSimulationFilePath()
	{
		return simulationFilePath;
	}

}
