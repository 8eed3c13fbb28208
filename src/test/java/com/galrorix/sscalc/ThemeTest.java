/*
 * Checks the theme picker: a page chosen in Theme_Changer and applied is stored as the string
 * preference sThemeNumber and recolours converter and calculator screens, including ones already
 * open. Colours are compared with resources looked up by name, as color<theme>_<slot>, and shadow
 * visibility with the bool resource shadow_<theme>. pick() drives the picker through a screen's
 * ChangeTheme menu item, while the second test writes the preference directly before building each
 * screen.
 */
package com.galrorix.sscalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private int color(String name) {
        // getIdentifier yields 0 for a missing name, and getColor then throws
        // Resources.NotFoundException, so a theme that lacks a colour fails the test.
        return res.getColor(res.getIdentifier(name, "color", "com.galrorix.sscalc"));
    }

    private static int background(View v) {
        // Assumes the view's background is a plain ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Picks page n in the Theme_Changer that the given screen's ChangeTheme item opens. */
    private Theme_Changer pick(android.app.Activity from, int n) {
        // The click is recorded as a started intent rather than launched, so the picker is built
        // from that intent.
        shadowOf(from).clickMenuItem(R.id.ChangeTheme);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Theme_Changer.class.getName(), i.getComponent().getClassName());
        Theme_Changer changer = Robolectric.buildActivity(Theme_Changer.class, i).setup().get();
        ViewPager pager = changer.findViewById(R.id.pager);
        // The page is set before Apply is clicked, so the saved theme number follows the page
        // shown.
        pager.setCurrentItem(n);
        changer.findViewById(R.id.buttonApply).performClick();
        return changer;
    }

    @Test
    public void themeChosenInThemeChangerRecoloursConverterAndCalculator() {
        // Both screens exist before the theme changes, so the later checks show that applying a
        // theme recolours screens that are already open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity_Calculator calc = Robolectric.buildActivity(Activity_Calculator.class).setup().get();
        assertEquals(color("color0_0"), background(main.findViewById(R.id._3)));

        Theme_Changer changer = pick(main, 5);

        assertTrue(changer.isFinishing());
        // The theme number is stored as a string, so it is read with getString.
        assertEquals("5", prefs.getString("sThemeNumber", "0"));
        assertEquals(color("color5_0"), background(main.findViewById(R.id._3)));
        assertEquals(color("color5_6"), background(main.findViewById(R.id._5)));
        assertEquals(color("color5_0"), background(calc.findViewById(R.id.firstBack)));
        // Theme 5 shows no shadows.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.shadow1).getVisibility());
        // In the calculator the shadow is the frameLayout view, which also turns INVISIBLE for
        // theme 5.
        assertEquals(View.INVISIBLE, calc.findViewById(R.id.frameLayout).getVisibility());

        // The picker opens on the saved theme, also from the calculator, and its page previews it.
        shadowOf(calc).clickMenuItem(R.id.ChangeTheme);
        Theme_Changer again = Robolectric.buildActivity(Theme_Changer.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();
        ViewPager pager = again.findViewById(R.id.pager);
        // The picker reopens on the saved theme's page.
        assertEquals(5, pager.getCurrentItem());
        boolean previewed = false;
        // A ViewPager holds as children only the pages it has built, so the preview is searched
        // for among all of them.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View p = pager.getChildAt(c).findViewById(R.id._3);
            if (p != null && background(p) == color("color5_0")) previewed = true;
        }
        assertTrue(previewed);
    }

    @Test
    public void everyThemeAppliesToConverterAndCalculator() {
        // Each of themes 0 to 19 is written to the preference before both screens are built, so
        // each screen reads the theme when it is created.
        for (int n = 0; n < 20; n++) {
            prefs.edit().putString("sThemeNumber", String.valueOf(n)).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(color("color" + n + "_3"), background(main.findViewById(R.id.LinearLayout_Systems)));
            Activity_Calculator calc = Robolectric.buildActivity(Activity_Calculator.class).setup().get();
            assertEquals(color("color" + n + "_6"), background(calc.findViewById(R.id._5)));
            // Whether a theme has shadows comes from its bool resource shadow_n, so the expected
            // visibility follows the resources rather than a fixed list.
            boolean shadow = res.getBoolean(res.getIdentifier("shadow_" + n, "bool", "com.galrorix.sscalc"));
            assertEquals(shadow ? View.VISIBLE : View.INVISIBLE, calc.findViewById(R.id.frameLayout).getVisibility());
        }
    }
}
