/*
 * Builds a plain alert with the reward chests title, the reward chests message and a single OK
 * button whenever the dialog fragment needs its dialog, including after recreation.
 */
package com.privolor.keyboard.theme.supercolor.reward.chests;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.privolor.keyboard.theme.supercolor.R;

/** The daily reward chests. */
public class RewardChestsDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.reward_chests_title)
                .setMessage(R.string.reward_chests_message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
