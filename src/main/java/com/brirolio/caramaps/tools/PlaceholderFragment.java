package com.brirolio.caramaps.tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Popup;
import com.brirolio.caramaps.Result;
import com.brirolio.caramaps.managers.FilterOfflineManager;
import com.brirolio.caramaps.objects.MeteoByDay;
import com.brirolio.caramaps.R;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import com.brirolio.caramaps.NavigationDrawerFragment;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.geomodels.UserList;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The screen that MainActivity shows, by its number (see MainActivity): the map of spots and
 * the list of the same spots (101, 102), the filters (103), the favourite spots (104), the offline
 * packs (1001).
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SCREEN = "screen";

    public static MainActivity activity;
    public static SharedPreferences mPreferences;
    /** a spot's card is open */
    public static boolean mShowingFullPOI;

    private int screen;

    public static PlaceholderFragment newInstance(int screen) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SCREEN, screen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.activity;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        screen = getArguments().getInt(ARG_SCREEN);
        View view;
        switch (screen) {
            case MainActivity.FILTERS:
                view = inflater.inflate(R.layout.fragment_filters, container, false);
                break;
            case MainActivity.OFFLINE:
                view = inflater.inflate(R.layout.fragment_offline, container, false);
                break;
            case MainActivity.MAP:
            case MainActivity.LIST:
            default:
                view = inflater.inflate(R.layout.fragment_map, container, false);
                break;
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (screen == MainActivity.FAVOURITES) {
            ListView list = view.findViewById(R.id.list_spots);
            list.setOnItemClickListener(activity::onSpotPicked);
            list.setVisibility(View.VISIBLE);
            view.findViewById(R.id.map_bar).setVisibility(View.GONE);
            activity.loadfavourites();
        } else if (screen == MainActivity.MAP || screen == MainActivity.LIST) {
            SupportMapFragment map = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map, map).commitNow();
            map.getMapAsync(activity::initmap);
            ListView list = view.findViewById(R.id.list_spots);
            list.setOnItemClickListener(activity::onSpotPicked);
            boolean showList = screen == MainActivity.LIST;
            list.setVisibility(showList ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.switch_map_view).setOnClickListener(v -> activity.changeinstance(showList ? MainActivity.MAP : MainActivity.LIST));
            view.findViewById(R.id.button_filters).setOnClickListener(v -> activity.changeinstance(MainActivity.FILTERS));
            view.findViewById(R.id.button_level).setOnClickListener(v -> activity.openlevel());
            EditText search = view.findViewById(R.id.map_search);
            search.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    activity.searchtown(s.toString());
                }
            });
        } else if (screen == MainActivity.FILTERS) {
            showfilters(view);
        } else if (screen == MainActivity.OFFLINE) {
            activity.loadpacks();
        }
    }

    /** A box per spot type, service and nearby place; the boxes ticked filter the map. */
    private void showfilters(View view) {
        LinearLayout container = view.findViewById(R.id.filters_container);
        List<CheckBox> types = filterboxes(container, R.string.filters_types, R.array.spot_types, MainActivity.filtre.listEtapes);
        List<CheckBox> services = filterboxes(container, R.string.filters_services, R.array.spot_services, MainActivity.filtre.listServices);
        List<CheckBox> lieux = filterboxes(container, R.string.filters_lieux, R.array.spot_lieux, MainActivity.filtre.listLieux);
        view.findViewById(R.id.filters_apply).setOnClickListener(v -> {
            MainActivity.filtre.listEtapes = ticked(types);
            MainActivity.filtre.listServices = ticked(services);
            MainActivity.filtre.listLieux = ticked(lieux);
            MainActivity.filtre.calculFilter();
            FilterOfflineManager.getInstance(activity).addFilters(MainActivity.filtre, activity);
            activity.changeinstance(-1);
        });
    }

    private List<CheckBox> filterboxes(LinearLayout container, int title, int names, List<Integer> chosen) {
        TextView label = new TextView(activity);
        label.setText(title);
        container.addView(label);
        List<CheckBox> boxes = new ArrayList<>();
        String[] items = getResources().getStringArray(names);
        for (int i = 0; i < items.length; i++) {
            CheckBox box = new CheckBox(activity);
            box.setText(items[i]);
            box.setTag(i + 1);
            box.setChecked(chosen != null && chosen.contains(i + 1));
            container.addView(box);
            boxes.add(box);
        }
        return boxes;
    }

    private static List<Integer> ticked(List<CheckBox> boxes) {
        List<Integer> ids = new ArrayList<>();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                ids.add((Integer) box.getTag());
            }
        }
        return ids;
    }

    /** Takes a picture with the camera, or picks one in the gallery; MainActivity gets it. */
    public void selectpicture(boolean camera) {
        Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, camera ? Result.ONRESULT_CAMERA : Result.ONRESULT_GALLERY);
    }

    /** The forecast of the spot shown (activity.aire.meteo), a line a day, in a pop-up. */
    public void popupmeteo() {
        Popup popup = MainActivity.popup;
        popup.init(Popup.STANDARD);
        popup.titre(activity.aire.name);
        if (activity.aire.meteo != null) {
            for (int i = 0; i < activity.aire.meteo.listMeteo.size() && i < 6; i++) {
                MeteoByDay day = activity.aire.meteo.listMeteo.get(i);
                popup.ajoutbouton2(-1, null, "", false, day.iconeTemps, day.day, day.jour);
            }
        }
        popup.execute();
    }

    /** Shares the link on Facebook: its app when installed, else the app the user picks. */
    public static void sharefacebook(String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            share.setPackage("com.facebook.katana");
            activity.startActivity(share);
        } else {
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
        }
    }

    /** Shares the link in a tweet. */
    public static void sharetwitter(String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(link))));
    }

    /** Shares the link with the app the user picks. */
    public void popuppartager(String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }


    // ---- the geo-chat's inbox and unread count (ChatScreen, DialogQuitChat) ----

    /** The user's conversations as last read by getInboxUsers (the inbox screen lists them). */
    public static List<com.brirolio.caramaps.geomodels.User> mInboxUsers = new ArrayList<>();

    /**
     * Reads the number of unread messages again and shows it in the side menu (the drawer's
     * getGlobalCount). Does nothing while the main screen isn't there (a chat opened from a
     * notification).
     */
    public static void getGlobalCountInChat() {
        if (activity == null || MainActivity.mFragmentManager == null) {
            return;
        }
        Fragment drawer = MainActivity.mFragmentManager.findFragmentById(R.id.navigation_drawer);
        if (drawer instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) drawer).getGlobalCount();
        }
    }

    /**
     * Reads the user's conversations again (Parser.getInboxInfo) into mInboxUsers, for the inbox
     * screen to list; a failed read keeps the previous list.
     */
    public static void getInboxUsers(Context context) {
        Parser.getInboxInfo(context, response -> {
            if (response == null) {
                return;
            }
            try {
                UserList list = new Gson().fromJson(response, UserList.class);
                if (list != null && list.getData() != null && list.getData().getUsers() != null) {
                    mInboxUsers = list.getData().getUsers();
                    // with the inbox screen built: give mInboxUsers to its InBoxAdapter here
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        });
    }
}
