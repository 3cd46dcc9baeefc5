// Stand-in for the realtime database client's DatabaseError. The in-memory tree never fails, so none is raised.
package com.google.firebase.database;

public class DatabaseError {
	
	private int code;
	private String message;
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
}
