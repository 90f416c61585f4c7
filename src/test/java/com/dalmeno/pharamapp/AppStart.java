/*
 * Boots the app's launcher screen once under Robolectric with native graphics, while the SOAP
 * service listens on the port taken from R.string.domainAddress. start() runs fixed steps in
 * order: start the service, build and resume the launcher activity, pause and run the main looper
 * so the background version check's reply is handled, print every visible text, then measure, lay
 * out and draw the window into a PNG. The finally block stops the service even if the launch or
 * the drawing throws.
 */
package com.dalmeno.pharamapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import anandpharma.pune.R;

import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import soapstub.SoapService;

/**
 * The app's start under Robolectric, its host here (README: `mvn -B -ntp test -Dtest=AppStart`).
 * It starts the web service stand-in, launches the manifest's MAIN/LAUNCHER activity, prints the
 * texts the screen shows and saves a picture of it as target/start-screen.png. Not a test: it
 * asserts nothing, and surefire's default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // URI.getPort returns the explicit port in the domain address, or -1 if it names none.
        SoapService service = SoapService.start(
                URI.create(context.getString(R.string.domainAddress)).getPort());
        try {
            // The launcher class is loaded by name, so whichever activity the manifest marks as
            // launcher is the one started; asSubclass throws if that class is not an Activity.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            Thread.sleep(500); // the version check runs in the background
            // Running the main looper lets the version task's onPostExecute run, provided its
            // background part finished within the pause.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            System.out.println("Started " + type.getName() + ", showing:");
            printTexts(screen);

            // A fixed 480 by 800 size keeps the picture independent of the emulated display;
            // measure and layout must both happen before draw.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory has to exist already; try-with-resources closes the stream even
            // if compress fails.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            service.stop();
        }
    }

    /**
     * Walks the view tree depth first, skipping a view that is not VISIBLE together with all its
     * children. An empty EditText prints its hint in brackets, and an empty plain TextView prints
     * nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 || !(text instanceof EditText)
                    ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
