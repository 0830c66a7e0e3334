/*
 * Lists towns from a map search, each row showing the town name and an icon loaded with Picasso.
 * getView reuses convertView when one is passed and builds the icon address from the api_url
 * string and the town's type.
 */
package com.brirolio.caramaps.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.mapsearchresponse.Town;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MapSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<Town> towns;
    private LayoutInflater mInflater;

    public MapSearchAdapter(Context context, List<Town> towns) {
        mContext = context;
        this.towns = towns;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = mInflater.inflate(R.layout.listsearch, parent, false);

        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView title = (TextView) convertView.findViewById(R.id.titre);

        Town town = towns.get(position);
        title.setText(town.getName());

        // A town whose type is 2 loads api_url followed by images/pictos/ac_2.png; no slash is
        // inserted, so api_url must end with one.
        String imagUri = mContext.getString(R.string.api_url) + "images/pictos/ac_"+town.getType()+".png";
        Picasso.get().load(Uri.parse(imagUri)).into(img);
        return convertView;
    }


    @Override
    public int getCount() {
        return towns.size();
    }

    @Override
    public Object getItem(int position) {
        // Towns cannot be fetched through getItem or getItemId; code that needs the clicked town
        // has to read the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
