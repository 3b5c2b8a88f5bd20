/*
 * Wraps one loaded native ad; isError is false here, and NativeAdResultError overrides it to true
 * with a null ad.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** One load's result: the loaded native ad. */
public class NativeAdResult {
	private final NativeAd nativeAd;

	public NativeAdResult(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public boolean isError() {
		return false;
	}
}
