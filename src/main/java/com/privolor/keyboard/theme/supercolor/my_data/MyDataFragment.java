/*
 * Inflates fragment_my_data through the Fragment constructor that takes a layout, and adds no
 * behaviour of its own.
 */
package com.privolor.keyboard.theme.supercolor.my_data;

import androidx.fragment.app.Fragment;

import com.privolor.keyboard.theme.supercolor.R;

/** The My data screen. */
public class MyDataFragment extends Fragment {
    public MyDataFragment() {
        super(R.layout.fragment_my_data);
    }
}
