/*
 * Binds missions to an expandable list in which each group is a header string and its children are
 * the Mission objects stored under that header in the map. Group rows show a 1-based number, a
 * gift icon on the fifth and tenth mission groups, and a status icon taken from the group's first
 * mission. Child rows show either the submitted photo with its status text or the capture and help
 * controls. A capture tap saves the mission id and level in static fields, checks camera and
 * storage permissions, and either launches the camera through openImageIntent or asks for the
 * missing permissions. The adapter's context is cast to Activity for the dialog, for the
 * permission request and for starting the camera.
 */
package com.brirolio.caramaps.missionadapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.GalleryActivity;
import com.brirolio.caramaps.missiondialogs.NeedHelpDialog;
import com.brirolio.caramaps.missionresponse.Mission;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MissionAdapter extends BaseExpandableListAdapter {
	
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<Mission>> _listDataChild;
	/**
	 * Request code passed to the permission request when camera or storage access is missing.
	 */
	public static final int MISSION_CAMERA_REQUEST = 15;
	/**
	 * Request code used when starting the camera activity for a result.
	 */
	public static final int MISSION_ADD_PHOTO_REQUEST_CODE = 1515; // Photo mission
	/**
	 * Static, so the mission picked in the last capture or help tap stays readable outside the
	 * adapter after the click.
	 */
	public static String mMissionId; // Image Mission id
	public static String mLevel; // Image Mission level
	/**
	 * Replaced on each photo tap with a one-item list holding that mission's photo URL.
	 */
	public static ArrayList<String> mImageUrls; // Mission Photo url for gallery

	public MissionAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<Mission>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Mission getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The photo URL is read before the row is built, so getPhotomini must not return null,
		// even for missions without a submitted photo.
		final Mission mission = getChild(groupPosition, childPosition);
		String details = mission.getDetails();
		final String mPICURL = mission.getPhotomini().getUrl();
		String statusData = mission.getStatusData();
		String tips = mission.getTips();

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.mission_child, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		TextView missiontitle = (TextView) convertView
				.findViewById(R.id.missiontitle);
		TextView tips_text = (TextView) convertView.findViewById(R.id.tips);
		TextView needhelp = (TextView) convertView.findViewById(R.id.needhelp);
		Button capture = (Button) convertView.findViewById(R.id.capture);
		LinearLayout llneedhelp = (LinearLayout) convertView
				.findViewById(R.id.llneedhelp);
		LinearLayout llinprogress = (LinearLayout) convertView
				.findViewById(R.id.llinprogress);
		TextView inprogress = (TextView) convertView
				.findViewById(R.id.inprogress);
		ImageView missionpic = (ImageView) convertView.findViewById(R.id.missionpic);

		/* Add Custom fonts */
		missiontitle.setTypeface(CustomFonts.getNexaBold(_context));
		tips_text.setTypeface(CustomFonts.getNexaRegular(_context));
		needhelp.setTypeface(CustomFonts.getNexaRegular(_context));
		capture.setTypeface(CustomFonts.getNexaRegular(_context));
		txtListChild.setTypeface(CustomFonts.getNexaRegular(_context));
		inprogress.setTypeface(CustomFonts.getNexaRegular(_context));

		// Image status V or S shows the photo and status panel and hides capture and help. Because
		// converted views are reused, both branches set all three visibilities so a recycled row
		// does not keep another mission's state.
		if (mission.getImgstat().equalsIgnoreCase("V")
				|| mission.getImgstat().equalsIgnoreCase("S")) {
			capture.setVisibility(View.GONE);
			llneedhelp.setVisibility(View.GONE);
			llinprogress.setVisibility(View.VISIBLE);
			inprogress.setText(statusData);
			
			// Glide shows a half-size thumbnail first, then the full image, and caches both the
			// original and the transformed data on disk.
			Glide.with(_context)
		    .load(Uri.parse(mPICURL))
		    .thumbnail(0.5f)
		    .diskCacheStrategy(DiskCacheStrategy.ALL)
		    .into(missionpic); 
		} else {
			capture.setVisibility(View.VISIBLE);
			llneedhelp.setVisibility(View.VISIBLE);
			llinprogress.setVisibility(View.GONE);
		}

		/* Show mission picture to gallery */
		missionpic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mImageUrls = new ArrayList<>();
				mImageUrls.add(mPICURL);
				Intent intent = new Intent(_context, GalleryActivity.class);
				// GalleryActivity receives the list under the "images" key; here it always holds
				// exactly one URL.
				intent.putExtra("images", mImageUrls);
				_context.startActivity(intent);
			}
		});

		/* Take capture on click */
		capture.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Both camera and storage write permission are needed before the camera is
				// launched; otherwise only the missing ones are requested.
				int permissionCheck = ContextCompat.checkSelfPermission(_context, Manifest.permission.CAMERA);
				int permissionCheck2 = ContextCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				
	        	// Stored before branching, so the id and level are already set whether the camera
	        	// starts now or only after permission is granted.
	        	mMissionId = String.valueOf(mission.getId());
	        	mLevel = mission.getLevel();
	        	
	        	if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                    openImageIntent(_context);
                } else {
                    Activity activity = (Activity) _context;
                    checkCameraAndRequestPermissions(activity);
                }
			}
		});

		llneedhelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMissionId = String.valueOf(mission.getId());
	        	mLevel = mission.getLevel();
				Activity activity = (Activity) _context;
				// The help dialog gets the same id and level as a capture tap, plus the mission's
				// change value.
				NeedHelpDialog myDiag = new NeedHelpDialog(activity, mMissionId, mLevel, mission.getChange());
				myDiag.show();
			}
		});
		
		txtListChild.setText(details);
		tips_text.setText(_context.getString(R.string.title_tips)
				+ tips);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.mission_parent, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		TextView tv = (TextView) convertView.findViewById(R.id.mCount);
		ImageView gift = (ImageView) convertView.findViewById(R.id.gift);
		ImageView missionstatus = (ImageView) convertView
				.findViewById(R.id.missionstatus);
		// Groups are numbered from 1: groupPosition 4 shows "5".
		tv.setText(String.valueOf((groupPosition + 1)));
		
		/* Add Custom fonts */
		lblListHeader.setTypeface(CustomFonts.getNexaBold(_context));
		tv.setTypeface(CustomFonts.getNexaRegular(_context));
		
		lblListHeader.setText(headerTitle.trim());

		// Header words are compared ignoring case. For these headers the gift shows on numbers 5
		// and 10 only, so groupPosition 4 or 9 gets the icon.
		if (headerTitle.equalsIgnoreCase("MISSION") || headerTitle.equalsIgnoreCase("MISSIONE") || headerTitle.equalsIgnoreCase("MISSIONS") 
				|| headerTitle.equalsIgnoreCase("MISSIONI") || headerTitle.equalsIgnoreCase("MISIONES")) {
			if ((groupPosition + 1) == 5 || (groupPosition + 1) == 10) {
				gift.setVisibility(View.VISIBLE);
			} else {
				gift.setVisibility(View.GONE);
			}
		} else {
			gift.setVisibility(View.GONE);
		}

		// No header can equal both words at once, so this branch runs for every group and reads
		// its first child, which means each group needs at least one mission.
		if (!(headerTitle.equalsIgnoreCase("MISSION") && headerTitle.equalsIgnoreCase("MISSIONE"))) {
			Mission mission = this._listDataChild.get(
					this._listDataHeader.get(groupPosition)).get(0);
			// The icon appears only when the status is the string "true" and imgstat is V (in
			// progress), S (validated) or R (rejected); any other code hides it.
			if (mission.getStatus().equalsIgnoreCase("true")) {
				missionstatus.setVisibility(View.VISIBLE);
				if (mission.getImgstat().equalsIgnoreCase("V")) {
					missionstatus.setImageResource(R.drawable.inprogress);
				} else if (mission.getImgstat().equalsIgnoreCase("S")) {
					missionstatus.setImageResource(R.drawable.image_validated);
				} else if (mission.getImgstat().equalsIgnoreCase("R")) {
					missionstatus.setImageResource(R.drawable.image_rejected);
				} else {
					missionstatus.setVisibility(View.GONE);
				}
			} else {
				missionstatus.setVisibility(View.GONE);
			}
		} else {
			missionstatus.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Creates the output file, turns it into a content URI through the app's FileProvider
	 * authority, and grants read and write on that URI to every activity that can handle the
	 * capture intent so the camera app can write the photo. If the file cannot be created, it
	 * returns without launching anything. The context must be an Activity, because the result
	 * comes back through startActivityForResult.
	 */
	public static void openImageIntent(Context context) {

	    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    Uri photoOutput;

	    // Create the File where the photo should go
	    try {
	    	File file = Helper.createImageFile();
	    	photoOutput = FileProvider.getUriForFile(context, "com.brirolio.caramaps.provider", file);
	    	
	    	//Give permission to capturing and centralized file
	        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        for (ResolveInfo resolveInfo : resInfoList) {
	            String packageName = resolveInfo.activityInfo.packageName;
	            context.grantUriPermission(packageName, photoOutput, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        }
	        
	    } catch (IOException e){
	        e.printStackTrace();
	        return;
	    }
	    
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutput);
	    Activity activity = (Activity)context;
	    activity.startActivityForResult(intent, MISSION_ADD_PHOTO_REQUEST_CODE);
	}
	
	/**
	 * Returns true only when both permissions are already granted. Otherwise it requests just the
	 * missing ones and returns false: with camera granted but storage denied, the request array
	 * holds only WRITE_EXTERNAL_STORAGE.
	 */
	public boolean checkCameraAndRequestPermissions(Activity activity) {
		int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permissionCheck2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
       	
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MISSION_CAMERA_REQUEST);
            return false;
        }
        return true;
	}
}
