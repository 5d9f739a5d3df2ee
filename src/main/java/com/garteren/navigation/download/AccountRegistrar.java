/*
 * Registers a customer with the license web service by chaining asynchronous tasks: create the
 * customer, attach the Google account, create the requested license, then create any extra demo
 * licenses. Each step's callback starts the next task, so the steps run strictly one after another
 * and share no state besides the captured arguments and the context. An "already exists" error at
 * any step is treated as success and the chain moves on. Any other error ends the chain through
 * the caller's onError.
 */
package com.garteren.navigation.download;

import android.content.Context;

import com.garteren.navigation.app.ApplicationConstants;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.CreateCustomerTask;
import com.garteren.navigation.download.webInterface.CreateGoogleAccountTask;
import com.garteren.navigation.download.webInterface.CreateLicenseTask;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Log;

/**
 * Wraps a series of web service calls that are necessary to set up a Google account.
 * 1. create customer
 * 2. add google account
 * 3. add license
 * 4. add additional demo licenses, if any
 * 5. call original callback
 */
public class AccountRegistrar {
	
	/**
	 * Context handed to every web service task that this class creates.
	 */
	private Context context;

	public AccountRegistrar(Context context) {
		this.context = context;
	}

	/**
	 * Runs a series of web service calls that are necessary to set up a Google account.
	 * 1. create customer
	 * 2. add google account
	 * 3. add license
	 * 4. add additional demo licenses, if any
	 * 5. call original callback
	 */
	public void registerAccount(
			final WebServiceCallback<License> callback,
			final int resellerId,
			final String customerName,
			final String googleAccount,
			final int productToLicense,
			Integer licenseDuration,
			LicenseLevel licenseLevel,
			String deviceId
	) {
		// The callbacks are assigned in reverse order of the chain because each final local must
		// be assigned before an anonymous class captures it; for example, afterLicenseCreation
		// refers to afterDemoLicenseCreation, so that one is assigned first.
		final WebServiceCallback<License> afterDemoLicenseCreation;
		final WebServiceCallback<License> afterLicenseCreation;
		final WebServiceCallback<Void> afterGoogleAccountAssignment;
		final WebServiceCallback<Void> afterCustomerCreation;

		afterDemoLicenseCreation = new WebServiceCallback<License>(){
			@Override
			public void onSuccess(Object task, License result) throws WebServiceTaskException {
				// The license returned here is not passed on; the caller's callback later receives
				// the result of the extra demo chain, or null if there are no extras.
				createExtraDemoLicenses(callback, resellerId, customerName, googleAccount, deviceId);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// A demo license that already exists counts as done, so the extra demo licenses
				// are still created.
				if(exception instanceof LicenseServiceException.AlreadyExistsException){
					createExtraDemoLicenses(callback, resellerId, customerName, googleAccount, deviceId);
				} else {
					callback.onError(exception);
				}
			}
		};

		afterLicenseCreation = new WebServiceCallback<License>(){
			@Override
			public void onSuccess(Object task, License result) throws WebServiceTaskException {
				createExtraDemoLicenses(callback, resellerId, customerName, googleAccount, deviceId);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// Fallback when the requested license already exists: a 14-day DEMO license is
				// requested with duplicates allowed. Its outcome goes through
				// afterDemoLicenseCreation, so a second "already exists" continues to the extras
				// instead of retrying again.
				if(exception instanceof LicenseServiceException.AlreadyExistsException){
					Log.w("AccountRegistrar", "Trying to add a license but the server replied: "
							+ exception.getMessage());

					//run same procedure again with fallback to demo
					createProductLicense(afterDemoLicenseCreation, resellerId, customerName,
							googleAccount, productToLicense, 14, LicenseLevel.DEMO, true, deviceId);
				} else {
					callback.onError(exception);
				}
			}
		};

		afterGoogleAccountAssignment = new WebServiceCallback<Void>(){
			@Override
			public void onSuccess(Object task, Void responses) throws WebServiceTaskException {
				// DEMO requests allow duplicates and skip the fallback path. Other levels disallow
				// duplicates so that a conflict reaches afterLicenseCreation's fallback.
				if(licenseLevel == LicenseLevel.DEMO){
					createProductLicense(afterDemoLicenseCreation, resellerId, customerName,
							googleAccount, productToLicense, licenseDuration, licenseLevel, true, deviceId);
				} else {
					createProductLicense(afterLicenseCreation, resellerId, customerName,
							googleAccount, productToLicense, licenseDuration, licenseLevel, false, deviceId);
				}
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// An existing Google account gets the same branching as onSuccess; the warning is
				// logged only after the license task has been started.
				if(exception instanceof LicenseServiceException.AlreadyExistsException){
					if(licenseLevel == LicenseLevel.DEMO){
						createProductLicense(afterDemoLicenseCreation, resellerId, customerName,
								googleAccount, productToLicense, licenseDuration, licenseLevel, true, deviceId);
					} else {
						createProductLicense(afterLicenseCreation, resellerId, customerName,
								googleAccount, productToLicense, licenseDuration, licenseLevel, false, deviceId);
					}
					Log.w("AccountRegistrar", "Trying to add a google account but the server replied: "
							+ exception.getMessage());
				} else {
					callback.onError(exception);
				}
			}
		};

		afterCustomerCreation = new WebServiceCallback<Void>(){
			@Override
			public void onSuccess(Object task, Void responses) throws WebServiceTaskException {
				assignGoogleAccount(afterGoogleAccountAssignment, resellerId, customerName, googleAccount);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// An existing customer is not an error here; the chain continues with the Google
				// account step.
				if(exception instanceof LicenseServiceException.AlreadyExistsException){
					assignGoogleAccount(afterGoogleAccountAssignment, resellerId, customerName, googleAccount);
					Log.w("AccountRegistrar", "Trying to add a customer but the server replied: " +
							exception.getMessage());
				} else {
					callback.onError(exception);
				}
			}
		};

		// Only the customer task is started here; every later step is started from the previous
		// step's callback.
		createCustomer(afterCustomerCreation, resellerId, customerName);
	}

	/**
	 * Creates the additional demo licenses that are specified in ApplicationConstants,
	 * one after another, and calls the callback once all of them are done.
	 */
	public void createExtraDemoLicenses(WebServiceCallback<License> callback, int resellerId,
										final String customerName, final String googleAccount,
										String deviceId) {
		// Extras run only if both constant arrays are non-empty, starting at index 0; the callback
		// created here advances through the remaining indices.
		if(ApplicationConstants.ADDITIONAL_DEMO_PRODUCT_IDS.length > 0 &&
			ApplicationConstants.DEMO_LICENSE_DURATIONS.length > 0){

			createProductLicense(new AfterExtraDemoCreationCallBack(0, callback, resellerId,
						customerName, googleAccount, deviceId), resellerId,
					customerName, googleAccount, ApplicationConstants.ADDITIONAL_DEMO_PRODUCT_IDS[0],
					ApplicationConstants.DEMO_LICENSE_DURATIONS[0], LicenseLevel.DEMO, true, deviceId);
			return;
		}
		// Without extras the chain finishes at once with a null task and a null license. If the
		// caller's onSuccess throws, the exception is redirected to its onError.
		try{
			callback.onSuccess(null, null);
		} catch (WebServiceTaskException e){
			callback.onError(e);
		}
	}

	public void createCustomer(WebServiceCallback<Void> callback, int resellerId,
							   String customerName) {
		CreateCustomerTask createCustomerTask = new CreateCustomerTask(context, callback,
				resellerId, customerName);
		createCustomerTask.execute();
	}

	public void assignGoogleAccount(WebServiceCallback<Void> callback, int resellerId,
									String customerName, String googleAccount) {
		CreateGoogleAccountTask createGoogleAccountTask = new CreateGoogleAccountTask(
				context, callback, resellerId, customerName, googleAccount);
		createGoogleAccountTask.execute();
	}

	private void createProductLicense(WebServiceCallback<License> callback, int resellerId,
										String customerName, String googleAccount, int productToLicense,
										Integer licenseDuration, LicenseLevel licenseLevel,
										boolean demoLicenseAllowDuplicates, String deviceId){
		// Passes null as licenseDeviceId; only the longer overload lets a caller set it.
		createProductLicense(callback, resellerId, customerName,
				googleAccount, productToLicense, licenseDuration, licenseLevel,
				demoLicenseAllowDuplicates, deviceId, null);
	}

	private void createProductLicense(WebServiceCallback<License> callback, int resellerId,
										String customerName, String googleAccount,
										int productToLicense, Integer licenseDuration,
										LicenseLevel licenseLevel, boolean demoLicenseAllowDuplicates,
										String deviceId, String licenseDeviceId){
		CreateLicenseTask createLicenseTask = new CreateLicenseTask(context, callback,
				resellerId, customerName, googleAccount, productToLicense, licenseDuration,
				licenseLevel, demoLicenseAllowDuplicates, deviceId, licenseDeviceId);
		createLicenseTask.execute();
	}
	/**
	 * Callback chain that walks through the additional demo products and
	 * creates a new callback for each item until the end is reached.
	 */
	class AfterExtraDemoCreationCallBack implements WebServiceCallback<License> {

		/**
		 * Index into both constant arrays of the demo product this callback is waiting on; the
		 * constructor always overwrites the initial 0.
		 */
		private int i = 0;
		private final WebServiceCallback<License> callback;
		private final int resellerId;
		private final String customerName;
		private final String googleAccount;
		private final String deviceId;

		public AfterExtraDemoCreationCallBack(int i, WebServiceCallback<License>callback,
											  int resellerId, String customerName,
											  String googleAccount, String deviceId) {
			this.i = i;
			this.callback = callback;
			this.resellerId = resellerId;
			this.customerName = customerName;
			this.googleAccount = googleAccount;
			this.deviceId = deviceId;
		}

		@Override
		public void onSuccess(Object task, License result) throws WebServiceTaskException {
			// An exception thrown by processNextItem, including one from the final callback,
			// propagates to whoever invoked onSuccess rather than being sent to onError.
			processNextItem(task, result);
		}

		@Override
		public void onError(WebServiceTaskException exception) {
			if(exception instanceof LicenseServiceException.AlreadyExistsException){

				//intercept the case that a demo already exists
				try {
					// Skips a demo that already exists by advancing with the failing task from the
					// exception and a null license.
					processNextItem(exception.getCaller(), null);
				} catch (WebServiceTaskException e){
					callback.onError(e);
				}
			} else {
				callback.onError(exception);
			}
		}

		private void processNextItem(Object task, License result) throws WebServiceTaskException {
			// Each instance advances only once, because every next step gets a new instance. With
			// 3 product ids and 2 durations, indices 0 and 1 are created; at i = 2 the check fails
			// and the chain ends, so the shorter array sets the count.
			i++;
			if(i < ApplicationConstants.ADDITIONAL_DEMO_PRODUCT_IDS.length &&
					i < ApplicationConstants.DEMO_LICENSE_DURATIONS.length){
				createProductLicense(new AfterExtraDemoCreationCallBack(i, callback,
						resellerId, customerName, googleAccount, deviceId), resellerId,
						customerName, googleAccount, ApplicationConstants.ADDITIONAL_DEMO_PRODUCT_IDS[i],
						ApplicationConstants.DEMO_LICENSE_DURATIONS[i], LicenseLevel.DEMO,
						true, deviceId);
			} else {
				// Forwards the last step's task and license, or a null license if the last demo
				// already existed.
				callback.onSuccess(task, result);
			}
		}
	}
}
