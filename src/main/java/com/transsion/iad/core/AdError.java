/*
 * Pairs a numeric code with a message. AdLoader's listeners receive it in onAdError and log both
 * parts.
 */
package com.transsion.iad.core;

public class AdError {
	public static final AdError NO_NETWORK = new AdError(1000, "No network");
	public static final AdError LOAD_ERROR = new AdError(-1, "Load error");
	public static final AdError ERROR_2001 = new AdError(2001, "Internal error");
	/**
	 * This shares code 1000 with NO_NETWORK but not its message, so the code alone cannot tell the
	 * two apart.
	 */
	public static final AdError ERROR_1000 = new AdError(1000, "Network error");
	public static final AdError ERROR_1001 = new AdError(1001, "No fill");

	private int code;
	private String message;

	public AdError(int code, String message) {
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
