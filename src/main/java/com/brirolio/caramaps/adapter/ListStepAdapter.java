/*
 * Fills a list of route steps, one row per Step, with a numbered image, the step's name and its
 * distance in kilometres. Row views handed back by the list are reused, and each field is set
 * again on every call.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.objects.StartEndStep;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.utils.Utils;

import java.util.ArrayList;

public class ListStepAdapter extends ArrayAdapter<Step> {

    private Activity mActivity;

    private ArrayList<Step> mList;

    /**
     * Overwritten on every getView, so it only holds the step of the row built last.
     */
    private Step mStep;

    private StartEndStep mLastStep, mStartStep;

    public ListStepAdapter(Context context, ArrayList<Step> list, Activity activity ) {
        super(context, 0, list);
        mActivity = activity;
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Get the data item for this position
        mStep = getItem(position);
        //Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A recycled row is reused as is; every field below is overwritten, so nothing from
            // its previous step remains.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_step_layout, parent, false);
        }

        ImageView imgStep = (ImageView) convertView.findViewById(R.id.img_step);
        // The image is an asset picked by 1-based position, so position 0 loads "1.png" and
        // position 4 loads "5.png", whatever the step holds.
        imgStep.setImageBitmap(Utils.getBitmapFromAsset(mActivity, (position + 1) + ".png"));

        TextView nameStep = (TextView) convertView.findViewById(R.id.name_step);
        nameStep.setText(mStep.name);

        TextView distanceStep = (TextView) convertView.findViewById(R.id.distance_step);
        // The distance is printed as stored with " Km" appended, e.g. a distance of 12.3 shows as
        // "12.3 Km".
        distanceStep.setText(mStep.distance + " Km");

        return convertView;
    }
}
