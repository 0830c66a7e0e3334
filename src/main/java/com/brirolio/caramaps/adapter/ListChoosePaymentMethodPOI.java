/*
 * RecyclerView adapter for the POI description dialog that lists payment method names, each beside
 * a switch. A row's switch shows whether its name is a key of MainActivity.newPOI.paymentAllowed.
 * Clicking the switch adds the name with the id returned by the dialog's getIdByNameAttributes, or
 * removes it, so that map holds the selection being built. The activity passed in has to be a
 * MainActivity, since the constructor casts it.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogDescriptionPOI;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class ListChoosePaymentMethodPOI extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final String LOG_TAG = com.brirolio.caramaps.adapter.ListChoosePaymentMethodPOI.class.getSimpleName();
    private final DialogDescriptionPOI mDialog;
    private final MainActivity mActivity;
    public ArrayList<String> mData = new ArrayList<>();

    public ListChoosePaymentMethodPOI(Activity activity, DialogDescriptionPOI dialog, ArrayList<String> arrayList) {
        this.mActivity = (MainActivity) activity;
        this.mDialog = dialog;

        for (int i = 0; i < arrayList.size(); i++) {
            addItem(arrayList.get(i));
        }
    }

    /**
     * Every row uses the single item type, so this returns TYPE_ITEM (0) for all positions.
     */
    @Override
    public int getItemViewType(int position) {
        getType(position);
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_choose_payment_method_poi, parent, false);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(view);
        }
        // Only reached for a view type other than TYPE_ITEM, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String type = getType(position);
        int itemType = getItemViewType(position);

        switch (itemType) {
            case TYPE_ITEM:
                final ItemViewHolder iHolder = (ItemViewHolder) holder;
                iHolder.nameTextView.setText(type);
                // Setting the checked state here does not reach the map, because the switch
                // reports changes through a click listener rather than a checked-change listener.
                iHolder.switchBtn.setChecked(mActivity.newPOI.paymentAllowed.containsKey(type));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addItem(String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public String getType(int position) {
        return mData.get(position);
    }

    public void showKeyboard(boolean show) {

    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameTextView;
        public SwitchCompat switchBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);

            switchBtn = (SwitchCompat) itemView.findViewById(R.id.add_poi_choose_payment_method_btn);
            // A click is delivered after the switch has toggled, so isChecked in onClick reads the
            // new state.
            switchBtn.setOnClickListener(this);

            nameTextView = (TextView) itemView.findViewById(R.id.add_poi_choose_payment_method_textview);
            nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);
        }

        @Override
        public void onClick(View v) {
            // The row's label text serves as the key and matches the entry bound in
            // onBindViewHolder.
            String type = nameTextView.getText().toString();

            switch (v.getId()) {

                case R.id.add_poi_choose_payment_method_btn:
                    if (switchBtn.isChecked()) {
                        // put replaces the id already stored when the same name is switched on
                        // again.
                        mActivity.newPOI.paymentAllowed.put(type, mDialog.getIdByNameAttributes(type));
                    } else {
                        if (mActivity.newPOI.paymentAllowed.containsKey(type)) {
                            mActivity.newPOI.paymentAllowed.remove(type);
                        }
                    }
                    break;
            }
        }
    }
}
