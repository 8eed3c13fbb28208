/*
 * Drives the number-base converter under Robolectric. Each test opens MainActivity with two bases
 * chosen on its spinners, types digits by clicking the keypad, clicks a solve key and builds
 * Activity_Solution from the intent that click started. The checks then read the solution screen's
 * texts, which of its eight blocks are visible, and the rows added to its two table blocks.
 * Preferences change what the screens show, so a test writes them before starting an activity. The
 * field main holds the converter opened last, and press() and follow() act on it, so open() must
 * run first.
 */
package com.galrorix.sscalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SolutionTest {
    /**
     * The converter screen opened by the latest open() call; every helper after open() reads it.
     */
    private MainActivity main;

    /** Starts the converter and picks the two bases on its spinners. */
    private void open(int from, int to) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the spinners are set. The spinners are assumed to list bases in order from 2, so base 16
        // is position 14.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) main.findViewById(R.id.spinnerIn)).setSelection(from - 2);
        ((Spinner) main.findViewById(R.id.spinnerOut)).setSelection(to - 2);
        // Runs queued main-looper work, such as spinner selection callbacks, so the chosen bases
        // take effect before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the digit keys (button0..15) and the point (button23) by their labels. */
    private void press(String keys) {
        // Each character looks for its key by scanning button0 to button23 for a label equal to
        // it. The first match ends the scan, and a character that no key carries is skipped
        // silently.
        for (char c : keys.toCharArray())
            for (int i = 0; i <= 23; i++) {
                // Ids are looked up by name at run time. Ids 16 to 22 are fetched too but are
                // never cast or clicked, because of the check below.
                View v = main.findViewById(main.getResources().getIdentifier("button" + i, "id", main.getPackageName()));
                // Only the sixteen digit keys and the point key take part, and labels must match
                // exactly, so "1A.8" clicks the keys labelled 1, A, point and 8 in that order.
                if ((i < 16 || i == 23) && ((Button) v).getText().toString().equals(String.valueOf(c))) {
                    v.performClick();
                    break;
                }
            }
    }

    /** Clicks the given solution button and follows the started intent to the solution screen. */
    private Activity_Solution follow(int button) {
        main.findViewById(button).performClick();
        // Robolectric records startActivity calls instead of launching them; this takes the oldest
        // unread one, or null when the click started nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(Activity_Solution.class.getName(), intent.getComponent().getClassName());
        // The solution screen is built separately from the converter, with the same intent and
        // extras that the click produced.
        return Robolectric.buildActivity(Activity_Solution.class, intent).setup().get();
    }

    private Activity_Solution solve(String keys, int from, int to) {
        open(from, to);
        press(keys);
        return follow(R.id.button19);
    }

    private static String text(Activity_Solution s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /** The shown blocks among _1.._8, each step header with its title, joined by "|". */
    private static String shown(Activity_Solution s) {
        int[] ids = {R.id._1, R.id._2, R.id._3, R.id._4, R.id._5, R.id._6, R.id._7, R.id._8};
        int[] heads = {R.id.textViewStep1, R.id.textViewStep2, R.id.textViewStep3, R.id.textViewStep4};
        List<String> out = new ArrayList<>();
        // Even indexes are the odd-numbered blocks, which carry a step header: i = 2 gives "_3 "
        // plus the text of textViewStep2, while block _4 adds only "_4".
        for (int i = 0; i < 8; i++)
            if (s.findViewById(ids[i]).getVisibility() == View.VISIBLE)
                out.add("_" + (i + 1) + (i % 2 == 0 ? " " + text(s, heads[i / 2]) : ""));
        return String.join("|", out);
    }

    /** The rows added to a table block (_4 or _8), each row's three cells joined by "|". */
    private static List<String> rows(Activity_Solution s, int id) {
        // Each child of the block is taken as one row layout of text cells; a child of any other
        // type would fail the cast.
        LinearLayout table = s.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) cells.add(((TextView) row.getChildAt(c)).getText().toString());
            out.add(String.join("|", cells));
        }
        return out;
    }

    @Test
    public void button19OpensSolutionOfWholeNumber() {
        Activity_Solution s = solve("1A", 16, 2);
        assertEquals("(1A)16 = (???)2", text(s, R.id.textView0));
        String toDecimal = text(s, R.id.textView7);
        // The expansion begins with the digit A as 10·16, also lists 1·16, and sums 10 + 16 to 26
        // in base 10.
        assertTrue(toDecimal, toDecimal.startsWith("(1A)16 = 10·16"));
        assertTrue(toDecimal, toDecimal.contains("1·16") && toDecimal.contains("10 + 16") && toDecimal.endsWith("= (26)10"));
        // Each row holds a division by 2, its remainder and the digits so far, built right to
        // left: 26 leaves 0, 13 leaves 1 giving 10, 6 leaves 0 giving 010, then 3 and 1 each add a
        // 1 for 11010.
        assertEquals(List.of("26 : 2|0|0", "13 : 2|1|10", "6 : 2|0|010", "3 : 2|1|1010", "1 : 2|1|11010"), rows(s, R.id._4));
        assertEquals("(11010)2", text(s, R.id.textView6));
        // With neither base equal to 10, a whole number takes two steps: blocks _1 and _2 convert
        // to base 10, and _3 and _4 divide down to base 2.
        assertEquals("_1 Step 1|_2|_3 Step 2|_4", shown(s));
        assertEquals(View.VISIBLE, s.findViewById(R.id.shadow2).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void fractionAddsTheTwoFractionSteps() {
        Activity_Solution s = solve("1A.8", 16, 2);
        assertEquals("(1A.8)16 = (???)2", text(s, R.id.textView0));
        String fraction = text(s, R.id.textView102);
        // The fraction 0.8 in base 16 is 8/16, so it expands to 0.5 in base 10.
        assertTrue(fraction, fraction.startsWith("(0.8)16 = 8·16") && fraction.endsWith("= (0.5)10"));
        // One multiplication ends this fraction: 2 times 0.5 is 1.0, giving the digit 1 and
        // leaving no fraction to continue with.
        assertEquals(List.of("2 · 0.5 = 1.0|1|1"), rows(s, R.id._8));
        assertEquals(5, rows(s, R.id._4).size());
        assertEquals("(11010.1)2", text(s, R.id.textView6));
        // A fraction adds steps 3 and 4 in blocks _5 to _8 after the whole-number steps.
        assertEquals("_1 Step 1|_2|_3 Step 2|_4|_5 Step 3|_6|_7 Step 4|_8", shown(s));
    }

    @Test
    public void baseTenSideHidesItsStepsAndRenamesTheRest() {
        Activity_Solution s = solve("26", 10, 2);
        // A base-10 side needs no conversion through base 10, so its blocks are hidden and the
        // remaining steps are numbered from 1. A lone remaining step is titled Solution instead.
        assertEquals("_3 Solution|_4", shown(s));
        assertEquals("(11010)2", text(s, R.id.textView6));

        s = solve("26.5", 10, 2);
        assertEquals("_3 Step 1|_4|_7 Step 2|_8", shown(s));
        assertEquals("(11010.1)2", text(s, R.id.textView6));

        s = solve("1A", 16, 10);
        assertEquals("_1 Solution|_2", shown(s));
        assertEquals("(26)10", text(s, R.id.textView6));

        s = solve("1A.8", 16, 10);
        assertEquals("_1 Step 1|_2|_5 Step 2|_6", shown(s));
        assertEquals("(26.5)10", text(s, R.id.textView6));
    }

    @Test
    public void zeroWholePartShowsOnlyTheFractionSteps() {
        open(16, 2);
        press(".8");
        main.findViewById(R.id.button19).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The converter sends the input under the extra Key1, with a leading 0 added to a bare
        // fraction.
        assertEquals("0.8", intent.getStringExtra("Key1"));
        Activity_Solution s = Robolectric.buildActivity(Activity_Solution.class, intent).setup().get();
        // With a zero whole part, only the fraction blocks _5 to _8 are shown.
        assertEquals("_5 Step 1|_6|_7 Step 2|_8", shown(s));
        assertEquals("(0.1)2", text(s, R.id.textView6));

        s = solve(".5", 10, 2);
        assertEquals("_7 Solution|_8", shown(s));
        assertEquals("(0.1)2", text(s, R.id.textView6));

        s = solve(".8", 16, 10);
        assertEquals("_5 Solution|_6", shown(s));
        assertEquals("(0.5)10", text(s, R.id.textView6));
    }

    @Test
    public void extendedModeButton21OpensSolutionOfUpperCasedInput() {
        // Written before open() so that the converter starts in extended mode, where the test
        // picks base 36.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("sExtendedCheck", true).commit();
        open(36, 2);
        ((EditText) main.findViewById(R.id.editText1)).setText("z");
        Activity_Solution s = follow(R.id.button21);
        assertEquals("(Z)36 = (???)2", text(s, R.id.textView0));
        assertEquals("(100011)2", text(s, R.id.textView6));
    }

    @Test
    public void emptyZeroOrEqualBasesOpenNothing() {
        open(16, 2);
        String error = main.getString(R.string.error);
        // Empty input shows the error toast; reset() clears the recorded toast so the next check
        // sees a fresh one.
        main.findViewById(R.id.button19).performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        press("0.0");
        main.findViewById(R.id.button19).performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // Neither rejected input may start the solution screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // With equal bases the answer is the input itself with a zero-only fraction trimmed, so
        // 1A.00 shows as 1A and nothing is started.
        open(16, 16);
        press("1A.00");
        main.findViewById(R.id.button19).performClick();
        // Idles the looper for a second so that delayed main-thread work can write the answer
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1A", ((EditText) main.findViewById(R.id.editText2)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.button17).performClick();
        press("1.0F");                                 // a fraction 0F is not zero
        main.findViewById(R.id.button19).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1.0F", ((EditText) main.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void upAndBackFinishWithSlideRight() {
        Activity_Solution s = solve("1A", 16, 2);
        // The Up item finishes the screen with the slide-in-from-right enter animation.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
        assertEquals(R.anim.act_slide_right_in, shadowOf(s).getPendingTransitionEnterAnimationResourceId());

        // A fresh screen built from the same intent checks the back key on its own, since the
        // first screen is already finishing.
        s = Robolectric.buildActivity(Activity_Solution.class, s.getIntent()).setup().get();
        assertFalse(s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void shadowSettingOffHidesSolutionShadows() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("sShow_shadow", false).commit();
        Activity_Solution s = solve("1A", 16, 2);
        // With sShow_shadow off, each shadow view becomes INVISIBLE, keeping its layout space,
        // rather than GONE.
        for (int id : new int[]{R.id.shadow0, R.id.shadow1, R.id.shadow2, R.id.shadow3, R.id.shadow4,
                R.id.shadow10, R.id.shadow11, R.id.shadow12, R.id.shadow13, R.id.shadow14})
            assertEquals(View.INVISIBLE, s.findViewById(id).getVisibility());
    }
}
