// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): see README.
package com.google.android.gms.ads.nativead;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

/** A loaded native ad. */
public class NativeAd {
    private final AdListener listener;

    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    /** A tap on the shown ad: it is clicked and opened. */
    public void performClick(Bundle clickData) {
        listener.onAdOpened();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
