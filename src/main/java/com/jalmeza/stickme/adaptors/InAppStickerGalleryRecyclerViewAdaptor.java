package com.jalmeza.stickme.adaptors;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalmeza.stickme.CommonData;
import com.jalmeza.stickme.utilities.ImageUtility;

/**
 * This class is {@link RecyclerView.Adapter} for showing in app stickers
 */
public class InAppStickerGalleryRecyclerViewAdaptor
        extends RecyclerView.Adapter<InAppStickerGalleryRecyclerViewAdaptor.ViewHolder> {

    /**
     * One resource id per cell; the array length is the item count, so its order is the display
     * order.
     */
    private final Integer[] mImageResourceIds;
    private final ViewHolder.OnInAppStickerChoose mOnInAppStickerChooseListener;

    public InAppStickerGalleryRecyclerViewAdaptor(final Integer[] imageResourceIds,
                                                  final ViewHolder.OnInAppStickerChoose onInAppStickerChooseListener) {
        mImageResourceIds = imageResourceIds;
        mOnInAppStickerChooseListener = onInAppStickerChooseListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        final Resources resources = context.getResources();

        final ImageView imageView = new ImageView(context);

        // Each holder gets the parent's resources so the background task can decode without a
        // context.
        return new ViewHolder(imageView, resources, mOnInAppStickerChooseListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The task gets its own copy of the id, so a later rebind of this holder can't change
        // what it decodes.
        Integer imageResourceId = mImageResourceIds[position];
        viewHolder.setImageResourceId(imageResourceId);

        // set the image view later since it may take some time to process
        new ImageLoadingAsync(viewHolder, imageResourceId).execute(viewHolder);
    }

    @Override
    public int getItemCount() {
        return mImageResourceIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final Resources mResources;
        private final OnInAppStickerChoose mOnInAppStickerChooseListener;

        /**
         * Set on every bind; a recycled holder reports the id of the position it is currently
         * bound to.
         */
        private Integer mImageResourceId;

        public ViewHolder(final ImageView imageView, final Resources resources,
                          final OnInAppStickerChoose onInAppStickerClickListener) {
            super(imageView);

            mImageView = imageView;
            mResources = resources;
            mOnInAppStickerChooseListener = onInAppStickerClickListener;

            mImageView.setOnClickListener(this);
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public Integer getImageResourceId() {
            return mImageResourceId;
        }

        public void setImageResourceId(final Integer imageResourceId) {
            mImageResourceId = imageResourceId;
        }

        @Override
        public void onClick(final View v) {
            // Passes the id last bound to this holder, which may be null if it was never bound.
            mOnInAppStickerChooseListener.onInAppStickerChoose(mImageResourceId);
        }

        public interface OnInAppStickerChoose {
            void onInAppStickerChoose(Integer resourceId);
        }
    }

    /**
     * Decodes off the main thread and sets the bitmap on the main thread when done.
     */
    private static class ImageLoadingAsync extends AsyncTask<ViewHolder, Void, Bitmap> {
        final private ViewHolder mViewHolder;
        final private Integer mImageResourceId;

        public ImageLoadingAsync(final ViewHolder viewHolder, final Integer imageResourceId) {
            mViewHolder = viewHolder;
            mImageResourceId = imageResourceId;
        }

        @Override
        protected Bitmap doInBackground(ViewHolder... params) {
            ViewHolder viewHolder = params[0];
            // Requests a bitmap sized against the gallery sticker size, whatever size the cell is
            // laid out at.
            return ImageUtility.getBitmapFromResource(viewHolder.mResources, mImageResourceId,
                    CommonData.GALLERY_STICKER_WIDTH, CommonData.GALLERY_STICKER_HEIGHT);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, or one for a holder since bound to another sticker, leaves the image
            // view showing whatever it held before.
            if (result != null && mImageResourceId.equals(mViewHolder.getImageResourceId())) {
                mViewHolder.getImageView().setImageBitmap(result);
            }
        }

    }
}
