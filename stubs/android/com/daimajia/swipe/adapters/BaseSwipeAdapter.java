// Replacement for the daimajia swipe library (not served here): called members only.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A list adapter whose rows each hold a SwipeLayout (named by getSwipeLayoutResourceId). A row view
 * is made once by generateView and filled by fillValues each time it is shown. Which positions are
 * open is kept here, so a recycled row shows the state of the position it now holds.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Set<Integer> mOpenPositions = new HashSet<Integer>();
    /** Each live SwipeLayout and the position it currently shows. */
    private final Map<SwipeLayout, int[]> mShownLayouts = new WeakHashMap<SwipeLayout, int[]>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        View found = v.findViewById(getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            final SwipeLayout swipe = (SwipeLayout) found;
            int[] holder = mShownLayouts.get(swipe);
            if (holder == null) {
                final int[] pos = new int[] { position };
                holder = pos;
                mShownLayouts.put(swipe, pos);
                swipe.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        mOpenPositions.add(pos[0]);
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        mOpenPositions.remove(pos[0]);
                    }
                });
            }
            holder[0] = position;
            if (mOpenPositions.contains(position)) {
                swipe.open();
            } else {
                swipe.close();
            }
        }
        fillValues(position, v);
        return v;
    }

    /** Closes every row: the shown layouts and the state kept for every position. */
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout swipe : new HashSet<SwipeLayout>(mShownLayouts.keySet())) {
            if (swipe.getOpenStatus() == SwipeLayout.Status.Open) {
                swipe.close();
            }
        }
    }
}
