/*
 * Robolectric tests of the converter screen MainActivity. start() builds a new activity into the
 * field a and runs the main looper for a second, and answer() does the same before it reads, so
 * answers set after a delay are seen. Spinners are set by index base − 2. Preferences stay between
 * starts inside one test, which the extended-mode and review tests rely on: the review dialog
 * depends on a start counter kept there. Menu items reach the activity through
 * onOptionsItemSelected, using the menu it inflated.
 */
package com.galrorix.sscalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The converter screen (MainActivity): keys, conversion, errors, swap, modes, menu, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    /**
     * The app's store page; the pro page is the same with ".pro" appended.
     */
    static final String STORE = "market://details?id=com.galrorix.sscalc";
    /**
     * The latest started activity; every helper looks up its views in it.
     */
    MainActivity a;

    SharedPreferences prefs() {
        // The same default preferences the app reads, so tests can check flags and set the start
        // counter.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    MainActivity start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    void idle() {
        // Runs every task posted to the main looper within the next second of the fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    View v(String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    /** Clicks the pad's keys by label: 0-9, A-F and the point. */
    void press(String keys) {
        for (char c : keys.toCharArray())
            v(c == '.' ? "button23" : "button" + Character.digit(c, 16)).performClick();
    }

    String input() { return ((EditText) v("editText1")).getText().toString(); }

    String answer() {
        idle();
        return ((EditText) v("editText2")).getText().toString();
    }

    Spinner spin(String name) { return (Spinner) v(name); }

    void base(String spinner, int base) {
        // The lists begin at base 2, so base 16 is index 14 and base 8 is index 6.
        spin(spinner).setSelection(base - 2);
        idle();
    }

    String bases() {
        return spin("spinnerIn").getSelectedItem() + ">" + spin("spinnerOut").getSelectedItem();
    }

    /** Which of the digit keys 0-F are enabled, e.g. "01" for base 2. */
    String enabledKeys() {
        StringBuilder s = new StringBuilder();
        // forDigit gives lower-case letters for 10 to 15, so they are upper-cased to match the key
        // labels.
        for (int i = 0; i < 16; i++) if (v("button" + i).isEnabled()) s.append(Character.toUpperCase(Character.forDigit(i, 16)));
        return s.toString();
    }

    /** Types text in extended mode's input field and presses its = (button22). */
    String typed(String text) {
        ((EditText) v("editText1")).setText(text);
        // button22 is the = key of extended mode.
        v("button22").performClick();
        return answer();
    }

    String toast() { return ShadowToast.getTextOfLatestToast(); }

    String str(int id) { return a.getString(id); }

    /**
     * Removes and returns the oldest started intent not yet taken, or null when nothing was
     * started.
     */
    Intent next() { return shadowOf(a).getNextStartedActivity(); }

    void assertOpens(String action, String uri) {
        Intent i = next();
        assertNotNull(i);
        assertEquals(action, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    void clickIn(Dialog d, String button) {
        d.findViewById(a.getResources().getIdentifier(button, "id", a.getPackageName())).performClick();
    }

    void menu(int id) {
        // menu2 is the menu the activity inflated, so check marks set on it can be read back.
        a.onOptionsItemSelected(a.menu2.findItem(id));   // the options menu the activity inflated
    }

    @Test
    public void startsWithBases10To2AndAnswer0() {
        start();
        assertEquals("10>2", bases());
        assertEquals("0", answer());
        assertEquals("", input());
        // Outside extended mode the input field is disabled, so only the pad can type into it.
        assertFalse(v("editText1").isEnabled());       // typed only on the pad
        assertEquals("0123456789", enabledKeys());
        assertEquals(View.VISIBLE, v("KeyBoard").getVisibility());
        assertEquals(str(R.string.subtitle_based), a.getActionBar().getSubtitle());
        assertNull(dialog());                          // no review on the first start
    }

    @Test
    public void padTypesAndConverts() {
        start();
        base("spinnerIn", 16);
        assertEquals("0123456789ABCDEF", enabledKeys());
        press("1A");
        v("button18").performClick();
        // 1A in base 16 is 26, which is 11010 in base 2; button18 is =.
        assertEquals("11010", answer());
        // button16 deletes the last character, so "1A" becomes "1"; button17 clears the field.
        v("button16").performClick();
        assertEquals("1", input());
        v("button17").performClick();
        assertEquals("", input());
        assertEquals("0", answer());
        v("button16").performClick();      // delete on an empty field leaves it empty
        press("..8");                      // the point is taken once
        assertEquals(".8", input());
        v("button18").performClick();
        // .8 in base 16 is one half, which is 0.1 in base 2.
        assertEquals("0.1", answer());
    }

    @Test
    public void fractionsEqualBasesAndLimits() {
        start();
        press(".9");
        v("button18").performClick();
        // 0.9 in base 2 repeats 0.1110011001100… without end.
        assertEquals("0.1110011001...", answer());   // cut at 10 digits
        base("spinnerOut", 10);                       // equal bases: the input, a 0 put before the point
        assertEquals("0.9", answer());
        base("spinnerIn", 16);
        // Changing a spinner recomputes at once: .9 in base 16 is 9/16 = 0.5625.
        assertEquals("0.5625", answer());
        v("button17").performClick();
        press(".001");
        v("button18").performClick();
        // .001 in base 16 is 1/4096.
        assertEquals("0.000244140625", answer());     // below a thousandth: written out, no exponent
        base("spinnerOut", 16);
        v("button17").performClick();
        press(".123456789AB");
        v("button18").performClick();
        assertEquals("0.123456789AB", answer());      // equal bases keep every digit
        v("button17").performClick();
        // 7FFFFFFF is 2147483647, the largest int, and the test expects error_2 once it is
        // converted to base 2.
        press("7FFFFFFF");
        base("spinnerOut", 2);
        assertEquals(str(R.string.error_2), answer());
        v("button17").performClick();
        // Nine F's make 68719476735.
        press("FFFFFFFFF");                           // past the int range
        v("button18").performClick();
        assertEquals(str(R.string.error_2), answer());
    }

    @Test
    public void wrongInputShowsItsErrors() {
        start();
        v("button18").performClick();                  // = on an empty field
        assertEquals(str(R.string.error), toast());
        menu(R.id.extended_check);
        base("spinnerIn", 16);
        assertEquals("11010", typed("1a"));           // lower case is taken as upper case
        // Resetting the toasts makes toast() report only what the next typed input raises.
        ShadowToast.reset();
        assertEquals("11010", typed(""));             // empty: a toast, the answer stays
        assertEquals(str(R.string.error), toast());
        // Two points give error_5, G is not a base-16 digit and gives error_3, and a minus gives
        // error_6; each of them leaves error_4 in the answer.
        String[][] cases = {{"1.2.3", "error_5"}, {"1G", "error_3"}, {"1-2", "error_6"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            assertEquals(c[0], str(R.string.error_4), typed(c[0]));
            assertEquals(c[0], a.getString(a.getResources().getIdentifier(c[1], "string", a.getPackageName())), toast());
        }
    }

    @Test
    public void swapExchangesBasesAndRecalculates() {
        start();
        press("101");
        v("button18").performClick();
        // 101 in base 10 is 1100101 in base 2.
        assertEquals("1100101", answer());
        v("imageButton1").performClick();
        idle();
        assertEquals("2>10", bases());
        // After the swap, "101" is read in base 2, which is 5 in base 10, and only keys 0 and 1
        // stay on.
        assertEquals("5", answer());
        assertEquals("01", enabledKeys());
    }

    @Test
    public void extendedModeAndBack() {
        start();
        press("12");
        menu(R.id.extended_check);
        assertTrue(prefs().getBoolean("sExtendedCheck", false));
        assertEquals(str(R.string.subtitle_extended), a.getActionBar().getSubtitle());
        assertEquals(View.INVISIBLE, v("KeyBoard").getVisibility());
        assertEquals(View.VISIBLE, v("extended_buttons").getVisibility());
        assertEquals(View.INVISIBLE, v("button19").getVisibility());
        assertTrue(v("editText1").isEnabled());
        // Entering extended mode clears the input, and the 35-base lists open on 36 and 2.
        assertEquals("", input());
        assertEquals(35, spin("spinnerIn").getCount());
        assertEquals("36>2", bases());
        // Z in base 36 is 35, which is 100011 in base 2.
        assertEquals("100011", typed("Z"));
        v("button20").performClick();
        assertEquals("", input());
        assertEquals("0", answer());
        // Base 20 is picked here to show that it is not carried over into the 15-base list.
        base("spinnerIn", 20);

        menu(R.id.extended_check);
        assertFalse(prefs().getBoolean("sExtendedCheck", true));
        assertEquals(str(R.string.subtitle_based), a.getActionBar().getSubtitle());
        assertEquals(View.VISIBLE, v("KeyBoard").getVisibility());
        assertEquals(View.INVISIBLE, v("extended_buttons").getVisibility());
        assertEquals(View.VISIBLE, v("button19").getVisibility());
        assertFalse(v("editText1").isEnabled());
        assertEquals(15, spin("spinnerIn").getCount());
        assertEquals("10>2", bases());                 // each list keeps its own bases
        assertEquals("0123456789", enabledKeys());
    }

    @Test
    public void extendedModeSurvivesRestart() {
        start();
        menu(R.id.extended_check);
        base("spinnerIn", 20);
        // A new start reads the stored mode and the extended bases back, so 20 is still selected.
        start();
        assertEquals(str(R.string.subtitle_extended), a.getActionBar().getSubtitle());
        assertEquals(View.INVISIBLE, v("KeyBoard").getVisibility());
        assertEquals(View.VISIBLE, v("extended_buttons").getVisibility());
        assertTrue(v("editText1").isEnabled());
        assertEquals("20>2", bases());
        assertTrue(a.menu2.findItem(R.id.extended_check).isChecked());
    }

    @Test
    public void tapOnAnswerCopiesIt() {
        start();
        press("5");
        v("button18").performClick();
        answer();
        v("editText2").performClick();
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // 5 is 101 in base 2.
        assertEquals("101", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.bufer), toast());
    }

    @Test
    public void infoDialogOpensPagesAndMail() {
        start();
        menu(R.id.Info);
        Dialog d = dialog();
        assertTrue(d.isShowing());
        clickIn(d, "button");
        assertOpens(Intent.ACTION_VIEW, STORE);
        // The developer search uses the package name without its last part.
        clickIn(d, "button2");
        assertOpens(Intent.ACTION_VIEW, "market://search?q=com.galrorix");
        clickIn(d, "button3");
        assertOpens(Intent.ACTION_VIEW, STORE + ".pro");
        clickIn(d, "button4");
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(str(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Starts the app until the review dialog shows (every fifth start while unanswered). */
    Dialog startUntilReview() {
        for (int i = 1; i <= 5; i++) {
            // The dialog record is cleared before each start, so a null means that start showed no
            // dialog.
            ShadowDialog.reset();
            start();
            if (i < 5) assertNull(dialog());
        }
        // Only the fifth start shows the dialog; the start count is kept in preferences.
        assertTrue(dialog().isShowing());
        return dialog();
    }

    @Test
    public void reviewRateNowOpensStoreOnce() {
        Dialog d = startUntilReview();
        clickIn(d, "button1");
        assertOpens(Intent.ACTION_VIEW, STORE);
        assertFalse(d.isShowing());
        // Rating sets mReview, and the counter is then set to 9 so that the next start is a fifth
        // start, where the dialog would otherwise come back.
        assertTrue(prefs().getBoolean("mReview", false));
        prefs().edit().putInt("mStartNumber", 9).commit();
        ShadowDialog.reset();
        start();
        assertNull(dialog());
    }

    @Test
    public void reviewLaterAsksAgainNoNeverAgain() {
        Dialog d = startUntilReview();
        clickIn(d, "button2");
        assertFalse(d.isShowing());
        assertNull(next());
        // "Later" leaves mReview false, so five more starts bring the dialog back; by then the
        // counter reads 10.
        assertFalse(prefs().getBoolean("mReview", true));
        d = startUntilReview();
        assertEquals(10, prefs().getInt("mStartNumber", 0));
        clickIn(d, "button3");
        assertFalse(d.isShowing());
        assertNull(next());
        // "Never again" also sets mReview, and with the counter at 14 the fifteenth start stays
        // silent.
        assertTrue(prefs().getBoolean("mReview", false));
        prefs().edit().putInt("mStartNumber", 14).commit();
        ShadowDialog.reset();
        start();
        assertNull(dialog());
    }

    @Test
    public void unlockAndCalculatorLeadToProPage() {
        start();
        menu(R.id.action_unlock);
        assertOpens(Intent.ACTION_VIEW, STORE + ".pro");
        menu(R.id.calculator);
        // Without pro, the calculator item starts nothing and opens a dialog whose button3 leads
        // to the pro page.
        assertNull(next());                            // no calculator without pro
        clickIn(dialog(), "button3");
        assertOpens(Intent.ACTION_VIEW, STORE + ".pro");
    }

    @Test
    public void backFinishesWithoutAd() {
        start();
        a.onBackPressed();
        // Back only finishes the activity; no other screen is started.
        assertTrue(a.isFinishing());
        assertNull(next());
    }
}
