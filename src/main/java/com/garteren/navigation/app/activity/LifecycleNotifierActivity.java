package com.garteren.navigation.app.activity;

import android.os.Bundle;
import android.util.Log;

import com.garteren.navigation.app.controls.ActivityLifecycleListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 * Class that receives all the LifecycleListeners and forwards the lifecycle events to them.
 * The listener methods are looked up by name via reflection, so they have to be public.
 */
public abstract class LifecycleNotifierActivity extends BaseActivity
{
	public enum ActivityLifecyclePhase
	{
		CREATE("onCreate"), 
		START("onStart"),
		RESTART("onRestart"),
		RESUME("onResume"),
		PAUSE("onPause"),
		STOP("onStop"),
		DESTROY("onDestroy");
		
		private String methodName;
		
		ActivityLifecyclePhase(String methodName)
		{
			this.methodName = methodName;
		}
		
		public String getMethodName()
		{
			return methodName;
		}
	}
	
	protected List<ActivityLifecycleListener> lifecycleListenerList;
	
	public LifecycleNotifierActivity(boolean stateControlled)
	{
		super(stateControlled);
		
		lifecycleListenerList = new ArrayList<ActivityLifecycleListener>();
	}
	
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState)
	{
		super.onAfterKernelCheck(savedInstanceState);
		
		notifyLifecycleListeners(ActivityLifecyclePhase.CREATE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		notifyLifecycleListeners(ActivityLifecyclePhase.START);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		notifyLifecycleListeners(ActivityLifecyclePhase.RESTART);
	}

	@Override
	protected void onResume()
	{
		notifyLifecycleListeners(ActivityLifecyclePhase.RESUME);
		
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		notifyLifecycleListeners(ActivityLifecyclePhase.PAUSE);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		notifyLifecycleListeners(ActivityLifecyclePhase.STOP);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		notifyLifecycleListeners(ActivityLifecyclePhase.DESTROY);
		clearAllLifecycleListeners();
	}

	/* calls the notifyMethod on all ActivityLifecycleListeners
	 * @param activityLifecyclePhase method on ActivityLifecycleListeners to call
	 */
	protected void notifyLifecycleListeners(ActivityLifecyclePhase activityLifecyclePhase)
	{
		Log.i("", "notifyLifecycleListeners :: Received event " + activityLifecyclePhase.getMethodName());

		List<ActivityLifecycleListener> listenersCopy = new ArrayList<ActivityLifecycleListener>(lifecycleListenerList);
		Method method;
		
		for (ActivityLifecycleListener listener: listenersCopy)
		{
			try
			{
				method = listener.getClass().getMethod(activityLifecyclePhase.getMethodName());
				method.invoke(listener);
			}
			catch (SecurityException e)
			{
				Log.e("", "Exception while calling method on an ActivityLifecycleListener.", e);
			}
			catch (NoSuchMethodException e)
			{
				Log.e("", "Exception while calling method on an ActivityLifecycleListener.", e);
			}
			catch (IllegalArgumentException e)
			{
				Log.e("", "Exception while calling method on an ActivityLifecycleListener.", e);
			}
			catch (IllegalAccessException e)
			{
				Log.e("", "Exception while calling method on an ActivityLifecycleListener.", e);
			}
			catch (InvocationTargetException e)
			{
				Log.e("", "Exception while calling method on an ActivityLifecycleListener.", e.getCause());
			}
		}
	}
	
	/**
	 * Adds an ActivityLifecycleListener to receive Activity events.
	 * @param listener listener to add
	 */
	public void addLifecycleListener(ActivityLifecycleListener listener)
	{
		if (!lifecycleListenerList.contains(listener))
		{
			lifecycleListenerList.add(listener);
		}
	}
	
	/**
	 * Removes a given ActivityLifecycleListener.
	 * @param listener listener to remove
	 * @return true if the listener has been contained in the list of listeners
	 */
	public boolean removeLifecycleListener(ActivityLifecycleListener listener)
	{
		return lifecycleListenerList.remove(listener);
	}
	
	/**
	 * Clears all bound ActivityLifecycleListeners from this class.
	 */
	protected void clearAllLifecycleListeners()
	{
		lifecycleListenerList.clear();
	}
}
