/*
 * Caches at most one native ad per supported tag and gives callers an observable of results for
 * the tag they asked for last. getNativeAd2 swaps in a new shared subject, seeds it with an empty
 * result, then either replays a cached ad or starts a load through loadNativeAd2. Loader results
 * arrive on the main thread in storeResult, which clears the loading flag, caches successes and
 * forwards them only while that tag is still current. When a cached ad is opened, onAdEvent drops
 * it and loads a replacement. The per-tag state lives in plain HashMaps without locking.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.util.Log;

import com.privolor.keyboard.theme.supercolor.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;

public class AdmobNativeTagLoader {

	private Context context;
	/**
	 * True while a load for the tag is in flight; storeResult resets it to false on success and on
	 * error alike.
	 */
	private HashMap<String, Boolean> loadingFlags = new HashMap<>();
	/**
	 * Holds successful results only; an entry is removed once its ad is opened.
	 */
	private HashMap<String, NativeAdResult> loadedAds = new HashMap<>();
	/**
	 * Replaced on every getNativeAd2 call, so observers of an earlier subject get nothing further;
	 * it stays null until the first such call.
	 */
	private Subject<NativeAdResult> resultSubject;
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Subscriptions of the latest loader per tag, also held in disposables so they can be swapped
	 * out individually.
	 */
	private HashMap<String, CompositeDisposable> loaderDisposables = new HashMap<>();
	/**
	 * Starts as "", which matches no supported tag, so storeResult cannot reach the still-null
	 * subject before getNativeAd2 has run.
	 */
	private String currentTag = "";

	public AdmobNativeTagLoader(Context context) {
		this.context = context;
	}

	/**
	 * Maps a tag to its ad unit id string; null marks the tag unsupported, and every public method
	 * checks this before touching the maps.
	 */
	private String getResourceForTag(String tag) {
		switch (tag) {
		case "download":
			return context.getString(R.string.admob_native_download_dialog);
		case "cs_first":
			return context.getString(R.string.admob_native_callscreens_first);
		case "cs_second":
			return context.getString(R.string.admob_native_callscreens_second);
		case "cs_other":
			return context.getString(R.string.admob_native_callscreens_other);
		case "lw_first":
			return context.getString(R.string.admob_native_wallpapers_first);
		case "lw_second":
			return context.getString(R.string.admob_native_wallpapers_second);
		case "lw_other":
			return context.getString(R.string.admob_native_wallpapers_other);
		case "kb_first":
			return context.getString(R.string.admob_native_keyboards_first);
		case "kb_second":
			return context.getString(R.string.admob_native_keyboards_second);
		case "kb_other":
			return context.getString(R.string.admob_native_keyboards_other);
		case "kb_more_themes":
			return context.getString(R.string.admob_native_kb_more_themes);
		case "madeforyou_first":
			return context.getString(R.string.admob_native_made_for_you_first);
		case "madeforyou_second":
			return context.getString(R.string.admob_native_made_for_you_second);
		case "madeforyou_other":
			return context.getString(R.string.admob_native_made_for_you_other);
		case "home":
			return context.getString(R.string.admob_native_home);
		default:
			return null;
		}
	}

	/**
	 * An error only clears the flag, so the next request retries; it is not forwarded, and
	 * observers keep the seeded empty result or the previous value.
	 */
	private void storeResult(String tag, NativeAdResult result) {
		loadingFlags.put(tag, false);

		if (!result.isError()) {
			loadedAds.put(tag, result);
			if (currentTag.equals(tag)) {
				resultSubject.onNext(result);
			}
		}
	}

	private static void logError(Throwable t) {
		t.printStackTrace();
	}

	// The ad was opened: drop it and load a new ad right away
	private void onAdEvent(String tag, AdEvent event) {
		if (event == AdEvent.OPEN) {
			loadedAds.remove(tag);
			// The removal above must come first, or loadNativeAd2 would find the cached ad and
			// return without loading.
			loadNativeAd2(tag);
		}
	}

	/**
	 * Example: the first call for "home" emits the empty result, starts a load and later emits the
	 * ad; once the ad is cached, a new subscriber sees only that ad, because the BehaviorSubject
	 * replays just its latest value.
	 */
	public Observable<NativeAdResult> getNativeAd2(String tag) {
		Log.d("AdmobNativeTagLoader", "getNativeAd() for tag=" + tag);

		// Serialized so onNext is safe from whichever thread delivers it.
		resultSubject = BehaviorSubject.<NativeAdResult>create().toSerialized();
		resultSubject.onNext(NativeAdResultError.EMPTY);

		// Set before any load, so storeResult can tell that a result belongs to this subject.
		currentTag = tag;

		if (getResourceForTag(tag) == null) {
			Log.d("AdmobNativeTagLoader","tag=" + tag + " not supported");
			return resultSubject.observeOn(AndroidSchedulers.mainThread());
		}

		Boolean isLoading = loadingFlags.get(tag);
		// While a load is running, storeResult will push its result here later, provided no other
		// tag has been requested in the meantime.
		if (isLoading != null && isLoading == true) {
			Log.d("AdmobNativeTagLoader", "ad is loading for tag=" + tag);
			return resultSubject.observeOn(AndroidSchedulers.mainThread());
		}

		NativeAdResult adResult = loadedAds.get(tag);
		if (adResult != null) {
			Log.d("AdmobNativeTagLoader", "ad already available for tag=" + tag);
			resultSubject.onNext(adResult);
			return resultSubject.observeOn(AndroidSchedulers.mainThread());
		}

		loadNativeAd2(tag);
		return resultSubject.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * True only for a supported tag with a successfully loaded ad that has not been opened.
	 */
	public boolean isAdLoaded2(String tag) {
		Log.d("AdmobNativeTagLoader", "isAdLoaded() for tag=" + tag);

		String adsId = getResourceForTag(tag);
		if (adsId == null) {
			Log.d("AdmobNativeTagLoader", "tag=" + tag + " not supported");
			return false;
		}

		NativeAdResult adResult = loadedAds.get(tag);
		return adResult != null;
	}

	/**
	 * Returns early for an unsupported tag, a load already in flight or a cached ad, so each tag
	 * has at most one active loader.
	 */
	public void loadNativeAd2(String tag) {
		Log.d("AdmobNativeTagLoader", "loadNativeAd() for tag=" + tag);

		String adsId = getResourceForTag(tag);
		if (adsId == null) {
			Log.d("AdmobNativeTagLoader","tag=" + tag + " not supported");
			return;
		}

		Boolean isLoading = loadingFlags.get(tag);
		if (isLoading != null && isLoading == true) {
			Log.d("AdmobNativeTagLoader", "ad already loading for tag=" + tag);
			return;
		}

		NativeAdResult adResult = loadedAds.get(tag);
		if (adResult != null) {
			Log.d("AdmobNativeTagLoader","ad already available for tag=" + tag);
			return;
		}

		AdmobNativeLoader adLoader = new AdmobNativeLoader(
				context,
				adsId,
				tag,
				1,
				AdAnalyticsParams.builder().setTag(tag).build(),
				new ArrayList<>());

		// Results and events are handled on the main thread, so storeResult and onAdEvent change
		// the maps there. The tag's previous loader is done: its subscriptions are disposed.
		CompositeDisposable tagDisposables = new CompositeDisposable();
		CompositeDisposable previous = loaderDisposables.put(tag, tagDisposables);
		if (previous != null) {
			disposables.remove(previous);
		}
		disposables.add(tagDisposables);
		tagDisposables.add(adLoader
				.observeAdResults()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(res -> this.storeResult(tag, res), AdmobNativeTagLoader::logError));
		tagDisposables.add(adLoader
				.observeAdEvents()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(evt -> this.onAdEvent(tag, evt), Throwable::printStackTrace));

		// Set before loadAd; because results pass through the main-thread scheduler, storeResult
		// runs later and resets it, and calls in between stop at the loading check.
		loadingFlags.put(tag, true);

		Log.d("AdmobNativeTagLoader", "load ad for tag=" + tag);
		adLoader.loadAd();
	}
}
