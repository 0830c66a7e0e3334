/*
 * Shows a list of POI type names as switch rows in a RecyclerView, whichever entry sits at the
 * last position being drawn as an add button instead of a name. Names found in the owning dialog's
 * typesMine get a row with modify and delete buttons, and the others get a plain switch row. Every
 * switch writes straight into the dialog's shared typesChecked map, and binding reads that map
 * back. Delete removes the name from the dialog's three collections and then calls refreshAdapter.
 * The add and modify buttons both open DialogNewSwitchPOI on top of the same dialog.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.BaseChooseSwitchPOI;
import com.brirolio.caramaps.dialogs.DialogNewSwitchPOI;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class ListChooseSwitchPOI extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String LOG_TAG = ListChooseSwitchPOI.class.getSimpleName();
    private final MainActivity mActivity;
    /**
     * Names in display order; the entry at the last index is used only as the add row and its text
     * is never shown.
     */
    public ArrayList<String> mData;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD_ITEM = 1;
    private static final int TYPE_NEW_ITEM = 2;
    /**
     * Title and subtitle are only forwarded to DialogNewSwitchPOI when it is opened from these
     * rows.
     */
    private String mTitleDialog;
    private String mSubTitleDialog;
    /**
     * Owns the types, typesChecked and typesMine collections that this adapter reads during
     * binding and changes on clicks.
     */
    private BaseChooseSwitchPOI mDialog;

    /**
     * The context must be a MainActivity or the cast throws, and dialog must be non-null because
     * its class is logged right away. The list is copied through addItem, so a list of n names
     * causes n notifyDataSetChanged calls.
     */
    public ListChooseSwitchPOI(Activity context, BaseChooseSwitchPOI dialog, ArrayList<String> list, String title, String subTitle) {
        mData = new ArrayList<>();
        mActivity = (MainActivity) context;
        mDialog = dialog;
        Log.d(LOG_TAG, "mDialog class : " + mDialog.getClass().getSimpleName());
        mTitleDialog = title;
        mSubTitleDialog = subTitle;
        for (int i = 0; i < list.size(); i++) {
            addItem(list.get(i));
        }
    }

    /**
     * The last position always becomes the add row, whatever its name. For example, with mData
     * ["A", "B", "C"] and typesMine holding "B", position 0 is TYPE_ITEM, 1 is TYPE_NEW_ITEM and 2
     * is TYPE_ADD_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        String name = getType(position);
        if (position != mData.size() - 1) {
            if (mDialog.typesMine.contains(name)) {
                type = TYPE_NEW_ITEM;
            } else {
                type = TYPE_ITEM;
            }
        } else {
            type = TYPE_ADD_ITEM;
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each of the three types returned by getItemViewType has a case here, so the trailing
        // null is reached only for any other viewType.
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_choose_switch_poi, viewGroup, false);
                // Replaces the params from inflate so that each row fills the width and is only as
                // tall as its content.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                return new ItemViewHolder(view);
            case TYPE_NEW_ITEM:
                View viewT = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_choose_switch_new_layout_poi, viewGroup, false);
                RelativeLayout.LayoutParams layoutParamsT = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                viewT.setLayoutParams(layoutParamsT);
                return new NewItemViewHolder (viewT);
            case TYPE_ADD_ITEM:
                View viewAdd = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_choose_switch_add_layout_poi, viewGroup, false);
                RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                viewAdd.setLayoutParams(layoutParamsA);
                return new AddItemViewHolder(viewAdd);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The name is read even for the add row, which then leaves it unused.
        String name = getType(position);
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                ItemViewHolder mViewHolder = (ItemViewHolder) viewHolder;
                mViewHolder.nameTextView.setText(name);
                // The checked state is set both ways on every bind because a recycled holder still
                // carries the switch state of the row it showed before.
                if (mDialog.typesChecked.containsKey(name)) {
                    mViewHolder.switchBtn.setChecked(true);
                } else {
                    mViewHolder.switchBtn.setChecked(false);
                }
                break;
            case TYPE_NEW_ITEM:
                NewItemViewHolder mViewHolderNew = (NewItemViewHolder) viewHolder;
                mViewHolderNew.nameTextView.setText(name);
                if (mDialog.typesChecked.containsKey(name)) {
                    mViewHolderNew.switchBtn.setChecked(true);
                } else {
                    mViewHolderNew.switchBtn.setChecked(false);
                }
                break;
            // The add row has fixed content and nothing to bind.
            case TYPE_ADD_ITEM:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Appending moves the last position to the new name, so the new name becomes the add row and
     * the previous last entry becomes a switch row.
     */
    public void addItem(String name) {
        mData.add(name);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside mData.
     */
    public String getType(int position) {
        return mData.get(position);
    }

    /**
     * Row for names listed in typesMine. One listener handles the switch, modify and delete
     * buttons by checking the clicked view's id.
     */
    class NewItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SwitchCompat switchBtn;
        public TextView nameTextView;
        public ImageView modifyBtn;
        public ImageView deleteBtn;

        public NewItemViewHolder(@NonNull View itemView) {
            super(itemView);

            switchBtn = itemView.findViewById(R.id.add_poi_choose_switch_new_layout_btn);
            switchBtn.setOnClickListener(this);
            nameTextView = itemView.findViewById(R.id.add_poi_choose_switch_new_layout_textview);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);

            modifyBtn = itemView.findViewById(R.id.add_poi_choose_switch_new_layout_modify);
            modifyBtn.setOnClickListener(this);
            deleteBtn = itemView.findViewById(R.id.add_poi_choose_switch_new_layout_trash_btn);
            deleteBtn.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // The key is taken from the displayed text, meaning the name from the most recent bind
            // of this holder.
            String name = nameTextView.getText().toString();
            switch (view.getId()) {
                case R.id.add_poi_choose_switch_new_layout_btn:
                    Log.d(LOG_TAG, name + " is " + switchBtn.isChecked());
                    // By the time onClick runs, isChecked already holds the new state. Turning it
                    // on maps the name to the id from getIdByNameAttributes, and turning it off
                    // drops the entry.
                    if (switchBtn.isChecked()) {
                        mDialog.typesChecked.put(name, mDialog.getIdByNameAttributes(name));
                    } else {
                        if (mDialog.typesChecked.containsKey(name)) {
                            mDialog.typesChecked.remove(name);
                        }
                    }
                    break;
                case R.id.add_poi_choose_switch_new_layout_modify:
                    // The row's name goes in as both the title and the value to edit, together
                    // with its layout position; the add row passes an empty name and -1 instead.
                    DialogNewSwitchPOI dialog = DialogNewSwitchPOI.newInstance(mDialog, name, mSubTitleDialog, name, getLayoutPosition());
                    dialog.show(mActivity.getSupportFragmentManager(), "createPOIFragment");
                    break;
                case R.id.add_poi_choose_switch_new_layout_trash_btn:
                    // The name is cleared from types, typesChecked and typesMine so that it does
                    // not come back as a row or stay selected. Only after that is the dialog asked
                    // to refresh.
                    if (mDialog.types.contains(name)) {
                        mDialog.types.remove(name);
                    }
                    if (mDialog.typesChecked.containsKey(name)) {
                        mDialog.typesChecked.remove(name);
                    }
                    if (mDialog.typesMine.contains(name)) {
                        mDialog.typesMine.remove(name);
                    }
                    mDialog.refreshAdapter();
                    break;
            }
        }
    }


    /**
     * Row for names not listed in typesMine: just a switch and a label, with the same toggle logic
     * as NewItemViewHolder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SwitchCompat switchBtn;
        public TextView nameTextView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            switchBtn = itemView.findViewById(R.id.add_poi_choose_switch_btn);
            switchBtn.setOnClickListener(this);
            nameTextView = itemView.findViewById(R.id.add_poi_choose_switch_textview);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);
            // The font is set once per holder, and because holders are reused it stays in place
            // when they are rebound.
            nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));
        }
        @Override
        public void onClick(View view) {
            String name = nameTextView.getText().toString();
            switch (view.getId()) {
                case R.id.add_poi_choose_switch_btn:
                    Log.d(LOG_TAG, name + " is " + switchBtn.isChecked());
                    if (switchBtn.isChecked()) {
                        mDialog.typesChecked.put(name, mDialog.getIdByNameAttributes(name));
                    } else {
                        if (mDialog.typesChecked.containsKey(name)) {
                            mDialog.typesChecked.remove(name);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holder for the last row. Its only clickable view opens the creation dialog.
     */
    class AddItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout addLineBtn;

        public AddItemViewHolder(@NonNull View itemView) {
            super(itemView);
            addLineBtn = itemView.findViewById(R.id.add_poi_choose_switch_add_btn);
            addLineBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.add_poi_choose_switch_add_btn) {
                // Unlike the modify path, this passes the adapter's own title, an empty name and
                // position -1 rather than an existing row's name and index.
                DialogNewSwitchPOI dialog = DialogNewSwitchPOI.newInstance(mDialog, mTitleDialog, mSubTitleDialog, "", -1);
                dialog.show(mActivity.getSupportFragmentManager(), "createPOIFragment");
            }
        }
    }
}
