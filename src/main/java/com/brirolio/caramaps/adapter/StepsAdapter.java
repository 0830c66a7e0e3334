/*
 * Shows a voyage's steps as swipeable rows with a numbered icon, the step name, its distance in km
 * and a trash button that opens DeleteStepDialog. generateView sets all row content and the delete
 * listener, capturing the step and position at creation. fillValues reads the step but changes no
 * view, so a reused row view keeps what generateView put in it. stepList is static, so other code
 * sees the latest adapter's list through StepsAdapter.stepList.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DeleteStepDialog;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.utils.Utils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

public class StepsAdapter extends BaseSwipeAdapter {
    private Context mContext;
    /**
     * Static, so constructing another adapter replaces this list for every instance and for
     * outside readers.
     */
    public static ArrayList<Step> stepList;
    private Step currentStep;
    private Activity mActivity;
    private Voyage mVoyage;

    public StepsAdapter(Context context, ArrayList<Step> stepList, Activity activity, Voyage voyage) {
        mContext = context;
        this.stepList = stepList;
        this.mActivity = activity;
        this.mVoyage = voyage;
    }
    @Override
    public int getCount() {
        return stepList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Step.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        private ImageView imgStep;
        private TextView tvName;
        private TextView tvDistance;
        public float lastTouchedX, lastTouchedY;
        private SwipeLayout swipeLayout;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_step_layout, null);

        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.imgStep = (ImageView) v.findViewById(R.id.img_step);
        mViewHolder.tvName = (TextView) v.findViewById(R.id.name_step);
        mViewHolder.tvDistance = (TextView) v.findViewById(R.id.distance_step);
        mViewHolder.swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        v.setTag(mViewHolder);

        currentStep = stepList.get(position);
        // Final copy so the click listener keeps this row's step even after currentStep is
        // reassigned for later rows.
        final Step rowStep = currentStep;
        v.findViewById(R.id.item_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteStepDialog(mActivity, mVoyage, rowStep, position).show();
            }
        });

        // Icons are asset files named by the 1-based position: position 0 loads "1.png", position
        // 2 loads "3.png".
        mViewHolder.imgStep.setImageBitmap(Utils.getBitmapFromAsset(mActivity, (position + 1)+".png"));
        mViewHolder.tvName.setText(currentStep.name);
        // Appends " Km" to the step's distance value as it is, with no formatting or rounding.
        mViewHolder.tvDistance.setText(currentStep.distance+" Km");

        return v;
    }

    @Override
    public void fillValues(int position, View v) {
        Step step = stepList.get(position);
    }
}
