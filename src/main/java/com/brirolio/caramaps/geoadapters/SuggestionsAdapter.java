/*
 * Lists suggested people with their name and a round profile photo. Tapping a row opens
 * SendAgainDialog with that person's id. The static SendRequest asks Parser to add a user as a
 * friend and then has PlaceholderFragment fetch the friend list again.
 */
package com.brirolio.caramaps.geoadapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geodialogs.SendAgainDialog;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.geofriends.Suggestion;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The people suggested as friends (GeoTutorial3): picture and name.
 */
public class SuggestionsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Suggestion> mSuggestions;

    public SuggestionsAdapter(Context context, List<Suggestion> suggestions) {
        mContext = context;
        mSuggestions = suggestions;
    }

    @Override
    public int getCount() {
        return mSuggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Sends a friend request to userId, then reads the friends again. */
    public static void SendRequest(Activity activity, String userId) {
        // The response is not inspected: the friend list is fetched again whatever the server
        // answered.
        Parser.addToMyFriends(activity, userId, response -> PlaceholderFragment.fetchFriendList(activity));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_row, parent, false);
        }
        Suggestion suggestion = mSuggestions.get(position);
        // a suggested traveller is asked to be a friend once confirmed
        view.setOnClickListener(v -> new SendAgainDialog((Activity) mContext, String.valueOf(suggestion.getId())).show());
        TextView name = view.findViewById(R.id.TextviewUserName);
        // The name is first name, a space, then last name, e.g. "Ana Lopes".
        name.setText(suggestion.getFirstName() + " " + suggestion.getLastName());
        name.setTypeface(CustomFonts.getNexaRegular(mContext));
        // The photo address is the api_url resource followed by "v1/user/<id>/photo/mini", so id
        // 42 gives ".../v1/user/42/photo/mini". Picasso cancels any earlier load into the same
        // recycled ImageView, and CircleTransform crops the image round.
        Picasso.get().load(Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + suggestion.getId() + "/photo/mini"))
                .transform(new CircleTransform()).into((ImageView) view.findViewById(R.id.userprofilepic));
        return view;
    }
}
