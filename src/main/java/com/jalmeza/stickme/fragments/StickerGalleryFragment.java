/*
 * Shows a list of sticker sources and turns what the user picks into a Bitmap for the host
 * activity. The list's adapter is given this fragment, and the host must implement
 * OnStickerChoose, which is checked when the fragment attaches. onActivityResult reads one of
 * three results by request code: a photo Uri, a Bitmap extra or a sticker resource id. It passes
 * the Bitmap, or null when nothing usable came back, to that listener.
 */
package com.jalmeza.stickme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeza.stickme.CommonData;
import com.jalmeza.stickme.R;
import com.jalmeza.stickme.adaptors.StickerSourceRecyclerViewAdaptor;
import com.jalmeza.stickme.utilities.AdUtility;
import com.jalmeza.stickme.utilities.ImageUtility;
import com.jalmeza.stickme.utilities.KeyboardUtility;

import java.io.IOException;
import java.io.InputStream;

public class StickerGalleryFragment extends Fragment {

    /**
     * Argument keys that onCreate reads into mParam1 and mParam2 when arguments are given.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnStickerChoose mOnStickerChooseListener;
    private Context mContext;
    private View mView;
    private FloatingActionButton mUserPhotosButton;
    private FloatingActionButton mCameraButton;
    /**
     * Request codes that onActivityResult switches on to decide how to read the returned intent.
     */
    public static final int REQUEST_SELECT_PHOTO = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 2;
    public static final int REQUEST_IN_APP_STICKER = 3;
    /**
     * Extra key under which an in-app sticker result carries its int resource id.
     */
    public static final String RETURNED_EXTRA_IMAGE_RES_ID = "image resource id";


    public StickerGalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The activity's base context is kept for the layout manager and for opening photo Uris
        // through its content resolver.
        mContext = getActivity().getBaseContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_item, container, false);
        KeyboardUtility.hide_keyboard_from(mView);

        initRecycleView();

        AdUtility.Admob.loadBanner(mView, R.id.ad_view, true);

        return mView;
    }

    /**
     * Builds a vertical linear list whose adapter receives this fragment; the fixed-size flag
     * tells the RecyclerView that item changes do not resize it.
     */
    private void initRecycleView() {
        // 1. get a reference to recyclerView
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

        // 2. set layoutManager
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // this is data for recycler view
        mAdapter = new StickerSourceRecyclerViewAdaptor(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fails fast with a descriptive ClassCastException when the host activity does not implement
     * OnStickerChoose, because every result is delivered through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnStickerChooseListener = (OnStickerChoose) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnStickerChoose");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener releases the reference to the detached activity.
        mOnStickerChooseListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Bitmap bm = null;
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                // A non-OK result leaves bm null, which is still delivered after the switch.
                if (Activity.RESULT_OK == resultCode) {
                    final Uri imageUri = imageReturnedIntent.getData();
                    // A missing or unreadable Uri is caught and logged, leaving bm null; the
                    // stream is closed either way.
                    try (InputStream imageStream = mContext.getContentResolver().openInputStream(imageUri)) {
                        bm = BitmapFactory.decodeStream(imageStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (Activity.RESULT_OK == resultCode) {
                    Bundle extras = imageReturnedIntent.getExtras();
                    // Reads the Bitmap carried under the "data" extra of the returned intent.
                    bm = (Bitmap) extras.get("data");
                }
                break;
            case REQUEST_IN_APP_STICKER:
                if (Activity.RESULT_OK == resultCode) {
                    Bundle extras = imageReturnedIntent.getExtras();
                    // The sticker picker returns a resource id under RETURNED_EXTRA_IMAGE_RES_ID,
                    // which is decoded here at the sending size.
                    int imageResourceId = (int) extras.get(RETURNED_EXTRA_IMAGE_RES_ID);

                    bm = ImageUtility.getBitmapFromResource(getResources(), imageResourceId,
                            CommonData.SEND_STICKER_WIDTH, CommonData.SEND_STICKER_HEIGHT);
                    mOnStickerChooseListener.onStickerChoose(bm);
                    // Delivered once; the call after the switch is skipped.
                    return;
                }
                // A cancelled pick falls through and delivers null after the switch.
            default:
                break;
        }

        // Called for every request code but a delivered in-app sticker, including unknown ones,
        // which deliver null.
        mOnStickerChooseListener.onStickerChoose(bm);
    }


    /**
     * Implemented by the host activity; it receives the chosen Bitmap, or null.
     */
    public interface OnStickerChoose {
        void onStickerChoose(Bitmap bitmapImage);
    }
}
