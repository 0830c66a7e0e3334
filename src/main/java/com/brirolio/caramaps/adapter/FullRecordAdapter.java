/*
 * ViewPager adapter that builds one image page per entry of the given list. Each page is inflated
 * and filled either from a remote address through Picasso or from the locally stored main image of
 * the area. The page is added to the pager and returned as its own key, and tapping any page opens
 * GalleryActivity with the whole list. Pages are not saved or restored, and getItemPosition forces
 * every page to be rebuilt when the adapter is notified of a change.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.GalleryActivity;
import com.brirolio.caramaps.utils.Constants;
import com.brirolio.caramaps.utils.FileUtils;
import com.mapbox.mapboxsdk.maps.MapView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter class for Gallery
 */
public class FullRecordAdapter extends PagerAdapter {

    /**
     * The caller's list is held directly, so later changes to it show up in getCount and in new
     * pages.
     */
    ArrayList<String> listUrls;
    private Context context;
    private boolean isOnline;
    private String keyArea;

    private LayoutInflater inflater;

    private Aire mAire;

    public FullRecordAdapter(Context context, ArrayList<String> urls, Aire aire, boolean online, String key) {

        this.listUrls = urls;
        this.context = context;
        this.isOnline = online;
        this.keyArea = key;
        this.mAire = aire;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        // Inflated without a parent because the view is added to the pager by hand further down.
        View itemView = inflater.inflate(R.layout.gallary_item, null);

        ImageView POI = (ImageView) itemView.findViewById(R.id.POIImage);
        MapView mapView = (MapView) itemView.findViewById(R.id.article_view_map);
        String item = listUrls.get(position);


        // Web addresses (http: or https:) are fetched remotely. Entries ending in ".jpeg" all load
        // the same local file, named after the area. Anything else leaves the image empty.
        if (item.startsWith("https:") || item.startsWith("http:")) {

            try {
                // Picasso loads asynchronously. The catch only covers exceptions thrown while the
                // request is started; these are printed and leave the image empty.
                Picasso.get().load(item).into(POI);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.endsWith(".jpeg")) {
            String imageName = mAire.name + "_main_image.jpeg";
            // The cast requires the adapter to be built with an Activity context; any other
            // context throws a ClassCastException here.
            Bitmap image = FileUtils.loadImage((Activity) context, Constants.IMAGEPATH, imageName, keyArea);
            POI.setImageBitmap(image);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GalleryActivity.class);
                // ArrayList is Serializable, so the list travels as a serializable extra.
                intent.putExtra("images", listUrls);
                context.startActivity(intent);

            }
        });

        ((ViewPager) container).addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
        // keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }


}
