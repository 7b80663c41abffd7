/*
 * Robolectric tests drive MainActivity's sticker tab from start to finish. Each test opens the
 * tab, taps one of three source cards and checks the intent that tap starts. It then feeds a
 * result back through the shadow activity and checks the image shown on the main page. The cards
 * and tapCard helpers are shared by these tests, and tapCard consumes the started intent, so a
 * second tap sees only its own. The last test instead drives the gallery adaptor directly, holding
 * back its background decodes so it can finish them out of order.
 */
package com.jalmeza.stickme.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeza.stickme.CommonData;
import com.jalmeza.stickme.Launcher;
import com.jalmeza.stickme.R;
import com.jalmeza.stickme.activities.MainActivity;
import com.jalmeza.stickme.activities.StickerGalleryActivity;
import com.jalmeza.stickme.adaptors.InAppStickerGalleryRecyclerViewAdaptor;
import com.jalmeza.stickme.adaptors.StickerSourceRecyclerViewAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.jalmeza.stickme.activities.MainActivityTest.pager;
import static com.jalmeza.stickme.fragments.MainFragmentTest.shownBitmap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode gives bitmaps real pixels, so the sameAs and getPixel comparisons below
 * check actual image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGalleryFragmentTest {

    @Test
    public void stickerTabShowsTheThreeSourceCards() {
        MainActivity activity = openStickerTab();
        RecyclerView cards = cards(activity);
        assertEquals(3, cards.getAdapter().getItemCount());
        String[] labels = {"Camera", "Your photos", "Rainbow rabbit"};
        for (int i = 0; i < labels.length; i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) card.findViewById(R.id.card_text)).getText().toString());
            assertNotNull(((ImageView) card.findViewById(R.id.card_icon)).getDrawable());
        }
    }

    @Test
    public void aPickedPhotoBecomesTheBaseImageAndACancelledPickChangesNothing() throws Exception {
        MainActivity activity = openStickerTab();
        Bitmap before = shownBitmap(activity);

        Intent pick = tapCard(activity, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled pick carries no data intent. assertSame then demands the very same Bitmap
        // object, not merely equal pixels, so nothing was replaced.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Launcher.idle();
        assertSame(before, shownBitmap(activity));

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless and ignores the quality value, so the decoded photo must match a
            // fresh solid green 60x60 bitmap pixel for pixel in the final sameAs check.
            solid(60, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick = tapCard(activity, 1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Launcher.idle();
        // Position 0 is the main page; a handled result moves the pager back there from the
        // sticker tab.
        assertEquals(0, pager(activity).getCurrentItem());
        assertTrue(shownBitmap(activity).sameAs(solid(60, Color.GREEN)));
    }

    @Test
    public void theCameraThumbnailBecomesTheBaseImage() {
        MainActivity activity = openStickerTab();
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The shadow package manager knows no camera app by default. Registering one with an
        // ACTION_IMAGE_CAPTURE filter in the default category lets the capture intent resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

        Intent capture = tapCard(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = solid(40, Color.BLUE);
        // "data" is the extra in which an image capture with no output file returns its small
        // thumbnail bitmap.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        Launcher.idle();
        assertEquals(0, pager(activity).getCurrentItem());
        assertTrue(shownBitmap(activity).sameAs(thumbnail));
    }

    @Test
    public void aBundledStickerChosenInTheGalleryBecomesTheBaseImage() {
        MainActivity activity = openStickerTab();
        Intent gallery = tapCard(activity, 2);
        assertEquals(StickerGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        int[] ids = gallery.getIntArrayExtra(StickerSourceRecyclerViewAdaptor.INTENT_STICKER_RESOURCE_IDS);
        // There is one id per bundled sticker. Index 4 of the sticker table is the fifth cell
        // clicked below, which is why the result is compared with tbm_5.
        assertEquals(35, ids.length);

        StickerGalleryActivity galleryActivity = Robolectric.buildActivity(StickerGalleryActivity.class, gallery).setup().get();
        Launcher.idle();
        RecyclerView grid = (RecyclerView) ((ViewGroup) galleryActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(35, grid.getAdapter().getItemCount());
        View fifth = grid.findViewHolderForAdapterPosition(4).itemView;
        assertNotNull(((ImageView) fifth).getDrawable());
        fifth.performClick();

        ShadowActivity shadowGallery = shadowOf(galleryActivity);
        // The 0 default makes a missing resource-id extra fail the comparison instead of throwing.
        assertTrue(galleryActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowGallery.getResultCode());
        Intent result = shadowGallery.getResultIntent();
        assertEquals((int) CommonData.THO7MAU_STICKER_TABLE[4],
                result.getIntExtra(StickerGalleryFragment.RETURNED_EXTRA_IMAGE_RES_ID, 0));

        // The gallery's result is returned to the main activity against the same intent that
        // launched it, as the system would deliver it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, result);
        Launcher.idle();
        assertEquals(0, pager(activity).getCurrentItem());
        Bitmap shown = shownBitmap(activity);
        assertEquals(400, shown.getWidth());
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tbm_5);
        assertEquals(sticker.getPixel(200, 200), shown.getPixel(200, 200));
    }

    @Test
    public void aRecycledGridCellShowsOnlyTheStickerItIsNowBoundTo() {
        List<Runnable> decodes = new ArrayList<>();
        // Robolectric's paused AsyncTask shadow hands each task to this executor, which only adds
        // it to the list, so a decode finishes only when the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        InAppStickerGalleryRecyclerViewAdaptor adaptor = new InAppStickerGalleryRecyclerViewAdaptor(
                new Integer[]{R.drawable.tbm_1, R.drawable.tbm_2}, id -> { });
        InAppStickerGalleryRecyclerViewAdaptor.ViewHolder cell =
                adaptor.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adaptor.bindViewHolder(cell, 0);
        // The first sticker's decode runs before the cell is rebound to position 1, but its result
        // reaches the cell only after the rebind, like a slow load landing on a recycled cell.
        decodes.get(0).run();
        adaptor.bindViewHolder(cell, 1);
        Launcher.idle();
        assertNull("the first sticker's late result is dropped", cell.getImageView().getDrawable());

        decodes.get(1).run();
        Launcher.idle();
        Bitmap shown = ((BitmapDrawable) cell.getImageView().getDrawable()).getBitmap();
        Bitmap second = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.tbm_2);
        // The cell bitmap may be sampled down, so its own centre is compared with pixel (200, 200)
        // of the full-size tbm_2.
        assertEquals(second.getPixel(200, 200), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * Launches the main activity and moves its sliding action bar to the sticker tab, the state
     * each card test starts from.
     */
    private static MainActivity openStickerTab() {
        MainActivity activity = Launcher.launch();
        activity.setSlidingActionBarToPosition(MainActivity.STICKER_FRAGMENT_TAB_POSITION);
        Launcher.idle();
        return activity;
    }

    private static RecyclerView cards(MainActivity activity) {
        // The sticker fragment is the second fragment the manager holds; this cast fails if that
        // order changes.
        View page = ((StickerGalleryFragment) activity.getSupportFragmentManager().getFragments().get(1)).getView();
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static Intent tapCard(MainActivity activity, int position) {
        cards(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so a second tap on the same card
        // yields that tap's own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Bitmap solid(int size, int color) {
        // For example, solid(40, BLUE) is a 40x40 ARGB_8888 bitmap with every pixel blue.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
