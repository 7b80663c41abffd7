/*
 * Shows a thumbnail's bitmap enlarged over the activity, growing out of the thumbnail, and shrinks
 * it back when the enlarged image is tapped.
 */
package com.jalmeza.stickme.utilities.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.jalmeza.stickme.R;

/**
 * Every zoom uses the activity's R.id.expanded_image view. Zoom-in and zoom-out share
 * mCurrentAnimator, so a zoom that starts cancels any set still running. Zoom-out reuses the
 * bounds and scale that zoom-in computed.
 */
public class ZoomingAnimation {
    private final Activity mActivity;
    private final int mAnimationDuration;
    /**
     * This is the set last started by animate. The next call to animate cancels it before starting
     * its own, so two sets never move the view at the same time.
     */
    private Animator mCurrentAnimator;

    public ZoomingAnimation(final Activity activity, final int animationDuration) {
        mActivity = activity;
        mAnimationDuration = animationDuration;
    }

    /**
     * The method works out where the thumbnail sits inside the enlarged image's container. It then
     * animates the enlarged view from that spot, at the matching scale, up to fill the container.
     * It also installs the tap listener that plays the same animation in reverse.
     */
    public void zoomImageFromThumb(final View thumbView, final Bitmap bitmap) {
        final ImageView expandedImageView = (ImageView) mActivity.findViewById(R.id.expanded_image);
        expandedImageView.setImageBitmap(bitmap);

        // The thumbnail's bounds, in the coordinates of the view that the enlarged image fills.
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        // getGlobalVisibleRect returns the container's top-left corner in window coordinates
        // through globalOffset. Subtracting that offset from both rectangles moves finalBounds to
        // (0,0) and puts startBounds in the container's own coordinates.
        thumbView.getGlobalVisibleRect(startBounds);
        ((View) expandedImageView.getParent()).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // One scale for both sides, so the image keeps its shape while it grows.
        final float startScale = Math.min(
                (float) startBounds.width() / finalBounds.width(),
                (float) startBounds.height() / finalBounds.height());
        // With the pivot at the top-left, View.X and View.Y give the corner of the scaled image.
        // The scaled image is centred on the thumbnail's centre. Example: with a thumbnail of
        // 200×100 and a container of 1000×800, startScale is min(0.2, 0.125) = 0.125. The scaled
        // width is 125, so a centreX of 300 gives startX = 237.5.
        final float startX = startBounds.centerX() - finalBounds.width() * startScale / 2;
        final float startY = startBounds.centerY() - finalBounds.height() * startScale / 2;

        // The thumbnail is hidden so only the growing copy is seen. Its alpha is set back to 1
        // when the zoom-out ends.
        thumbView.setAlpha(0f);
        expandedImageView.setVisibility(View.VISIBLE);
        // The pivot must be at (0,0) to match startX and startY. These were computed as the scaled
        // image's top-left corner, not its centre.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);
        animate(expandedImageView, startX, startY, startScale, finalBounds.left, finalBounds.top, 1f, null);

        // Each zoom replaces the listener, so a tap always reverses the bounds of the latest zoom.
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                animate(expandedImageView, finalBounds.left, finalBounds.top, 1f, startX, startY, startScale,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                // This runs only after the shrink animation ends. The thumbnail
                                // reappears as the enlarged copy is removed from layout.
                                thumbView.setAlpha(1f);
                                expandedImageView.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * X, Y and both scale axes are animated together over mAnimationDuration milliseconds, with a
     * decelerating curve. endListener is optional: zoom-in passes null, and only zoom-out needs to
     * act at the end.
     */
    private void animate(final View view, final float fromX, final float fromY, final float fromScale,
                         final float toX, final float toY, final float toScale,
                         final AnimatorListenerAdapter endListener) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        final AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.X, fromX, toX))
                .with(ObjectAnimator.ofFloat(view, View.Y, fromY, toY))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_X, fromScale, toScale))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScale, toScale));
        set.setDuration(mAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        if (endListener != null) {
            set.addListener(endListener);
        }
        set.start();
        mCurrentAnimator = set;
    }
}
