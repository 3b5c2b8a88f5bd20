package com.privolor.keyboard.theme.supercolor.settings;

import android.os.Environment;

public class AppSettings {
    /** The app's folder for downloaded content, the one Context.getExternalFilesDir(null) gives. */
    public static String getBaseDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/com.privolor.keyboard.theme.supercolor/files/";
    }
}
