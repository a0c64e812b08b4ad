/*
 * Hosts SettingsFragment in a FrameLayout built in code, which is given the id frag_nearby so the
 * fragment transaction has a container to target.
 */
package com.weltetia;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.weltetia.utils.BaseFlipActivity;
import com.zaltavel.R;

public class SettingsActivity extends BaseFlipActivity {
    private static final String TAG_SETTINGS = "TAG_SETTINGS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout decor = new FrameLayout(this);
        decor.setId(R.id.frag_nearby);
        setContentView(decor);

        // When the activity is recreated, the fragment manager restores the tagged fragment
        // itself, so adding it only when the tag is missing avoids a second copy.
        if (getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_nearby, new SettingsFragment(), TAG_SETTINGS);
            ft.commit();
        }
    }
}
