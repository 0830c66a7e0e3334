package com.brirolio.caramaps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Drawer menu shown as an expandable list of eleven groups; only the last group has sub-items.
 * Clicks are turned into position codes and passed to the host activity through
 * NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Per the design guidelines, you should show the drawer on launch until
	 * the user manually expands it. This shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	public static Context activity; 
	public DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	public View mFragmentContainerView;
	public SideMenuAdapter ca; 
	private int mCurrentSelectedPosition = 0;
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;
	public View mRootView;
	private ExpandableListView mExpandableListView;
	private SideMenuAdapter mAdapter;
	private HashMap<String, List<String>> listDataChild;
	private List<String> listDataHeader;
	private int count;
	private List<String> titrelist = new ArrayList<String>();
	/**
	 * Holds 0 to 3 and is copied into ca.situation on every change; any other value makes
	 * selectItem send 0 for positions above 7.
	 */
	public int mSituation = 0;//0 Aucun item de sous-menu n'est déplié

	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stays false until something stores true under this key.
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// Bundle.getInt returns 0 when the key is absent, so the first menu entry is the
			// fallback.
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
		// Reports the restored or default position as soon as the fragment is created. onAttach
		// has already run, so mCallbacks is set, but no view exists yet.
		selectItem(mCurrentSelectedPosition, null);      
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			mRootView = inflater.inflate(R.layout.side_list, container,false);
			mExpandableListView = mRootView.findViewById(R.id.lvExp); 
		}catch (Exception e) {
			e.printStackTrace();
		}
		listDataHeader = new ArrayList<>();
		listDataChild = new HashMap<>();
		listDataHeader.add(getString(R.string.title_section1));
		listDataHeader.add(getString(R.string.gchat));
		listDataHeader.add(getString(R.string.mission));

		listDataHeader.add(getString(R.string.title_section2));
		listDataHeader.add(getString(R.string.title_section3));
		listDataHeader.add(getString(R.string.title_section4));
		listDataHeader.add(getString(R.string.title_section5));
		listDataHeader.add(getString(R.string.offline_mode).toUpperCase());
		listDataHeader.add(getString(R.string.title_section8));
		listDataHeader.add(getString(R.string.title_section6));
		listDataHeader.add(getString(R.string.title_section7));

		List<String> updatesubHeader = new ArrayList<>();
		updatesubHeader.add(getString(R.string.title_section70));
		updatesubHeader.add(getString(R.string.title_section71)); 
		updatesubHeader.add(getString(R.string.title_section72));
		updatesubHeader.add(getString(R.string.title_section73));
		updatesubHeader.add(getString(R.string.title_section74));

		// Children are keyed by header text, so two headers with the same translated text would
		// share one entry. Only the last header gets sub-items.
		listDataChild.put(listDataHeader.get(0), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(1), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(2), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(3), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(4), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(5), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(6), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(7), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(8), new ArrayList<String>()); // Header, Child data
		listDataChild.put(listDataHeader.get(9), new ArrayList<String>());
		listDataChild.put(listDataHeader.get(10), updatesubHeader);

		// count is still 0 here; getGlobalCount rebuilds the adapter once the server returns the
		// real number.
		mAdapter = new SideMenuAdapter(getActivity(), listDataHeader, listDataChild, count);		
		// Setting adapter over expandablelistview
		mExpandableListView.setAdapter(mAdapter);

		// Listview on child click listener
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				// Finds the child list by header text, matching the keys used above.
				String child = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
				// A child whose title matches none of the five below is reported as 0.
				int mIndex = 0;
				// Sub-items map to codes 60 to 64, in the order they were added.
				if(child.equalsIgnoreCase(getString(R.string.title_section70))){
					mIndex = 60;
				}else if(child.equalsIgnoreCase(getString(R.string.title_section71))){
					mIndex = 61;
				}else if(child.equalsIgnoreCase(getString(R.string.title_section72))){
					mIndex = 62;
				}else if(child.equalsIgnoreCase(getString(R.string.title_section73))){
					mIndex = 63;
				}else if(child.equalsIgnoreCase(getString(R.string.title_section74))){
					mIndex = 64;
				}   

				if (mDrawerLayout != null) {
					mDrawerLayout.closeDrawer(mFragmentContainerView);
				}
				if (mCallbacks != null) { 
					mCallbacks.onNavigationDrawerItemSelected(mIndex);
				}
				// Returning false leaves the click to the list's default handling.
				return false ;
			}
		});

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { 

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {

				// Groups 0 to 6 keep their index, and groups 7, 8 and 9 are swapped to 10, 9 and
				// 7. Group 10 gets no code because it only expands.
				int mIndex = 0;
				
				if(groupPosition<=6)
					mIndex = groupPosition;
				
				if (groupPosition==7){
					mIndex = 10;
				}else if (groupPosition==8){
					mIndex = 9;
				}else if (groupPosition==9){
					mIndex = 7;
				}
				 
				// the last group only expands its sub-items
				if(groupPosition!=10){
					
					if (mDrawerLayout != null) {
						mDrawerLayout.closeDrawer(mFragmentContainerView);
					}
					if (mCallbacks != null) { 

						mCallbacks.onNavigationDrawerItemSelected(mIndex); 

					}
				}
				// Returning false lets the list expand or collapse the group itself, which the
				// last group relies on.
				return false ;
			} 
		});   

		return mRootView;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Turns the row arrow 180 degrees over 300 ms, then refreshes the adapter. The rotation is
	 * reset to 0 so the redrawn row starts flat. The view's tag must be a ViewHolder. With a null
	 * view it only refreshes.
	 */
	private void tournefleche(View v){  
		if (v == null){
			ca.notifyDataSetChanged();
			return;
		}
		final ImageView img = (ImageView) ((ViewHolder) v.getTag()).img2;
		img.animate().setDuration(300)
		.rotation(180).withEndAction(new Runnable() {

			@Override
			public void run() {
				ca.notifyDataSetChanged(); 
				img.setRotation(0);
			}
		});
	}
	
	public void selectSubItem(int position) { 

		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Positions up to 7 are sent unchanged. Positions above 7 go through a table that depends on
	 * mSituation. Some of them only change mSituation and return early, which leaves the drawer
	 * open and skips the callback. For example, in state 2 position 10 becomes 61, and in state 3
	 * position 17 becomes 10. Positions not listed become 0.
	 */
	public void selectItem(int position,View v) {
		// The position is stored before mapping, so this raw value is what gets saved and
		// restored.
		mCurrentSelectedPosition = position;  
		
		if (position>7){
			
				switch(mSituation){ 
				case 0:
					switch(position){ 
					case 7 : mSituation = 1;
						ca.situation = mSituation;
						tournefleche(v);
						return;
					case 8 : mSituation = 2;
						ca.situation = mSituation;
						tournefleche(v);
						return;
					case 9 : position = 10;
						break;
					case 10 : position = 9;
						break;
					default : position = 0;
						break;
					}
					break;
				case 1:
					switch(position){
					case 7 : mSituation = 0;
					ca.situation = mSituation;
					tournefleche(v);
					return;
					case 11 : mSituation = 3;
					ca.situation = mSituation;
					tournefleche(v);
					return;
					case 12 : position = 10;
					break;
					case 13 : position = 9;
					break;
					default : position = 0;
					break;
					}
					break;
				case 2:     
					switch(position){
					case 7 : mSituation = 3;
					ca.situation = mSituation;
					tournefleche(v);
					return;
					case 8 : mSituation = 0;
					ca.situation = mSituation;
					tournefleche(v);
					return;
					case 9 : position = 60;
					break;
					case 10 : position = 61;
					break;
					case 11 : position = 62;
					break;
					case 12 : position = 63;
					break;
					case 13 : position = 64;
					break;
					case 14 : position = 9;
					break;
					case 15 : position = 8;
					break; 
					default : position = 0;
					break;
					}
					break;
				case 3:
					switch(position){
					case 7 : mSituation = 2;
					ca.situation = mSituation;
					tournefleche(v);
					return;
					case 11 : mSituation = 1;
					ca.situation = mSituation;
					tournefleche(v);
					return;
					case 12 : position = 60;
					break;
					case 13 : position = 61;
					break;
					case 14 : position = 62;
					break;
					case 15 : position = 63;
					break;
					case 16 : position = 64;
					break;
					case 17 : position = 10;
					break;
					case 18 : position = 9;
					break;
					default : position = 0;
					break;
					}
					break;
				default:
					position = 0;
					break;
				}
				
		} 
		
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position); 
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the callbacks fails here, with a clearer message.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, show the global app actions in the action bar. See also
		// showGlobalContextActionBar, which controls the top-left area of the action bar.
		 
		if (mDrawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Per the navigation drawer design guidelines, updates the action bar to show the global app
	 * 'context', rather than just what's in the current screen.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();  
		actionBar.setDisplayShowTitleEnabled(true);
		// The HTML font tag forces the title text to black.
		actionBar.setTitle(Html.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.main_menu1)+"</font>"));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	private ActionBar getActionBar() {
		// Only works if the host is an AppCompatActivity; any other host fails the cast.
		return ((AppCompatActivity) getActivity()).getSupportActionBar(); 
	}
	  
	public void setUp(int fragmentId, DrawerLayout layout) { 
		activity = getActivity();
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = layout;
		ca = mAdapter;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mDrawerLayout.post(mDrawerToggle::syncState);
	}

	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		public void onNavigationDrawerItemSelected(int position);
	}

	/**
	 * Récupère le nombre global de non-lus et recrée l'adaptateur du menu avec ce nombre.
	 */
	public void getGlobalCount() {
		// Uses the static activity context, so that field must be assigned before this call. A
		// null response leaves the menu unchanged.
		Parser.getUnreadCountGlobal(activity,MainActivity.getAccessToken(),MainActivity.getUserLang(), new Parser.ReadStatusListner() {
			@Override
			public void onResponse(String response) {

				if (response == null)
					return;
				else {
					try {
						Log.e("adapter read/unread", "adapter : "+response);  

						JSONObject item = new JSONObject(response);  
						JSONObject data = item.getJSONObject("data");
						// If "data" or "count" is missing, the JSON call throws, the exception is
						// caught, and the previous count stays.
						count = data.getInt("count");
						// The count is only passed in at construction, so a new adapter is needed
						// to show the new count.
						mAdapter = new SideMenuAdapter(getActivity(), listDataHeader, listDataChild,count);		
						// Setting adapter over expandablelistview
						mExpandableListView.setAdapter(mAdapter);

						mAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
