/*
 * Builds a plain alert with the battery optimization title, the battery optimization message and a
 * single OK button each time the dialog fragment needs its dialog.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.privolor.keyboard.theme.supercolor.R;

/** Tells the user that battery optimization may stop the app in the background. */
public class BatteryOptimizationDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so tapping it only dismisses the dialog and starts
        // nothing.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.battery_optimization_title)
                .setMessage(R.string.battery_optimization_message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
