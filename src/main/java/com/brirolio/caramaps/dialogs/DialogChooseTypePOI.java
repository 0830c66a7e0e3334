/*
 * Shows a full-screen dialog that lists POI type names read from the host activity, sorted
 * alphabetically without regard to case. onCreateView casts the host to MainActivity, builds the
 * list with setTypesList, inflates the layout, stores the list view in the static recyclerView and
 * attaches a ListChooseTypePOI adapter through setRecyclerView. The back arrow dismisses the
 * dialog. onDestroyView clears the static view only while it still holds this instance's adapter.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListChooseTypePOI;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogChooseTypePOI extends BaseDialog implements View.OnClickListener {

    public static final String LOG_TAG = DialogChooseTypePOI.class.getSimpleName();

    private ListChooseTypePOI mAdapter;
    /**
     * Static and shared by every instance; onDestroyView decides when it is cleared.
     */
    public static RecyclerView recyclerView;

    private ImageView backButton;

    private ArrayList<String> types = new ArrayList<>();

    /**
     * Set in onCreateView and read by setTypesList, so that method depends on onCreateView having
     * run first.
     */
    public MainActivity mainActivity;

    /**
     * No arguments are stored here; the type list is read from the host activity when the view is
     * created.
     */
    public static DialogChooseTypePOI newInstance() {
        DialogChooseTypePOI f = new DialogChooseTypePOI();

        f.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });

        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public void onDestroyView() {
        // Comparing adapters leaves the field untouched when a newer instance has already replaced
        // it.
        if (recyclerView != null && recyclerView.getAdapter() == mAdapter) {
            recyclerView = null;
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This throws ClassCastException if the dialog is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
        types = new ArrayList<>();
        // This must follow the assignment of mainActivity, because setTypesList reads it.
        types = setTypesList();

        View rootView = inflater.inflate(R.layout.dialog_choose_type_poi, container);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        backButton = (ImageView) rootView.findViewById(R.id.choose_type_new_poi_actionbar_back);
        ((TextView)rootView.findViewById(R.id.choose_type_new_poi_actionbar_title)).setTypeface(CustomFonts.getNexaRegular(getActivity()));

        backButton.setOnClickListener(this);

        // This runs only after recyclerView is assigned and types is filled, since setRecyclerView
        // uses both.
        setRecyclerView();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_type_new_poi_actionbar_back:
                dismiss();
                break;
        }
    }

    public void setRecyclerView() {
        // Unlike the pack list, this list adds no item decoration.
        mAdapter = new ListChooseTypePOI(mActivity, this, types);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the keys of the "type" entry in mainActivity.mSelects and sorts them with
     * compareToIgnoreCase, so "camping", "Aire", "Parking" become "Aire", "camping", "Parking".
     */
    public ArrayList<String> setTypesList() {
        ArrayList<String> tmp = new ArrayList<>();

        // Any exception thrown while reading or sorting, such as a NullPointerException when
        // mainActivity is null, is printed and swallowed. The method then returns whatever was
        // collected, which is an empty list if the copy failed.
        try {
            tmp.addAll(mainActivity.mSelects.get("type").keySet());
            Collections.sort(tmp, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }
}
