/*
 * Focus listener that hides the soft keyboard when the view with id connect_pwd loses focus; focus
 * changes on any other view are ignored.
 */
package com.brirolio.caramaps.geohelpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brirolio.caramaps.R;

public class MyFocusChangeListener implements View.OnFocusChangeListener {

    private Context mContext;


    public MyFocusChangeListener(Context context) {
        mContext = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.connect_pwd:
                if (!hasFocus) {
                    // The keyboard is hidden using the window token of the view losing focus,
                    // through the input method service of the context given to the constructor.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
        }
    }

}
