/*
 * Hosts the app's two-tab screen and navigation drawer, and drives interstitial ads. onCreate
 * initialises the StartApp and Facebook SDKs and requests an interstitial. It then builds the Send
 * and Sticker tabs through setupTabs and wires the drawer list, so taps on rows 1 to 4 switch tabs
 * or open the About and Contact dialogs. When the sticker gallery reports a chosen bitmap through
 * onStickerChoose, the bitmap goes to the Send tab's fragment, which renders it, and that tab is
 * brought forward. mToolBar, mViewPager, mDrawer and interstitialAd are filled during onCreate, so
 * the public helpers below assume onCreate has finished.
 */
package com.jalmeza.stickme.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalmeza.stickme.CommonData;
import com.jalmeza.stickme.R;
import com.jalmeza.stickme.adaptors.NavDrawerLayoutAdapter;
import com.jalmeza.stickme.adaptors.ViewPagerAdapter;
import com.jalmeza.stickme.fragments.MainFragment;
import com.jalmeza.stickme.fragments.StickerGalleryFragment;
import com.jalmeza.stickme.utilities.AdUtility;
import com.jalmeza.stickme.utilities.material.SlidingTabLayout;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.LinkedList;
import java.util.List;

/**
 * The application component is for Send picture via Facebook.
 *
 */
public class MainActivity extends AppCompatActivity implements StickerGalleryFragment.OnStickerChoose {

    /**
     * Built in setupTabs from a list of fragment class names; onStickerChoose fetches the Send
     * fragment through it.
     */
    private ViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabs;
    /**
     * These must match the order of entries added in setupTabs: the Send fragment is added first
     * and the Sticker gallery second.
     */
    public static final int MAIN_FRAGMENT_TAB_POSITION = 0;
    public static final int STICKER_FRAGMENT_TAB_POSITION = 1;
    /**
     * Assigned in setupTabs and handed to the drawer toggle in onCreate, so setupTabs has to run
     * before the toggle is built.
     */
    private Toolbar mToolBar;

    private PackageInfo mPackageInfo;
    /**
     * Read once in onCreate and placed at the top of the About dialog text.
     */
    private String mPackageVersionName;

    // --- for adMob:
    InterstitialAd interstitialAd;
    RecyclerView mRecyclerView;                           // Declaring RecyclerView
    RecyclerView.Adapter mAdapter;                        // Declaring Adapter For Recycler View
    RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linearLayout Manager
    /**
     * Assigned late in onCreate, after the drawer touch listener that calls closeDrawers on it is
     * registered. Touch events are only delivered once onCreate has returned, so the field is set
     * by then.
     */
    DrawerLayout mDrawer;                                 // Declaring DrawerLayout
    ActionBarDrawerToggle mDrawerToggle;                  // Declaring Action BarDrawerToggle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(CommonData.LOG_TAG, "StartAppSDK.init");
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);

        setContentView(R.layout.activity_main);

        // Has to run before the next line, because it creates interstitialAd; without it
        // setAdListener would be called on null.
        setupAdmobInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                AdUtility.Admob.requestNewInterstitialAd(interstitialAd, true);
            }
        });

        // Starts a load; the ad below is shown only if one is already loaded when this check runs.
        AdUtility.Admob.requestNewInterstitialAd(interstitialAd, true);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        // Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Runs before the drawer setup because it assigns mToolBar, which the
        // ActionBarDrawerToggle below needs.
        setupTabs();

        // --- Setup for NavDrawer:
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);       // Assigning the RecyclerView Object to the xml View
        mRecyclerView.setHasFixedSize(true);                                   // Letting the system know that the list objects are of fixed size

        mAdapter = new NavDrawerLayoutAdapter(this);
        mRecyclerView.setAdapter(mAdapter);                                    // Setting the adapter to RecyclerView

        // Drawer rows get no click listeners of their own; taps are detected by intercepting the
        // RecyclerView's touch stream.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerView.OnItemTouchListener() {
                    // Kept across events so that a tap (down followed by up) can be recognized
                    GestureDetector mGestureDetector = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // Returning true makes mGestureDetector.onTouchEvent report true on
                            // the up event of a single tap, so the intercept below acts once per
                            // tap and not on the down, a scroll or a fling.
                            return true;
                        }
                    });

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                        // Null when the touch lands outside every row; such touches go on to
                        // normal handling.
                        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                        if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                            int navItemPosition = recyclerView.getChildLayoutPosition(child);
                            // Rows 1 and 2 switch tabs and rows 3 and 4 open dialogs. Row 0 and
                            // any row past 4 hit default, so nothing opens, but the drawer still
                            // closes and the tap is consumed.
                            switch (navItemPosition) {
                                case 1:
                                    setSlidingActionBarToPosition(MAIN_FRAGMENT_TAB_POSITION);
                                    break;
                                case 2:
                                    setSlidingActionBarToPosition(STICKER_FRAGMENT_TAB_POSITION);
                                    break;
                                case 3:
                                    showAboutStickMe();
                                    break;
                                case 4:
                                    showContactAndSupport();
                                    break;
                                default:
                                    break;
                            }
                            mDrawer.closeDrawers();
                            // Returning true intercepts the gesture for this listener instead of
                            // leaving it to the row views.
                            return true;
                        }
                        // Every other event, including the down that starts a tap, is left to
                        // normal RecyclerView handling.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView recycleView, MotionEvent motionEvent) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                }
        );

        mLayoutManager = new LinearLayoutManager(this);                 // Creating a layout Manager
        mRecyclerView.setLayoutManager(mLayoutManager);                 // Setting the layout Manager

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);        // Drawer object Assigned to the view
        // The toggle ties the toolbar's drawer button to mDrawer; both overrides only call super,
        // so they add no behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, mToolBar, R.string.open_drawer, R.string.close_drawer) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // code here will execute once the drawer is closed
                super.onDrawerClosed(drawerView);

            }
        }; // Drawer Toggle Object Made
        mDrawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        // Called after setDrawerListener, so the toolbar indicator matches the drawer's current
        // open or closed state.
        mDrawerToggle.syncState();                // Finally we set the drawer toggle sync State

        try {
            // Flags of 0 request only the basic package record, which already includes
            // versionName.
            mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mPackageVersionName = mPackageInfo.versionName;

        // choosing orientation portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }


    /**
     * Set sliding tab layout to main activity.
     */
    private void setupTabs() {
        // Setup Toolbar
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);

        // Each ClassInfo pairs a fragment class name with its tab title. List order becomes tab
        // position: Send at 0 and Sticker at 1.
        List<ViewPagerAdapter.ClassInfo> classTagsForTabs = new LinkedList<>();

        classTagsForTabs.add(new ViewPagerAdapter.ClassInfo(MainFragment.class.getName(), "Send"));
        classTagsForTabs.add(new ViewPagerAdapter.ClassInfo(StickerGalleryFragment.class.getName(), "Sticker"));

        // The title and support action bar are set only when the layout provides a toolbar.
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.app_name);
            setSupportActionBar(mToolBar);
        }

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), classTagsForTabs);

        // Assigning ViewPager View and setting the adapter
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mViewPagerAdapter);

        // Assiging the Sliding Tab Layout View
        mSlidingTabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mSlidingTabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mSlidingTabs.setColorStateList(getResources().getColorStateList(R.color.selector));
        // Returns the same color for every position, so all tabs share one indicator color.
        mSlidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabs_scroll_color);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        mSlidingTabs.setViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning super's result leaves it to the framework whether the inflated menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            // Opens the same dialog as drawer row 3.
            case R.id.action_about:
                showAboutStickMe();
                ret = true;
                break;
            default:
                // Every other item goes to the framework's default handling.
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Called by StickerGalleryFragment when a sticker is picked. It reaches the Send fragment by
     * MAIN_FRAGMENT_TAB_POSITION, so that fragment must stay first in setupTabs or the cast fails.
     * The bitmap is handed over before generateImage is called, and the pager switches to the Send
     * tab last.
     */
    @Override
    public void onStickerChoose(Bitmap bitmap) {
        // Auto switch to MainFragment and set picture
        MainFragment mainFragment = (MainFragment) mViewPagerAdapter.getFragmentByTabPosition(MAIN_FRAGMENT_TAB_POSITION);
        mainFragment.setBitmapImage(bitmap);
        mainFragment.generateImage();
        mViewPager.setCurrentItem(MAIN_FRAGMENT_TAB_POSITION);
    }

    /**
     * Inflates the about layout with a null root, because the view is handed to the dialog builder
     * instead of being attached to a parent. The text begins with the version name read in
     * onCreate.
     */
    public void showAboutStickMe() {
        View messageView = getLayoutInflater().inflate(
                R.layout.about, null, false);

        // When linking text, force to always use default color.
        TextView aboutAppTextView = (TextView) messageView.findViewById(R.id.about_app);

        aboutAppTextView.setTextColor(Color.BLACK);

        aboutAppTextView.setText("Version " +
                mPackageVersionName + "\n\n" + "Create unique stickers and send to friends via Facebook Messenger\n\n\n" +
                "Boring of plain stickers? Wanna create something fun and unique?\n" +
                "Let's stick your emotion by adding text to your selfie or what ever photo you want.\n" +
                "Make your friends surprise with your special sticker sticking on their Facebook Messenger.\n" +
                "Stick Me - Stick You - Stick Our Friend\n" +
                "Details:\n" +
                "- Support creating sticker from your photos, camera selfies, and abundant of in-app stickers.\n" +
                "- Add text to stickers with different colors, fonts, sizes and positions.\n" +
                "- Incoming GIF feature.\n" +
                "- iOS version will be soon available"
        );
        // Lets link spans in the text respond to taps.
        aboutAppTextView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.action_bar_about_icon);
        builder.setTitle(R.string.app_name);
        builder.setView(messageView);
        builder.create();
        builder.show();
    }

    /**
     * Reuses the about layout and dialog setup, but fills the text with website and developer
     * contact details instead of the app description.
     */
    public void showContactAndSupport() {
        View messageView = getLayoutInflater().inflate(
                R.layout.about, null, false);

        // When linking text, force to always use default color.
        TextView aboutAppTextView = (TextView) messageView.findViewById(R.id.about_app);

        aboutAppTextView.setTextColor(Color.BLACK);

        aboutAppTextView.setText("Website: " + Html.fromHtml("www.studio.example") +
                        "\n\n\nDevelopers:\n" +
                        "   - Developer One:\n         " +
                        Html.fromHtml("<a href=\"mailto:developer.one@mail.example\">developer.one@mail.example</a>") + "\n         "
                        + Html.fromHtml("www.facebook.com/developer.one") + "\n\n   - Developer Two:\n         "
                        + Html.fromHtml("<a href=\"mailto:developer.two@mail.example\">developer.two@mail.example</a>") + "\n         "
                        + Html.fromHtml("www.facebook.com/developer.two")
        );
        aboutAppTextView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.action_bar_about_icon);
        builder.setTitle(R.string.app_name);
        builder.setView(messageView);
        builder.create();
        builder.show();
    }

    /**
     * Called from onCreate before anything else touches interstitialAd. Its listener requests a
     * fresh ad each time one is closed, so an ad can be loaded by the next showAd.
     */
    private void setupAdmobInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        // The unit id comes from a string resource.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Listen to your AdMob events using an AdListener.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                AdUtility.Admob.requestNewInterstitialAd(interstitialAd, true);
            }
        });
    }

    /**
     * Position 0 is the Send tab and 1 the Sticker tab. ViewPager clamps out-of-range values to
     * the first or last page.
     */
    public void setSlidingActionBarToPosition(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Closes every open drawer in mDrawer, so onCreate must already have assigned it.
     */
    public void closeNavigationDrawer() {
        mDrawer.closeDrawers();
    }

    /**
     * Shows the ad only if one is loaded. A new request is made either way, so a skipped show
     * still starts a load for the next call.
     */
    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        AdUtility.Admob.requestNewInterstitialAd(interstitialAd, true);
    }
}
