/*
 * Shows a weather forecast in a full-width dialog with one row per day. newInstance puts a Meteo
 * parcelable into the fragment arguments. onCreateDialog builds a white window with no title.
 * onCreateView reads the Meteo back and inflates one item row per MeteoByDay into the main linear
 * layout. Each row's icon is loaded asynchronously by Picasso, and the first row's day label is
 * replaced by the "today" string.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.objects.Meteo;
import com.brirolio.caramaps.objects.MeteoByDay;
import com.squareup.picasso.Picasso;

public class DialogMeteo extends BaseDialog {
    public static final String LOG_TAG = DialogMeteo.class.getSimpleName();
    public static final String EXTRA_METEO  = "extra_meteo";

    /**
     * These three view fields are reassigned on each loop pass in onCreateView, so afterwards they
     * point only at the last row's views.
     */
    private ImageView iconeMeteo;
    private TextView dayMeteo;
    private TextView tempMeteo;
    private Meteo mMeteo;


    /**
     * The instance must be created here rather than with the constructor, because onCreateView
     * reads the Meteo from the arguments set below; the close listener only logs the result.
     */
    public static DialogMeteo newInstance(Meteo m) {
        DialogMeteo frag = new DialogMeteo();
        Bundle args = new Bundle();

        args.putParcelable(EXTRA_METEO, m);
        frag.setArguments(args);
        frag.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : "+resultOk);
            }
        });
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This empty container is only placeholder content; DialogFragment then installs the view
        // returned by onCreateView as the dialog's content.
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(mActivity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder.setContentView(container);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The width fills the screen while the height wraps the inflated rows.
        builder.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        builder.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_meteo_layout, container);
        LinearLayout mainView = v.findViewById(R.id.dialog_meteo_main_view);

        // getArguments() is null when the fragment was built without newInstance, and the loop
        // below then fails on mMeteo.
        mMeteo = getArguments().getParcelable(EXTRA_METEO);

        // An empty listMeteo inflates no rows, leaving the main view empty.
        for(int i = 0 ; i < mMeteo.listMeteo.size(); i++) {
            View meteoView = View.inflate(getActivity(), R.layout.dialog_meteo_item_layout, null);
            MeteoByDay meteoByDay = mMeteo.listMeteo.get(i);
            String imgUrl = meteoByDay.iconeTemps;
            String day = meteoByDay.day;
            // For a jour value of 12 this gives "12°C".
            String temp = meteoByDay.jour + "\u00B0C";

            iconeMeteo = meteoView.findViewById(R.id.meteo_icon);
            dayMeteo = meteoView.findViewById(R.id.meteo_day);
            tempMeteo = meteoView.findViewById(R.id.meteo_temp);

            // Protocol-relative urls get the https scheme
            if (imgUrl.startsWith("//www")) {
                // Only urls beginning with "//www" gain the "https:" prefix; every other url,
                // including other protocol-relative ones, is passed to Picasso unchanged.
                imgUrl = "https:" + imgUrl ;
            }

            // Load image
            Picasso.get().load(Uri.parse(imgUrl)).into(iconeMeteo);

            // Whatever day the first entry carries, index 0 is always labelled with the "today"
            // resource string.
            if(i == 0)
                day = getResources().getString(R.string.today);
            dayMeteo.setText(day);

            tempMeteo.setText(temp);
            mainView.addView(meteoView);
        }

        return v;
    }
}
