/*
 * Checks the tag-based native ad loader under Robolectric: EMPTY placeholders, caching, one load
 * at a time, retry after failure and replacing an opened ad. Ad callbacks are posted to the main
 * looper, so each test idles it after asking and then inspects the TestObservers attached to
 * getNativeAd2. A failure is produced by clearing the active network.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdmobNativeTagLoaderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AdmobNativeTagLoader loader = new AdmobNativeTagLoader(context);

	/**
	 * Runs every pending main-looper task, which is when ad loads answer; without it no results
	 * arrive.
	 */
	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Returns the value at index and asserts that it carries an ad rather than an error or EMPTY.
	 */
	private static NativeAdResult ad(TestObserver<NativeAdResult> observer, int index) {
		NativeAdResult result = observer.values().get(index);
		assertFalse(result.isError());
		return result;
	}

	@Test
	public void getNativeAd2GivesEmptyThenTheAdThenTheCachedAd() {
		TestObserver<NativeAdResult> first = loader.getNativeAd2("home").test();
		TestObserver<NativeAdResult> whileLoading = loader.getNativeAd2("home").test();
		idle();
		// The first observer keeps only EMPTY, while the one attached during loading gets EMPTY
		// and then the ad, so only the latest request's stream receives the loaded ad.
		first.assertValues(NativeAdResultError.EMPTY);
		whileLoading.assertValueCount(2);
		NativeAdResult ad = ad(whileLoading, 1);
		whileLoading.assertValueAt(0, NativeAdResultError.EMPTY);

		// A later request for the same tag gets the kept ad at once, with no EMPTY before it.
		TestObserver<NativeAdResult> cached = loader.getNativeAd2("home").test();
		idle();
		cached.assertValues(ad);

		// An unsupported tag answers with EMPTY alone and never loads.
		TestObserver<NativeAdResult> unsupported = loader.getNativeAd2("none").test();
		idle();
		unsupported.assertValues(NativeAdResultError.EMPTY);
	}

	@Test
	public void onlyTheTagAskedForLastHasItsResultPushed() {
		// The kb_first request starts a load but is not observed; its ad is kept rather than
		// pushed.
		loader.getNativeAd2("kb_first");
		TestObserver<NativeAdResult> last = loader.getNativeAd2("lw_first").test();
		idle();
		last.assertValueCount(2);
		assertTrue(loader.isAdLoaded2("kb_first"));
		TestObserver<NativeAdResult> cached = loader.getNativeAd2("kb_first").test();
		idle();
		// The cached kb_first ad is a different object from the one pushed for lw_first, so each
		// tag keeps its own ad.
		assertNotSame(ad(last, 1), ad(cached, 0));
	}

	@Test
	public void isAdLoaded2OnceLoadedForASupportedTag() {
		assertFalse(loader.isAdLoaded2("none"));
		assertFalse(loader.isAdLoaded2("download"));
		loader.loadNativeAd2("download");
		idle();
		assertTrue(loader.isAdLoaded2("download"));
	}

	@Test
	public void loadNativeAd2LoadsOnceAtATime() {
		// EMPTY plus one ad makes two values; a second concurrent load would have pushed a third.
		loader.loadNativeAd2("home");
		loader.loadNativeAd2("home");
		TestObserver<NativeAdResult> observer = loader.getNativeAd2("home").test();
		idle();
		observer.assertValueCount(2);
	}

	@Test
	public void aFailedLoadIsNotKeptAndTheNextRequestRetries() {
		ConnectivityManager connectivity =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored, and then removed so that the load
		// fails with a network error.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TestObserver<NativeAdResult> observer = loader.getNativeAd2("home").test();
		idle();
		// The failure adds no value and the tag is not counted as loaded.
		observer.assertValues(NativeAdResultError.EMPTY);
		assertFalse(loader.isAdLoaded2("home"));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back, the explicit load reaches the observer of the earlier request.
		loader.loadNativeAd2("home");
		idle();
		observer.assertValueCount(2);
		ad(observer, 1);
	}

	@Test
	public void anOpenedAdIsDroppedAndANewOneLoaded() {
		TestObserver<NativeAdResult> observer = loader.getNativeAd2("home").test();
		idle();
		// The click fires the open callback; the loader is expected to drop that ad and push a
		// newly loaded one as a third value.
		ad(observer, 1).getNativeAd().performClick(null);
		idle();
		observer.assertValueCount(3);
		assertNotSame(ad(observer, 1).getNativeAd(), ad(observer, 2).getNativeAd());
		assertTrue(loader.isAdLoaded2("home"));
	}
}
