package com.brirolio.caramaps.customcomponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DeleteStepDialog;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The steps between a trip's start and end (DialogMyTrip), one row each: its number, name and
 * distance. A row grabbed by its number (or a long press) is dragged to another place, and the new
 * order is saved when it is dropped; a row swiped away, or its delete control, asks
 * DeleteStepDialog. mItems is the trip's own list of steps.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {

    public static List<Step> mItems;

    private final Context mContext;
    private final Activity mActivity;
    private final Voyage mVoyage;
    private final OnStartDragListener mDragStartListener;
    private boolean moved;

    public RecyclerListAdapter(Context context, ArrayList<Step> steps, Activity activity, Voyage voyage,
                               OnStartDragListener dragStartListener) {
        mContext = context;
        mItems = steps;
        mActivity = activity;
        mVoyage = voyage;
        mDragStartListener = dragStartListener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgStep;
        final TextView tvName;
        final TextView tvDistance;

        ItemViewHolder(View v) {
            super(v);
            imgStep = v.findViewById(R.id.img_step);
            tvName = v.findViewById(R.id.name_step);
            tvDistance = v.findViewById(R.id.distance_step);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_step_layout, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        Step step = mItems.get(position);
        holder.imgStep.setImageBitmap(Utils.getBitmapFromAsset(mActivity, (position + 1) + ".png"));
        holder.tvName.setText(step.name);
        holder.tvDistance.setText(step.distance + " Km");
        holder.imgStep.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });
        holder.itemView.findViewById(R.id.item_trash).setOnClickListener(v -> onItemDismiss(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** The row dragged from one place to the next. */
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        moved = true;
    }

    /** The row dropped: the trip is saved with its steps in their new order. */
    public void onItemDrop() {
        if (!moved) {
            return;
        }
        moved = false;
        Parser.updateTrip(mActivity, mVoyage, null, success -> notifyDataSetChanged());
    }

    /**
     * Asks whether to delete the step at position; the dialog saves the trip as it is without it
     * (a copy of the trip, the step left out), and takes it out of mItems once the server agreed.
     */
    public void onItemDismiss(int position) {
        Parcel parcel = Parcel.obtain();
        mVoyage.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Voyage without = Voyage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        without.listStep.remove(position);
        new DeleteStepDialog(mActivity, without, mItems.get(position), position).show();
    }
}
