package com.garteren.navigation.debug;

import android.app.Service;
import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Periodically writes Hprof file to store current memory layout. The service worker thread
 * triggers writing Hprof file every 30 seconds as default. Every 5 minutes a "save" version of Hprof
 * file is written.
 */
public class HProfDumperService extends Service
{

	private static String LOG_TAG_NAME = "HProfDumperService";
	private static final long WAIT_TIME_SAVE_VERSION = 300000; // 5 Minutes in millis
	private static final long WAIT_TIME = 30000; // 30 Seconds in millis

	private static boolean running = true;

	private Looper serviceLooper;
	private ServiceHandler serviceHandler;

	// Handler that receives messages from the thread
	private final class ServiceHandler extends Handler
	{
		private long overAllWaitTime = 0;

		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Runs until onDestroy and blocks the looper thread meanwhile, so further start
			// messages queue behind it and never run.
			while(running)
			{
				synchronized (this)
				{
					try
					{

						// The counter starts at 0, so the first dump is dated. After that, every
						// tenth pass (10 × 30 s = 300 s) is dated, and the others overwrite the
						// "current" file.
						if (overAllWaitTime % WAIT_TIME_SAVE_VERSION == 0)
						{
							writeHprofFile(true);
						}
						else
						{
							writeHprofFile(false);
						}
						// wait needs this monitor. The interrupt from onDestroy ends it with an
						// exception, which leaves the loop.
						wait(WAIT_TIME);
						overAllWaitTime += WAIT_TIME;

					}
					catch (Exception e)
					{
						Log.e(LOG_TAG_NAME, "Failed to wait for amout of time. ");
						break;
					}
				}
			}
		}
	}

	private static void writeHprofFile(boolean beSpecial)
	{
		String hpofFileName = "PTVNavigator_";
		if (beSpecial)
		{

			CharSequence dateString = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
			// Colons are replaced because many SD card file systems reject them in file names.
			hpofFileName += dateString.toString().replace(":", "-");
		}
		else
		{
			hpofFileName += "current";
		}
		hpofFileName += ".hprof";

		File hpofFile = new File(Kernel.getInstance().getSdCardPath() , hpofFileName);
		try
		{
			Log.d(LOG_TAG_NAME, "Write Hprof file: " + hpofFile.getAbsolutePath());
			// Requests a collection first so the dump holds fewer unreachable objects.
			System.gc();
			Debug.dumpHprofData(hpofFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			Log.e(LOG_TAG_NAME, "Failed to write HProf file to \"" + hpofFile.getAbsolutePath() + "\". " + e.getMessage());
		}
	}


	@Override
	public void onCreate()
	{
		// The flag is static, so it is reset here after an earlier onDestroy cleared it.
		running = true;
		HandlerThread thread = new HandlerThread("HProfDumperService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		serviceLooper = thread.getLooper();
		serviceHandler = new ServiceHandler(serviceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Toast.makeText(this, "HProfDumperService starting", Toast.LENGTH_SHORT).show();

		// For each start request, send a message to start a job and deliver the start ID
		Message msg = serviceHandler.obtainMessage();
		msg.arg1 = startId;
		serviceHandler.sendMessage(msg);

		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onDestroy()
	{
		Log.i(LOG_TAG_NAME, "onDestroy");
		running = false;
		serviceLooper.quit();
		// quit alone cannot stop the running handleMessage; the interrupt wakes the worker out of
		// wait.
		serviceLooper.getThread().interrupt();
	}
}
