/*
 * Full-screen dialog that lists option rows in a RecyclerView and closes from a back or a validate
 * button in its action bar. onCreateView runs the prefillSwitch and setTypesList hooks first, then
 * setRecyclerView passes types, the getTitle text and the dialog itself to a ListChooseSwitchPOI
 * adapter. Validate runs checkSwitchForm before dismissing, while back dismisses without it. The
 * default hooks return empty values or do nothing, so without an override the list is empty and
 * the title blank.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListChooseSwitchPOI;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseChooseSwitchPOI extends BaseDialog implements View.OnClickListener {

  protected ImageView backButton;
  protected TextView titleTxt;
  protected TextView validateButton;
  protected RecyclerView recyclerView;

  /**
   * Row labels given to the adapter; setTypesList replaces the list on each onCreateView.
   */
  public ArrayList<String> types;
  /**
   * Starts as an empty map, while priceChecked and typesMine have no initializer and stay null
   * until assigned.
   */
  public HashMap<String, Integer> typesChecked = new HashMap<>();
  public HashMap<String, Double> priceChecked;
  public ArrayList<String> typesMine;

  protected ListChooseSwitchPOI mAdapter;

  protected MainActivity mainActivity;


	@Override
	public void onResume() {
		super.onResume();
		showLog(LOG_TAG, "onResume");
	}
  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // Empty placeholder content; the window below is sized to fill the screen, with a white
    // background and a slide-in animation.
    RelativeLayout parent = new RelativeLayout(mActivity);
    parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    Dialog dialog = new Dialog(mActivity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(parent);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
    
    return dialog;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The cast throws ClassCastException unless the attached activity is a MainActivity.
    mainActivity = (MainActivity) mActivity;

    // Both hooks run before any view is built, so setRecyclerView below already sees the final
    // types list.
    prefillSwitch();
    types = setTypesList();

    View mView = inflater.inflate(R.layout.dialog_switch_poi, container);
    backButton = mView.findViewById(R.id.switch_poi_actionbar_back);
    backButton.setOnClickListener(this);
    titleTxt = mView.findViewById(R.id.switch_poi_actionbar_title);
    titleTxt.setText(getTitle());
    validateButton = mView.findViewById(R.id.switch_poi_actionbar_validate);
    validateButton.setOnClickListener(this);
    recyclerView = mView.findViewById(R.id.recycler_view_switch);

    setRecyclerView(false);
    return mView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.switch_poi_actionbar_back: {
	      dismiss();
        break;
      }
      case R.id.switch_poi_actionbar_validate: {
        // Runs before dismiss, so the form is read while the dialog and its adapter are still in
        // place.
        checkSwitchForm();
        dismiss();
        break;
      }
    }
  }


  /**
   * Builds a new adapter and layout manager on every call. With notify true the list starts at the
   * last row, so 5 rows give position 4; otherwise it starts at row 0.
   */
  public void setRecyclerView(boolean notify) {
    mAdapter = new ListChooseSwitchPOI(mActivity, this, types, getTitle(), mActivity.getResources().getString(R.string.texte_nom));

    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
    ((LinearLayoutManager) mLayoutManager).scrollToPosition(notify ? mAdapter.mData.size() - 1 : 0);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);
    recyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Default returns 0 for any name.
   */
  public Integer getIdByNameAttributes(String name){
    return 0;
  }

  public String getTitle(){
    return "";
  }

  public ArrayList<String> setTypesList() {
    return new ArrayList<>();
  }

  public void prefillSwitch(){
  }

  public void checkSwitchForm(){

  }

  public void refreshAdapter(){

  }

}
