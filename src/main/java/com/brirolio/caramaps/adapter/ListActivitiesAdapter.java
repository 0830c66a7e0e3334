/*
 * Array adapter that renders each ActivityUser as a date line and an HTML-formatted sentence,
 * reusing a recycled row view when the list supplies one.
 */
package com.brirolio.caramaps.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.objects.ActivityUser;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class ListActivitiesAdapter extends ArrayAdapter<ActivityUser> {
    public SpannableString globalString;
    public SpannableString nameSpannable;
    public SpannableString whereSpannable;
    String beginHtml;
    String endHtml;

    public ListActivitiesAdapter(Context context, ArrayList<ActivityUser> users) {
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ActivityUser user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_user_activity, parent, false);
        }
        TextView activity_date_view = convertView.findViewById(R.id.user_activity_date);
        TextView activity_content_view = convertView.findViewById(R.id.user_activity_action);

        activity_date_view.setTypeface(CustomFonts.getNexaBold(getContext()));
        activity_content_view.setTypeface(CustomFonts.getNexaRegular(getContext()));
        // Populate the data into the template view using the data object
        if (user.date != null && !user.date.isEmpty()) {
            activity_date_view.setText(user.date);
            beginHtml="<font color='#ff0000'>";
            endHtml="</font> ";
           // Name and subject are wrapped in red font tags around the action. For example,
           // userName "u1", action "liked" and subjectName "Lake" give "<font
           // color='#ff0000'>u1</font> liked <font color='#ff0000'>Lake</font> ", which
           // Html.fromHtml turns into red spans.
           String formatedString =beginHtml+user.userName+endHtml+user.action+" "+beginHtml+user.subjectName+endHtml;
           activity_content_view.setText(Html.fromHtml(formatedString));
        } else {
            activity_date_view.setText("");
            activity_content_view.setText("");
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
