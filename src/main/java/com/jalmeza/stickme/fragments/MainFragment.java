/*
 * Builds a captioned sticker and sends it through Messenger. A base bitmap is kept while
 * generateImage draws the edit-box text onto it, using color, position and text-type indices held
 * in one-element arrays that the spinner listeners write into, plus a size taken from the seek
 * bar; the result replaces the shown image. The edit box's Done action, releasing the seek bar,
 * spinner changes and the send button all rebuild the image. Spinner indices are restored from
 * shared preferences when the view is created and saved on pause.
 */
package com.jalmeza.stickme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmeza.stickme.CommonData;
import com.jalmeza.stickme.R;
import com.jalmeza.stickme.utilities.AdUtility;
import com.jalmeza.stickme.utilities.ImageUtility;
import com.jalmeza.stickme.utilities.KeyboardUtility;
import com.jalmeza.stickme.utilities.animations.ZoomingAnimation;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

public class MainFragment extends Fragment
{
    /**
     * Request code passed to MessengerUtils.shareToMessenger when the activity was not opened for
     * a pick.
     */
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 1;

    /**
     * Starting seek-bar progress, also used as the initial text size, so the first render matches
     * the bar's position.
     */
    private static final int INITIAL_PROGRESS = 90;

    private View mMessengerButton;
    private Activity mCurrentActivity;
    private Context mCurrentContext;
    /**
     * True when the hosting activity was started with ACTION_PICK; the send button then finishes
     * that pick instead of starting a new share.
     */
    private boolean mPicking;
    private MessengerThreadParams mThreadParams;
    private View view;

    /**
     * Resource id of the first entry of THO7MAU_STICKER_TABLE; it is the starting base image and
     * the fallback share Uri.
     */
    private final int mDefaultImageId = CommonData.THO7MAU_STICKER_TABLE[0];

    private ImageView mImageView;
    /**
     * Base image without text; generateImage passes this one, not the last render, to
     * ImageUtility.writeTextOnBitmap.
     */
    private Bitmap mBitmapImage;
    /**
     * Image currently shown, zoomed and sent; it is the same object as mBitmapImage whenever the
     * edit box is empty.
     */
    private Bitmap mTextBitmapImage;
    private EditText mEditText;


    /**
     * One-element arrays rather than ints, so the listener objects created in initSpinners can
     * write the selected index back into these fields; each index selects an entry of the matching
     * CommonData table.
     */
    private int[] mColorSpinnerSelectedPos = new int[1];
    private int[] mStringTypeSpinnerSelectedPos = new int[1];
    private int[] mPositionSpinnerSelectedPos = new int[1];
    private SharedPreferences sharedPreferences;

    private ZoomingAnimation mZoomingAnimation;
    private int mTextSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);

        final int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mCurrentActivity = getActivity();
        // Later steps read preferences and the launch intent from the activity, so without one no
        // view is built.
        if (mCurrentActivity == null) {
            return null;
        }
        mCurrentContext = view.getContext();

        mMessengerButton = view.findViewById(R.id.messenger_send_button);

        initEditBox(view);
        initImageView(view);
        initFaceBookSendButton();

        initSpinners();
        initSeekBars();
        // Runs after initSpinners; the restored indices reach both the fields and the spinners.
        restoreLastSetting();

        AdUtility.Admob.loadBanner(view, R.id.ad_view, true);

        mZoomingAnimation = new ZoomingAnimation(mCurrentActivity, shortAnimationDuration);

        KeyboardUtility.hide_keyboard_from(view);

        return view;
    }

    /**
     * Updates mTextSize on every progress change but re-renders only when the user lifts the
     * finger, so a drag does not redraw the bitmap at each step.
     */
    private void initSeekBars() {
        final SeekBar textSizeSeekBar = (SeekBar) view.findViewById(R.id.text_size_seek_bar);
        textSizeSeekBar.setProgress(INITIAL_PROGRESS);
        mTextSize = INITIAL_PROGRESS;
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                generateImage();
            }
        });
    }

    /**
     * Reads the launch intent once: for ACTION_PICK it keeps the Messenger thread parameters and
     * sets mPicking, which decides in onMessengerButtonClicked how the share ends.
     */
    private void initFaceBookSendButton() {
        final Intent intent = getActivity().getIntent();
        if (Intent.ACTION_PICK.equals(intent.getAction())) {
            mThreadParams = MessengerUtils.getMessengerThreadParamsForIntent(intent);
            mPicking = true;
        }

        mMessengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMessengerButtonClicked();
            }
        });
    }

    private void initImageView(View view) {
        mImageView = (ImageView) view.findViewById(R.id.imageView);

        // decodeResource returns an immutable bitmap, so it is copied to a mutable ARGB_8888 one
        // that can be drawn on.
        mBitmapImage = BitmapFactory.decodeResource(getResources(), mDefaultImageId).copy(Bitmap.Config.ARGB_8888, true);
        mTextBitmapImage = mBitmapImage;
        mImageView.setImageBitmap(mTextBitmapImage);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zooms whatever was last rendered, so the preview includes the caption.
                mZoomingAnimation.zoomImageFromThumb(mImageView, mTextBitmapImage);
            }
        });
    }

    /**
     * Re-renders first so the shared image matches the current text and settings. If ImageUtility
     * cannot produce a Uri for the rendered bitmap, the plain default sticker is sent by its
     * android.resource Uri instead, without the caption.
     */
    private void onMessengerButtonClicked() {
        generateImage();

        Uri imageUri = ImageUtility.generateUriForBitmap(mCurrentActivity, mTextBitmapImage);
        if (imageUri == null) {
            imageUri = Uri.parse("android.resource://com.jalmeza.stickme/" + mDefaultImageId);
        }

        String mimeType = "image/jpeg";

        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(imageUri, mimeType)
                        .setMetaData("{ \"image\" : \"tbm_1\" }")
                        .build();

        // When picking, finishShareToMessenger completes the ACTION_PICK request; otherwise a new
        // share starts under REQUEST_CODE_SHARE_TO_MESSENGER. With no activity attached nothing is
        // sent.
        Activity activity = getActivity();
        if (activity != null) {
            if (mPicking) {
                MessengerUtils.finishShareToMessenger(activity, shareToMessengerParams);
            } else {
                MessengerUtils.shareToMessenger(
                        activity,
                        REQUEST_CODE_SHARE_TO_MESSENGER,
                        shareToMessengerParams);
            }
        }

    }


    private void initEditBox(View view) {
        mEditText = (EditText) view.findViewById(R.id.textBox);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action renders; returning false leaves the event unconsumed so the
                // default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    generateImage();
                }
                return false;
            }
        });
    }

    private void initSpinners() {
        // The first onItemSelected call for each spinner is skipped: the flag starts false and is
        // set on that call without storing anything. Later selections store the position and
        // re-render; for example, choosing item 2 afterwards writes 2 into the shared array and
        // calls generateImage.
        class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
            private boolean mIsFirstSelection;
            private int[] mSpinnerSelectedPos = new int[1];

            public SpinnerItemSelectedListener(int[] spinnerSelectedPos) {
                mSpinnerSelectedPos = spinnerSelectedPos;
            }

            @Override
            public void onItemSelected(AdapterView<?> adView, View view, int position, long id) {
                if (mIsFirstSelection) {
                    mSpinnerSelectedPos[0] = position;
                    generateImage();
                } else {
                    mIsFirstSelection = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the index falls back to 0, the first table entry.
                mSpinnerSelectedPos[0] = 0;
            }
        }

        initSpinner(R.id.color_spinner, mCurrentContext, R.array.color_list,
                new SpinnerItemSelectedListener(mColorSpinnerSelectedPos));

        initSpinner(R.id.string_type_spinner, mCurrentContext, R.array.string_type_list,
                new SpinnerItemSelectedListener(mStringTypeSpinnerSelectedPos));

        initSpinner(R.id.position_spinner, mCurrentContext, R.array.position_list,
                new SpinnerItemSelectedListener(mPositionSpinnerSelectedPos));
    }

    /**
     * Fills the spinner from a string-array resource with the platform's simple item and dropdown
     * layouts, then attaches the listener; spinner positions follow that array's order.
     */
    private void initSpinner(int spinnerId, Context context, int textArraySpinnerId, AdapterView.OnItemSelectedListener selectedListener) {
        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(context, textArraySpinnerId,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(selectedListener);
    }

    /**
     * Empty text shows the bare base image. Otherwise each spinner index picks its value from the
     * matching table, for example color index 2 picks CommonData.COLOR_TABLE[2], and mTextSize is
     * passed as the size; the indices must stay within those tables' lengths.
     */
    public void generateImage() {
        if (!mEditText.getText().toString().isEmpty()) {
            mTextBitmapImage = ImageUtility.writeTextOnBitmap(mBitmapImage, mEditText.getText().toString(),
                    CommonData.COLOR_TABLE[mColorSpinnerSelectedPos[0]],
                    CommonData.POSITION_TABLE[mPositionSpinnerSelectedPos[0]],
                    CommonData.STRING_TYPE_TABLE[mStringTypeSpinnerSelectedPos[0]], mTextSize, mCurrentContext);
        } else {
            mTextBitmapImage = mBitmapImage;
        }

        mImageView.setImageBitmap(mTextBitmapImage);
    }

    /**
     * Reads the three saved indices, defaulting to 0 when a key is absent, and writes them into
     * the fields directly because each listener ignores its first selection callback, then moves
     * the spinners to match.
     */
    private void restoreLastSetting() {
        sharedPreferences = mCurrentActivity.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        mColorSpinnerSelectedPos[0] = sharedPreferences.getInt(getString(R.string.preference_color_key), 0);
        mStringTypeSpinnerSelectedPos[0] = sharedPreferences.getInt(getString(R.string.preference_text_type_key), 0);
        mPositionSpinnerSelectedPos[0] = sharedPreferences.getInt(getString(R.string.preference_position_key), 0);
        ((Spinner) view.findViewById(R.id.color_spinner)).setSelection(mColorSpinnerSelectedPos[0]);
        ((Spinner) view.findViewById(R.id.string_type_spinner)).setSelection(mStringTypeSpinnerSelectedPos[0]);
        ((Spinner) view.findViewById(R.id.position_spinner)).setSelection(mPositionSpinnerSelectedPos[0]);
    }

    /**
     * commit writes synchronously and returns false on failure, which is only logged.
     */
    private void saveSetting() {
        sharedPreferences = mCurrentActivity.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(getString(R.string.preference_color_key), mColorSpinnerSelectedPos[0]);
        editor.putInt(getString(R.string.preference_text_type_key), mStringTypeSpinnerSelectedPos[0]);
        editor.putInt(getString(R.string.preference_position_key), mPositionSpinnerSelectedPos[0]);
        if (!editor.commit()) {
            Log.e(CommonData.LOG_TAG, "Shared preference commit fail");
        }
    }

    @Override
    public void onPause() {
        // Saving on every pause keeps the last spinner choices for the next onCreateView.
        saveSetting();
        super.onPause();
    }


    /**
     * Replaces the base image without redrawing; the new image appears on the next generateImage
     * call. A null argument keeps the current base.
     */
    public void setBitmapImage(Bitmap bitmapImage) {
        if (bitmapImage != null) {
            mBitmapImage = bitmapImage;
        }
    }

}
