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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Popup;
import com.brirolio.caramaps.Result;
import com.brirolio.caramaps.adapter.ListTripsAdapter;
import com.brirolio.caramaps.dialogs.DialogMyTrip;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.objects.Voyages;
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
import android.location.Location;
import android.app.Activity;
import android.widget.AutoCompleteTextView;
import androidx.appcompat.app.AppCompatActivity;
import com.brirolio.caramaps.geoadapters.AutoCompleteAdapter;
import com.brirolio.caramaps.geofragments.GeoTutorial3;
import premium.InboxDialog;

import android.widget.ExpandableListView;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.missionadapters.MissionAdapter;
import com.brirolio.caramaps.missionadapters.RankAdapter;
import com.brirolio.caramaps.missiondialogs.CanNotAccessDialog;
import com.brirolio.caramaps.missiondialogs.MissionStartDialog;
import com.brirolio.caramaps.missiondialogs.RefreshMissionDialog;
import com.brirolio.caramaps.missionresponse.Mission;
import com.brirolio.caramaps.missionresponse.MissionList;
import com.brirolio.caramaps.rankresponse.RankResponse;
import com.brirolio.caramaps.servercalls.MissionService;
import com.brirolio.caramaps.utils.Helper;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen that MainActivity shows, by its number (see MainActivity): the map of spots and
 * the list of the same spots (101, 102), the filters (103), the favourite spots (104), the trips
 * (301), the travel journal: a post written (401), a post shown (402), the posts (403), the new
 * spot form (601), the geo-chat's inbox over the map (1313), the missions before taking part
 * (1414) and the user's missions and ranking (1515), the offline packs (1001).
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SCREEN = "screen";

    public static MainActivity activity;
    public static SharedPreferences mPreferences;
    /** a spot's card is open */
    public static boolean mShowingFullPOI;

    private int screen;

    /** the trips of the trips screen: their list, and the same trips as DialogMyTrip shows them */
    public static ListTripsAdapter mTripsAdapter;
    private Voyages voyages;
    /** a post was saved: once the posts are read again, post toaff is shown */
    private boolean showAfterEdit;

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
            case MainActivity.MISSION_START:
                view = inflater.inflate(R.layout.fragment_mission_start, container, false);
                break;
            case MainActivity.MISSIONS:
                view = inflater.inflate(R.layout.fragment_missions, container, false);
                break;
            case MainActivity.TRIPS:
                view = inflater.inflate(R.layout.fragment_trips, container, false);
                break;
            case MainActivity.JOURNAL_EDIT:
                view = inflater.inflate(R.layout.journal_edit, container, false);
                break;
            case MainActivity.JOURNAL_POST:
                view = inflater.inflate(R.layout.journal_post, container, false);
                break;
            case MainActivity.JOURNAL:
                view = inflater.inflate(R.layout.fragment_journal, container, false);
                break;
            case MainActivity.NEW_POI:
                view = inflater.inflate(R.layout.fragment_new_poi, container, false);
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
        } else if (screen == MainActivity.MAP || screen == MainActivity.LIST || screen == MainActivity.INBOX) {
            SupportMapFragment map = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map, map).commitNow();
            map.getMapAsync(activity::initmap);
            ListView list = view.findViewById(R.id.list_spots);
            list.setOnItemClickListener(activity::onSpotPicked);
            boolean showList = screen == MainActivity.LIST;
            list.setVisibility(showList ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.switch_map_view).setOnClickListener(v -> activity.changeinstance(showList ? MainActivity.MAP : MainActivity.LIST));
            ((TextView) view.findViewById(R.id.switch_map_label)).setText(showList ? R.string.map_show_map : R.string.map_show_list);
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
            if (screen == MainActivity.INBOX) {
                // the geo-chat's inbox, over the map
                InboxDialog.newInstance().show(activity.getSupportFragmentManager(), InboxDialog.LOG_TAG);
            }
        } else if (screen == MainActivity.FILTERS) {
            showfilters(view);
        } else if (screen == MainActivity.MISSION_START) {
            view.findViewById(R.id.mission_start).setOnClickListener(v -> new MissionStartDialog(activity).show());
            new MissionStartDialog(activity).show();
        } else if (screen == MainActivity.MISSIONS) {
            showmissions(view);
        } else if (screen == MainActivity.TRIPS) {
            ((ListView) view.findViewById(R.id.listTrips)).setOnItemClickListener((parent, row, i, id) -> {
                for (Voyage voyage : voyages.listVoyage) {
                    if (voyage.id == MainActivity.trips.trip[i].idTrip) {
                        DialogMyTrip.newInstance(voyage).show(activity.getSupportFragmentManager(), DialogMyTrip.LOG_TAG);
                    }
                }
            });
            activity.initvoyage(true);
        } else if (screen == MainActivity.JOURNAL) {
            view.findViewById(R.id.journal_new).setOnClickListener(v -> {
                activity.posts.toaff = -1;
                activity.changeinstance(MainActivity.JOURNAL_EDIT);
            });
            loadposts();
        } else if (screen == MainActivity.JOURNAL_EDIT) {
            activity.posts.view = view;
            activity.posts.initview();
            // the day's weather where the device is, which Posts.meteopost saves the post with
            if (MainActivity.mLastLocation != null) {
                activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/meteo/day?lat=" + MainActivity.mLastLocation.getLatitude()
                        + "&lng=" + MainActivity.mLastLocation.getLongitude(), "#meteod.txt", "GET", null, 0, false, false, false);
            }
        } else if (screen == MainActivity.JOURNAL_POST) {
            activity.posts.view = view;
            activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/post/" + activity.posts.post[activity.posts.toaff].id,
                    "#posta.txt", "GET", null, MainActivity.WAIT_POST, false, true, true);
        } else if (screen == MainActivity.NEW_POI) {
            activity.initNewPOIForm(view);
        } else if (screen == MainActivity.OFFLINE) {
            activity.loadpacks();
        }
    }

    /** The user's trips as MainActivity.initvoyage has read them, in the trips screen's list. */
    public void showtrips() {
        if (screen != MainActivity.TRIPS || getView() == null) {
            return;
        }
        voyages = new Voyages();
        try {
            voyages.readFromJson(new JSONObject(activity.misc.lirejson("#trips.txt")));
        } catch (JSONException e) {
            activity.misc.debug("trips " + e, false);
        }
        mTripsAdapter = new ListTripsAdapter(activity, activity, MainActivity.trips);
        ((ListView) getView().findViewById(R.id.listTrips)).setAdapter(MainActivity.trips.trip == null ? null : mTripsAdapter);
    }

    /** Reads the user's posts into #post.txt (read anew: another account may have left its own there), and shows them. */
    private void loadposts() {
        activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/post", "#post.txt", "GET", null,
                MainActivity.WAIT_POSTS, false, true, true);
    }

    /**
     * The posts just read: after a save, the post saved (Posts sets toaff) takes the editor's place;
     * on the journal's screen, the posts to display are listed (date and title), a row shows its post.
     */
    public void showposts() {
        activity.posts.initposts();
        if (showAfterEdit) {
            showAfterEdit = false;
            activity.changeinstance(-2);
            activity.changeinstance(MainActivity.JOURNAL_POST);
            return;
        }
        if (screen != MainActivity.JOURNAL || getView() == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        List<Integer> shown = new ArrayList<>();
        for (int z = 0; activity.posts.post != null && z < activity.posts.post.length; z++) {
            if (activity.posts.post[z].display) {
                rows.add(activity.misc.timestampdate(activity.posts.post[z].timestamp, 0) + " - " + activity.posts.post[z].titre);
                shown.add(z);
            }
        }
        ListView list = getView().findViewById(R.id.list_posts);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, i, id) -> {
            activity.posts.toaff = shown.get(i);
            activity.changeinstance(MainActivity.JOURNAL_POST);
        });
    }

    /** After a post was saved: with reload the posts are read again from the server; then post toaff is shown. */
    public void affichePostApresEdit(boolean reload) {
        showAfterEdit = true;
        if (reload) {
            activity.misc.deletefile("#post.txt");
        }
        loadposts();
    }

    /** Asks where the photo comes from: the camera or the gallery (Popup's actions 4 and 5, selectpicture). */
    public void popupphoto(String title) {
        Popup popup = MainActivity.popup;
        popup.init(Popup.STANDARD);
        popup.titre(title);
        popup.ajoutbouton(4, "", null, false, R.drawable.card_ic_add_photo, R.string.Camera);
        popup.ajoutbouton(5, "", null, false, R.drawable.gallery, R.string.journal_gallery);
        popup.execute();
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


    // ---- the geo-chat: its inbox (1313), the user search, the unread count, the friends ----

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

    /** Reads the user's conversations again into the inbox (InboxDialog). */
    public static void getInboxUsers(Context context) {
        InboxDialog.getInboxUsers(context);
    }

    /**
     * Looks for the travellers named like text, nearest to (lat, lng) first, and offers them under
     * the inbox's search field, each leading to a chat. Called from any thread.
     */
    public static void searchMapUsersFromSerevr(final Activity context, String lat, String lng, String text, boolean onMap, int page) {
        context.runOnUiThread(() -> Parser.searchUsers(context, lat, lng, text, response -> {
            Fragment inbox = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(InboxDialog.LOG_TAG);
            if (response == null || !(inbox instanceof InboxDialog) || !(((InboxDialog) inbox).mMapSearch instanceof AutoCompleteTextView)) {
                return;
            }
            try {
                List<com.brirolio.caramaps.geomodels.User> users = new Gson().fromJson(response, UserList.class).getData().getUsers();
                AutoCompleteTextView field = (AutoCompleteTextView) ((InboxDialog) inbox).mMapSearch;
                field.setAdapter(new AutoCompleteAdapter(context, R.layout.pager_profile_item, R.id.TextviewUserName, users));
                field.showDropDown();
            } catch (JsonParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }));
    }

    /**
     * The kind of the user's vehicle, in the main screen's pop-up (VechicleDialog): a motorhome
     * goes on with its brand, collection, range and model (User.choisirvehicule), the choice shown
     * in the prompt's choosemotorhome.
     */
    public static void popuptypevehicule() {
        MainActivity.user.v = LayoutInflater.from(activity).inflate(R.layout.v3_vechicle, null);
        MainActivity.popup.init(Popup.STANDARD);
        MainActivity.popup.titre(activity.getString(R.string.txt_main24) + " :");
        MainActivity.popup.ajoutbouton(601, "cc", null, false, R.drawable.vide1px, R.string.tv_campingcar);
        MainActivity.popup.ajoutbouton(602, "cc", null, false, R.drawable.vide1px, R.string.tv_caravane);
        MainActivity.popup.ajoutbouton(603, "cc", null, false, R.drawable.vide1px, R.string.tv_autre);
        MainActivity.popup.execute();
    }

    /** The friends page (GeoTutorial3) of context reads the user's requests, suggestions and friends again. */
    public static void fetchFriendList(Context context) {
        for (Fragment page : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (page instanceof GeoTutorial3) {
                ((GeoTutorial3) page).fetchFriendList(context);
            }
        }
    }

    // ---- the missions (MISSIONS) ----

    /**
     * The user's missions, one a group, in order: a mission opens once those before it are
     * validated (the first one not validated is open), a later one shows CanNotAccessDialog. The
     * ranking replaces them on its tab.
     */
    private void showmissions(View view) {
        ExpandableListView missions = view.findViewById(R.id.missions_list);
        ListView ranking = view.findViewById(R.id.ranking_list);
        view.findViewById(R.id.missions_restart).setOnClickListener(v -> new RefreshMissionDialog(activity).show());
        view.findViewById(R.id.missions_tab).setOnClickListener(v -> {
            missions.setVisibility(View.VISIBLE);
            ranking.setVisibility(View.GONE);
        });
        view.findViewById(R.id.ranking_tab).setOnClickListener(v -> {
            missions.setVisibility(View.GONE);
            ranking.setVisibility(View.VISIBLE);
            MissionService.getRanks(new HttpCallResponse() {
                @Override
                public void OnSuccess(Object data) {
                    RankResponse reply = ((Response<RankResponse>) data).body();
                    if (reply != null && reply.getData() != null) {
                        ranking.setAdapter(new RankAdapter(activity, reply.getData().getRanking()));
                    }
                }

                @Override
                public void OnFailure(int errorCode) {
                }
            });
        });
        MissionService.fetchMissions(activity, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                MissionList reply = ((Response<MissionList>) data).body();
                if (reply == null || reply.getData() == null || reply.getData().isEmpty()) {
                    return;
                }
                // the adapter finds a group's mission by its title: each title gets one more
                // trailing space than the one before (the adapter shows it trimmed)
                List<String> titles = new ArrayList<>();
                HashMap<String, List<Mission>> children = new HashMap<>();
                String title = activity.getString(R.string.mission_group);
                int validated = 0;
                for (Mission mission : reply.getData()) {
                    if (validated == titles.size() && "S".equalsIgnoreCase(mission.getImgstat())) {
                        validated++;
                    }
                    titles.add(title);
                    children.put(title, Collections.singletonList(mission));
                    title += " ";
                }
                int open = Math.min(validated, titles.size() - 1);
                missions.setAdapter(new MissionAdapter(activity, titles, children));
                missions.setOnGroupClickListener((parent, v, group, id) -> {
                    if (group > open) {
                        new CanNotAccessDialog(activity, open + 1, group + 1).show();
                        return true;
                    }
                    return false;
                });
                missions.expandGroup(open);
            }

            @Override
            public void OnFailure(int errorCode) {
            }
        });
    }

    /**
     * Sends the photo that the camera just wrote (Helper.mCurrentPhotoPath) for the mission of
     * MissionAdapter.mMissionId and mLevel, with where the user is; the missions show again.
     */
    public static void sendMissionPhoto() {
        File photo = new File(Helper.mCurrentPhotoPath);
        Location where = MainActivity.mLastLocation;
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", photo.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), photo));
        MissionService.sendImage(activity, where == null ? "" : "" + where.getLatitude(), where == null ? "" : "" + where.getLongitude(),
                MissionAdapter.mMissionId, MissionAdapter.mLevel, "image/jpeg", file, new HttpCallResponse() {
                    @Override
                    public void OnSuccess(Object data) {
                        activity.changeinstance(MainActivity.MISSIONS);
                    }

                    @Override
                    public void OnFailure(int errorCode) {
                        MainActivity.misc.debug("mission photo " + errorCode, false);
                    }
                });
    }
}
