/*
 * Runs a six-page swipeable tutorial with a row of dot indicators and a Next button, and hands
 * control to MainActivity once the last page is reached. On creation it asks Parser for nearby
 * users around MainActivity's last known location. The pager gets its adapter only inside that
 * request's callback: a parsed reply stores the users in the static mUserData and installs the
 * fragment-based MyPagerAdapter, while a parse exception installs the view-based
 * MyViewPagerAdapter. Each page selection rebuilds the dots, and selecting the final index sets
 * MainActivity.isFromGeotut, starts MainActivity and finishes this activity.
 */
package com.brirolio.caramaps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geofragments.GeoTutorial1;
import com.brirolio.caramaps.geofragments.GeoTutorial2;
import com.brirolio.caramaps.geofragments.GeoTutorial3;
import com.brirolio.caramaps.geofragments.GeoTutorial4;
import com.brirolio.caramaps.geofragments.GeoTutorial5;
import com.brirolio.caramaps.geofragments.GeoTutorial6;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.geomodels.UserList;
import com.brirolio.caramaps.utils.CustomFonts;
import com.google.gson.Gson;

import java.util.List;

public class GeoChatTutorial extends FragmentActivity {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private ImageView[] dots;
    /**
     * Only the length of this array is read, never its entries: it sets the page count of both
     * adapters, the number of dots and the last index, 5, that ends the tutorial.
     */
    private int[] layouts;
    private Button btnSkip, btnNext;
    /**
     * Static, so other classes can read the users without a reference to this activity; it stays
     * null until a reply parses successfully.
     */
    public static List<User> mUserData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The orientation lock applies only where the boolean resource is true, so it can differ
        // between device configurations.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The fullscreen flag is set before setContentView so the first layout pass already runs
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.geochat_tutorial);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setTypeface(CustomFonts.getNexaBold(this));
        layouts = new int[]{
                R.layout.geo_tutorial2,
                R.layout.geo_tutorial1,
                R.layout.geo_tutorial3,
                R.layout.geo_tutorial4,
                R.layout.geo_tutorial5,
                R.layout.empty_intro};

        // Dots are drawn with page 0 active before any adapter exists, so the indicator shows six
        // dots even while the pager is still empty.
        addBottomDots(0);
        changeStatusBarColor();

        // Built here but attached only in the callback's exception path.
        myViewPagerAdapter = new MyViewPagerAdapter();

        // giveposition runs before mLastLocation is read, so the coordinates sent to getUserList
        // come from that call's result.
        MainActivity.giveposition();
        getUserList(MainActivity.mLastLocation.getLatitude(),MainActivity.mLastLocation.getLongitude());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // getItem(+1) is the current index plus one: on page 2 it gives 3, which is below 6, so
        // the pager advances; on page 5 it gives 6 and the home screen launches.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(+1);
                if (current < layouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    /**
     * Rebuilds every dot from scratch on each call; currentPage must lie in 0 to 5, otherwise the
     * lookups into the six-entry drawable arrays and the dots array go out of bounds. For
     * currentPage 2, six inactive dots are added and the third is then switched to the full
     * drawable.
     */
    private void addBottomDots(int currentPage) {
        dots = new ImageView[layouts.length];

        int[] colorsActive = {R.drawable.dot_full, R.drawable.dot_full, R.drawable.dot_full, R.drawable.dot_full,
                R.drawable.dot_full, R.drawable.dot_full};

        int[] colorsInactive = {R.drawable.dot_inactive, R.drawable.dot_inactive, R.drawable.dot_inactive, R.drawable.dot_inactive
                , R.drawable.dot_inactive, R.drawable.dot_inactive};

        // Clearing first keeps repeated page changes from stacking extra dots in the row.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // LayoutParams take raw pixels, so each dot is 30 by 30 px with 5 px on every side,
            // whatever the screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30,30);
            params.setMargins(5, 5, 5, 5);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against an empty layouts array, where dots[currentPage] would throw.
        if (dots.length > 0)
            dots[currentPage].setImageResource(colorsActive[currentPage]);
    }

    /**
     * Returns an index offset from the current page, not a page object. The offset can run past
     * the last page, so callers must range-check the result.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * The flag is set before startActivity so MainActivity can read it when it starts. finish
     * removes the tutorial, so Back from MainActivity does not return here.
     */
    private void launchHomeScreen() {

        MainActivity.isFromGeotut = true;
        startActivity(new Intent(GeoChatTutorial.this, MainActivity.class));
        finish();
    }


    /**
     * Also fires for pages reached by swiping, so reaching index 5 by any means leaves the
     * tutorial.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // reaching the last page leaves the tutorial
            if (position == layouts.length - 1) {
                launchHomeScreen();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Builds page views from its own switch on position rather than from the layouts array.
     * Positions 0 and 1 inflate geo_tutorial2 and geo_tutorial1, matching the order listed in
     * layouts.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on every call and kept in the field only until the
            // next one.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            switch (position) {
                case 0:
                    // The view is inflated with a null parent and added to the container by hand,
                    // which instantiateItem must do for the pager to display it.
                    view = layoutInflater.inflate(R.layout.geo_tutorial2, null);
                    container.addView(view);
                    TextView headTitle = (TextView) view.findViewById(R.id.headtitle);
                    TextView subLabelmap = (TextView) view.findViewById(R.id.sublablmap);
                    TextView subLabelList = (TextView) view.findViewById(R.id.sublabllist);
                    TextView sublabelTravels = (TextView) view.findViewById(R.id.sublabltravels);
                    TextView subLabeloffline = (TextView) view.findViewById(R.id.sublbloffline);
                    TextView subtitle11 = (TextView) view.findViewById(R.id.textView11);
                    TextView subtitle12 = (TextView) view.findViewById(R.id.textView12);

                    // Every label in the page gets a typeface from CustomFonts, bold for the
                    // heading and regular for the rest, each looked up through the base context.
                    headTitle.setTypeface(CustomFonts.getNexaBold(GeoChatTutorial.this.getBaseContext()));
                    subLabelmap.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabelList.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    sublabelTravels.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabeloffline.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle11.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle12.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));

                    break;
                case 1:
                    view = layoutInflater.inflate(R.layout.geo_tutorial1, null);
                    TextView headTitle1 = (TextView) view.findViewById(R.id.headtitle);
                    TextView subLabelmap1 = (TextView) view.findViewById(R.id.sublablmap);
                    TextView subLabelList1 = (TextView) view.findViewById(R.id.sublabllist);
                    TextView sublabelTravels1 = (TextView) view.findViewById(R.id.sublabltravels);
                    TextView subLabeloffline1= (TextView) view.findViewById(R.id.sublbloffline);
                    TextView subtitle111 = (TextView) view.findViewById(R.id.textView11);
                    TextView subtitle121 = (TextView) view.findViewById(R.id.textView12);

                    headTitle1.setTypeface(CustomFonts.getNexaBold(GeoChatTutorial.this.getBaseContext()));
                    subLabelmap1.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabelList1.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    sublabelTravels1.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabeloffline1.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle111.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle121.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    container.addView(view);

                    break;
                case 2:
                    view = layoutInflater.inflate(R.layout.geo_tutorial3, null);
                    TextView headTitle2 = (TextView) view.findViewById(R.id.headtitle);
                    TextView subLabelmap2 = (TextView) view.findViewById(R.id.sublablmap);
                    TextView subLabelList2 = (TextView) view.findViewById(R.id.sublabllist);
                    TextView sublabelTravels2 = (TextView) view.findViewById(R.id.sublabltravels);
                    TextView subLabeloffline2= (TextView) view.findViewById(R.id.sublbloffline);
                    TextView subtitle112 = (TextView) view.findViewById(R.id.textView11);
                    TextView subtitle122 = (TextView) view.findViewById(R.id.textView12);

                    headTitle2.setTypeface(CustomFonts.getNexaBold(GeoChatTutorial.this.getBaseContext()));
                    subLabelmap2.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabelList2.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    sublabelTravels2.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));

                    subLabeloffline2.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle112.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle122.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    container.addView(view);

                    break;
                case 3:
                    view = layoutInflater.inflate(R.layout.geo_tutorial4, null);
                    TextView headTitle4 = (TextView) view.findViewById(R.id.headtitle);
                    TextView subLabelmap4 = (TextView) view.findViewById(R.id.sublablmap);
                    TextView subLabelList4 = (TextView) view.findViewById(R.id.sublabllist);
                    TextView sublabelTravels4 = (TextView) view.findViewById(R.id.sublabltravels);
                    TextView subLabeloffline4= (TextView) view.findViewById(R.id.sublbloffline);
                    TextView subtitle44 = (TextView) view.findViewById(R.id.textView11);
                    TextView subtitle124 = (TextView) view.findViewById(R.id.textView12);

                    headTitle4.setTypeface(CustomFonts.getNexaBold(GeoChatTutorial.this.getBaseContext()));
                    // Case 3 sets the heading typeface twice, with the same bold font each time.
                    headTitle4.setTypeface(CustomFonts.getNexaBold(GeoChatTutorial.this.getBaseContext()));
                    subLabelmap4.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabelList4.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    sublabelTravels4.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabeloffline4.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle44.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle124.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    container.addView(view);
                    break;
                case 4:
                    view = layoutInflater.inflate(R.layout.geo_tutorial5, null);
                    TextView headTitle5 = (TextView) view.findViewById(R.id.headtitle);
                    TextView subLabelmap5 = (TextView) view.findViewById(R.id.sublablmap);
                    TextView subLabelList5 = (TextView) view.findViewById(R.id.sublabllist);
                    TextView sublabelTravels5 = (TextView) view.findViewById(R.id.sublabltravels);
                    TextView subLabeloffline5= (TextView) view.findViewById(R.id.sublbloffline);
                    TextView subtitle55 = (TextView) view.findViewById(R.id.textView11);
                    TextView subtitle125 = (TextView) view.findViewById(R.id.textView12);

                    headTitle5.setTypeface(CustomFonts.getNexaBold(GeoChatTutorial.this.getBaseContext()));
                    subLabelmap5.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabelList5.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    sublabelTravels5.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subLabeloffline5.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle55.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    subtitle125.setTypeface(CustomFonts.getNexaRegular(GeoChatTutorial.this.getBaseContext()));
                    container.addView(view);
                    break;
                case 5:
                    view = layoutInflater.inflate(R.layout.empty_intro, null);
                    break;
            }

            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem hands back the same View it
            // inflated.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

    /**
     * Runs only on Lollipop and later, where the window may draw the system bar background and the
     * status bar can be made transparent.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Supplies one fragment per position, created through each tutorial class's newInstance with a
     * label string. It is installed by getUserList once a reply parses.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {

                case 0:
                    // Unlike the view-based adapter, position 0 maps to GeoTutorial1 and position
                    // 1 to GeoTutorial2.
                    return GeoTutorial1.newInstance("FirstFragment, Instance 1");

                case 1: {
                    return GeoTutorial2.newInstance("SecondFragment, Instance 1");
                }
                case 2:
                    return GeoTutorial3.newInstance("ThirdFragment, Instance 1");
                case 3:
                    return GeoTutorial4.newInstance("ThirdFragment, Instance 2");
                case 4:
                    return GeoTutorial5.newInstance("ThirdFragment, Instance 3");
                case 5:
                    return GeoTutorial6.newInstance("ThirdFragment, Instance 3");
                // Reached only for positions outside 0 to 5, which a count of 6 keeps the pager
                // from requesting.
                default:
                    return GeoTutorial1.newInstance("ThirdFragment, Default");
            }
        }


        @Override
        public int getCount() {
            // Uses the same length as the dot row, so the dots and the fragment pages stay in
            // step.
            return layouts.length;
        }

    }

    /**
     * Reports a screen view on every resume, so coming back to the tutorial from another app
     * counts again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The screen name string is the label under which the view is tracked.
        CaramapsApp.getInstance().trackScreenView(this,"Geochat tutorial");
    }

    // Back navigation is disabled while the tutorial is shown
    @Override
    public void onBackPressed() {
    }


    /**
     * Requests nearby users with 0 as the second argument, and sets up the pager only from the
     * response listener.
     */
    private void getUserList(double lat, double lng) {
        Parser.getNearByUsers(this, 0, lat, lng,
                new Parser.GeoUserResponseListner() {
                    @Override
                    public void onResponse(String response) {
                        // A null response skips both branches, so neither adapter is attached.
                        if (response != null) {
                            try {
                                Gson gson = new Gson();
                                // Gson maps the JSON onto UserList. A reply whose data part is
                                // missing makes getData() return null, and the resulting exception
                                // is caught below.
                                UserList userList = gson.fromJson(response, UserList.class);
                                // The users are stored before the fragment adapter is created, so
                                // fragments built afterwards can read mUserData.
                                mUserData = userList.getData().getUsers();
                                // getSupportFragmentManager comes from FragmentActivity, which is
                                // why the class extends it.
                                MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                                // A null response leaves the pager without an adapter, with no
                                // pages while the dots still show layouts.length entries.
                                viewPager.setAdapter(myPagerAdapter);

                            } catch (Exception e) {
                                // Any parse or shape error is logged, and the pager falls back
                                // to the view-based adapter.
                                e.printStackTrace();
                                // The view-based adapter created in onCreate is used here, so the
                                // tutorial pages still appear when the reply cannot be parsed.
                                viewPager.setAdapter(myViewPagerAdapter);
                            }
                        }
                    }
                });
    }
}
