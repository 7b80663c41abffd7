/*
 * Soft keyboard helper.
 */
package com.jalmeza.stickme.utilities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtility {
    /**
     * Hides the soft keyboard from the window that view belongs to.
     */
    public static void hide_keyboard_from(final View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
