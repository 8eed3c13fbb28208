package com.galrorix.sscalc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Methods the screens share: the stored extended mode and animation settings, and the links to
 * the store pages and the mail composer.
 */
public class Methods {

    Context context;
    SharedPreferences prefs;

    public Methods(Context context) {
        this.context = context;
        // The default shared preferences, where MainActivity reads and writes the same keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Extended mode is off until it is first set.
     */
    public boolean qGetExtendedMode() {
        return prefs.getBoolean("sExtendedCheck", false);
    }

    public void qSetExtendedMode(boolean extended) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("sExtendedCheck", extended);
        // apply writes in the background, but reads from these preferences see the new value at
        // once.
        ed.apply();
    }

    /**
     * Animations are on until the settings screen turns them off.
     */
    public boolean qGetShowAnim() {
        return prefs.getBoolean("sShow_anim", true);
    }

    // * страница приложения в магазине
    public void mGoToGooglePlay() {
        mOpen("market://details?id=" + context.getPackageName());
    }

    // * страница pro-версии
    public void mGoToGooglePlayPro() {
        // The pro version's page is this package name with ".pro" appended, e.g.
        // "com.galrorix.sscalc.pro".
        mOpen("market://details?id=" + context.getPackageName() + ".pro");
    }

    // * приложения разработчика: found by the package prefix they share
    public void mGoToGooglePlayDeveloper() {
        String pName = context.getPackageName();
        mOpen("market://search?q=" + pName.substring(0, pName.lastIndexOf('.')));
    }

    // * окно отправки сообщения: no address is known, so the user picks the recipient
    public void mSendMail(String text) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(i);
    }

    private void mOpen(String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
