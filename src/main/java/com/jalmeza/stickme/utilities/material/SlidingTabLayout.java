/*
 * A strip of tab titles for a ViewPager: one title per page, a tap on a title shows its page, and
 * a line in the colorizer's colour follows the pager under the selected title.
 */
package com.jalmeza.stickme.utilities.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The only child is a horizontal TabStrip. setViewPager builds one TextView per adapter page and
 * keeps the strip in step through a page change listener. setDistributeEvenly and
 * setColorStateList are read only while setViewPager builds the titles, so call them first. A
 * colorizer must be set before the strip draws a title, because onDraw asks it for the indicator
 * colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Given a page index, returns the colour of the indicator line drawn under that page's title.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip mTabStrip;
    /**
     * When true, each title gets width 0 and weight 1, so all titles share the strip's width
     * equally. Otherwise each title wraps its text.
     */
    private boolean mDistributeEvenly;
    private ColorStateList mColorStateList;

    public SlidingTabLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the scroll view's width. Weighted titles
        // need that width to split.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(final boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setColorStateList(final ColorStateList colorStateList) {
        mColorStateList = colorStateList;
    }

    public void setCustomTabColorizer(final TabColorizer tabColorizer) {
        mTabStrip.mTabColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        // Earlier titles are removed first, so calling this again rebuilds the strip for the given
        // pager.
        mTabStrip.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        // The padding is 16dp converted to pixels. For example, a density of 2 gives 32px on every
        // side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied into a final local so each click listener keeps the page it was
            // built for.
            final int position = i;
            final TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            // The colour list is applied per state. select marks one title as selected, and that
            // title takes the list's selected colour.
            title.setTextColor(mColorStateList);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(title, mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // This sets the initial selection to the pager's current page, with no offset, before any
        // scrolling happens.
        mTabStrip.select(viewPager.getCurrentItem(), 0f);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // position is the page on the left, and positionOffset is the fraction scrolled
                // toward the next page. The indicator follows that fraction.
                mTabStrip.select(position, positionOffset);
            }

            @Override
            public void onPageSelected(final int position) {
                // A jump such as setCurrentItem resets the offset to 0, so the indicator sits
                // fully under the new title.
                mTabStrip.select(position, 0f);
            }
        });
    }

    /**
     * Holds the titles and draws the indicator under the selected one, part way to the next
     * while the pager is between pages.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        /**
         * The indicator is 3dp thick, converted to pixels when the strip is created.
         */
        private final int mIndicatorThickness;
        private TabColorizer mTabColorizer;
        /**
         * mSelectedPosition and mSelectionOffset are written by select and read by onDraw.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(final Context context) {
            super(context);
            // A LinearLayout with no background skips onDraw. Turning willNotDraw off is what lets
            // the indicator be painted.
            setWillNotDraw(false);
            mIndicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void select(final int position, final float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            // The selected title flips at the halfway point. Example: at position 0 with offset
            // 0.6, title 1 is selected, while the indicator has moved 60% of the way.
            final int selected = offset > 0.5f ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selected);
            }
            invalidate();
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            // getChildAt returns null when there are no titles or the position is past the last
            // one. Nothing is drawn then.
            final View title = getChildAt(mSelectedPosition);
            if (title == null) {
                return;
            }
            float left = title.getLeft();
            float right = title.getRight();
            final View next = getChildAt(mSelectedPosition + 1);
            // Both edges move toward the next title in proportion to the offset. Example: left 0,
            // next left 200 and offset 0.25 give left = 50. The last title has no next title, so
            // it gets no interpolation.
            if (mSelectionOffset > 0f && next != null) {
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
            }
            mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
            // The bar spans the strip's bottom mIndicatorThickness pixels, under the selected
            // title.
            canvas.drawRect(left, getHeight() - mIndicatorThickness, right, getHeight(), mIndicatorPaint);
        }
    }
}
