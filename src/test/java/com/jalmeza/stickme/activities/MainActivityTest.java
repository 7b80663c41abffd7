/*
 * Robolectric tests of MainActivity's frame: the toolbar, the tab strip and pager, the navigation
 * drawer list, the about dialog and the ads. Each test starts through Launcher.launch, drives
 * views directly, and calls Launcher.idle after any step that posts work. The helpers at the
 * bottom find views by position, text or content description. They read the indicator colour by
 * drawing the tab strip into a bitmap and step the drawer's animation by hand through settle.
 */
package com.jalmeza.stickme.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.jalmeza.stickme.Launcher;
import com.jalmeza.stickme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startShowsTabsDefaultStickerAndRequestsAnInterstitial() {
        MainActivity activity = Launcher.launch();

        assertEquals("Stick Me", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        assertEquals("Send", tabTitle(activity, 0).getText().toString());
        assertEquals("Sticker", tabTitle(activity, 1).getText().toString());
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // sameAs compares pixels with a fresh decode of tbm_1. The start screen must therefore
        // show the default sticker with no text written on it.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tbm_1)));

        assertTrue(FacebookSdk.isInitialized());
        // SDK start-up is seen only through a log line with tag "StickMe" and message
        // "StartAppSDK.init".
        assertTrue(ShadowLog.getLogsForTag("StickMe").stream().anyMatch(log -> log.msg.equals("StartAppSDK.init")));
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void tabTitlesAndIndicatorFollowThePager() {
        MainActivity activity = Launcher.launch();
        TextView send = tabTitle(activity, 0);
        TextView sticker = tabTitle(activity, 1);

        // The click calls setCurrentItem on the pager. Idling lets the page change listener run
        // select, which marks the title selected.
        sticker.performClick();
        Launcher.idle();
        assertEquals(1, pager(activity).getCurrentItem());
        assertTrue(sticker.isSelected());
        assertFalse(send.isSelected());
        // Each title's colour comes from the ColorStateList, so it follows the selected state that
        // select sets.
        assertEquals(activity.getResources().getColor(R.color.tab_text_selected), sticker.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.tab_text_normal), send.getCurrentTextColor());
        // indicatorColorUnder samples the strip's bottom row under the title's centre, which lies
        // inside the indicator bar.
        assertEquals(activity.getResources().getColor(R.color.tabs_scroll_color), indicatorColorUnder(sticker));

        pager(activity).setCurrentItem(0);
        Launcher.idle();
        assertTrue(send.isSelected());
        assertFalse(sticker.isSelected());
        assertEquals(activity.getResources().getColor(R.color.tabs_scroll_color), indicatorColorUnder(send));
    }

    @Test
    public void drawerRowsSwitchTabsOpenDialogsAndClose() {
        MainActivity activity = Launcher.launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Child 0 of the drawer is the main content, and child 1 is the navigation list. Rows
        // tapped here are 1 and 2 for the two tabs, 3 for the version dialog and 4 for the website
        // dialog. Row 0 is the header.
        RecyclerView list = (RecyclerView) drawer.getChildAt(1);

        openDrawerWithToolbarButton(activity, drawer);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sample User", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("sample.user@mail.example", ((TextView) header.findViewById(R.id.email)).getText().toString());
        assertNotNull(((ImageView) header.findViewById(R.id.profile_view)).getDrawable());

        // Tapping a tab row switches the pager page and closes the drawer.
        tap(list, 2);
        settle(drawer);
        assertEquals(1, pager(activity).getCurrentItem());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        openDrawerWithToolbarButton(activity, drawer);
        tap(list, 1);
        settle(drawer);
        assertEquals(0, pager(activity).getCurrentItem());

        openDrawerWithToolbarButton(activity, drawer);
        tap(list, 3);
        assertTrue(dialogText().startsWith("Version "));
        // The version dialog is dismissed before row 4 is tapped. dialogText then reads the
        // website dialog, which is now the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        tap(list, 4);
        assertTrue(dialogText().startsWith("Website: "));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // D-pad: up from the header is refused, down moves through the six rows and stops.
        openDrawerWithToolbarButton(activity, drawer);
        // The list must hold focus for dispatchKeyEvent to move through its rows. dispatchKeyEvent
        // returns true while a move is possible.
        assertTrue(list.requestFocus());
        assertFalse(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // There are six rows, 0 to 5. Five presses of down run the loop for rows 1 to 5, and the
        // sixth press is refused.
        for (int row = 1; row < 6; row++) {
            assertTrue(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        }
        assertFalse(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        Launcher.idle();
        // Selection follows focus. After one press of up from the last row, row 4 is selected and
        // row 5 is not.
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView.isSelected());
        assertFalse(list.findViewHolderForAdapterPosition(5).itemView.isSelected());
    }

    @Test
    public void aboutMenuShowsTheVersion() {
        MainActivity activity = Launcher.launch();
        assertNotNull(((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_about));

        // clickMenuItem runs the activity's handler for the toolbar's about item.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertTrue(dialogText().startsWith("Version 1.0\n"));
    }

    @Test
    public void adsAreRequestedLoadedAndShownFromTheSourceCards() {
        MainActivity activity = Launcher.launch();
        // After the switch, every page the pager has attached must show the test ad text in its
        // ad_view.
        pager(activity).setCurrentItem(MainActivity.STICKER_FRAGMENT_TAB_POSITION);
        Launcher.idle();

        ViewGroup pages = pager(activity);
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals("Test ad", ((TextView) pages.getChildAt(i).findViewById(R.id.ad_view)).getText().toString());
        }
        assertTrue(activity.interstitialAd.isLoaded());

        // The text sits two levels below the clickable card, so the click goes to its grandparent.
        View photosCard = findText(pages, "Your photos");
        ((View) photosCard.getParent().getParent()).performClick();
        // Showing the interstitial leaves it unloaded. After idling, the next request has
        // completed, so it reports loaded again.
        assertFalse("the loaded interstitial was shown", activity.interstitialAd.isLoaded());
        Launcher.idle();
        assertTrue("the next interstitial was requested", activity.interstitialAd.isLoaded());
    }

    /**
     * The tabs view's child 0 is the TabStrip, and its children are the titles in page order.
     */
    static TextView tabTitle(MainActivity activity, int position) {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        return (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    public static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The strip is drawn into a bitmap and one pixel is read. Example: a title from 0 to 200 in a
     * strip 48px high is read at (100, 47).
     */
    private static int indicatorColorUnder(TextView title) {
        View strip = (View) title.getParent();
        Bitmap bitmap = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(bitmap));
        return bitmap.getPixel((title.getLeft() + title.getRight()) / 2, strip.getHeight() - 1);
    }

    private static void openDrawerWithToolbarButton(MainActivity activity, DrawerLayout drawer) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        // The toolbar's navigation button is found by its open_drawer content description. Only
        // the toolbar's direct children are searched.
        View button = findByDescription(toolbar, activity.getString(R.string.open_drawer));
        button.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static View findByDescription(ViewGroup group, String description) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // String.valueOf turns a missing description into "null", so the comparison never
            // throws on a child with no description.
            if (description.contentEquals(String.valueOf(child.getContentDescription()))) {
                return child;
            }
        }
        return null;
    }

    /**
     * Robolectric runs no draw pass, so the drawer's animation is stepped by hand.
     */
    private static void settle(DrawerLayout drawer) {
        // Each round idles the looper and lets computeScroll advance the drawer's scroller. A
        // hundred rounds are taken to let the open or close animation finish.
        for (int i = 0; i < 100; i++) {
            Launcher.idle();
            drawer.computeScroll();
        }
        Launcher.idle();
    }

    /**
     * The item's left and top edges are in the list's coordinates, which match what
     * list.dispatchTouchEvent expects. Down and up land on the row's centre 10 ms apart.
     */
    private static void tap(RecyclerView list, int row) {
        View child = list.findViewHolderForAdapterPosition(row).itemView;
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The about dialog and the website dialog both put their text in R.id.about_app. The dialog
     * must still be showing when its text is read.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.about_app)).getText().toString();
    }
}
