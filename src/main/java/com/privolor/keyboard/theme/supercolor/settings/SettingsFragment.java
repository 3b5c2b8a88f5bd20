/*
 * Inflates the settings layout and, once the view exists, makes the My data entry ask the hosting
 * SettingsActivity to show a new MyDataFragment.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.my_data.MyDataFragment;

/** The settings screen: each entry opens its screen in SettingsActivity. */
public class SettingsFragment extends Fragment {
    public SettingsFragment() {
        super(R.layout.fragment_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new MyDataFragment is created on every click. The cast requires this fragment to live
        // in SettingsActivity; in any other host the click throws ClassCastException.
        view.findViewById(R.id.settings_my_data).setOnClickListener(v ->
                ((SettingsActivity) requireActivity()).showFragment(new MyDataFragment(), "MyDataFragment"));
    }
}
