package com.privolor.keyboard.theme.supercolor.ads;

/** A result without an ad: EMPTY before anything has loaded, or the error of a failed load. */
public class NativeAdResultError extends NativeAdResult {
	public static final NativeAdResultError EMPTY = new NativeAdResultError(-1, "empty");

	private final int code;
	private final String message;

	public NativeAdResultError(int code, String message) {
		super(null);
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean isError() {
		return true;
	}
}
