/*
 * Shows a full-screen dialog that lists Pack objects in a vertical RecyclerView. newInstance
 * stores the packs in the fragment arguments. onCreateView reads them back into the static mPacks,
 * inflates the layout, keeps the list view in the static recyclerView and calls setRecyclerView to
 * attach a ListChoosePack adapter. The back arrow dismisses the dialog, and onDestroyView drops
 * the static view reference only while it still belongs to this instance.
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

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListChoosePack;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.ItemPackDecoration;

import java.util.ArrayList;

public class DialogChoosePack extends BaseDialog implements View.OnClickListener {

    public static final String LOG_TAG = DialogChoosePack.class.getSimpleName();

    private ListChoosePack mAdapter;
    /**
     * Static, so every instance shares it and it outlives the fragment; onDestroyView decides when
     * it is cleared.
     */
    public static RecyclerView recyclerView;

    /**
     * Also static: each onCreateView overwrites it with the list from that instance's own
     * arguments.
     */
    private static ArrayList<Pack> mPacks = new ArrayList<>();

    public static final String EXTRA_PACKS = "extra_packs";

    private ImageView backButton;
    private TextView mTitle;

    public static DialogChoosePack newInstance(ArrayList<Pack> packs) {
        DialogChoosePack f = new DialogChoosePack();
        final Bundle args = new Bundle();

        // Fragment arguments are kept when the fragment is recreated, so onCreateView can still
        // recover the list then.
        args.putParcelableArrayList(EXTRA_PACKS, packs);

        f.setArguments(args);
        // This listener only logs the result it is given.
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
        // The adapter check leaves the shared field alone when a newer instance has already stored
        // its own view there; only this instance's view is released.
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
        // A white background plus MATCH_PARENT on both axes makes the dialog cover the whole
        // screen rather than showing as a framed window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before setRecyclerView, which hands mPacks to the adapter.
        mPacks = getArguments().getParcelableArrayList(EXTRA_PACKS);

        View rootView = inflater.inflate(R.layout.dialog_choose_pack, container);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        backButton = (ImageView) rootView.findViewById(R.id.choose_pack_actionbar_back);
        mTitle = (TextView) rootView.findViewById(R.id.choose_pack_actionbar_title);
        mTitle.setTypeface(CustomFonts.getNexaRegular(getContext()));

        backButton.setOnClickListener(this);

        // This is called only after recyclerView has been found, because setRecyclerView uses it
        // directly.
        setRecyclerView();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so no other id is handled.
        switch (v.getId()) {
            case R.id.choose_pack_actionbar_back:
                dismiss();
                break;
        }
    }

    public void setRecyclerView() {
        // The adapter receives this dialog and the current shared mPacks list.
        mAdapter = new ListChoosePack(mActivity, this, mPacks);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemPackDecoration(mActivity, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
