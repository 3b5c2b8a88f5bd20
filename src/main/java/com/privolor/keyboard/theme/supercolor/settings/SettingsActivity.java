/*
 * Shows SettingsFragment in one content container below a toolbar, and lets other screens be
 * pushed over it through showFragment, which records each replacement on the back stack. Back and
 * Up both pop that stack and finish the activity once it is empty. A back-stack listener then
 * resets the toolbar title for whichever fragment is showing.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.my_data.MyDataFragment;

public class SettingsActivity extends AppCompatActivity
{
    private ActionBar actionBar;

    private Fragment createSettingsFragment()
    {
        return new SettingsFragment();
    }

    /**
     * Only these two fragment types change the title; any other fragment leaves the current one in
     * place.
     */
    private void updateTitle() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.activity_simple_content);
        if (f instanceof SettingsFragment) {
            actionBar.setTitle(getString(R.string.nav_settings));
        } else if (f instanceof MyDataFragment) {
            actionBar.setTitle(getString(R.string.my_data));
        }
    }

    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.activity_simple_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.nav_settings));
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs after super so that code and resources from on-demand split modules are reachable
        // from this activity.
        SplitCompat.install(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up reuses the back logic, so both follow the same back-stack rule.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Zero entries means only the root SettingsFragment is shown, since it was added without
        // addToBackStack.
        if (entryCount == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_toolbar);
        setupToolbar();
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null)
        {
            final String FRAGMENT_TAG = "SettingsFragment";
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_simple_content, createSettingsFragment(), FRAGMENT_TAG)
                    .commit();
        }

        // Fires on both push and pop, so the title tracks the visible fragment in either
        // direction.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateTitle());
    }

    /**
     * addToBackStack lets back return to the fragment that was replaced.
     */
    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_simple_content, fragment, tag)
                .addToBackStack(null)
                .commit();
    }
}
