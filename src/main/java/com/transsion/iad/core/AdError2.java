package com.transsion.iad.core;

public class AdError2 {
	public static final AdError2 NO_NETWORK = new AdError2(1000, "No network");
	public static final AdError2 LOAD_ERROR = new AdError2(-1, "Load error");
	public static final AdError2 ERROR_2001 = new AdError2(2001, "Internal error");
	public static final AdError2 ERROR_1000 = new AdError2(1000, "Network error");
	public static final AdError2 ERROR_1001 = new AdError2(1001, "No fill");

	private int code;
	private String message;

	public AdError2(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
