/*
 * Shows the sources a sticker can be made from as cards: the camera, the photo picker, and an
 * in-app sticker set. Each card's click shows an ad through the main activity and then starts an
 * activity for a result from the hosting fragment, which tells replies apart by the request codes
 * in StickerGalleryFragment. Binding sets the card's data and click listener at once, while an
 * AsyncTask decodes the icon off the main thread and fills in both icon and title when it
 * finishes.
 */
package com.jalmeza.stickme.adaptors;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeza.stickme.CommonData;
import com.jalmeza.stickme.R;
import com.jalmeza.stickme.activities.MainActivity;
import com.jalmeza.stickme.activities.StickerGalleryActivity;
import com.jalmeza.stickme.fragments.StickerGalleryFragment;
import com.jalmeza.stickme.utilities.ConverterUtility;
import com.jalmeza.stickme.utilities.ImageUtility;

import java.util.ArrayList;

/**
 * This Java class takes care of loading all sticker sources views into Sticker Create View.
 */
public class StickerSourceRecyclerViewAdaptor extends RecyclerView.Adapter<StickerSourceRecyclerViewAdaptor.ViewHolder> {

    /**
     * Both are used only inside click listeners and onCreateViewHolder, which run after the
     * constructor has assigned them at its end.
     */
    private final Fragment mFragment;
    private final MainActivity mActivity;

    final ArrayList<ViewData> viewData = new ArrayList();

    public StickerSourceRecyclerViewAdaptor(final Fragment fragment) {
        viewData.add(new ViewData(android.R.drawable.ic_menu_camera, "Camera", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showAd();

                // Get photo from camera
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity gives null when no installed app handles image capture; then the
                // click only shows the ad.
                if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                    // Results come back to the fragment's onActivityResult, told apart by the
                    // request code.
                    mFragment.startActivityForResult(takePictureIntent,
                            StickerGalleryFragment.REQUEST_IMAGE_CAPTURE);
                }
            }
        }));
        viewData.add(new ViewData(android.R.drawable.ic_menu_gallery, "Your photos", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showAd();

                // Get photo from gallery
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                mFragment.startActivityForResult(photoPickerIntent, StickerGalleryFragment.REQUEST_SELECT_PHOTO);
            }
        }));
        viewData.add(new ViewData(R.drawable.tbm_2, "Rainbow rabbit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showAd();

                // Opens the gallery of in-app stickers, passing the whole sticker table, converted
                // to an int array, under INTENT_STICKER_RESOURCE_IDS.
                Intent intent = new Intent(mActivity, StickerGalleryActivity.class);
                //noinspection ConstantConditions
                intent.putExtra(INTENT_STICKER_RESOURCE_IDS,
                        ConverterUtility.integerArrayToIntArray(CommonData.THO7MAU_STICKER_TABLE));
                mFragment.startActivityForResult(intent, StickerGalleryFragment.REQUEST_IN_APP_STICKER);
            }
        }));

        mFragment = fragment;
        // The fragment must be attached to a MainActivity when the adapter is built; any other
        // activity makes this cast throw.
        mActivity = (MainActivity) fragment.getActivity();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context context = mActivity.getBaseContext();
        final Resources resources = context.getResources();

        final CardView cardView = (CardView) LayoutInflater.from(context).inflate(
                R.layout.sticker_source_card, parent, false);
        return new ViewHolder(cardView, resources);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        ViewData viewData = this.viewData.get(position);
        // The id and title go on the holder first because the background task reads them from the
        // holder to decode and label this row.
        viewHolder.imageResourceId = viewData.imageResourceId;
        viewHolder.text = viewData.title;
        viewHolder.cardView.setOnClickListener(viewData.onClickListener);

        // set the image view later since it may take some time to process
        new ImageLoadingAsync(viewHolder).execute(viewHolder);
    }

    @Override
    public int getItemCount() {
        return viewData.size();
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same row,
     * and a load that finishes late for a recycled holder still shows that row's icon and title.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * imageResourceId and text are set at bind time and read by ImageLoadingAsync; the child views
     * are looked up once in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CardView cardView;
        final ImageView imageView;
        final TextView textView;
        Integer imageResourceId;
        CharSequence text;
        final Resources mResources;

        public ViewHolder(final CardView cardView, final Resources resources) {
            super(cardView);

            this.cardView = cardView;
            this.imageView = (ImageView) cardView.findViewById(R.id.card_icon);
            this.textView = (TextView) cardView.findViewById(R.id.card_text);
            this.mResources = resources;
        }
    }

    /**
     * Extra key under which the in-app card sends sticker resource ids to StickerGalleryActivity.
     */
    public final static String INTENT_STICKER_RESOURCE_IDS = "sticker resource ids";

    private class ViewData {
        final int imageResourceId;
        final CharSequence title;

        final View.OnClickListener onClickListener;

        ViewData(final int imageResourceId, final CharSequence title,
                 final View.OnClickListener onClickListener) {
            this.imageResourceId = imageResourceId;
            this.title = title;
            this.onClickListener = onClickListener;
        }
    }

    private static class ImageLoadingAsync extends AsyncTask<ViewHolder, Void, Bitmap> {
        final private ViewHolder mViewHolder;

        public ImageLoadingAsync(final ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        protected Bitmap doInBackground(ViewHolder... params) {
            ViewHolder viewHolder = params[0];
            // Asks ImageUtility for the card icon at 100 by 100, whatever size the card is laid
            // out at.
            return ImageUtility.getBitmapFromResource(viewHolder.mResources,
                    viewHolder.imageResourceId, 100, 100);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves both the icon and the title unset, since the title is only
            // written here.
            if (result != null) {
                mViewHolder.imageView.setImageBitmap(result);
                mViewHolder.textView.setText(mViewHolder.text);
            }
        }
    }
}
