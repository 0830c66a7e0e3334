/*
 * Shows a list of named options, each with an on/off switch and a price field, followed by one
 * final row that opens a dialog to add a new option. The chosen state lives in the dialog passed
 * in, not in the adapter. Switching a row on puts its name into mDialog.typesChecked with its id
 * and into mDialog.priceChecked with a price, and switching it off removes both. Typed prices
 * reach priceChecked through a text watcher and a focus listener, but only for names already in
 * that map. Names in mDialog.typesMine get a row with edit and delete buttons; delete removes the
 * name from four of the dialog's collections and asks the dialog to refresh.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.BaseChooseSwitchWithPricePOI;
import com.brirolio.caramaps.dialogs.DialogNewSwitchWithPricePOI;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter utilisé pour choisir des éléments avec un interrupteur ainsi que des prix
 *
 */

public class ListChooseSwitchWithPricePOI extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = ListChooseSwitchWithPricePOI.class.getSimpleName();
    // reference to the main activity to interact with
    private final MainActivity mActivity;

    /**
     * Owner of the selection state (types, typesMine, typesChecked, priceChecked) that every row
     * reads and writes; the adapter keeps none of that state itself.
     */
    private final BaseChooseSwitchWithPricePOI mDialog;

    /**
     * Row labels in display order; the last entry is always shown as the add row, whatever its
     * text.
     */
    public ArrayList<String> mData = new ArrayList<String>();

    /**
     * Title and subtitle handed to the option dialog; the add row passes mTitleDialog, while the
     * edit button passes the row's name as title instead.
     */
    private String mTitleDialog;
    private String mSubTitleDialog;

    /**
     * View types: a plain option row, the trailing add row, and an option listed in typesMine that
     * also has edit and delete buttons.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD_ITEM = 1;
    private static final int TYPE_NEW_ITEM = 2;

    /**
     * Constructor
     *
     * @param context context of the activity
     * @param mData   list of value
     */
    public ListChooseSwitchWithPricePOI(Activity context, BaseChooseSwitchWithPricePOI baseChooseSwitchWithPricePOI, ArrayList<String> mData, String mTitleDialog, String mSubTitleDialog) {
        this.mActivity = (MainActivity) context;
        this.mDialog = baseChooseSwitchWithPricePOI;
        Log.d(LOG_TAG, "mDialog class : " + mDialog.getClass().getSimpleName());

        this.mTitleDialog = mTitleDialog;
        this.mSubTitleDialog = mSubTitleDialog;
        // Copies each string in order through addItem, so every element triggers a
        // notifyDataSetChanged while the list is being filled.
        for (int i = 0; i < mData.size(); i++)
            addItem(mData.get(i));
    }

    @Override
    public int getItemViewType(int position) {
        String nameAttribute = getType(position);
        // The last position is always the add row; any earlier one is a new-item row if its name
        // is in typesMine, otherwise a plain row. Example: with ["Water", "Power", "+"] and
        // typesMine holding "Power", positions 0, 1 and 2 give TYPE_ITEM, TYPE_NEW_ITEM and
        // TYPE_ADD_ITEM.
        return position != mData.size() - 1 ? (mDialog.typesMine.contains(nameAttribute) ? TYPE_NEW_ITEM : TYPE_ITEM) : TYPE_ADD_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Each type gets its own layout stretched to full width; getItemViewType only returns
        // these three values.
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_choose_switch_with_prices_poi, parent, false);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new ItemViewHolder(view);
                break;
            case TYPE_ADD_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_choose_switch_add_layout_poi, parent, false);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new AddItemViewHolder(view);
                break;
            case TYPE_NEW_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_choose_switch_with_prices_new_layout_poi, parent, false);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new NewItemViewHolder(view);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has no case here because it shows no per-row data.
        String item = getType(position);
        switch (getItemViewType(position)) {
            case TYPE_NEW_ITEM:
                NewItemViewHolder newItemHolder = (NewItemViewHolder) holder;
                // The name is set before the price text because the price watcher reads
                // nameTextView to pick its map key; setting the name later could store this price
                // under the name a recycled holder showed before.
                newItemHolder.nameTextView.setText(item);
                // setChecked does not call the click listener, so restoring the switch here leaves
                // typesChecked and priceChecked untouched.
                newItemHolder.switchBtn.setChecked(mDialog.typesChecked.containsKey(item));

                // Clearing first keeps a recycled holder from showing another row's price, and the
                // watcher ignores the empty text. A stored price is then shown only while the
                // switch is on, e.g. 12.5 comes back as "12.5".
                newItemHolder.priceEditText.setText("");
                if (newItemHolder.switchBtn.isChecked() && mDialog.priceChecked.containsKey(item))
                    newItemHolder.priceEditText.setText(String.valueOf(mDialog.priceChecked.get(item)));

                // The currency label comes from the static newPOI being built and is the same for
                // every row.
                newItemHolder.deviseTextView.setText(MainActivity.newPOI.devise);
                break;
            case TYPE_ITEM:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.nameTextView.setText(item);
                itemHolder.switchBtn.setChecked(mDialog.typesChecked.containsKey(item));

                itemHolder.priceEditText.setText("");
                if (itemHolder.switchBtn.isChecked() && mDialog.priceChecked.containsKey(item))
                    itemHolder.priceEditText.setText(String.valueOf(mDialog.priceChecked.get(item)));

                itemHolder.deviseTextView.setText(MainActivity.newPOI.devise);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the add row too, since it is the last element of mData.
        return mData.size();
    }

    /**
     * Add an item to the ListView
     *
     * @param data String value of the item
     */
    public void addItem(final String data) {
        mData.add(data);
        // Refreshes the whole list rather than just the inserted position.
        notifyDataSetChanged();
    }

    /**
     * Returns the label at position; an index outside mData throws IndexOutOfBoundsException.
     */
    public String getType(int position) {
        return mData.get(position);
    }


    /**
     * ViewHolder used to display text data
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public TextView nameTextView;
        public TextView deviseTextView;
        public SwitchCompat switchBtn;

        public EditText priceEditText;


        public ItemViewHolder(View v) {
            super(v);

            switchBtn = (SwitchCompat) v.findViewById(R.id.add_poi_choose_switch_with_prices_btn);
            switchBtn.setOnClickListener(this);

            nameTextView = (TextView) v.findViewById(R.id.add_poi_choose_switch_with_prices_textview);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);
            nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));

            deviseTextView = (TextView) v.findViewById(R.id.add_poi_choose_switch_with_prices_devise_label);

            priceEditText = (EditText) v.findViewById(R.id.add_poi_choose_switch_with_prices_edittext);
            priceEditText.setTypeface(CustomFonts.getNexaRegular(mActivity));
            priceEditText.setOnClickListener(this);
            // The price field starts unable to take focus by touch, so the first tap reaches
            // onClick, which switches the row on if needed and only then lets the field take
            // focus.
            priceEditText.setFocusableInTouchMode(false);
            priceEditText.setOnFocusChangeListener(this);

            // Stores each edit straight into priceChecked under the name the row currently shows.
            priceEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String nameAttribute = nameTextView.getText().toString();

                    // An emptied field leaves the stored price as it was, so clearing the text
                    // does not erase it.
                    if (editable.toString().equalsIgnoreCase(""))
                        return;

                    // Only rows whose switch is on have a key, so prices typed on an unchecked row
                    // are not stored. A comma counts as the decimal point; text that still can't be
                    // parsed is ignored.
                    if (mDialog.priceChecked.containsKey(nameAttribute)) {
                        try {
                            mDialog.priceChecked.put(nameAttribute, Double.valueOf(editable.toString().replace(",", ".")));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - ItemViewHolder contains " + nameAttribute + " / " + editable.toString());
                    } else
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - ItemViewHolder DOESN'T contains " + nameAttribute + " / " + editable.toString());

                }
            });

        }

        @Override
        public void onClick(View v) {
            // The displayed name is the row's key in typesChecked and priceChecked.
            String nameAttribute = nameTextView.getText().toString();
            switch (v.getId()) {
                case R.id.add_poi_choose_switch_with_prices_btn:
                    Log.d(LOG_TAG, nameAttribute + " is " + switchBtn.isChecked());
                    if (switchBtn.isChecked()) {
                        // Switching on registers the name with the id the dialog looks up for it,
                        // opens the price field for typing and records a starting price: 0.0 when
                        // the field is empty, otherwise its text with a comma read as a decimal
                        // point, so "3,50" becomes 3.5.
                        mDialog.typesChecked.put(nameAttribute, mDialog.getIdByNameAttributes(nameAttribute));
                        priceEditText.setFocusableInTouchMode(true);
                        priceEditText.requestFocus();

                        double price = Utils.isEmpty(priceEditText) ? 0.0 : Double.valueOf(priceEditText.getText().toString().replace(",", "."));
                        mDialog.priceChecked.put(nameAttribute, price);
                    } else {
                        // Switching off drops the name from both maps. The field is cleared before
                        // the price key is removed, and the watcher skips empty text, so nothing
                        // is written back.
                        if (mDialog.typesChecked.containsKey(nameAttribute))
                            mDialog.typesChecked.remove(nameAttribute);

                        priceEditText.setText("");
                        priceEditText.setFocusable(false);

                        if (mDialog.priceChecked.containsKey(nameAttribute))
                            mDialog.priceChecked.remove(nameAttribute);
                    }
                    break;

                case R.id.add_poi_choose_switch_with_prices_edittext:
                    // Tapping the price field of an unchecked row clicks the switch first; that
                    // runs the switch branch above and creates the priceChecked key the watcher
                    // needs before anything typed is kept.
                    if (!switchBtn.isChecked()) switchBtn.performClick();
                    priceEditText.setFocusableInTouchMode(true);
                    priceEditText.requestFocus();
                    break;
            }
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            String nameAttribute = nameTextView.getText().toString();

            switch (view.getId()) {
                case R.id.add_poi_choose_switch_with_prices_edittext:
                    if (Utils.isEmpty(priceEditText)) return;
                    if (mDialog.priceChecked.containsKey(nameAttribute)) {
                        try {
                            mDialog.priceChecked.put(nameAttribute, Double.valueOf(priceEditText.getText().toString().replace(",", ".")));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - ItemViewHolder contains " + nameAttribute + " / " + priceEditText.getText().toString());
                    } else
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - ItemViewHolder DOESN'T contains " + nameAttribute + " / " + priceEditText.getText().toString());
                    break;
            }
        }
    }

    /**
     * Row for an option listed in typesMine: the same switch and price handling as ItemViewHolder,
     * plus an edit button that reopens the option dialog and a delete button.
     */
    class NewItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        public TextView nameTextView;
        public TextView deviseTextView;
        public SwitchCompat switchBtn;
        public ImageView modifyBtn;
        public ImageView deleteBtn;

        public EditText priceEditText;

        public NewItemViewHolder(View v) {
            super(v);

            switchBtn = (SwitchCompat) v.findViewById(R.id.add_poi_choose_switch_with_prices_new_layout_btn);
            switchBtn.setOnClickListener(this);

            nameTextView = (TextView) v.findViewById(R.id.add_poi_choose_switch_with_prices_new_layout_textview);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);

            deviseTextView = (TextView) v.findViewById(R.id.add_poi_choose_switch_with_prices_devise_label);

            modifyBtn = (ImageView) v.findViewById(R.id.add_poi_choose_switch_with_prices_new_layout_modify);
            modifyBtn.setOnClickListener(this);

            // Uses the same price field and currency label ids as the plain row layout.
            priceEditText = (EditText) v.findViewById(R.id.add_poi_choose_switch_with_prices_edittext);
            priceEditText.setOnClickListener(this);
            priceEditText.setFocusableInTouchMode(false);
            priceEditText.setOnFocusChangeListener(this);

            // Follows the same storing rule as the plain row's watcher.
            priceEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String nameAttribute = nameTextView.getText().toString();

                    if (editable.toString().equalsIgnoreCase(""))
                        return;

                    if (mDialog.priceChecked.containsKey(nameAttribute)) {
                        try {
                            mDialog.priceChecked.put(nameAttribute, Double.valueOf(editable.toString().replace(",", ".")));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - ItemViewHolder contains " + nameAttribute + " / " + editable.toString());
                    } else
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - ItemViewHolder DOESN'T contains " + nameAttribute + " / " + editable.toString());

                }
            });

            deleteBtn = (ImageView) v.findViewById(R.id.add_poi_choose_switch_with_prices_new_layout_trash_btn);
            deleteBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String nameAttribute = nameTextView.getText().toString();
            switch (v.getId()) {
                case R.id.add_poi_choose_switch_with_prices_new_layout_modify:
                    // Opens the option dialog to edit this entry, passing its name as both title
                    // and value, its current layout position and the price text as typed.
                    DialogNewSwitchWithPricePOI.newInstance(mDialog, nameAttribute, mSubTitleDialog, nameAttribute, getLayoutPosition(), priceEditText.getText().toString()).show(mActivity.getSupportFragmentManager(), "dialogNewSwitchWithPricePOI");
                    break;

                case R.id.add_poi_choose_switch_with_prices_new_layout_btn:
                    Log.d(LOG_TAG, nameAttribute + " is " + switchBtn.isChecked());
                    if (switchBtn.isChecked()) {
                        // Same on/off bookkeeping as the plain row.
                        mDialog.typesChecked.put(nameAttribute, mDialog.getIdByNameAttributes(nameAttribute));
                        priceEditText.setFocusableInTouchMode(true);
                        priceEditText.requestFocus();

                        double price = Utils.isEmpty(priceEditText) ? 0.0 : Double.valueOf(priceEditText.getText().toString().replace(",", "."));
                        mDialog.priceChecked.put(nameAttribute, price);
                    } else {
                        if (mDialog.typesChecked.containsKey(nameAttribute))
                            mDialog.typesChecked.remove(nameAttribute);

                        priceEditText.setText("");
                        priceEditText.setFocusable(false);

                        if (mDialog.priceChecked.containsKey(nameAttribute))
                            mDialog.priceChecked.remove(nameAttribute);
                    }
                    break;

                case R.id.add_poi_choose_switch_with_prices_edittext:
                    if (!switchBtn.isChecked())
                        switchBtn.performClick();

                    priceEditText.setFocusableInTouchMode(true);
                    priceEditText.requestFocus();
                    break;

                case R.id.add_poi_choose_switch_with_prices_new_layout_trash_btn:

                    // Deleting removes the name from each of the four collections, whether or not
                    // it was switched on, then lets the dialog refresh its list.
                    if (mDialog.types.contains(nameAttribute))
                        mDialog.types.remove(nameAttribute);
                    if (mDialog.typesChecked.containsKey(nameAttribute))
                        mDialog.typesChecked.remove(nameAttribute);
                    if (mDialog.typesMine.contains(nameAttribute))
                        mDialog.typesMine.remove(nameAttribute);
                    if (mDialog.priceChecked.containsKey(nameAttribute))
                        mDialog.priceChecked.remove(nameAttribute);
                    mDialog.refreshAdapter();
                    break;
            }
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            String nameAttribute = nameTextView.getText().toString();

            switch (view.getId()) {
                case R.id.add_poi_choose_switch_with_prices_edittext:
                    if (Utils.isEmpty(priceEditText)) return;
                    if (mDialog.priceChecked.containsKey(nameAttribute)) {
                        try {
                            mDialog.priceChecked.put(nameAttribute, Double.valueOf(priceEditText.getText().toString().replace(",", ".")));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - NewItemViewHolder contains " + nameAttribute + " / " + priceEditText.getText().toString());
                    } else
                        Log.d(LOG_TAG, "sendNewPOI - priceChecked - NewItemViewHolder DOESN'T contains " + nameAttribute + " / " + priceEditText.getText().toString());
                    break;
            }
        }
    }


    /**
     * Holder for the trailing row; tapping it opens the option dialog with no values filled in.
     */
    class AddItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout addLineBtn;

        public AddItemViewHolder(View v) {
            super(v);

            addLineBtn = (RelativeLayout) v.findViewById(R.id.add_poi_choose_switch_add_btn);
            addLineBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_poi_choose_switch_add_btn:
                    // Passes the adapter's own title, an empty name and price, and -1 in place of
                    // a row position, where the edit button passes the row's own values.
                    DialogNewSwitchWithPricePOI.newInstance(mDialog, mTitleDialog, mSubTitleDialog, "", -1, "").show(mActivity.getSupportFragmentManager(), "dialogNewSwitchWithPricePOI");
                    break;
            }
        }
    }

    public void showKeyboard(boolean open) {

    }
}
