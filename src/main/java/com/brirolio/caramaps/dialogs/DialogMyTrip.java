/*
 * Shows one Voyage in a full-screen dialog that switches between a map mode and a list mode with
 * two buttons. onCreateView unpacks the Voyage from the arguments into a start step, intermediate
 * steps and an end step. It shows an empty view when there are no intermediate steps, fills the
 * list with start and end rows around a drag-reorderable RecyclerView, and requests the map
 * asynchronously. When the map has loaded, onMapLoaded adds markers and draws red direction
 * polylines, splitting more than 8 steps into requests of at most 7. Marker clicks find a step by
 * exact coordinates and hand its id to MainActivity.getAire.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListStepAdapter;
import com.brirolio.caramaps.adapter.StepsAdapter;
import com.brirolio.caramaps.customcomponents.OnStartDragListener;
import com.brirolio.caramaps.customcomponents.RecyclerListAdapter;
import com.brirolio.caramaps.customcomponents.SimpleItemTouchHelperCallback;
import com.brirolio.caramaps.objects.Direction;
import com.brirolio.caramaps.objects.StartEndStep;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DialogMyTrip extends BaseDialog implements View.OnClickListener, OnMapReadyCallback,
                            GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraChangeListener,
                            GoogleMap.OnMarkerClickListener, OnStartDragListener {

    public static final String LOG_TAG = DialogMyTrip.class.getSimpleName();
    public static final String EXTRA_VOYAGE = "extra_voyage";
    public static final String EXTRA_MAP = "extra_map";

    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_START = "extra_start";
    public static final String EXTRA_END = "extra_end";
    public static final String EXTRA_DISTANCE = "extra_distance";

    private MainActivity mainActivity;

    private LinearLayout betweenStepView;
    private LinearLayout listViewCompleteView;
    private ImageView firstStepImg;
    private ImageView lastStepImg;
    private TextView firstStepTitle;
    private TextView lastStepTitle;
    private TextView firstStepDistance;
    private TextView lastStepDistance;
    private SupportMapFragment mapView;

    private RelativeLayout mapViewLayout;
    private RelativeLayout fullView;
    private LinearLayout emptyView;
    private RelativeLayout buttonView;

    private Button mapButton;
    private Button listeButton;
    private ListView listView;
    private Button goToMapButton;

    private ListStepAdapter mAdapter;

    /**
     * mStep is the same list object as mVoyage.listStep, assigned by reference in onCreateView;
     * mStartStep and mLastStep are likewise the Voyage's own objects.
     */
    private ArrayList<Step> mStep;
    private StartEndStep mStartStep, mLastStep;
    private Voyage mVoyage;
    private GoogleMap mMap;
    private String mName;
    private int mDistance;
    /**
     * One list is reused for every chunk in onMapLoaded; it is cleared and refilled before each
     * getDirections call.
     */
    private ArrayList<Step> mSplitStep;

    private ImageView backActionBar;
    private TextView titleActionBar;

    /**
     * Holds the number of intermediate steps when the view is created; zero selects the empty
     * view.
     */
    private int sizeStep = 0;

    /**
     * Build the dialog through this factory, since onCreateView reads the Voyage from the
     * arguments set here; the close listener only logs the result.
     */
    public static DialogMyTrip newInstance(Voyage voyage) {
        DialogMyTrip frag = new DialogMyTrip();
        Bundle args = new Bundle();

        args.putParcelable(EXTRA_VOYAGE, voyage);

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
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(mActivity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder.setContentView(container);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Unlike a wrap-content dialog, this window fills both the width and the height of the
        // screen.
        builder.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        builder.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /** Getting the arguments passed to this fragment */
        mVoyage = getArguments().getParcelable(EXTRA_VOYAGE);
        // getArguments() is null unless the fragment came from newInstance; the Voyage must carry
        // non-null listStep, startStep and endStep, since all of them are dereferenced below.
        mStep = mVoyage.listStep;
        mStartStep = mVoyage.startStep;
        mLastStep = mVoyage.endStep;
        mName = mVoyage.name;
        // The end step's distance is truncated to an int, so 123.9 becomes 123.
        mDistance = (int) mLastStep.distance;
        sizeStep = mStep.size();

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity)mActivity;
        View v = inflater.inflate(R.layout.dialog_my_trip, container);

        // region Setup Toolbar
        mRecyclerView = v.findViewById(R.id.recycler_view);
        backActionBar = v.findViewById(R.id.my_trip_actionbar_back);
        backActionBar.setOnClickListener(this);
        titleActionBar = v.findViewById(R.id.my_trip_actionbar_title);
        titleActionBar.setTypeface(CustomFonts.getNexaBold(mainActivity));
        titleActionBar.setText(mName);
        // endregion

        // region Set EmptyView & FullView
        emptyView = v.findViewById(R.id.empty_my_trip);
        fullView = v.findViewById(R.id.full_my_trip);

        // Exactly one of the two views is visible: with 0 steps only emptyView shows, with 1 or
        // more only fullView.
        emptyView.setVisibility((sizeStep == 0) ? View.VISIBLE : View.GONE);
        fullView.setVisibility((sizeStep == 0) ? View.GONE : View.VISIBLE);
        // endregion

        // region Fill & Update Empty View && button View
        TextView nostepLabel = v.findViewById(R.id.nostepslabel);
        TextView nostepDesc = v.findViewById(R.id.nostepsdes);

        nostepLabel.setTypeface(CustomFonts.getNexaRegular(mainActivity));
        nostepDesc.setTypeface(CustomFonts.getNexaRegular(mainActivity));

        goToMapButton = v.findViewById(R.id.go_to_map_button);
        goToMapButton.setTypeface(CustomFonts.getNexaRegular(mainActivity));
        goToMapButton.setOnClickListener(this);
        // endregion

        // region Fill & Update button View
        buttonView = v.findViewById(R.id.button_view);
        mapButton = v.findViewById(R.id.map_button);
        listeButton = v.findViewById(R.id.liste_button);
        listeButton.setTypeface(CustomFonts.getNexaRegular(mainActivity));

        mapButton.setOnClickListener(this);
        listeButton.setOnClickListener(this);
        // endregion

        // region Fill & Update Map View
        mapViewLayout = v.findViewById(R.id.map_view_layout);
        // An existing map fragment is first looked up in the activity's fragment manager; only
        // when none is found is a new one created and added through the child fragment manager.
        mapView = (SupportMapFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.map_view);
        if (mapView == null) {
            mapView = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map_view, mapView).commit();
        }
        // The map arrives later through onMapReady, which in turn registers onMapLoaded, where
        // markers and routes are drawn.
        mapView.getMapAsync(this);
        // endregion

        // region Fill & Update ListeView
        listViewCompleteView = v.findViewById(R.id.liste_view_complete_view);
        firstStepTitle = v.findViewById(R.id.name_first_step);
        firstStepTitle.setText(mStartStep.name);
        firstStepDistance = v.findViewById(R.id.distance_first_step);
        firstStepDistance.setText("");
        firstStepImg = v.findViewById(R.id.img_first_step);
        // The start row uses the asset "d.png" and the end row "a.png", the same bitmaps that
        // onMapLoaded uses for the start and end markers.
        firstStepImg.setImageBitmap(Utils.getBitmapFromAsset(mActivity, "d.png"));

        betweenStepView = v.findViewById(R.id.between_step);
        // mRecyclerView must already be found from the layout before this call, because
        // setBetweenStep sets its adapter and layout manager.
        setBetweenStep(mStep);

        lastStepTitle = v.findViewById(R.id.name_last_step);
        lastStepTitle.setText(mLastStep.name);
        lastStepDistance = v.findViewById(R.id.distance_last_step);
        // The first row's distance is left blank and the last row shows the whole trip distance,
        // for example "123 Km".
        lastStepDistance.setText(mDistance + " Km");
        lastStepImg = v.findViewById(R.id.img_last_step);
        lastStepImg.setImageBitmap(Utils.getBitmapFromAsset(mActivity, "a.png"));
        // endregion

        // refresh the Button style
        setButtonStyle(true);

        // The view starts in map mode because setButtonStyle(true) runs just above.
        return v;
    }

    @Override
    public void onClick(View v) {
        // The back arrow only dismisses. The map and list buttons switch modes without closing.
        // The go-to-map button switches MainActivity to its MAP screen first and then dismisses.
        switch (v.getId()) {
            case R.id.my_trip_actionbar_back:
                dismiss();
                break;
            case R.id.map_button:
                setButtonStyle(true);
                break;
            case R.id.liste_button:
                setButtonStyle(false);
                break;
            case R.id.go_to_map_button:
                mainActivity.changeinstance(MainActivity.MAP);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the full view with the map layout, and hides the empty view and the button bar.
     */
    private void showEmptyMap() {
        emptyView.setVisibility(View.GONE);
        fullView.setVisibility(View.VISIBLE);
        buttonView.setVisibility(View.GONE);
        mapViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * true highlights the map button and shows the map layout; false mirrors this for the list
     * button. After either call, exactly one of mapViewLayout and listViewCompleteView is visible.
     */
    private void setButtonStyle(boolean map) {
        if(map) {
            mapButton.setBackground(getResources().getDrawable(R.drawable.map_liste_button_selected));
            mapButton.setTextColor(getResources().getColor(R.color.rose));
            mapViewLayout.setVisibility(View.VISIBLE);

            listeButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            listeButton.setTextColor(getResources().getColor(android.R.color.white));
            listViewCompleteView.setVisibility(View.GONE);
        } else {
            listeButton.setBackground(getResources().getDrawable(R.drawable.map_liste_button_selected));
            listeButton.setTextColor(getResources().getColor(R.color.rose));
            listViewCompleteView.setVisibility(View.VISIBLE);

            mapButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mapButton.setTextColor(getResources().getColor(android.R.color.white));
            mapViewLayout.setVisibility(View.GONE);
        }
    }

    // region Test Drag & Drop
    public static RecyclerListAdapter mRecyclerListAdapter;
    public static StepsAdapter mStepsAdapter;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Shows the intermediate steps in the RecyclerView with drag support. The adapter receives
     * this dialog as its OnStartDragListener, and the ItemTouchHelper callback wraps that same
     * adapter. The static mRecyclerListAdapter is overwritten on each call.
     */
    private void setBetweenStep(ArrayList<Step> step) {
        mRecyclerListAdapter = new RecyclerListAdapter(getContext(), step, mActivity, mVoyage, this);
        mRecyclerView.setAdapter(mRecyclerListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mRecyclerListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is only set in setBetweenStep, so a drag can start only after
        // onCreateView has run it.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared static adapter is cleared only while it is still this view's adapter, so an
        // adapter installed by another instance is not wiped out.
        if (mRecyclerView != null && mRecyclerListAdapter == mRecyclerView.getAdapter()) {
            mRecyclerListAdapter = null;
        }
    }

    // endregion

    // region MAP EVENT
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only the map and its callbacks are stored here; markers wait for onMapLoaded, which runs
        // once the map has finished loading.
        mMap = googleMap;
        mMap.setOnMapLoadedCallback(this);
        mMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onMapLoaded() {
        // The click listener is registered even when there are no steps, though in that case no
        // markers are added.
        mMap.setOnMarkerClickListener(this);
        // With no intermediate steps the method draws no markers and no route and leaves the
        // camera where it is.
        if (mStep.size() <= 0) {
            return;
        }

        // ... fill array of latlng
        ArrayList<LatLng> latLngsTmp = new ArrayList<>();

        // ... add start to latlng
        LatLng start = new LatLng(mStartStep.lat, mStartStep.lng);
        mMap.addMarker(new MarkerOptions()
                .title(mStartStep.name)
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmapFromAsset(mActivity, "d.png")))
                .position(start));
        // latLngsTmp collects positions in route order: the start, then each step, then the end.
        latLngsTmp.add(start);

        // ... add all step to latlng
        int i;
        for (i = 0; i < mStep.size(); i++) {
            LatLng step = new LatLng(mStep.get(i).lat, mStep.get(i).lng);
            // The icon asset name comes from the 1-based index, so step 0 uses "1.png" and step 2
            // uses "3.png".
            mMap.addMarker(new MarkerOptions()
                    .title(mStep.get(i).name)
                    .icon(BitmapDescriptorFactory
                        .fromBitmap(Utils.getBitmapFromAsset(mActivity, "" + ((i + 1)) + ".png")))
                    .position(step));
            latLngsTmp.add(step);
        }

        // ... add last to latlng
        LatLng lastStep = new LatLng(mLastStep.lat, mLastStep.lng);
        mMap.addMarker(new MarkerOptions()
                .title(mLastStep.name)
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmapFromAsset(mActivity, "a.png")))
                .position(lastStep));
        latLngsTmp.add(lastStep);

        // ... Move camera to start position
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mStartStep.lat, mStartStep.lng), 5.0f));

        // Up to 8 steps go in one request. With 9 steps the chunk loop below runs instead and
        // sends two requests, of 7 and 2 steps.
        if(mStep.size() <= 8) {
            Utils.getDirections(mActivity, mStartStep, mLastStep, mStep, new Utils.VolleyDirectionsResponseListener() {
                @Override
                public void onResponse(ArrayList<Direction> response) {
                    // The callback runs after onMapLoaded has returned. Each Direction's points
                    // become a red polyline 5 wide, and an empty response draws nothing.
                    if (response.size() > 0) {
                        for (int i = 0; i < response.size(); i++) {
                            Direction direction = response.get(i);
                            mMap.addPolyline(new PolylineOptions().addAll(direction.latLngs).width(5).color(Color.RED));
                        }
                    }
                }
            });
        } else {
            ArrayList<LatLng> latLngsSplit = new ArrayList<>();
            mSplitStep = new ArrayList<>();
            int s2 = mStep.size();
            // The original start and end coordinates are saved here because the chunk loop
            // overwrites them on the shared step objects; they are written back after the loop.
            double startLat = mStartStep.lat;
            double startLng = mStartStep.lng;
            double endLat = mLastStep.lat;
            double endLng = mLastStep.lng;

            // Steps are sent in chunks of at most 7, one directions request per chunk. With 17
            // steps the chunks are [0,7), [7,14) and [14,17), so 7, 7 and 3 steps, and each chunk
            // adds its own polylines, up to the next chunk's first step or, for the last, the end.
            for (int s = 0; s < s2; s += 7) {
                // e is clamped to the list size, so with 17 steps the chunk at s = 14 ends at e =
                // 17.
                int e = Math.min(s + 7, mStep.size());
                // subList is a view into mStep; addAll copies its elements into mSplitStep.
                List<Step> sub = mStep.subList(s, e);

                mSplitStep.clear();
                mSplitStep.addAll(sub);

                // From the second chunk on, the start coordinates are set to the chunk's first
                // step, so each route begins where its chunk begins. This writes into mStartStep
                // itself, as the end does into mLastStep; both are set back once all chunks are
                // requested.
                if(s != 0) {
                    Step sTmp = mSplitStep.get(0);
                    mStartStep.lat = sTmp.lat;
                    mStartStep.lng = sTmp.lng;
                }
                // A chunk ends at the first step of the next chunk, mStep.get(e). Only for the
                // last chunk, where e equals s2, does it end at the trip's original end; with 17
                // steps the chunk [0,7) ends at step 7.
                mLastStep.lat = e < s2 ? mStep.get(e).lat : endLat;
                mLastStep.lng = e < s2 ? mStep.get(e).lng : endLng;
                // Split the direction tab to a smaller tab
                Utils.getDirections(mActivity, mStartStep, mLastStep, mSplitStep, new Utils.VolleyDirectionsResponseListener() {
                    @Override
                    public void onResponse(ArrayList<Direction> response) {
                        if (response.size() > 0) {
                            for (int i = 0; i < response.size(); i++) {
                                Direction direction = response.get(i);
                                // Polylines from chunked requests are drawn as geodesic, while
                                // those from the single request are not.
                                mMap.addPolyline(new PolylineOptions().addAll(direction.latLngs).width(5).color(Color.RED).geodesic(true));
                            }
                        }
                    }
                });
            }
            mStartStep.lat = startLat;
            mStartStep.lng = startLng;
            mLastStep.lat = endLat;
            mLastStep.lng = endLng;
        }
    }

    /**
     * Left empty; it exists only to satisfy GoogleMap.OnCameraChangeListener.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker is matched against the steps by exact double equality of its coordinates.
        // Start and end markers, and any marker whose coordinates differ from every step's, find
        // no match. If two steps share coordinates, the first one wins.
        double latMarker = marker.getPosition().latitude;
        double lngMarker = marker.getPosition().longitude;

        for(int i = 0; i < mStep.size(); i++) {
            int idTmp = mStep.get(i).id;
            double latTmp = mStep.get(i).lat;
            double lngTmp = mStep.get(i).lng;

            if(latTmp == latMarker && lngTmp == lngMarker) {
                // The matched step's id is handed to MainActivity.getAire with false as the last
                // argument.
                mainActivity.getAire(mActivity, idTmp, false);
                return true;
            }
        }

        Log.d("onMarkerClick", "No aire to display");

        // Returning true in both cases consumes the click, so the map's default marker behaviour,
        // showing the info window and centring the camera, does not run.
        return true;
    }
    // endregion
}
