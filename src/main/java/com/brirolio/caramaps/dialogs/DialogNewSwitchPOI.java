/*
 * Shows a full-screen form that adds, renames or deletes one name in a parent BaseChooseSwitchPOI.
 * It edits that parent's types list, typesChecked map and typesMine list in place, then calls
 * refreshAdapter so the parent redraws. The factory stores the parent, the current name and a
 * position: -1 means a new entry, and a non-negative value is an index into types. onCreateDialog
 * prepares a bare full-screen window, onCreateView fills it with the heading, label, text field
 * and buttons, and onClick carries out the chosen action.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.Utils;

public class DialogNewSwitchPOI extends BaseDialog implements View.OnClickListener{
    public static final String LOG_TAG = DialogNewSwitchPOI.class.getSimpleName();

    private TextView titleTV;
    private TextView subTitleTv;
    private TextView validateButton;
    private ImageView backButton;
    private EditText editText;
    private FrameLayout  deleteBtn,validateBtn;

    private MainActivity mainActivity;

    private String  mTitle,mSubTitle,mHint;

    /**
     * Parent whose collections are changed directly. It must be non-null before a validate or
     * delete click reaches it.
     */
    private BaseChooseSwitchPOI mParentDialog;
    /**
     * -1, the default and the value used when adding, selects the add branch. Any value of 0 or
     * more selects rename, and only values above 0 allow delete.
     */
    private int mPosition= -1;

    public static DialogNewSwitchPOI newInstance(BaseChooseSwitchPOI parentDialog,String title, String subTitle, String hint, int position) {
        DialogNewSwitchPOI dialog = new DialogNewSwitchPOI();
        dialog.mParentDialog = parentDialog;
        dialog.mTitle = title;
        dialog.mSubTitle = subTitle;
        dialog.mHint = hint;
        dialog.mPosition = position;
        Log.d(LOG_TAG, "mDialog.mTitle : " + dialog.mTitle + " / mPosition : " + dialog.mPosition);
        // The close listener installed here only logs the result.
        dialog.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window starts with an empty RelativeLayout and gets no title, a white background,
        // full-screen size and a slide animation. The layout inflated in onCreateView supplies the
        // visible fields.
        RelativeLayout layoutRoot = new RelativeLayout(mActivity);
        layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //Dialog stuffs
        Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layoutRoot);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a MainActivity and throws ClassCastException otherwise.
        mainActivity = (MainActivity) mActivity;

        View rootView = inflater.inflate(R.layout.dialog_new_switch_poi, container);

        backButton = (ImageView) rootView.findViewById(R.id.new_switch_actionbar_back);
        backButton.setOnClickListener(this);

        titleTV = (TextView) rootView.findViewById(R.id.new_switch_actionbar_title);
        // mTitle is the heading shown here and also the old name that validate and delete look up
        // in the parent's collections.
        titleTV.setText(mTitle);

        subTitleTv   = (TextView) rootView.findViewById(R.id.new_switch_label);
        subTitleTv.setText(mSubTitle);

        editText = (EditText)  rootView.findViewById(R.id.new_switch_edittext);
        editText.setHint(mHint);

        deleteBtn = (FrameLayout) rootView.findViewById(R.id.new_switch_delete_btn);
        deleteBtn.setOnClickListener(this);

        validateBtn = (FrameLayout) rootView.findViewById(R.id.new_switch_validate_btn);
        validateBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.new_switch_actionbar_back: {
                dismiss();
                break;
            }
            case R.id.new_switch_validate_btn : {
                // A blank name keeps the dialog open and leaves the parent unchanged.
                if(Utils.isEmpty(editText)) return;

                if(mPosition>=0){
                    // Rename overwrites the entry at mPosition. For example, types [A, B, Z] with
                    // position 1 and text C becomes [A, C, Z].
                    mParentDialog.types.set(mPosition,editText.getText().toString());

                    // Checked state moves to the new name only if the old name was checked, with a
                    // fresh id from getIdByNameAttributes. An unchecked entry stays unchecked.
                    if(mParentDialog.typesChecked.containsKey(mTitle)){
                        mParentDialog.typesChecked.remove(mTitle);
                        mParentDialog.typesChecked.put(editText.getText().toString(),
                                mParentDialog.getIdByNameAttributes(editText.getText().toString()));
                    }

                    // Only the first typesMine entry equal to mTitle, ignoring case, is replaced.
                    for (int i=0;i<mParentDialog.typesMine.size();i++){
                        if(mParentDialog.typesMine.get(i).equalsIgnoreCase(mTitle)){
                            mParentDialog.typesMine.set(i,editText.getText().toString());
                            break;
                        }
                    }
                }
                else {
                    // Add inserts before the last element, so that element stays last: [A, B, Z]
                    // becomes [A, B, new, Z]. The new name is also marked checked and appended to
                    // typesMine.
                    mParentDialog.types.add(mParentDialog.types.size()-1,editText.getText().toString());

                    mParentDialog.typesChecked.put(editText.getText().toString(),mParentDialog.getIdByNameAttributes(editText.getText().toString()));
                    mParentDialog.typesMine.add(editText.getText().toString());
                }

                mParentDialog.refreshAdapter();
                dismiss();
                break;
            }

            case R.id.new_switch_delete_btn : {
                // Position 0 and the add case (-1) delete nothing; the button then only closes the
                // dialog.
                if(mPosition>0) {
                    mParentDialog.types.remove(mPosition);

                    if (mParentDialog.typesChecked.containsKey(mTitle)){
                        mParentDialog.typesChecked.remove(mTitle);
                    }
                    // Here the match is exact and case-sensitive, unlike the rename loop, and
                    // List.remove(Object) drops only the first equal entry.
                    if(mParentDialog.typesMine.contains(mTitle)){
                        mParentDialog.typesMine.remove(mTitle);
                    }

                    mParentDialog.refreshAdapter();
                }

                dismiss();
                break;
            }
        }
    }
}
