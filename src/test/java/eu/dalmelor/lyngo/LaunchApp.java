package eu.dalmelor.lyngo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import eu.dalmelor.lyngofree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app as its launcher would, against the stand-ins on loopback, and
 * writes a screenshot of the main screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        MainActivity main = TestApp.launch();
        // A new user's first look: the tutorial, closed by a tap; then the left drawer's language list.
        main.tutorialLayout.performClick();
        // Waits until the drawer's language list is actually on screen, because opening the drawer
        // does not show it at once.
        main.leftSelector.toggleDrawer(true);
        TestApp.idleUntil(() -> main.findViewById(R.id.lang_menu1).isShown());
        // One more second of main looper time lets the drawer animation finish before the drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.getWindow().getDecorView();
        // The size comes from the decor view, which the w360dp-h640dp-mdpi qualifier fixes. At
        // mdpi, 1 dp is 1 px, so the image is 360 by 640.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // A relative path, so the file lands under target/ of the directory the test runs in.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: " + file.getAbsolutePath());
    }
}
