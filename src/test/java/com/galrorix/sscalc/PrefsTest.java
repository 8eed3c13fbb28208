/*
 * Tests the settings screen against the converter. toggle() clicks the menu's settings item,
 * builds Prefs from the intent that click starts, and clicks the list row of one preference by its
 * order, which writes the shared default preferences. The tests then check the effect on the
 * converter that is already open, on a new start, or on both. Since the preferences stay between
 * starts inside a test, later starts see earlier choices.
 */
package com.galrorix.sscalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /**
     * The default preferences that both screens use, read here to confirm what a click stored.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens Prefs from the converter's menu and clicks the check box of the given key. */
    private void toggle(MainActivity main, String key) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Prefs.class.getName(), i.getComponent().getClassName());
        Prefs screen = Robolectric.buildActivity(Prefs.class, i).setup().get();
        ListView list = screen.getListView();
        // The preference's order is used as its row position in the list.
        int position = screen.getPreferenceScreen().findPreference(key).getOrder();
        shadowOf(list).performItemClick(position);
    }

    /** The converter's two bases, e.g. "10>2". */
    private static String bases(MainActivity main) {
        return ((Spinner) main.findViewById(R.id.spinnerIn)).getSelectedItem() + ">"
                + ((Spinner) main.findViewById(R.id.spinnerOut)).getSelectedItem();
    }

    private static String answer(MainActivity main) {
        return ((EditText) main.findViewById(R.id.editText2)).getText().toString();
    }

    @Test
    public void instantAnswerFollowsEachKey() {
        MainActivity main = start();
        toggle(main, "sInstant_answer");
        assertTrue(prefs.getBoolean("sInstant_answer", false));

        main.findViewById(R.id.button5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With instant answer on, a key updates the answer without =: 5 gives 101 straight away.
        assertEquals("101", answer(main));
        main.findViewById(R.id.button16).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Deleting the only digit brings the answer back to "0".
        assertEquals("0", answer(main));
    }

    @Test
    public void rememberBasesDecidesTheBasesAtStart() {
        MainActivity main = start();
        ((Spinner) main.findViewById(R.id.spinnerIn)).setSelection(14);
        ((Spinner) main.findViewById(R.id.spinnerOut)).setSelection(6);
        // Indices 14 and 6 are bases 16 and 8; idling lets the changes be handled before the next
        // start.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity again = start();
        // A new start restores the bases it saw last.
        assertEquals("16>8", bases(again));

        // After this check box is toggled, a new start no longer restores them and opens on the
        // defaults 10>2.
        toggle(again, "sSave_SS");
        MainActivity fresh = start();
        assertEquals("10>2", bases(fresh));

        // Leaving extended mode brings back the same default bases.
        fresh.onOptionsItemSelected(fresh.menu2.findItem(R.id.extended_check));
        assertEquals("36>2", bases(fresh));
        fresh.onOptionsItemSelected(fresh.menu2.findItem(R.id.extended_check));
        assertEquals("10>2", bases(fresh));
    }

    @Test
    public void answerShowsAtOnceWithoutAnimations() {
        MainActivity main = start();
        toggle(main, "sShow_anim");
        assertFalse(prefs.getBoolean("sShow_anim", true));

        // With animations off, the answer can be read right after = without running the looper,
        // and the field carries no animation.
        main.findViewById(R.id.button7).performClick();
        main.findViewById(R.id.button18).performClick();
        assertEquals("111", answer(main));
        assertEquals(null, main.findViewById(R.id.editText2).getAnimation());
    }

    @Test
    public void shadowsOffHideTheOpenConverterShadows() {
        MainActivity main = start();
        // Shadows show by default.
        assertEquals(View.VISIBLE, main.findViewById(R.id.shadow1).getVisibility());
        toggle(main, "sShow_shadow");
        // The open converter reacts to the change at once.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.shadow1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.shadow2).getVisibility());
        // A new start also reads the setting and hides the shadows.
        assertEquals(View.INVISIBLE, start().findViewById(R.id.shadow1).getVisibility());
    }
}
