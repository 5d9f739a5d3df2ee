package com.garteren.navigation.segin.exception;

public class InvalidMapException extends SeginException {
	
	private static final long serialVersionUID = 8574887916131912833L;
	
	// ------------- Constructors--------------- // 
	
	/** Constructs an InvalidMapException with the given error code and message.
	 * @param error error code
	 */
	public InvalidMapException(int error, String msg) {
		super(error, msg);
	}

	public InvalidMapException(int error) {
		super(error);
	}
	  
}
