/*
 * Builds the launcher screen while AppTestBase's server runs, and checks the app instance, the
 * login button and that the latest dialog is the agreement dialog. It then renders the activity's
 * window into target/launcher.png. NATIVE graphics mode makes draw() produce real pixels.
 */
package com.torsazo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torsazo.zhu.Login1Activity;
import com.torsazo.zhu.dialog.UserDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start, as README's start command runs it with the server replacement: the launcher screen, drawn to
 * target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void appStartsAtTheLoginScreenWithTheAgreementDialog() throws Exception {
        Login1Activity activity = Robolectric.buildActivity(Login1Activity.class).setup().get();
        assertNotNull(MainApp.getInstance());
        assertNotNull(activity.findViewById(R.id.login_bt));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserDialog);

        // Dismissed first; only the activity's own decor view is drawn below.
        ShadowDialog.getLatestDialog().dismiss();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create target/, so that directory must already exist.
        // Try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
