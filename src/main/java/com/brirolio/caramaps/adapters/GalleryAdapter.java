/*
 * Builds a swipeable page for each string in the given list, with one PictureFragment per
 * position. The constructor copies the list and writes the area's name, key, position, type and
 * online flag into static fields that every PictureFragment reads when it builds its view. Each
 * fragment inflates a layout holding an inner pager and a MapView, and forwards its lifecycle
 * calls to that MapView. Online, the pager is shown and keeps the dialog's page indicator in step.
 * Offline, when the url ends in ".jpeg" and no stored image can be loaded, the map shows a marker
 * at the area with a fixed camera.
 */
package com.brirolio.caramaps.adapters;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.utils.Constants;
import com.brirolio.caramaps.utils.FileUtils;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;

public class GalleryAdapter extends FragmentStatePagerAdapter {
	/**
	 * These are static, so each constructor call overwrites the values for every PictureFragment
	 * from any adapter, and the latest adapter's values win. Fragments read them in onCreateView,
	 * not from their arguments.
	 */
	public static String areaName;
	public static String keyArea;
	public static LatLng areaLatLng;
	public static double areaZoom;
	public static int areaIdType;
	public static boolean isOnline;
	/**
	 * The constructor copies the caller's elements into this list, so later changes to the
	 * caller's list do not change getCount.
	 */
	private ArrayList<String> mList = new ArrayList<String>();

	public GalleryAdapter(boolean isOnline,FragmentManager fm, ArrayList<String> list, String areaName,
						  String keyArea, LatLng areaLatLng, double areaZoom, int areaIdType) {
		super(fm);
		mList.addAll(list);
		this.areaName = areaName;
		this.keyArea = keyArea;
		this.areaLatLng = areaLatLng;
		this.areaZoom = areaZoom;
		this.areaIdType = areaIdType;
		this.isOnline = isOnline;
	}

	@Override
	public int getCount() {
		return mList.size();

	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets its index, its own string and the whole list through the argument bundle,
		// so the fragment manager can rebuild the fragment without this adapter.
		Fragment fragment = PictureFragment.newInstance(position,
				mList.get(position), mList);
		return fragment;
	}


	public static class PictureFragment extends Fragment {
		static PictureFragment newInstance(int num, String url,
				ArrayList<String> urls) {
			PictureFragment f = new PictureFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			args.putString("url", url);
			args.putStringArrayList("urls", urls);
			f.setArguments(args);
			return f;
		}

		int mNum;
		String mUrl;
		ArrayList<String> mUrls;
		MapView mMapView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the defaults are index 1 and null strings. A null url makes
			// onCreateView return right after the map is created.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			mUrl = getArguments() != null ? getArguments().getString("url")
					: null;
			mUrls = getArguments() != null ? getArguments().getStringArrayList(
					"urls") : null;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {
			getChildFragmentManager()
					.beginTransaction();
			View v = inflater.inflate(R.layout.poi_pager, container, false);
			final ViewPager pager = (ViewPager) v
					.findViewById(R.id.slideshow_pager);

			final MapView mapView = (MapView) v.findViewById(R.id.article_view_map);
			// The MapView must receive onCreate before the lifecycle calls forwarded below. It is
			// kept in mMapView even when the url is null, so those forwards still reach it.
			mapView.onCreate(savedInstanceState);
			mMapView = mapView;
			if (mUrl==null) return v;

			// Only the online branch changes the visibility of the map and the pager. Offline,
			// both keep their layout visibility.
			if(isOnline) {
				mapView.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Keeps the dialog's static page indicator on the page the user swipes to.
						DialogCardInfoPOI.pagerIndicator.setCurrentPage(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
			}
			else {
				if (mUrl.endsWith(".jpeg")) {
					// For an areaName of "Lyon" the lookup is "Lyon_main_image.jpeg", passed with
					// Constants.IMAGEPATH and keyArea.
					String fileName = areaName + "_main_image.jpeg";
					// Without a stored image, show the area on the map instead
					if (FileUtils.loadImage(getActivity(),
							Constants.IMAGEPATH, fileName, keyArea) == null) {
						final LatLng target = areaLatLng;
                    if (mapView != null) {

						mapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(MapboxMap mapboxMap) {
                                MarkerOptions markerOptionsMain = new MarkerOptions();
                                Icon icon = FileUtils.getIconForMarkerOffline(getActivity(), areaIdType);
								markerOptionsMain.position(new LatLng(target))
										.title(areaName).icon(icon);
								mapboxMap.addMarker(markerOptionsMain);
                                // The camera uses a fixed zoom of 7.0, not the stored areaZoom.
                                CameraPosition position = new CameraPosition.Builder()
                                        .target(target) // Sets the new camera position
                                        .zoom(7.0) // Sets the zoom
                                        .build(); // Creates a CameraPosition from the builder

                                mapboxMap.setCameraPosition(position);

								// This runs only once the map is ready, after the marker and
								// camera are set.
								test(mapView);
                            }
                        });
                    }
					}
				}
			}

			return v;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mMapView != null) mMapView.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			if (mMapView != null) mMapView.onResume();
		}

		@Override
		public void onPause() {
			// Pause and stop reach the map before the fragment's own super call, the reverse of
			// the order in start and resume.
			if (mMapView != null) mMapView.onPause();
			super.onPause();
		}

		@Override
		public void onStop() {
			if (mMapView != null) mMapView.onStop();
			super.onStop();
		}

		@Override
		public void onLowMemory() {
			super.onLowMemory();
			if (mMapView != null) mMapView.onLowMemory();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if (mMapView != null) mMapView.onSaveInstanceState(outState);
		}

		@Override
		public void onDestroyView() {
			if (mMapView != null) {
				// This is tied to the view, not the fragment. The map is destroyed and the field
				// cleared so later callbacks skip it, and the next onCreateView creates a new
				// MapView.
				mMapView.onDestroy();
				mMapView = null;
			}
			super.onDestroyView();
		}
	}

	/**
	 * Logs and sends two click events to the map view in turn. Each performClick runs whatever
	 * click listener is attached to the view.
	 */
	private static void test(final MapView mapView) {

		Log.d("GALLERYADAPTER", "on click");

		mapView.performClick();

		Log.d("GALLERYADAPTER", "on re-click");
		mapView.performClick();

	}
}
