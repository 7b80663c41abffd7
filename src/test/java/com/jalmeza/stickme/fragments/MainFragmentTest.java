/*
 * Robolectric tests of the send page: text written on the sticker, spinner choices kept in shared
 * preferences, zooming the image on a tap, and sending the sticker to Messenger or back to a
 * Messenger thread. Tests start through Launcher and change views directly. They judge the result
 * by reading pixels from the ImageView's bitmap with countPixels and meanRow. MessengerVersions is
 * registered under Messenger's provider authority so the Messenger SDK can find a protocol version
 * to use.
 */
package com.jalmeza.stickme.fragments;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.jalmeza.stickme.Launcher;
import com.jalmeza.stickme.R;
import com.jalmeza.stickme.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    @Test
    public void textIsWrittenInTheChosenColourAndSizeAndEmptyTextShowsThePlainImage() {
        MainActivity activity = Launcher.launch();
        Bitmap plain = shownBitmap(activity);

        ((Spinner) activity.findViewById(R.id.color_spinner)).setSelection(3);
        Launcher.idle();
        typeAndPressDone(activity, "Hi");
        Bitmap written = shownBitmap(activity);
        int bigText = countPixels(written, Color.RED);
        assertTrue(bigText > 0);
        assertEquals(0, countPixels(plain, Color.RED));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.text_size_seek_bar);
        seekBar.setProgress(30);
        // setProgress alone leaves the very same Bitmap object on screen. The text is redrawn only
        // when onStopTrackingTouch is called.
        assertSame("redrawn only when the bar is let go", written, shownBitmap(activity));
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // At progress 30 the text has under half the red pixels it had before, so the text is
        // smaller.
        assertTrue(countPixels(shownBitmap(activity), Color.RED) < bigText / 2);

        typeAndPressDone(activity, "");
        // Empty text puts back the original plain Bitmap object itself, not a redrawn copy.
        assertSame(plain, shownBitmap(activity));
    }

    @Test
    public void spinnerChoicesAreSavedOnPauseAndUsedOnTheNextStart() {
        ActivityController<MainActivity> controller = Launcher.launch(Launcher.launcherIntent());
        MainActivity activity = controller.get();
        ((Spinner) activity.findViewById(R.id.color_spinner)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.string_type_spinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.position_spinner)).setSelection(2);
        Launcher.idle();
        // Pausing writes the three spinner positions to preferences. The default of -1 in the
        // reads tells a missing value apart from a stored 0.
        controller.pause();

        SharedPreferences preferences = activity.getSharedPreferences(
                activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        assertEquals(3, preferences.getInt(activity.getString(R.string.preference_color_key), -1));
        assertEquals(1, preferences.getInt(activity.getString(R.string.preference_text_type_key), -1));
        assertEquals(2, preferences.getInt(activity.getString(R.string.preference_position_key), -1));

        // A second launch reads the saved choices: red text at position 2. Position 2 draws the
        // text in the lower half. For example, in a 400px-high image the mean red row must be
        // above 200.
        MainActivity restarted = Launcher.launch();
        typeAndPressDone(restarted, "Hi");
        Bitmap written = shownBitmap(restarted);
        assertTrue(countPixels(written, Color.RED) > 0);
        assertTrue("the text sits at the bottom", meanRow(written, Color.RED) > written.getHeight() / 2);

        Spinner colors = (Spinner) restarted.findViewById(R.id.color_spinner);
        assertEquals("the spinner shows the restored colour", 3, colors.getSelectedItemPosition());
        // Selecting position 0 after the restore redraws the sticker without red, so the restored
        // choice can be replaced.
        colors.setSelection(0);
        Launcher.idle();
        assertEquals("the first colour can be chosen again", 0, countPixels(shownBitmap(restarted), Color.RED));
    }

    @Test
    public void tappingTheImageZoomsItAndATapReturns() {
        MainActivity activity = Launcher.launch();
        ImageView image = (ImageView) activity.findViewById(R.id.imageView);
        ImageView expanded = (ImageView) activity.findViewById(R.id.expanded_image);

        image.performClick();
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertSame(shownBitmap(activity), ((BitmapDrawable) expanded.getDrawable()).getBitmap());
        // The main looper's clock is moved forward one second to let the zoom animator run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scaled width of the enlarged view must exceed the thumbnail's width.
        assertTrue(expanded.getWidth() * expanded.getScaleX() > image.getWidth());

        expanded.performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, expanded.getVisibility());
        // The zoom-out's end listener puts the thumbnail's alpha back to 1 and removes the
        // enlarged view from layout.
        assertEquals(1f, image.getAlpha(), 0f);
    }

    @Test
    public void sendSharesTheImageToMessengerOrOpensTheStoreWithoutIt() throws Exception {
        MainActivity activity = Launcher.launch();
        // With no Messenger provider present, the click opens the Play Store page for
        // com.facebook.orca instead of sharing.
        activity.findViewById(R.id.messenger_send_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.facebook.orca", store.getDataString());

        // Messenger present: the SDK skips its signature check on a debuggable emulator build
        // and asks Messenger's provider which protocol versions it speaks.
        ShadowBuild.setBrand("generic");
        // The flag is set in place on the ApplicationInfo object that the activity returns.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.setupContentProvider(MessengerVersions.class, "com.facebook.orca.provider.MessengerPlatformProvider");
        typeAndPressDone(activity, "Hi");
        activity.findViewById(R.id.messenger_send_button).performClick();

        // The share must carry the FileProvider Uri of the cached JPEG. The stored file must
        // decode to the width of the shown bitmap.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.orca", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.jalmeza.stickme.fileprovider/stickers/sticker.jpg", uri.toString());
        File stored = new File(activity.getCacheDir(), "stickers/sticker.jpg");
        try (InputStream in = new FileInputStream(stored)) {
            assertEquals(shownBitmap(activity).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }

        // When the image cannot be stored, the default sticker is shared instead.
        assertTrue(stored.delete() && stored.getParentFile().delete() && stored.getParentFile().createNewFile());
        // An empty file now has the stickers folder's name, so the JPEG cannot be written. The
        // click shares tbm_1's android.resource Uri instead.
        activity.findViewById(R.id.messenger_send_button).performClick();
        Uri fallback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("android.resource://com.jalmeza.stickme/" + R.drawable.tbm_1, fallback.toString());
    }

    @Test
    public void whenMessengerPicksTheImageGoesBackToItsThread() {
        // The pick intent carries Messenger's platform category and an app link bundle holding the
        // thread token. This starts the activity in reply mode.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314");
        Bundle extras = new Bundle();
        extras.putString("com.facebook.orca.extra.THREAD_TOKEN", "thread-1");
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", extras);
        pick.putExtra("al_applink_data", appLink);
        MainActivity activity = Launcher.launch(pick).get();

        activity.findViewById(R.id.messenger_send_button).performClick();

        // In reply mode the send button ends the activity with RESULT_OK. The result carries the
        // JPEG type, the same thread token and a data Uri.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("image/jpeg", result.getType());
        assertEquals("thread-1", result.getStringExtra("com.facebook.orca.extra.THREAD_TOKEN"));
        assertNotEquals(null, result.getData());
    }

    /**
     * Stands in for Messenger's provider of the protocol versions it speaks.
     */
    public static class MessengerVersions extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has one "version" column and a single row. Its number matches the one in
            // the platform category used by the pick test.
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            cursor.addRow(new Object[]{20150314});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The bitmap object itself is returned, so assertSame can tell a redraw from an unchanged
     * image.
     */
    static Bitmap shownBitmap(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    static void typeAndPressDone(Activity activity, String text) {
        EditText textBox = (EditText) activity.findViewById(R.id.textBox);
        textBox.setText(text);
        // This plays the keyboard's Done action, which is when the typed text is applied to the
        // sticker.
        textBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Only exact ARGB matches are counted. Anti-aliased edge pixels of the text are therefore left
     * out.
     */
    public static int countPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the average row index of the matching pixels. For example, matches in rows 10 and 20
     * give 15.
     */
    public static double meanRow(Bitmap bitmap, int color) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    sum += y;
                    count++;
                }
            }
        }
        // With no matching pixel this is 0.0/0, which is NaN. Any comparison with NaN is false.
        return (double) sum / count;
    }
}
