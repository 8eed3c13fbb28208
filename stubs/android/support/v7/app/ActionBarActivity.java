// Stand-in for appcompat-v7's ActionBarActivity (appcompat-v7 is not served by the registries):
// it hands on to support-v4's FragmentActivity and to the framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    /**
     * This returns the framework ActionBar, while appcompat's returns its own support ActionBar.
     */
    public android.app.ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
