/*
 * RecyclerView adapter for the offline pack dialog. The constructor puts a header Pack holding a
 * description string at index 0 and copies each given pack after it; getItemViewType treats
 * position 0 as the header and every other position as a selectable item. Binding shows each pack
 * name and colours the one matching MainActivity.actualOfflinePack. Tapping another item saves its
 * name and key in the default shared preferences, asks MainActivity to show that offline map,
 * switches the placeholder fragment to the map screen and dismisses the dialog. The activity has
 * to be a MainActivity, since both binding and clicks cast it.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogChoosePack;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class ListChoosePack extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private static final String LOG_TAG = ListChoosePack.class.getSimpleName();

    private final DialogChoosePack dialogChoosePack;
    private final Activity mActivity;
    /**
     * Index 0 is always the header, so a pack passed in at list index i sits at adapter position i
     * + 1.
     */
    private ArrayList<Pack> mData = new ArrayList<>();

    public ListChoosePack(Activity activity, DialogChoosePack dialogChoosePack, ArrayList<Pack> list) {
        this.mActivity = activity;
        this.dialogChoosePack = dialogChoosePack;

        Pack emptyPack = new Pack(mActivity.getResources().getString(R.string.offline_header_choose_pack_desc),20);
        addItem(emptyPack);

        // Packs are copied one by one, so later changes to the caller's list are not reflected
        // here.
        for (int i=0;i<list.size();i++){
            addItem(list.get(i));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout mainLayout;
        public TextView nameTextView;
        public TextView fakeButton;


        public ItemViewHolder(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);

            nameTextView = (TextView) itemView.findViewById(R.id.label_item_pack);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);
            nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));

            fakeButton = (TextView) itemView.findViewById(R.id.button_standby_item_pack);
            // The label is drawn in a transparent colour while the view stays visible, so it keeps
            // its layout space without showing text.
            fakeButton.setTextColor(mActivity.getResources().getColor(android.R.color.transparent));
            fakeButton.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.main_layout){

                String name = nameTextView.getText().toString();

                // The comparison ignores case; tapping the pack already in use returns without
                // saving or reloading anything.
                if (name.equalsIgnoreCase(((MainActivity)mActivity).actualOfflinePack)){
                    return;
                }

                // getLayoutPosition counts the header, so it indexes mData directly: position 1 is
                // the first pack passed to the constructor.
                String key = mData.get(getLayoutPosition()).key;
                Log.d(LOG_TAG, name+" / "+key+" is selected !");

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                // Two separate edits, each written with apply, store the name and the key that are
                // read back later.
                preferences.edit().putString("LastOfflineRegion",name).apply();
                preferences.edit().putString("LastOfflineRegionKey",key).apply();

                ((MainActivity) mActivity).showOfflineMap(name,key);

                PlaceholderFragment.activity.changeinstance(MainActivity.MAP);
                dialogChoosePack.dismiss();
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.label_header_pack);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_pack, parent, false);
                v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new ListChoosePack.ItemViewHolder(v);

                break;

            case TYPE_HEADER:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_desc_header, parent, false);
                v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new ListChoosePack.HeaderViewHolder(v);

                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Pack pack = getPack(position);
        int itemType = getItemViewType(position);

        switch (itemType) {
            case TYPE_ITEM:
                ListChoosePack.ItemViewHolder iHolder = (ListChoosePack.ItemViewHolder) holder;
                iHolder.nameTextView.setText(pack.name);

                if (((MainActivity) mActivity).actualOfflinePack.equalsIgnoreCase(pack.name)){
                    iHolder.nameTextView.setTextColor(mActivity.getResources().getColor(R.color.pink_premium));
                }

                break;
            case TYPE_HEADER:
                ListChoosePack.HeaderViewHolder hHolder = (ListChoosePack.HeaderViewHolder) holder;
                hHolder.nameTextView.setText(pack.name);

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Includes the header row, so three packs give a count of 4.
        return mData.size();
    }

    public void addItem(Pack data) {
        mData.add(data);
        // Refreshes the whole list on every addition, including each one made in the constructor.
        notifyDataSetChanged();
    }

    public Pack getPack(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }
}
