/*
 * Launches MainActivity from the launcher intent under Robolectric, then prints the toolbar title
 * and every visible, non-empty text in the window. It also renders the decor view into a PNG.
 * Launcher.launch prepares the executors and the FileProvider cache, and idles the main looper
 * before anything is read. printTexts walks the view tree depth first, adding two spaces of indent
 * per level.
 */
package com.jalmeza.stickme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmeza.stickme.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README): launches MainActivity from the launcher intent, prints what the
 * screen shows and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Launcher.launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        printTexts(root, "");

        // The bitmap takes the laid-out size of the decor view. NATIVE graphics mode is what makes
        // root.draw put real pixels into it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory. FileOutputStream throws if the
        // target folder does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with text are printed. Each line shows the view's simple class name and
        // its text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
