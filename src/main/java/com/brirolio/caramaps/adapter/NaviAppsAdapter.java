/*
 * Lists navigation apps, each row showing a name and an icon taken from two parallel arrays at the
 * same index. getView reuses convertView when one is passed, then sets the text, icon and font on
 * every call.
 */
package com.brirolio.caramaps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class NaviAppsAdapter extends BaseAdapter {

    private Context mContext;
    private String[] names;
    private int[] images;
    private LayoutInflater mLayoutInflater;

    public NaviAppsAdapter(Context context, String[] names, int[] images) {
        mContext = context;
        this.names = names;
        this.images = images;
        mLayoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows names only, so images needs at least as many entries or getView throws
        // at the first missing index.
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed, so click handlers must index names and images by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){

            convertView = mLayoutInflater.inflate(R.layout.naviapps_item, null);

        }

        TextView text = (TextView) convertView.findViewById(R.id.appname);
        ImageView img = (ImageView)convertView.findViewById(R.id.appicon);

        text.setText(names[position]);
        img.setImageResource(images[position]);

        text.setTypeface(CustomFonts.getNexaRegular(mContext));
        return convertView;
    }
}
