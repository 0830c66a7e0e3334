/*
 * Lists the type names for the type-choosing dialog and marks the one currently chosen. Each name
 * maps to an id through the activity's mSelects "type" table, and the row whose id equals
 * MainActivity.actualChoosingType gets a visible check icon tinted pink. Tapping a row clears the
 * new POI's data, closes the dialog and hands the chosen name, id and row position to the
 * activity's refreshForm.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogChooseTypePOI;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

/**
 * Adapter display list of types
 */

public class ListChooseTypePOI extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = ListChooseTypePOI.class.getSimpleName();

    private final MainActivity mActivity;

    private final DialogChooseTypePOI dialogChooseType;

    private ArrayList<String> mData = new ArrayList<String>();

    /**
     * There is only one row type, so getItemViewType always returns it.
     */
    private static final int TYPE_ITEM = 0;


    /**
     * Constructor
     *
     * @param mData   list of value
     */
    public ListChooseTypePOI(Activity context, DialogChooseTypePOI dialogChooseType, ArrayList<String> mData) {
        this.mActivity = (MainActivity) context;
        this.dialogChooseType = dialogChooseType;
        for (int i = 0; i < mData.size(); i++)
            addItem(mData.get(i));
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_choose_type_poi, parent, false);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new ItemViewHolder(view);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = getType(position);
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.nameTextView.setText(item);

                // The font is applied on every bind rather than once when the holder is built.
                itemHolder.nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));

                // Names missing from the type table give 0, so such a row is marked only when
                // actualChoosingType is 0.
                int typeId = getIdByNameAttributes(item);
                Log.d(LOG_TAG, "actualChoosingType/currentType : " + MainActivity.actualChoosingType + "/" + item);

                if (MainActivity.actualChoosingType == typeId) {
                    // SRC_ATOP tints the icon's opaque pixels pink while keeping its shape.
                    PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                    itemHolder.drawableLeft.setVisibility(View.VISIBLE);
                    itemHolder.drawableLeft.setColorFilter(ResourcesCompat.getColor(mActivity.getResources(), R.color.pink_premium, null), mMode);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Add an item to the ListView
     *
     * @param data String value of the item
     */
    public void addItem(final String data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public String getType(int position) {
        return mData.get(position);
    }

    /**
     * Looks the name up in the activity's "type" table and returns 0 when the name is not there.
     */
    public Integer getIdByNameAttributes(String name) {
        if (mActivity.mSelects.get("type").containsKey(name))
            return mActivity.mSelects.get("type").get(name);
        else
            return 0;

    }


    /**
     * ViewHolder used to display text data
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout mainLayout;
        public ImageView drawableLeft;
        public TextView nameTextView;

        public ItemViewHolder(View v) {
            super(v);

            mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);

            nameTextView = (TextView) v.findViewById(R.id.label_type);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);

            drawableLeft = (ImageView) v.findViewById(R.id.check_type);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_layout:
                    // The shown label is the key used to find the type id.
                    String typeName = nameTextView.getText().toString();
                    int typeId = getIdByNameAttributes(typeName);

                    Log.d(LOG_TAG, "typeName = " + typeName);

                    //On effectue un reset des informations contenues dans le nouveau POI
                    MainActivity.newPOI.resetAllData();
                    // The POI is reset before the dialog closes and before the activity is given
                    // the new type.
                    dialogChooseType.dismiss();
                    mActivity.refreshForm(typeName, typeId, getLayoutPosition());
                    break;
            }
        }
    }
}
