/*
 * Dialog-fragment base that records the attached activity in the shared static mActivity. It also
 * offers close, which dismisses and then reports through an optional listener, and it writes
 * nothing in onSaveInstanceState.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BaseDialog extends AppCompatDialogFragment {

  public static final String LOG_TAG = BaseDialog.class.getSimpleName();

  /**
   * This field is static, so it holds the activity most recently attached to any dialog, until
   * that activity finishes or is recreated, and is shared by every instance.
   */
  public static Activity mActivity;

  public void setDialogRight(Context mContext, Dialog mDialog) {
    int width = LinearLayout.LayoutParams.MATCH_PARENT;
    int height = LinearLayout.LayoutParams.MATCH_PARENT;
    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    mDialog.getWindow().setLayout(width, height);
  }


  /**
   * Each attach overwrites the shared value, so the most recently attached dialog's activity wins.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = activity;
  }

  @Override
  public void onDetach() {
    // Clears the reference only if it still points at this fragment's activity and that activity
    // is finishing or being recreated, for example on rotation. If another dialog has since
    // attached a different activity, that value is kept.
    Activity activity = getActivity();
    if (activity != null && mActivity == activity
        && (activity.isFinishing() || activity.isChangingConfigurations()))
      mActivity = null;
    super.onDetach();
  }


  public OnCloseDialogClickListener mCloseListener;

  public void setCloseListener(OnCloseDialogClickListener mCloseListener) {
    this.mCloseListener = mCloseListener;
  }

  /**
   * Dismisses first, then calls the listener if one is set; with no listener it only dismisses.
   */
  public void close(boolean isEdited) {
    dismiss();
    if (mCloseListener != null)
      mCloseListener.onDialogEditClosed(isEdited);
  }

  public interface OnCloseDialogClickListener {
    void onDialogEditClosed(boolean isEdited);
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Intentionally does not save state
  }

  protected void showLog(String tag, String msg) {
    Log.d(tag, msg);
  }
	
}
