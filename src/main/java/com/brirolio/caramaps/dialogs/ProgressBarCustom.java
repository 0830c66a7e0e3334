/*
 * A ProgressDialog subclass whose constructor only passes the context and theme through to the
 * platform class.
 */
package com.brirolio.caramaps.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressBarCustom extends ProgressDialog{

    /**
     * Creates a new ProgressDialog instance.
     */
    public ProgressBarCustom(Context context, int progressTheme) {
        super(context, progressTheme);
    }
}
