/*
 * Defines the license-service exception family and turns server error objects into the matching
 * subtype. fromJSON reads errorId, and LicenseServerErrorClass maps that ID to an exception class
 * through a SparseArray filled once in the enum's static block. generateException then builds that
 * class reflectively with the caller, message and ID. The subtypes differ from one another only in
 * their user hint resource, and IDs with no entry fall back to the base class.
 */
package com.garteren.navigation.download.webInterface;

import android.util.SparseArray;

import com.garteren.navigation.app.R;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exception regarding the license service
 */
public class LicenseServiceException extends WebServiceTaskException {

	private static final long serialVersionUID = 4130962467062034981L;

	public LicenseServiceException(Object caller, String detailMessage) {
		super(caller, detailMessage);
	}
	
	public LicenseServiceException(Object caller, String detailMessage, int errorCode) {
		// The code is appended without a space; for example, "Not found" with code 2 becomes "Not
		// found(errorCode: 2)".
		super(caller, detailMessage + "(errorCode: " + String.valueOf(errorCode) + ")");
		this.errorCode = errorCode;
	}

	public LicenseServiceException(Object caller, String detailMessage, Throwable throwable) {
		super(caller, detailMessage, throwable);
	}

	@Override
	public int getUserHintResource() {
		return R.string.error_license_general;
	}
	
	/**
	 * Stays -1 unless the error-code constructor ran, so exceptions built from a message or a
	 * cause alone report -1.
	 */
	private Integer errorCode = -1;
	
	private FetchFromServerTask<?>task;
	
	
	
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * This exception is thrown when the user account could not be found.
	 */
	public static class UserNotFoundException extends LicenseServiceException {

		private static final long serialVersionUID = 5935258221745984128L;

		public UserNotFoundException(Object caller, String msg) {
			super(caller, msg);
		}

		public UserNotFoundException(Object caller, String msg, Throwable cause) {
			super(caller, msg, cause);
		}

		@Override
		public int getUserHintResource() {
			return R.string.dlg_download_error_account_check_failed;
		}

	}

	/**
	 * This exception is thrown when the user does not have any license in the user account.
	 */
	public static class NoLicenseFoundException extends LicenseServiceException {

		private static final long serialVersionUID = 5935258221745984128L;

		public NoLicenseFoundException(Object caller, String msg, int errorCode) {
			super(caller, msg, errorCode);
		}

		@Override
		public int getUserHintResource() {
			return R.string.error_license_no_license_found;
		}

	}

	
	/**
	 * Reuses the no-license-found hint; it differs from NoLicenseFoundException only in its type
	 * and in the server error ID that selects it.
	 */
	public static class WrongLicenseException extends LicenseServiceException {

		private static final long serialVersionUID = 337194661657905753L;

		public WrongLicenseException(Object caller, String msg, int errorCode) {
			super(caller, msg, errorCode);
		}
		
		@Override
		public int getUserHintResource() {
			return R.string.error_license_no_license_found;
		}
	}
	
	/**
	 * Client could not be found by the server.
	 */
	public static class CustomerNotFoundException extends LicenseServiceException {
		
		private static final long serialVersionUID = 5935258221745984128L;

		public CustomerNotFoundException(Object caller, String msg, int errorCode) {
			super(caller, msg, errorCode);
		}
		
		@Override
		public int getUserHintResource() {
			return R.string.error_license_wrong_reseller;
		}

	} 
	
	/**
	 * This exception is thrown when the license service could not be reached.
	 */
	public static class CouldNotConnectException extends LicenseServiceException {

		private static final long serialVersionUID = -2087709699355919413L;

		public CouldNotConnectException(Object caller, String msg) {
			super(caller, msg);
		}

		public CouldNotConnectException(Object caller, String msg, Throwable cause) {
			super(caller, msg, cause);
		}

		@Override
		public int getUserHintResource() {
			return R.string.error_license_connection;
		}

	}
	
	/**
	 * This exception is thrown when a given license signature was invalid.
	 */
	public static class SignatureInvalidException extends LicenseServiceException {

		private static final long serialVersionUID = 5935258221745984128L;

		public SignatureInvalidException(Object caller, String msg, int errorCode) {
			super(caller, msg, errorCode);
		}
		
		@Override
		public int getUserHintResource() {
			return R.string.error_license_invalid_signature;
		}

	}
	
	/**
	 * Thrown when a given license was already registered.
	 */
	public static class AlreadyExistsException extends LicenseServiceException {

		private static final long serialVersionUID = 5935258221745984128L;

		public AlreadyExistsException(Object caller, String msg, int errorCode) {
			super(caller, msg, errorCode);
		}
		
		@Override
		public int getUserHintResource() {
			return R.string.error_license_already_exists;
		}

	}
	
	/**
	 * Selected for server error ID 3.
	 */
	public static class LicenseQuotaExhaustedException extends LicenseServiceException {

		private static final long serialVersionUID = 5935258221745984128L;

		public LicenseQuotaExhaustedException(Object caller, String msg, int errorCode) {
			super(caller, msg, errorCode);
		}
		
		@Override
		public int getUserHintResource() {
			return R.string.error_license_quota_exhausted;
		}

	}
	

	/**
	 * getInt throws JSONException when errorId is missing or not numeric, while optString does not
	 * throw for a missing errorMessage. For example, {"errorId":5,"errorMessage":"x"} yields a
	 * CustomerNotFoundException with message "x(errorCode: 5)".
	 */
	public static LicenseServiceException fromJSON(FetchFromServerTask<?> task, JSONObject jsonObject) throws JSONException {
		int id = jsonObject.getInt("errorId");
		return LicenseServerErrorClass.getById(id).generateException(task, jsonObject.optString("errorMessage"), id);
	}
	
	
	/**
	 * IDs 7 and 8 have no constant and map to UNKNOWN, like any other ID not listed.
	 */
	public enum LicenseServerErrorClass {
		UNKNOWN(1, LicenseServiceException.class), 
		NO_LICENSE(2, NoLicenseFoundException.class), 
		LICENSE_QUOTA_EXHAUSTED(3, LicenseQuotaExhaustedException.class), 
		ALREADY_EXISTS(4, AlreadyExistsException.class), 
		WRONG_RESELLER(5, CustomerNotFoundException.class), 
		SIGNATURE_INVALID(6, SignatureInvalidException.class), 
		WRONG_LICENSE(9, WrongLicenseException.class);
		
		private int errorId;
		private Class<? extends LicenseServiceException> exceptionClass;

		/**
		 * Enum constructors may not refer to static fields, so this table is filled in the static
		 * block after all constants exist.
		 */
		public static SparseArray<LicenseServerErrorClass> errorById = new SparseArray<LicenseServerErrorClass>();
		
		private LicenseServerErrorClass(int errorId, Class<? extends LicenseServiceException> exceptionClass) {
			this.errorId = errorId;
			this.exceptionClass = exceptionClass;
		}
		
		public int getErrorId() {
			return errorId;
		}
		
		public LicenseServiceException generateException(Object caller, String message, int id) {
			LicenseServiceException result;
			try {
				// Every class listed has a public (Object, String, int) constructor, and
				// Integer.TYPE matches the primitive int parameter. If reflection fails, or that
				// constructor itself throws (which arrives as InvocationTargetException), a base
				// LicenseServiceException with the same message and ID is built instead.
				result = exceptionClass.getConstructor(Object.class, String.class, Integer.TYPE).newInstance(caller, message, id);
			} catch (IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
				result = new LicenseServiceException(caller, message, id);
			}
			return result;
		}
		
		public static LicenseServerErrorClass getById(int id) {
			// SparseArray.get returns null for an absent key, so an unlisted ID such as 7 resolves
			// to UNKNOWN.
			LicenseServerErrorClass result = errorById.get(id);
			if (result == null) {
				result = UNKNOWN;
			}
			return result;
		}

		static {
			// values() yields the constants in declaration order, whose IDs ascend (1 to 6, then
			// 9), which matches SparseArray.append's fast path for increasing keys.
			for (LicenseServerErrorClass aClass: LicenseServerErrorClass.values()) {
				errorById.append(aClass.getErrorId(), aClass);
			}
		}
		
	}
}
