/*
 * Robolectric tests that drive Activity_Calculator as a user would. They focus one of the two
 * number fields, click the pad keys, pick bases from the popup menus, press an operation key and
 * =, then read the answer field. Before each test, start() builds a fresh activity in the field a,
 * and all the helpers act on it. Extended mode is switched by passing the menu's extended_check
 * item to onOptionsItemSelected. The expected results are worked out from the bases each test
 * picks.
 */
package com.galrorix.sscalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private Activity_Calculator a;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the first click.
        a = Robolectric.buildActivity(Activity_Calculator.class).setup().get();
    }

    private View v(int id) { return a.findViewById(id); }
    private String text(int id) { return ((Button) v(id)).getText().toString(); }
    private EditText field(int id) { return (EditText) v(id); }
    private String answer() { return field(R.id.editText4).getText().toString(); }
    private String str(int id) { return a.getString(id); }
    /**
     * Finds the key button0 to button15 by name, so a digit's value picks its key; key(10) is the
     * A key.
     */
    private View key(int n) { return v(a.getResources().getIdentifier("button" + n, "id", a.getPackageName())); }

    /** Clicks pad keys by label as a user can (enabled ones only): digits, '.' the point, '<' delete. */
    private void press(String keys) {
        for (char c : keys.toCharArray()) {
            // Letters are read as hex digits, so 'A' or 'a' becomes 10 and clicks button10.
            View k = c == '.' ? v(R.id.button49) : c == '<' ? v(R.id.imageButton) : key(Character.digit(c, 16));
            // Fails on a key the current base disables, so a test can only type what a user could.
            assertTrue("key " + c + " disabled", k.isEnabled());
            k.performClick();
        }
    }

    /** Opens the base popup of a base button and returns its menu. */
    private PopupMenu popup(int ss) {
        v(ss).performClick();
        // The popup just opened by the click is the latest one the shadow recorded.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Picks a base from the popup of a base button by its title. */
    private void base(int ss, String title) {
        PopupMenu p = popup(ss);
        Menu m = p.getMenu();
        for (int i = 0; i < m.size(); i++)
            if (m.getItem(i).getTitle().toString().equals(title)) {
                // Calls the popup's item listener directly, as a tap on that item would.
                shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
                return;
            }
        // Reached only when no title matches, e.g. asking for "36" outside extended mode, where
        // the popup lists 15 bases (2 to 16).
        fail("no base " + title + " in the popup");
    }

    /** Types both numbers on the pad, picks the operation and presses =. */
    private String calc(String x, int op, String y) {
        // Focus decides which field the pad writes to: the first number goes in editText and the
        // second in editText3; button50 is =.
        field(R.id.editText).requestFocus();
        press(x);
        v(op).performClick();
        field(R.id.editText3).requestFocus();
        press(y);
        v(R.id.button50).performClick();
        return answer();
    }

    /** The options menu as the window builds it; its extended_check carries the check mark. */
    private Menu menu() {
        // Each call builds a new menu from the activity's current state, so a fresh menu's
        // extended_check shows the mode the activity keeps.
        Menu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return m;
    }

    @Test
    public void padTypesIntoFocusedFieldWithKeysBelowItsBase() {
        assertTrue(key(9).isEnabled());
        // The first field starts in base 10: keys 0 to 9 are on and A is off.
        assertFalse(key(10).isEnabled());
        field(R.id.editText).requestFocus();
        // The second point is ignored and '<' deletes the 3, which leaves "12.".
        press("12..3<");
        assertEquals("12.", field(R.id.editText).getText().toString());
        field(R.id.editText3).requestFocus();
        // The second field starts in base 16, so F is enabled once it has focus.
        assertTrue(key(15).isEnabled());
        press("AF");
        assertEquals("AF", field(R.id.editText3).getText().toString());
        assertEquals("12.", field(R.id.editText).getText().toString());
        field(R.id.editText).requestFocus();
        assertFalse(key(10).isEnabled());
        // button48 empties both fields and resets the answer to "0".
        v(R.id.button48).performClick();
        assertEquals("", field(R.id.editText).getText().toString());
        assertEquals("", field(R.id.editText3).getText().toString());
        assertEquals("0", answer());
    }

    @Test
    public void popupPicksBasesOfNumbersAndAnswer() {
        field(R.id.editText).requestFocus();
        PopupMenu p = popup(R.id.buttonSS_1);
        // Outside extended mode the popup holds 15 bases, 2 to 16.
        assertEquals(15, p.getMenu().size());
        base(R.id.buttonSS_1, "2");
        assertEquals("2", text(R.id.buttonSS_1));
        assertTrue(key(1).isEnabled());
        assertFalse(key(2).isEnabled());
        base(R.id.buttonSS_2, "12");          // the other field's base leaves the pad as it is
        assertFalse(key(2).isEnabled());
        field(R.id.editText3).requestFocus();
        assertTrue(key(11).isEnabled());
        assertFalse(key(12).isEnabled());
        base(R.id.buttonSS_2, "16");
        // 1010 in base 2 is 10 and F in base 16 is 15, so the expected 25 is their sum, in the
        // default answer base 10.
        assertEquals("25", calc("1010", R.id.button24, "F"));
        base(R.id.buttonSS_Answer, "2");
        // After the answer base changes, = again recomputes the same sum in base 2: 25 is 11001.
        v(R.id.button50).performClick();
        assertEquals("11001", answer());
    }

    @Test
    public void operationAndEqualsGiveAnswerOrNegativeError() {
        base(R.id.buttonSS_1, "8");
        base(R.id.buttonSS_2, "10");
        // 7 in base 8 is 7, and 7 / 2 gives the expected 3.5, so button27 divides.
        assertEquals("3.5", calc("7", R.id.button27, "2"));
        v(R.id.button48).performClick();
        // button25 subtracts, and 2 − 3 is negative, so the answer field shows error_7 instead of
        // a number.
        assertEquals(str(R.string.error_7), calc("2", R.id.button25, "3"));
    }

    @Test
    public void badInputShowsToastAndErrorAnswer() {
        // = with both fields empty shows the error toast and leaves the answer at "0".
        v(R.id.button50).performClick();
        assertEquals(str(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("0", answer());
        field(R.id.editText).requestFocus();
        press("9");
        v(R.id.button50).performClick();                  // second number empty
        // With only the first number typed, = moves the focus on to the second field instead of
        // computing.
        assertTrue(field(R.id.editText3).isFocused());
        press("1");
        field(R.id.editText).requestFocus();
        base(R.id.buttonSS_1, "8");                       // 9 is no longer a digit
        v(R.id.button50).performClick();
        assertEquals(str(R.string.error_3), ShadowToast.getTextOfLatestToast());
        // The bad digit raises error_3 as a toast, while the answer field shows error_4.
        assertEquals(str(R.string.error_4), answer());
        // The menu switch to extended mode makes the fields take typed text, and button28
        // computes.
        a.onOptionsItemSelected(menu().findItem(R.id.extended_check));   // typed input
        field(R.id.editText3).setText("1");
        field(R.id.editText).setText("1.2.3");
        v(R.id.button28).performClick();
        assertEquals(str(R.string.error_5), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.error_4), answer());
        field(R.id.editText).setText("1-2");
        v(R.id.button28).performClick();
        assertEquals(str(R.string.error_6), ShadowToast.getTextOfLatestToast());
        field(R.id.editText).setText("1");
        field(R.id.editText3).setText("a");               // typed lower case is read as A
        v(R.id.button28).performClick();
        // 1 plus "a" read as A (10) gives the expected 11.
        assertEquals("11", answer());
    }

    @Test
    public void extendedModeTypesInputAndLeavingResetsHighBases() {
        MenuItem ext = menu().findItem(R.id.extended_check);
        a.onOptionsItemSelected(ext);
        assertTrue(ext.isChecked());
        assertEquals(View.VISIBLE, v(R.id.button28).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.KeyBoard).getVisibility());
        assertEquals(str(R.string.subtitle_extended), a.getActionBar().getSubtitle());
        // Extended mode offers 35 bases, 2 to 36.
        assertEquals(35, popup(R.id.buttonSS_1).getMenu().size());
        base(R.id.buttonSS_1, "36");
        base(R.id.buttonSS_2, "20");
        field(R.id.editText).setText("Z");
        field(R.id.editText3).setText("J");
        v(R.id.button28).performClick();
        // Z in base 36 is 35 and J in base 20 is 19, so the expected sum is 54.
        assertEquals("54", answer());
        assertTrue(menu().findItem(R.id.extended_check).isChecked());   // kept for the next start
        a.onOptionsItemSelected(ext);
        assertEquals(View.GONE, v(R.id.button28).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.KeyBoard).getVisibility());
        assertEquals(str(R.string.subtitle_based), a.getActionBar().getSubtitle());
        // Leaving extended mode puts the bases back to 10 and 16, clears the fields and sets the
        // answer to "0".
        assertEquals("10", text(R.id.buttonSS_1));
        assertEquals("16", text(R.id.buttonSS_2));
        assertEquals("", field(R.id.editText).getText().toString());
        assertEquals("0", answer());
        assertFalse(key(10).isEnabled());
    }

    @Test
    public void answerTapCopiesToClipboard() {
        // button24 adds: 5 + 5 = 10.
        assertEquals("10", calc("5", R.id.button24, "5"));
        // A tap on the answer copies its text to the clipboard and shows the bufer toast.
        v(R.id.editText4).performClick();
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.bufer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItemsOpenThemeSettingsStoreAndInfo() {
        // getNextStartedActivity takes the started intents in order, so each check reads the
        // intent from the click just before it.
        shadowOf(a).clickMenuItem(R.id.ChangeTheme);
        assertEquals(Theme_Changer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(Prefs.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String store = "market://details?id=com.galrorix.sscalc";
        shadowOf(a).clickMenuItem(R.id.Review);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(store, i.getDataString());
        shadowOf(a).clickMenuItem(R.id.Info);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.button).performClick();
        assertEquals(store, shadowOf(a).getNextStartedActivity().getDataString());
        d.findViewById(R.id.button2).performClick();
        // The developer search uses the package name with its last part cut off, which gives
        // com.galrorix.
        assertEquals("market://search?q=com.galrorix", shadowOf(a).getNextStartedActivity().getDataString());
        d.findViewById(R.id.button4).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals(str(R.string.app_name), i.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void fractionsConvertBothWaysWithCutOffMark() {
        base(R.id.buttonSS_1, "2");
        // .C in base 16 is 0.75.
        assertEquals("3.5", calc("10.11", R.id.button24, ".C"));    // 2.75 + 0.75
        base(R.id.buttonSS_Answer, "2");
        v(R.id.button50).performClick();
        // The same sum of 3.5 in base 2 is 11.1.
        assertEquals("11.1", answer());
        base(R.id.buttonSS_Answer, "16");
        // The fields keep their text and press appends, so each new calculation starts with a
        // clear.
        v(R.id.button48).performClick();
        base(R.id.buttonSS_1, "10");
        // 3 / 4 = 0.75, which is 0.C in base 16.
        assertEquals("0.C", calc("3", R.id.button27, "4"));
        base(R.id.buttonSS_Answer, "2");
        v(R.id.button48).performClick();
        // 1/3 in base 2 repeats 01 without end; the answer keeps ten fraction digits and then
        // marks the cut with "...".
        assertEquals("0.0101010101...", calc("1", R.id.button27, "3"));
    }

    @Test
    public void multiplicationSubtractionAndTooLarge() {
        // button26 multiplies: 12 × A (10) = 120.
        assertEquals("120", calc("12", R.id.button26, "A"));
        v(R.id.button25).performClick();
        // Changing only the operation and pressing = reuses both fields: 12 − 10 = 2.
        v(R.id.button50).performClick();
        assertEquals("2", answer());
        v(R.id.button48).performClick();
        // 99999 × FFFF (65535) is 6553434465, which the calculator answers with error_2.
        assertEquals(str(R.string.error_2), calc("99999", R.id.button26, "FFFF"));
        base(R.id.buttonSS_Answer, "16");
        v(R.id.button50).performClick();
        // A new answer base does not clear the error: = gives error_2 again.
        assertEquals(str(R.string.error_2), answer());
        v(R.id.button48).performClick();
        assertEquals(str(R.string.error_2), calc("5", R.id.button27, "0"));   // divided by zero
    }
}
