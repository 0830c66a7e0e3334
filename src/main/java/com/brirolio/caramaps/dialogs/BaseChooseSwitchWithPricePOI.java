/*
 * Same list dialog as BaseChooseSwitchPOI, but its rows come from a ListChooseSwitchWithPricePOI
 * adapter held in mAdapterPrices.
 */
package com.brirolio.caramaps.dialogs;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListChooseSwitchWithPricePOI;

public class BaseChooseSwitchWithPricePOI extends BaseChooseSwitchPOI implements View.OnClickListener{

  protected ListChooseSwitchWithPricePOI mAdapterPrices;

  /**
   * Replaces the parent method entirely, so mAdapter is not assigned here; scrolling follows the
   * same rule, last row when notify is true and first row otherwise.
   */
  @Override
  public void setRecyclerView(boolean notify) {
    mAdapterPrices = new ListChooseSwitchWithPricePOI(mActivity, this, types, getTitle(), mActivity.getResources().getString(R.string.texte_nom));

    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
    ((LinearLayoutManager) mLayoutManager).scrollToPosition(notify ? mAdapterPrices.mData.size() - 1 : 0);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapterPrices);
    recyclerView.setVisibility(View.VISIBLE);
  }
}
