package com.galrorix.sscalc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: instant answer, remembering the bases, animations and shadows. The check boxes
 * write the default shared preferences, which the screens read and listen to.
 */
public class Prefs extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each check box keeps its value under its own key, e.g. sShow_anim or sSave_SS.
        addPreferencesFromResource(R.xml.prefs);
    }
}
