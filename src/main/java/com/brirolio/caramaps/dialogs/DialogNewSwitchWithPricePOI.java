/*
 * Shows the same add, rename or delete form as the plain switch dialog, but for a
 * BaseChooseSwitchWithPricePOI, whose entries also carry a price in its priceChecked map. Name
 * changes to types, typesChecked and typesMine follow the same rules: -1 adds, any other position
 * renames, and only positions above 0 delete. The price field is parsed before any collection is
 * touched. A new entry always gets a price, while a rename carries one over only if the old name
 * had one. The currency label shown next to the price comes from MainActivity.newPOI.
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

public class DialogNewSwitchWithPricePOI extends BaseDialog implements View.OnClickListener{
    public static final String LOG_TAG = DialogNewSwitchWithPricePOI.class.getSimpleName();

    private TextView titleTV,deviseTv;
    private TextView subTitleTv;
    private TextView validateButton;
    private ImageView backButton;
    private EditText editText,priceEditText;
    private FrameLayout  deleteBtn,validateBtn;

    private MainActivity mainActivity;

    private String  mTitle,mSubTitle,mHint,mPriceHint;

    /**
     * Parent whose four collections, including priceChecked, are edited in place.
     */
    private BaseChooseSwitchWithPricePOI mParentDialog;
    /**
     * -1 means add; an index into the parent's types means rename or, when above 0, delete.
     */
    private int mPosition= -1;

    public static DialogNewSwitchWithPricePOI newInstance(
            BaseChooseSwitchWithPricePOI parentDialog,String title, String subTitle,
            String hint, int position,String priceHint) {
        DialogNewSwitchWithPricePOI dialog = new DialogNewSwitchWithPricePOI();
        dialog.mParentDialog = parentDialog;
        dialog.mTitle = title;
        dialog.mSubTitle = subTitle;
        dialog.mHint = hint;
        dialog.mPosition = position;
        dialog.mPriceHint = priceHint;
        Log.d(LOG_TAG, "mDialog.mTitle : " + dialog.mTitle + " / mPosition : " + dialog.mPosition);
        // The close listener only logs the result.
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
        // Builds a bare, untitled, white, full-screen window with a slide animation. The view from
        // onCreateView provides the actual form.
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
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) mActivity;

        View rootView = inflater.inflate(R.layout.dialog_new_switch_with_price_poi, container);

        backButton = (ImageView) rootView.findViewById(R.id.new_switch_with_price_actionbar_back);
        backButton.setOnClickListener(this);

        titleTV = (TextView) rootView.findViewById(R.id.new_switch_with_price_actionbar_title);
        // mTitle serves both as the heading and as the old name looked up by validate and delete.
        titleTV.setText(mTitle);

        subTitleTv   = (TextView) rootView.findViewById(R.id.new_switch_with_price_label);
        subTitleTv.setText(mSubTitle);

        editText = (EditText)  rootView.findViewById(R.id.new_switch_with_price_edittext);
        editText.setHint(mHint);

        priceEditText = (EditText)  rootView.findViewById(R.id.new_switch_with_price_price_edittext);
        priceEditText.setHint(mPriceHint);

        deviseTv= (TextView) rootView.findViewById(R.id.new_switch_with_price_devise_label);
        // Reads the currency from the static MainActivity.newPOI, which must be set before this
        // view is created.
        deviseTv.setText(MainActivity.newPOI.devise);

        deleteBtn = (FrameLayout) rootView.findViewById(R.id.new_switch_with_price_delete_btn);
        deleteBtn.setOnClickListener(this);

        validateBtn = (FrameLayout) rootView.findViewById(R.id.new_switch_with_price_validate_btn);
        validateBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.new_switch_with_price_actionbar_back: {
                dismiss();
                break;
            }

            case R.id.new_switch_with_price_validate_btn : {
                // A blank name returns early, so neither the parent nor the dialog changes.
                if(Utils.isEmpty(editText)) return;

                // A comma counts as the decimal point: "2,5" gives 2.5. A price that is still not
                // a number does the same.
                double price;
                // Because the price is parsed before any change, a rejected price leaves types,
                // typesChecked, typesMine and priceChecked untouched and the dialog open.
                try {
                    price = Utils.isEmpty(priceEditText)
                            ?0.0:Double.valueOf(priceEditText.getText().toString().replace(",", ".")).doubleValue();
                } catch (NumberFormatException e) {
                    return;
                }

                if(mPosition>=0){
                    // The name at mPosition is overwritten, e.g. [A, B, Z] at position 1 with text
                    // C gives [A, C, Z].
                    mParentDialog.types.set(mPosition,editText.getText().toString());

                    // The checked entry is moved only when the old name was checked, and it gets a
                    // new id looked up for the new name.
                    if(mParentDialog.typesChecked.containsKey(mTitle)){
                        mParentDialog.typesChecked.remove(mTitle);
                        mParentDialog.typesChecked.put(editText.getText().toString(),mParentDialog.
                                getIdByNameAttributes(editText.getText().toString()));
                    }

                    // Replaces only the first typesMine entry that equals mTitle, ignoring case.
                    for (int i=0;i<mParentDialog.typesMine.size();i++){
                        if(mParentDialog.typesMine.get(i).equalsIgnoreCase(mTitle)){
                            mParentDialog.typesMine.set(i,editText.getText().toString());
                            break;
                        }
                    }

                    // The price moves to the new name only if the old name had one, and is re-read
                    // from the field: blank gives 0.0, "12.5" gives 12.5, and non-numeric text
                    // was already rejected above.
                    if(mParentDialog.priceChecked.containsKey(mTitle)){
                        mParentDialog.priceChecked.remove(mTitle);
                        mParentDialog.priceChecked.put(editText.getText().toString(),price);
                    }
                }
                else {
                    // The new name goes just before the current last element: [A, B, Z] becomes
                    // [A, B, new, Z]. It is then marked checked and appended to typesMine.
                    mParentDialog.types.add(mParentDialog.types.size()-1,editText.getText().toString());

                    mParentDialog.typesChecked.put(editText.getText().toString(),mParentDialog.
                            getIdByNameAttributes(editText.getText().toString()));
                    mParentDialog.typesMine.add(editText.getText().toString());

                    // A new entry always gets a price, 0.0 when the field was left blank.
                    mParentDialog.priceChecked.put(editText.getText().toString(),price);
                }

                mParentDialog.refreshAdapter();
                dismiss();
                break;
            }
            case R.id.new_switch_with_price_delete_btn : {
                // Position 0 and the add case (-1) skip deletion, and the dialog simply closes.
                if(mPosition>0) {
                    mParentDialog.types.remove(mPosition);

                    if (mParentDialog.typesChecked.containsKey(mTitle)){
                        mParentDialog.typesChecked.remove(mTitle);
                    }
                    if(mParentDialog.typesMine.contains(mTitle)){
                        // This removal uses exact, case-sensitive equality and removes only the
                        // first match, unlike the case-insensitive rename loop.
                        mParentDialog.typesMine.remove(mTitle);
                    }

                    // The price is dropped together with the name, so priceChecked keeps no key
                    // for a deleted entry.
                    if(mParentDialog.priceChecked.containsKey(mTitle)){
                        mParentDialog.priceChecked.remove(mTitle);
                    }

                    // The parent is refreshed only when something was actually deleted.
                    mParentDialog.refreshAdapter();
                }

                dismiss();
                break;
            }
        }
    }
}
