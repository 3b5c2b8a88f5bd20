/*
 * Checks the Utility helpers against Robolectric shadows: manufacturer matching, unit conversion,
 * package names, store links, app launch, window flags, network state, file IO, installed app
 * count, settings intents and two dialogs. Each test adjusts a shadow, such as the build
 * manufacturer, package manager, connectivity or power manager, then reads back a returned value,
 * a started intent or a dialog's state. The plain Activity records started intents, and a
 * SettingsActivity supplies a FragmentManager that can show dialogs.
 */
package com.privolor.keyboard.theme.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    /**
     * The package that the settings intents, battery-saving extras and battery exemption are
     * expected to name.
     */
    private static final String NAMED_PACKAGE = "cool.wallpapers.live.keyboard.steampunk.pipes";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = buildActivity(Activity.class).setup().get();

    /**
     * Removes and returns the next intent the activity started, or null if none, so each call
     * consumes one.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds and sets up a fresh SettingsActivity on every call so dialogs have a resumed host.
     */
    private static FragmentManager fragmentManager() {
        return buildActivity(SettingsActivity.class).setup().get().getSupportFragmentManager();
    }

    /**
     * Idles first so an asynchronously committed show is attached; a dialog counts only if it is
     * found by tag and its Dialog is showing.
     */
    private static boolean shows(FragmentManager manager, String tag) {
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        return dialog != null && dialog.getDialog().isShowing();
    }

    @Test
    public void manufacturersAreMatchedExactly() {
        // The first manufacturer passes both checks, and the next two pass only the aggressive
        // one.
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(Utility.isXiaomi() && Utility.isAggressiveBatteryOem());
        ShadowBuild.setManufacturer("OPPO");
        assertTrue(!Utility.isXiaomi() && Utility.isAggressiveBatteryOem());
        ShadowBuild.setManufacturer("vivo");
        assertTrue(Utility.isAggressiveBatteryOem());
        // A lower-case spelling of an accepted name fails, so matching is exact and
        // case-sensitive.
        ShadowBuild.setManufacturer("oppo");
        assertFalse(Utility.isAggressiveBatteryOem());
    }

    @Test
    public void dpToPxScalesByXdpi() {
        // Worked number: 16 dp at an xdpi of 480 is expected to give 48 px, which equals 16 × 480
        // / 160.
        app.getResources().getDisplayMetrics().xdpi = 480;
        assertEquals(48, Utility.dpToPx(app, 16));
    }

    @Test
    public void shortPackageNameKeepsTheLastSegmentOfOwnPackages() {
        // Own-package prefixes keep only the text after the last dot; a name ending in a dot and
        // foreign packages come back unchanged, and null gives an empty string.
        assertEquals("supercolor", Utility.getShortPackageName("com.privolor.keyboard.theme.supercolor"));
        assertEquals("pipes", Utility.getShortPackageName("com.privolor.livewallpaper.pipes"));
        assertEquals("com.privolor.keyboard.theme.", Utility.getShortPackageName("com.privolor.keyboard.theme."));
        assertEquals("org.other.app", Utility.getShortPackageName("org.other.app"));
        assertEquals("", Utility.getShortPackageName(null));
    }

    @Test
    public void playStoreLinksOpenOnlyWhenHandled() {
        String details = "http://play.google.com/store/apps/details?id=p";
        // A null package gives no Uri, a null referrer gives the bare details link, and a referrer
        // is appended after an ampersand.
        assertNull(Utility.buildPlayStoreUri(null, "r"));
        assertEquals(details, Utility.buildPlayStoreUri("p", null).toString());
        Uri uri = Utility.buildPlayStoreUri("p", "utm_source=x");
        assertEquals(details + "&utm_source=x", uri.toString());

        // With no activity resolving the link, openUri starts nothing, and a null uri is ignored
        // without throwing.
        Utility.openUri(activity, null, null);
        Utility.openUri(activity, uri, null);
        assertNull(started());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        // Registering a resolver for the same VIEW intent makes the link handled, so the next call
        // starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), store);
        Utility.openUri(activity, uri, null);
        assertEquals(uri, started().getData());
    }

    @Test
    public void launchAppStartsOnlyAPackageWithALaunchIntent() {
        // A package without a launch intent returns false and starts nothing; the test app's own
        // package is expected to launch SettingsActivity.
        assertFalse(Utility.launchApp(activity, "org.not.installed"));
        assertNull(started());
        assertTrue(Utility.launchApp(activity, app.getPackageName()));
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void fullScreenFlagsAreSetOnTheWindow() {
        Window window = activity.getWindow();
        Utility.hideSystemUi(window);
        Utility.setFullscreenFlags(window);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking keeps only the checked bits, so other flags already on the decor view or window
        // don't affect the comparison.
        assertEquals(hidden, window.getDecorView().getSystemUiVisibility() & hidden);
        int flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        assertEquals(flags, window.getAttributes().flags & flags);
    }

    @Test
    public void networkIsAvailableWhenConnectedOrConnecting() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow network counts as available, a connecting Wi-Fi network also counts,
        // and no active network does not.
        assertTrue(Utility.isNetworkAvailable(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTING));
        assertTrue(Utility.isNetworkAvailable(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Utility.isNetworkAvailable(app));
    }

    @Test
    public void singularSdkFollowsItsStringResource() {
        assertFalse(Utility.isSingularSdkEnabled(app));
    }

    @Test
    public void videoPathIsUnderTheBaseDirectory() {
        // Worked case: a.b.c becomes a_b_c.mp4 under videos/ in the base directory, with dots
        // turned into underscores.
        assertEquals(AppSettings.getBaseDirectory() + "videos/a_b_c.mp4", Utility.getVideoPath(app, "a.b.c"));
    }

    @Test
    public void filesAreOverwrittenAndReadBack() {
        String path = folder.getRoot() + "/data.txt";
        // A 1500-character text, then an equally long non-ASCII text with one extra character,
        // checks that a rewrite replaces the old content and that non-ASCII characters survive.
        String longText = new String(new char[1500]).replace('\0', 'x');
        Utility.writeStringToFile(path, longText);
        assertEquals(longText, Utility.readFileToString(path));
        String accented = "x" + longText.replace('x', '\u00e9');
        Utility.writeStringToFile(path, accented);
        assertEquals(accented, Utility.readFileToString(path));
        // Two bytes written over the longer text read back as exactly ok, so the file is
        // truncated; a missing file reads as null.
        Utility.writeBytesToFile(path, new byte[] {'o', 'k'});
        assertEquals("ok", Utility.readFileToString(path));
        assertNull(Utility.readFileToString(folder.getRoot() + "/missing.txt"));
    }

    @Test
    public void countInstalledAppsCountsEachPackage() {
        // Compared with a baseline because the starting count depends on the shadow's existing
        // packages.
        int before = Utility.countInstalledApps(app);
        PackageInfo other = new PackageInfo();
        other.packageName = "org.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals(before + 1, Utility.countInstalledApps(app));
    }

    @Test
    public void openAppSettingsShowsTheNamedPackagesDetails() {
        Utility.openAppSettings(activity);
        Intent intent = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + NAMED_PACKAGE, intent.getDataString());
    }

    @Test
    public void batterySavingSettingsOpenOnlyOnXiaomi() {
        // On another manufacturer nothing starts; on the first one the intent targets a fixed
        // component and carries the package name and label as extras.
        ShadowBuild.setManufacturer("OPPO");
        Utility.openBatterySavingSettings(activity);
        assertNull(started());
        ShadowBuild.setManufacturer("Xiaomi");
        Utility.openBatterySavingSettings(activity);
        Intent intent = started();
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsConfigActivity", intent.getComponent().getClassName());
        assertEquals(NAMED_PACKAGE, intent.getStringExtra("package_name"));
        assertEquals("Keyboard Theme", intent.getStringExtra("package_label"));
    }

    @Test
    public void batteryOptimizationDialogShowsOnAggressiveOemsUnlessExempt() {
        String tag = "BatteryOptimizationDialog";
        FragmentManager manager = fragmentManager();
        // With the default manufacturer nothing shows, an aggressive one with the package exempt
        // shows nothing, and once the exemption is removed the dialog appears.
        Utility.showBatteryOptimizationDialog(app, manager);
        assertFalse(shows(manager, tag));

        ShadowBuild.setManufacturer("vivo");
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(NAMED_PACKAGE, true);
        Utility.showBatteryOptimizationDialog(app, manager);
        assertFalse(shows(manager, tag));

        shadowOf(power).setIgnoringBatteryOptimizations(NAMED_PACKAGE, false);
        Utility.showBatteryOptimizationDialog(app, manager);
        assertTrue(shows(manager, tag));
    }

    @Test
    public void rewardChestsDialogShows() {
        FragmentManager manager = fragmentManager();
        // The dialog is expected under the tag DailyRewardChestsDialog rather than its class name.
        Utility.showRewardChestsDialog(manager);
        assertTrue(shows(manager, "DailyRewardChestsDialog"));
    }
}
