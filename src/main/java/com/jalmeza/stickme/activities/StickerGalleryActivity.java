/*
 * Shows the sticker ids it is started with in a grid, through InAppStickerGalleryRecyclerViewAdaptor,
 * and returns the tapped one to the caller under StickerGalleryFragment.RETURNED_EXTRA_IMAGE_RES_ID.
 */
package com.jalmeza.stickme.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalmeza.stickme.adaptors.InAppStickerGalleryRecyclerViewAdaptor;
import com.jalmeza.stickme.adaptors.StickerSourceRecyclerViewAdaptor;
import com.jalmeza.stickme.fragments.StickerGalleryFragment;
import com.jalmeza.stickme.utilities.ConverterUtility;

/**
 * Passed to the adaptor as its OnInAppStickerChoose listener. A tap on a sticker therefore ends
 * this activity, and the chosen id becomes its result.
 */
public class StickerGalleryActivity extends AppCompatActivity
        implements InAppStickerGalleryRecyclerViewAdaptor.ViewHolder.OnInAppStickerChoose {

    private static final int GRID_COLUMNS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must put the ids under this key as an int[]. intArrayToIntegerArray reads the
        // array's length, so the extra has to be present. The ids are boxed because the adaptor
        // takes an Integer[].
        int[] stickerResourceIds = getIntent().getIntArrayExtra(
                StickerSourceRecyclerViewAdaptor.INTENT_STICKER_RESOURCE_IDS);

        // The grid is built in code and set as the whole content view, so no layout resource is
        // used. It shows GRID_COLUMNS stickers per row.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
        recyclerView.setAdapter(new InAppStickerGalleryRecyclerViewAdaptor(
                ConverterUtility.intArrayToIntegerArray(stickerResourceIds), this));
        setContentView(recyclerView);
    }

    @Override
    public void onInAppStickerChoose(Integer resourceId) {
        Intent result = new Intent();
        // The id is sent back as a primitive int under StickerGalleryFragment's key. setResult
        // followed by finish hands it to the activity that started this one for a result.
        result.putExtra(StickerGalleryFragment.RETURNED_EXTRA_IMAGE_RES_ID, resourceId.intValue());
        setResult(RESULT_OK, result);
        finish();
    }
}
