package com.galrorix.sscalc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, writes its first screen to target/start.png and prints
 * what it shows. Not a test of its own (surefire's default includes leave it out); run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // This is the same action and category the launcher sends.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View decor = activity.getWindow().getDecorView();
        // setup() has laid out the decor, so its size is not zero. NATIVE graphics mode lets
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if target/ does not exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("input:  " + ((EditText) activity.findViewById(R.id.editText1)).getText());
        System.out.println("answer: " + ((EditText) activity.findViewById(R.id.editText2)).getText());
        System.out.println("from base: " + ((Spinner) activity.findViewById(R.id.spinnerIn)).getSelectedItem());
        System.out.println("to base:   " + ((Spinner) activity.findViewById(R.id.spinnerOut)).getSelectedItem());
        System.out.println("wrote target/start.png");
    }
}
