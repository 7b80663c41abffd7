/*
 * Robolectric tests for ImageUtility's text drawing and resource decoding run on real pixels in
 * native graphics mode. The text test draws red "Hi" on the tbm_1 sticker at each position and
 * style through the write helper. It then measures the red pixels with helpers borrowed from
 * MainFragmentTest.
 */
package com.jalmeza.stickme.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.jalmeza.stickme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.jalmeza.stickme.fragments.MainFragmentTest.countPixels;
import static com.jalmeza.stickme.fragments.MainFragmentTest.meanRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void positionPlacesTheTextTypeSetsItsStyleAndTheBaseStaysUntouched() {
        Bitmap base = BitmapFactory.decodeResource(context.getResources(), R.drawable.tbm_1);
        Bitmap top = write(base, ImageUtility.TextPosition.TOP, Typeface.NORMAL);
        Bitmap center = write(base, ImageUtility.TextPosition.CENTER, Typeface.NORMAL);
        Bitmap bottom = write(base, ImageUtility.TextPosition.BOTTOM, Typeface.NORMAL);

        // Positions are judged by quarters of the image height: top below the first quarter,
        // centre within a tenth of the middle (200 ± 40 for a 400-pixel-high image), and bottom
        // past three quarters.
        assertTrue(meanRow(top, Color.RED) < base.getHeight() / 4);
        assertEquals(base.getHeight() / 2, meanRow(center, Color.RED), base.getHeight() / 10);
        assertTrue(meanRow(bottom, Color.RED) > base.getHeight() * 3 / 4);
        // Bold strokes are thicker, so the same text covers more red pixels than in the normal
        // style.
        assertTrue(countPixels(write(base, ImageUtility.TextPosition.CENTER, Typeface.BOLD), Color.RED)
                > countPixels(center, Color.RED));
        // The base still has no red after every write, so writeTextOnBitmap leaves its input
        // unchanged.
        assertEquals(0, countPixels(base, Color.RED));
    }

    @Test
    public void drawablesAreSampledDownToTheRequestedSizeAndOtherResourcesGiveNull() {
        Resources resources = context.getResources();
        Bitmap gallery = ImageUtility.getBitmapFromResource(resources, R.drawable.tbm_1, 100, 100);
        assertEquals(100, gallery.getWidth());
        assertEquals(100, gallery.getHeight());
        // A request larger than the drawable gives its own 400-pixel width, not scaled up.
        // shared_images is an XML resource, not a drawable, so its decode yields null.
        assertEquals(400, ImageUtility.getBitmapFromResource(resources, R.drawable.tbm_1, 1000, 1000).getWidth());
        assertNull(ImageUtility.getBitmapFromResource(resources, R.xml.shared_images, 100, 100));
    }

    private Bitmap write(Bitmap base, ImageUtility.TextPosition position, int stringType) {
        return ImageUtility.writeTextOnBitmap(base, "Hi", Color.RED, position, stringType, 60, context);
    }
}
