/*
 * Walks the app's screens starting from its launcher activity. Each loop pass builds the activity
 * named by the pending intent, settles the main looper, prints the visible texts and takes the
 * next intent that activity started. The last activity built is drawn into a bitmap and written as
 * a PNG. Native graphics mode is what makes that drawing produce real pixels.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app's host here is Robolectric. Starts the manifest's launcher
 * activity on an empty database, follows the activities each screen starts, prints each screen's
 * class and the texts it shows, and draws the last screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // At most ten screens are followed, so two activities that start each other cannot loop
        // forever. The walk also ends when a screen starts nothing, or starts an intent without a
        // component.
        for (int i = 0; i < 10 && next != null && next.getComponent() != null; i++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            // Idling runs work posted during startup, such as a redirect to another screen, before
            // the next started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + cls.getName());
            print(activity.getWindow().getDecorView());
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // the current activity started.
            next = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: target/launch.png");
    }

    private static void print(View v) {
        // Returning here also skips every child, so nothing under a hidden or gone container is
        // printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText prints its hint instead, so blank form fields still show what they
            // ask for.
            CharSequence text = t.getText().length() == 0 && v instanceof EditText ? t.getHint() : t.getText();
            if (text != null && text.length() > 0) System.out.println("   " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
