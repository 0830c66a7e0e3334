/*
 * Dialog asking whether the user owns or rents the motorhome, recording the answer as "1" (owner)
 * or "2" (renter) in MotorHomeActivity.mReq. Choosing rent posts the request immediately through
 * MotorHomeActivity.postMotorHome. Choosing owner fetches the brand list from CRMServices behind a
 * loading spinner, wraps it in BrandsAdapter and shows a list dialog. Its Done button saves the
 * chosen brand id into mReq and opens CustomMonthYearDialog. All steps share the static mReq
 * object and the Activity c, which stays in use after this dialog is dismissed.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirolio.caramaps.CRMModule.BrandData;
import com.brirolio.caramaps.CRMModule.BrandResponse;
import com.brirolio.caramaps.CRMModule.CRMServices;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.MotorHomeActivity;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SelectOwnerOrRentDialog extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    private TextView mAddfrindtitle, mAddfriendDes;
    private Dialog mBrandDialog;
    private BrandsAdapter mAdapter;
    private Button ownerbutton, rentbutton;
    /**
     * Brand list from the latest fetch. It starts empty and is replaced by the server list in
     * getBrands; showBrandsDialog looks entries up by index.
     */
    private List<BrandData> mData;
    private LinearLayout llowner, llrent;


    public SelectOwnerOrRentDialog(Activity c) {
        super(c);
        this.c = c;
        mData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ownerrent_dialog);

        initViews();
        applyFonts();
    }

    private void initViews() {
        this.mAddfrindtitle = (TextView) findViewById(R.id.addfriendtitle);
        this.mAddfriendDes = (TextView) findViewById(R.id.addfrienddes);
        this.ownerbutton = (Button) findViewById(R.id.ownerbutton);
        this.rentbutton = (Button) findViewById(R.id.rentbutton);
        this.llowner = (LinearLayout) findViewById(R.id.llowner);
        this.llrent = (LinearLayout) findViewById(R.id.llrent);

        // Both the row layouts and the buttons inside them are registered, so a tap on either part
        // of a row takes the same path in onClick.
        llowner.setOnClickListener(this);
        llrent.setOnClickListener(this);

        ownerbutton.setOnClickListener(this);
        rentbutton.setOnClickListener(this);
    }

    private void applyFonts() {
        this.mAddfrindtitle.setTypeface(CustomFonts.getNexaBold(c));
        this.mAddfriendDes.setTypeface(CustomFonts.getNexaRegular(c));
        this.ownerbutton.setTypeface(CustomFonts.getNexaBold(c));
        this.rentbutton.setTypeface(CustomFonts.getNexaBold(c));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before mReq is updated. Later work, such as the network call and
        // the follow-up dialogs, runs on the Activity c rather than on this dialog.
        switch (v.getId()) {
            case R.id.llowner:
            case R.id.ownerbutton:
                dismiss();
                MotorHomeActivity.mReq.setOwner_rent("1");
                getBrands(c);
                break;
            case R.id.llrent:
            case R.id.rentbutton:
                dismiss();
                MotorHomeActivity.mReq.setOwner_rent("2");
                MotorHomeActivity.postMotorHome(c, MotorHomeActivity.mReq);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the brand picker from mAdapter, so it must run after getBrands has created the
     * adapter. Tapping a row only records that brand's id as the selection. Done writes the
     * selection into mReq, so if no row was tapped the adapter's initial "" is stored. Because
     * touches outside do not cancel the picker, the user leaves it through Done.
     */
    private void setBrands() {

        // custom dialog
        mBrandDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mBrandDialog.setTitle(c.getResources().getString(R.string.select_year));
        mBrandDialog.setContentView(R.layout.custom_dialog_brandlist);

        TextView titletxt = (TextView) mBrandDialog.findViewById(R.id.titletxt);
        titletxt.setTypeface(CustomFonts.getNexaBold(c));

        ((ListView) mBrandDialog.findViewById(R.id.state_list)).setAdapter(mAdapter);

        ((ListView) mBrandDialog.findViewById(R.id.state_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                BrandData item = mAdapter.getItem(i);
                mAdapter.mSelectedBrand = item.getId();
            }
        });

        Button mdoneButton = (Button) mBrandDialog.findViewById(R.id.Done);
        mdoneButton.setTypeface(CustomFonts.getNexaRegular(c));
        // The month/year dialog is created and configured first, then this picker is dismissed
        // before the new dialog is shown.
        mdoneButton.setOnClickListener(view -> {
            MotorHomeActivity.mReq.setVehicules_marque(mAdapter.mSelectedBrand);
            CustomMonthYearDialog dialog = new CustomMonthYearDialog(c);
            dialog.setCanceledOnTouchOutside(false);
            mBrandDialog.dismiss();
            dialog.show();
        });

        mBrandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mBrandDialog.setCanceledOnTouchOutside(false);
        mBrandDialog.show();
    }

    /**
     * Shows the spinner and requests the brands. The spinner is hidden on both success and
     * failure. Only on success are mData, the adapter and the brand picker created, so a failed
     * request leaves no dialog open.
     */
    private void getBrands(Context mContext) {

        SpinnerManager.showSpinner(mContext, mContext.getResources().getString(R.string.loading));
        CRMServices.fetchBrands(new HttpCallResponse() {
            @Override
            public void OnSuccess(Object responseData) {


                // The success payload is cast to a Retrofit Response, and its body's data list
                // becomes the adapter's backing list.
                Response<BrandResponse> brandsResponse = (Response<BrandResponse>) responseData;
                BrandResponse brandResponse = brandsResponse.body();
                mData = brandResponse.getData();


                SpinnerManager.hideSpinner(mContext);
                mAdapter = new BrandsAdapter(c, R.layout.spinner, mData);
                setBrands();
            }

            @Override
            public void OnFailure(int responseMessage) {
                SpinnerManager.hideSpinner(mContext);
            }
        });
    }

    /**
     * Alternative brand picker built as a single-choice AlertDialog with nothing preselected (-1).
     * Index "which" is used directly on mData, so mItems must list brands in the same order as
     * mData. OK only opens the month/year dialog; the brand id was already written to mReq when
     * the item was tapped.
     */
    private void showBrandsDialog(String[] mItems) {


        AlertDialog.Builder alertdialog = new AlertDialog.Builder(c);

        alertdialog.setTitle(c.getResources().getString(R.string.select_brand));

        alertdialog.setSingleChoiceItems(mItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BrandData item = mData.get(which);
                MotorHomeActivity.mReq.setVehicules_marque(item.getId());
            }
        });

        alertdialog.setPositiveButton(c.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CustomMonthYearDialog dialog2 = new CustomMonthYearDialog(c);
                        dialog2.setCanceledOnTouchOutside(false);
                        dialog2.show();
                    }
                });

        alertdialog.show();
    }

    //<------- Custom Adapter Class ------>
    class BrandsAdapter extends ArrayAdapter<BrandData> {
        Context context;
        /**
         * Id of the row last tapped in the brand picker. It starts as "" and is read by the Done
         * button.
         */
        String mSelectedBrand;

        public BrandsAdapter(Context context, int resource, List<BrandData> brands) {
            super(context, resource, brands);
            this.context = context;
            this.mSelectedBrand = "";
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrandData item = getItem(position);
            ViewHolder holder;

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = vi.inflate(R.layout.spinner, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.name.setText(item.getBrand());
            holder.name.setTypeface(CustomFonts.getNexaRegular(c));
            return convertView;
        }

        private class ViewHolder {
            TextView name;
        }
    }
}
