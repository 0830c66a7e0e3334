package com.brirolio.caramaps.customcomponents;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user grabs a row to move it (DialogMyTrip hands the row to its ItemTouchHelper).
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
