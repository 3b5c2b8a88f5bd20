/*
 * Turns the Mobile Ads SDK's callback-style loading into two hot Rx streams. Each ad a load
 * delivers becomes a NativeAdResult on the results subject, and each failure becomes a
 * NativeAdResultError there too. Opening any of the load's ads pushes OPEN on the events subject.
 * Every loadAd call builds a fresh AdLoader with the same keywords and count, so it can be called
 * repeatedly.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Loads native ads for one ad unit. Each loaded ad and each failure goes out on observeAdResults(),
 * the opening of an ad on observeAdEvents().
 */
public class AdmobNativeLoader {

	private final Context context;
	private final String adUnitId;
	private final int count;
	private final AdAnalyticsParams analyticsParams;
	private final List<String> keywords;
	/**
	 * Serialized so that SDK callbacks cannot call onNext concurrently. Plain publish subjects
	 * replay nothing, so only subscribers present when a callback fires receive it.
	 */
	private final Subject<NativeAdResult> adResults = PublishSubject.<NativeAdResult>create().toSerialized();
	private final Subject<AdEvent> adEvents = PublishSubject.<AdEvent>create().toSerialized();

	public AdmobNativeLoader(Context context, String adUnitId, String tag, int count,
			AdAnalyticsParams analyticsParams, List<String> keywords) {
		this.context = context;
		this.adUnitId = adUnitId;
		this.count = count;
		this.analyticsParams = analyticsParams;
		this.keywords = keywords;
	}

	public Observable<NativeAdResult> observeAdResults() {
		return adResults;
	}

	public Observable<AdEvent> observeAdEvents() {
		return adEvents;
	}

	public void loadAd() {
		AdRequest.Builder request = new AdRequest.Builder();
		// The request builder keeps keywords in a set, so duplicate keywords collapse into one.
		for (String keyword : keywords) {
			request.addKeyword(keyword);
		}
		AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
				.forNativeAd(nativeAd -> adResults.onNext(new NativeAdResult(nativeAd)))
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError error) {
						// Failures go out as ordinary values rather than onError, so one failed
						// load does not end the stream for later loads.
						Log.w("AdmobNativeLoader", "tag=" + analyticsParams.getTag() + " failed: " + error.getMessage());
						adResults.onNext(new NativeAdResultError(error));
					}

					@Override
					public void onAdOpened() {
						adEvents.onNext(AdEvent.OPEN);
					}
				})
				.build();
		// count caps how many ads this request may deliver, and each ad arrives through its own
		// forNativeAd callback.
		adLoader.loadAds(request.build(), count);
	}
}
