package com.privolor.keyboard.theme.supercolor.ads;

import com.google.android.gms.ads.LoadAdError;

/** A result without an ad: EMPTY before anything has loaded, or the error of a failed load. */
public class NativeAdResultError extends NativeAdResult {
	public static final NativeAdResultError EMPTY = new NativeAdResultError(null);

	private final LoadAdError error;

	public NativeAdResultError(LoadAdError error) {
		super(null);
		this.error = error;
	}

	/** Null for EMPTY. */
	public LoadAdError getError() {
		return error;
	}

	@Override
	public boolean isError() {
		return true;
	}
}
