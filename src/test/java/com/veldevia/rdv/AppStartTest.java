/*
 * A single Robolectric test with native graphics, so drawing views yields real pixels. It checks
 * the dialog title against R.string.welcome, then draws the activity window and the dialog window
 * into one bitmap.
 */
package com.veldevia.rdv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: with the stub web service running, the launcher activity, built through the real
 * Application, shows the welcome dialog on a fresh install; the screen is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StubTestSupport {

    @Test
    public void freshInstallShowsWelcomeDialog() throws Exception {
        // setup() runs create, start and resume, so the dialog opened during startup is already
        // showing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.welcome),
                ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        View dialogView = dialog.getWindow().getDecorView();
        // The bitmap is sized to the activity window, and the dialog is drawn over it, centred by
        // shifting the canvas by half the size difference; a 1080-wide screen and an 800-wide
        // dialog shift it 140 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that compress wrote PNG data.
        assertTrue(png.length() > 0);
    }
}
