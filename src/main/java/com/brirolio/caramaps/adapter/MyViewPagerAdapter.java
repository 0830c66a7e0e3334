/*
 * Supplies the pages of an intro ViewPager: five styled intro layouts followed by one empty page.
 * The layout id array given to the constructor only sets the page count; the switch fixes which
 * layout each position shows. instantiateItem inflates a page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject compares that key by identity, and
 * destroyItem casts it back to remove it.
 */
package com.brirolio.caramaps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class MyViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Only the array's length is read, through getCount; its values are never inflated.
     */
    private int[] mLayouts;
    /**
     * These hold the title and description of the most recently instantiated page only.
     */
    private TextView mTitle;
    private TextView mDescription;

    public MyViewPagerAdapter(Context context, int[] layoutIds) {
        this.mContext = context;
        this.mLayouts = layoutIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;
        // Positions 0 to 4 give textView a bold font and textView2 a regular one, so each of those
        // intro layouts must contain both ids or setTypeface is called on null.
        switch (position) {

            case 0: {
                // Inflated without a parent, then added to the container by hand, because the
                // pager expects instantiateItem to add the page itself.
                view = layoutInflater.inflate(R.layout.layout_intro1, null);
                mTitle = (TextView) view.findViewById(R.id.textView);
                mDescription = (TextView) view.findViewById(R.id.textView2);
                mTitle.setTypeface(CustomFonts.getNexaBold(mContext));
                mDescription.setTypeface(CustomFonts.getNexaRegular(mContext));
                container.addView(view);
                return view;
            }
            case 1: {
                view = layoutInflater.inflate(R.layout.layout_intro2, null);
                mTitle = (TextView) view.findViewById(R.id.textView);
                mDescription = (TextView) view.findViewById(R.id.textView2);
                mTitle.setTypeface(CustomFonts.getNexaBold(mContext));
                mDescription.setTypeface(CustomFonts.getNexaRegular(mContext));
                container.addView(view);
                return view;
            }
            case 2: {
                view = layoutInflater.inflate(R.layout.layout_intro3, null);
                mTitle = (TextView) view.findViewById(R.id.textView);
                mDescription = (TextView) view.findViewById(R.id.textView2);
                mTitle.setTypeface(CustomFonts.getNexaBold(mContext));
                mDescription.setTypeface(CustomFonts.getNexaRegular(mContext));
                container.addView(view);
                return view;
            }

            case 3: {
                view = layoutInflater.inflate(R.layout.layout_intro4, null);
                mTitle = (TextView) view.findViewById(R.id.textView);
                mDescription = (TextView) view.findViewById(R.id.textView2);
                mTitle.setTypeface(CustomFonts.getNexaBold(mContext));
                mDescription.setTypeface(CustomFonts.getNexaRegular(mContext));
                container.addView(view);
                return view;
            }

            case 4: {
                view = layoutInflater.inflate(R.layout.layout_intro5, null);
                mTitle = (TextView) view.findViewById(R.id.textView);
                mDescription = (TextView) view.findViewById(R.id.textView2);
                mTitle.setTypeface(CustomFonts.getNexaBold(mContext));
                mDescription.setTypeface(CustomFonts.getNexaRegular(mContext));
                container.addView(view);
                return view;
            }
            case 5: {
                // The last page is blank and gets no font styling.
                view = layoutInflater.inflate(R.layout.empty_intro, null);
                container.addView(view);
                return view;
            }
            default:
                return 0;
        }
    }

    @Override
    public int getCount() {
        // The page count equals the array length, and the switch covers positions 0 to 5, so six
        // ids match it.
        return mLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity works because instantiateItem returns the inflated view as the key.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on instantiateItem having returned a View for this page.
        View view = (View) object;
        container.removeView(view);
    }
}
