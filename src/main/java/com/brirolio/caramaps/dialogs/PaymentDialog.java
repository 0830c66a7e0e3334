/*
 * Full-screen payment form for a premium purchase, shown as a dialog built from a PaymentInfo
 * passed in its arguments. onCreateDialog sets up a titleless, white, full-size window, and
 * onCreateView inflates the form, applies fonts, wires the back controls and attaches watchers
 * that format the card number and expiry date as the user types. The pay button checks that the
 * three fields are filled and sends them to Parser.ValidatePayment. On a valid reply it marks
 * MainActivity.user as premium, closes this dialog and opens a fresh PremiumPageDialog. The expiry
 * watcher carries its formatting state between keystrokes in isSlash and mLastInput.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.models.PaymentInfo;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.PhoneNumberTextWatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import premium.PremiumPageDialog;

public class PaymentDialog extends BaseDialog {

    /**
     * Argument key under which newInstance stores the PaymentInfo and onCreateView reads it back.
     */
    private static final String EXTRA_PAY = "PAYMENT";
    public static final String LOG_TAG = PaymentDialog.class.getSimpleName();

    private ImageView mBack;
    private EditText mCardNumber, mExpiryDate, mCriptogram;
    private TextView mPaymentlabel, mAmountlabel, mPricelabel, mCardformslabel, mCardlabel, mExpirylabel, mCriptolabel;
    /**
     * Expiry-field formatting state kept across afterTextChanged calls: isSlash records whether
     * the watcher last appended a slash, and mLastInput holds the field text as it was after the
     * previous call.
     */
    private boolean isSlash = false;
    private String mLastInput = "";
    private Button mPay;
    /**
     * Filled from the form on each pay click; mPackage is always set to "allinone" before the
     * request is sent.
     */
    private String mCardNo, mExpiry, mCryptogram, mPackage = "", mTempPack;
    private boolean mSinglePack;
    private TextView mTitle;
    private RelativeLayout mBackLayout;

    /**
     * Factory that packs the PaymentInfo into the arguments Bundle, so onCreateView can retrieve
     * it. The close listener it installs only logs the result flag.
     */
    public static PaymentDialog newInstance(PaymentInfo info) {

        PaymentDialog dialog = new PaymentDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PAY, info);
        dialog.setArguments(args);
        dialog.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean isAdd) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + isAdd);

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

        ViewGroup rootWrap = new RelativeLayout(mActivity);
        rootWrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootWrap);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_paymentpage, container);

        // Kept as a local variable so the pay click listener below can capture it and read
        // isSinglePack when the button is pressed.
        PaymentInfo mInfo = (PaymentInfo) getArguments().getSerializable(EXTRA_PAY);
        mTitle = (TextView) view.findViewById(R.id.actionbar_title);
        mBackLayout = (RelativeLayout) view.findViewById(R.id.payment_title_actionbar);
        mPaymentlabel = (TextView) view.findViewById(R.id.paymentlabel);
        mAmountlabel = (TextView) view.findViewById(R.id.amountlabel);
        mPricelabel = (TextView) view.findViewById(R.id.pricelabel);
        mCardformslabel = (TextView) view.findViewById(R.id.cardslabel);
        mCardlabel = (TextView) view.findViewById(R.id.cardlabel);
        mExpirylabel = (TextView) view.findViewById(R.id.expirylabel);
        mCriptolabel = (TextView) view.findViewById(R.id.cryptogram);
        mBack = (ImageView) view.findViewById(R.id.my_trip_actionbar_back);
        mCardNumber = (EditText) view.findViewById(R.id.cardedittext);
        mExpiryDate = (EditText) view.findViewById(R.id.expiryedittext);
        mCriptogram = (EditText) view.findViewById(R.id.cvvedittext);
        mPay = (Button) view.findViewById(R.id.paybutton);

        mTitle.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mPaymentlabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mAmountlabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mPricelabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mCardformslabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mCardlabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mExpirylabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mCriptolabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mCardNumber.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mExpiryDate.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mCriptogram.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mPay.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mPay.setText(getResources().getString(R.string.Pay));

        // The back arrow and the whole action-bar layout both simply dismiss the dialog, so a tap
        // anywhere on the bar closes the form.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Card-number formatting is delegated entirely to PhoneNumberTextWatcher.
        mCardNumber.addTextChangedListener(new PhoneNumberTextWatcher());


        mExpiryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();

                // Once the text parses as MM/yy, for example "08/27", the try block succeeds and
                // nothing is changed. Only text that does not parse yet reaches the formatting
                // branches in the catch block.
                SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.ENGLISH);
                Calendar expiration = Calendar.getInstance();

                try {
                    expiration.setTime(format.parse(input));
                } catch (ParseException e) {
                    // Input is not yet a complete MM/yy date: auto-format the month part
                    if (editable.length() == 2 && !mLastInput.endsWith("/") && isSlash == true) {
                        isSlash = false;
                        int month = Integer.parseInt(input);
                        if (month <= 12) {
                            mExpiryDate.setText(mExpiryDate.getText().toString().substring(0, 1));
                            mExpiryDate.setSelection(mExpiryDate.getText().toString().length());
                        } else {
                            editable.clear();
                            mExpiryDate.setText("");
                            mExpiryDate.setSelection(mExpiryDate.getText().toString().length());
                            Toast.makeText(getContext(),getResources().getString(R.string.Entervalidmonth), Toast.LENGTH_LONG).show();
                        }

                    } else if (editable.length() == 2 && !mLastInput.endsWith("/") && isSlash == false) {
                        isSlash = true;
                        int month = Integer.parseInt(input);
                        if (month <= 12) {
                            mExpiryDate.setText(mExpiryDate.getText().toString() + "/");
                            mExpiryDate.setSelection(mExpiryDate.getText().toString().length());

                        } else if (month > 12) {
                            mExpiryDate.setText("");
                            mExpiryDate.setSelection(mExpiryDate.getText().toString().length());
                            editable.clear();
                            Toast.makeText(getContext(), "Invalid month", Toast.LENGTH_LONG).show();
                        }
                    } else if (editable.length() == 1) {
                        int month = Integer.parseInt(input);
                        if (month > 1 && month < 12) {
                            isSlash = true;
                            mExpiryDate.setText("0" + mExpiryDate.getText().toString() + "/");
                            mExpiryDate.setSelection(mExpiryDate.getText().toString().length());
                        }
                    }
                    // Stores the text as it stands after any rewrite. The next keystroke compares
                    // against this value, for example to tell whether the previous text ended in a
                    // slash.
                    mLastInput = mExpiryDate.getText().toString();
                    return;
                }


            }

        });


        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the current field values at click time rather than caching them while the
                // user types.
                mCardNo = mCardNumber.getText().toString();
                mExpiry = mExpiryDate.getText().toString();
                mCryptogram = mCriptogram.getText().toString();
                mPackage = "allinone";

                mSinglePack = mInfo.isSinglePack();

                // Fields are checked in form order: card number, then expiry, then cryptogram. The
                // first empty one gets focus and a "required" error, and the click ends there
                // without sending a request.
                if (TextUtils.isEmpty(mCardNo)) {
                    mCardNumber.requestFocus();
                    mCardNumber.setError(getString(R.string.error_field_required));
                    return;
                }
                if (TextUtils.isEmpty(mExpiry)) {
                    mExpiryDate.requestFocus();
                    mExpiryDate.setError(getString(R.string.error_field_required));
                    return;
                }
                if (TextUtils.isEmpty(mCryptogram)) {
                    mCriptogram.requestFocus();
                    mCriptogram.setError(getString(R.string.error_field_required));
                    return;
                }

                // The request runs with the values read above. The listener receives the raw
                // response string, and a null response is ignored without any message.
                Parser.ValidatePayment(mActivity, mCardNo, mExpiry, mCryptogram, mPackage, new Parser.PaymentResponseListner() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {

                                JSONObject jobj = new JSONObject(response);


                                // The reply is expected as an object with a "data" member holding
                                // "valid" and "valid_till". Both are read before "valid" is
                                // tested, so a reply without "valid_till" goes to the catch block
                                // and shows nothing.
                                JSONObject jObjData = jobj.getJSONObject("data");


                                boolean isValid = jObjData.getBoolean("valid");

                                String validtill = jObjData.getString("valid_till");

                                // On success the user model is updated first. The code then clicks
                                // PremiumPageDialog's back control, shows the success toast,
                                // dismisses this dialog and shows a new PremiumPageDialog through
                                // PlaceholderFragment.activity's fragment manager.
                                if (isValid) {
                                    MainActivity.user.premium = isValid;
                                    MainActivity.user.premiumenddate = validtill;
                                    PremiumPageDialog.actionBarBack.performClick();
                                    Toast.makeText(getContext(), getResources().getString(R.string.payment_success), Toast.LENGTH_LONG).show();
                                    dismiss();
                                    PremiumPageDialog.newInstance().show(PlaceholderFragment.activity.getSupportFragmentManager(), "PremiumPageDialog");

                                } else {
                                    // On a rejected payment the server's "comment" text is shown
                                    // as-is in a long toast, and the form stays open so the user
                                    // can retry.
                                    String comment = jObjData.getString("comment");

                                    Toast.makeText(getContext(), "" + comment, Toast.LENGTH_LONG).show();
                                }


                            } catch (Exception e) {
                                // Any JSON or runtime error is only printed to the log, and the
                                // user sees no message.
                                e.printStackTrace();

                            }

                        }
                    }
                });

            }
        });
        return view;
    }

}
