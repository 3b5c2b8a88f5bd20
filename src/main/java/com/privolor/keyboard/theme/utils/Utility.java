/*
 * Static helpers shared across the app: manufacturer checks, a dp-to-pixel conversion, Play Store
 * URIs and intents for opening links, apps and settings screens, window flags for fullscreen,
 * UTF-8 text file read and write, and dialogs about battery optimisation and reward chests. Most
 * helpers catch their own exceptions and log them, or return false, null or 0, instead of
 * throwing.
 */
package com.privolor.keyboard.theme.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.reward.chests.RewardChestsDialog;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.BatteryOptimizationDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Some random frequently reusable methods.
 */

public class Utility {
    static String TAG = "Utility";

    public static boolean isXiaomi() {
        // Exact, case-sensitive match on the manufacturer string.
        switch (Build.MANUFACTURER) {
            case "Xiaomi":
                return true;
            default: return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the physical horizontal dpi over 160, not by the density bucket; for example,
        // xdpi 320 and 10 dp gives 20 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi
                / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Keeps only the last segment for names containing either prefix. For example,
     * "com.privolor.keyboard.theme.supercolor" becomes "supercolor". A name ending in a dot, and any
     * other name, is returned unchanged, and empty input gives "".
     */
    public static String getShortPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return "";
        }
        if (packageName.contains("com.privolor.keyboard.theme.")
                || packageName.contains("com.privolor.livewallpaper.")) {
            int indexOfLastDot = packageName.lastIndexOf(".");
            if (indexOfLastDot < 0) {
                return packageName;
            }
            if (indexOfLastDot+1 >= packageName.length()) {
                return packageName;
            }
            return packageName.substring(indexOfLastDot+1);
        }
        return packageName;
    }

    public static final Uri buildPlayStoreUri(String packageName, String referrer) {
        if ( packageName == null ) {
            return null;
        }
        // The referrer is appended verbatim after "&", so it must already be a key=value fragment:
        // "referrer=abc" yields "...?id=pkg&referrer=abc".
        String uri = "http://play.google.com/store/apps/details?id=" + packageName;
        if ( referrer != null ) {
            uri += ( "&" + referrer );
        }
        return Uri.parse(uri);
    }

    public static void hideSystemUi(Window window) {
        // Sticky immersive mode: both bars are hidden and only come back briefly after a swipe
        // from the screen edge.
        window.getDecorView().
                setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                );
    }

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Also counts a connection that is still being set up as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isSingularSdkEnabled(Context context) {
        // Reads a string resource as a flag; any value other than exactly "true" means disabled.
        return context.getString(R.string.singular_sdk_enabled).equals("true");
    }

    public static boolean isAggressiveBatteryOem() {
        final String value = Build.MANUFACTURER;
        // Exact manufacturer names; showBatteryOptimizationDialog uses this list to decide whether
        // to act.
        return value.equals("Xiaomi") || value.equals("OPPO") || value.equals("vivo");
    }
    public static String getVideoPath(Context context, String theme) {
        // Example: theme "a.b" gives the base directory plus "videos/a_b.mp4".
        final String BASE_VIDEO_URI = AppSettings.getBaseDirectory() + "videos/";
        return BASE_VIDEO_URI + toResourceName(theme) + ".mp4";

    }
    private static String toResourceName(String name) {
        if (StringUtils.isNotEmpty(name)) {
            return name.replace(".", "_");
        }
        return name;
    }
    /** Writes text to a file path. */
    public static void writeStringToFile(String path, String data) {
        try {
            // Encoding or write failures are logged rather than thrown, so callers cannot tell
            // whether the write succeeded.
            byte[] dataBytes = data.getBytes("UTF-8");
            writeBytesToFile(path, dataBytes);
        } catch (Exception e) {
            Log.e(TAG, "writeToFile", e);
        }
    }

    /**
     * Creates the file if it is missing and then overwrites it, since append is false; if creation
     * fails or throws, it logs and writes nothing.
     */
    public static void writeBytesToFile(String path, byte[] data) {
        File file = new File(path);
        boolean fileCreated = file.exists();
        if (!fileCreated) {
            try {
                fileCreated = file.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, "writeToFile - Error creating file.", e);
                return;
            }
        }
        if (fileCreated) {
            try (FileOutputStream outStream = new FileOutputStream(file, false)) {
                outStream.write(data, 0, data.length);
            } catch (Exception e) {
                Log.e(TAG, "writeToFile - Error writing into file.", e);
            }
        } else {
            Log.w(TAG, "writeToFile - File could not be created.");
        }
    }

    /**
     * Returns null when the file is missing, unreadable or any read fails; an empty file gives "".
     */
    public static String readFileToString(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                final int BUFFER_SIZE = 512;
                BufferedInputStream streamIn = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[BUFFER_SIZE];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int bytesRead = 0;
                int bytesAvailable = streamIn.available();
                // Reads in 512-byte chunks until available() reports nothing left to read.
                while (bytesAvailable > 0) {
                    bytesRead = streamIn.read(buffer, 0, BUFFER_SIZE);
                    out.write(buffer, 0, bytesRead);
                    bytesAvailable = streamIn.available();
                }
                streamIn.close();
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static int countInstalledApps(Context context) {
        try {
            List<ApplicationInfo> listApplicationInfo = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            // A null or empty list and any exception both yield 0.
            return listApplicationInfo != null && !listApplicationInfo.isEmpty() ? listApplicationInfo.size() : 0;
        } catch (Exception e) {
            Log.e(TAG, "readTotalInstalledApps", e);
        }
        return 0;
    }
    public static void setFullscreenFlags(Window window) {
        // Window-level flags, separate from the system UI visibility flags set by hideSystemUi.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
    }

    /**
     * Starts the default App settings screen
     * */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen opens for this fixed package name, not for the package of the given
        // context.
        Uri uri = Uri.fromParts("package", "cool.wallpapers.live.keyboard.steampunk.pipes", null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openBatterySavingSettings(Context context) {
        String manufacturer = Build.MANUFACTURER;
        // Acts only on Xiaomi devices; for other manufacturers this does nothing.
        if (manufacturer.equals("Xiaomi")) {
            // XIAOMI
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.powerkeeper",
                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                intent.putExtra("package_name", "cool.wallpapers.live.keyboard.steampunk.pipes");
                intent.putExtra("package_label", context.getString(R.string.app_name));
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, "openBatterySavingSettings", anfe);
            }
        }
    }

    public static void showBatteryOptimizationDialog(Context context, FragmentManager fragManager) {
        if (!Utility.isAggressiveBatteryOem()) {
            return;
        }

        // The exemption can only be queried on API 23 and up, so on older versions the dialog is
        // always shown on the listed OEMs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isIgnoringBatteryOptimization =
                    ((PowerManager)context.getSystemService(Context.POWER_SERVICE))
                    .isIgnoringBatteryOptimizations("cool.wallpapers.live.keyboard.steampunk.pipes");
            Log.d(TAG, "notifyBatteryOptimizationIssues > isIgnoringBatteryOptimizations "
                    + isIgnoringBatteryOptimization);
            if (isIgnoringBatteryOptimization) {
                return;
            }
        }

        final BatteryOptimizationDialog dialog = new BatteryOptimizationDialog();
        dialog.show(fragManager, "BatteryOptimizationDialog");
    }

    public static void showRewardChestsDialog(FragmentManager fragManager) {
        final RewardChestsDialog dialog = new RewardChestsDialog();
        // The tag identifies the dialog instance in the fragment manager.
        dialog.show(fragManager, "DailyRewardChestsDialog");
    }

    public static void openUri(Context context, Uri linkUri, String referrer) {
        if ( linkUri != null ) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(linkUri);
                // NEW_TASK lets a non-activity context start the activity; resolveActivity skips
                // the launch when no app can handle the URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Returns false when the package has no launch intent or starting it throws.
     */
    public static boolean launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }
}
