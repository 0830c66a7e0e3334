/*
 * Shows another user's profile. It reads that user from the launching intent and asks Parser for
 * the profile details and the friend status, then fills the views as each response arrives. The
 * friend button's text doubles as state: status responses set it to one of three strings, and a
 * click compares the text against those strings to pick the add or remove dialog. Static fields
 * hold the friend button view, the chat user and the fragment manager, so the public static
 * methods can update the live screen. initViews must run before setFonts and before any response
 * callback writes into the views.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geochatuserinfomodel.ChatUserProfile;
import com.brirolio.caramaps.geochatuserinfomodel.Data;
import com.brirolio.caramaps.geodialogs.AddToMyFriendsDialog;
import com.brirolio.caramaps.geodialogs.RemoveFriendDialog;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.servercalls.RemoveFriendService;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class ChatUserProfileInfo extends Activity {

	private ImageView mProfile, mLevel;
	private TextView mUsFullName, mProfileRank, mPersonalInfo,mTravels,
	mTotalCaras;
	private TextView mStartDiscussion;
	/**
	 * Static so the static friend methods can change its text; it points at the view of the most
	 * recently created instance.
	 */
	private static TextView mAddtomyFriends;
	private LinearLayout mBack;
	private Bundle mBundle;
	private LinearLayout mStartDiscussionlayout;
	private LinearLayout lladdtomyfriends;
	/**
	 * Set from the "ChatUser" intent extra and read by the click handlers and by the profile and
	 * status requests.
	 */
	public static User mChatUser;
	private String mChatUSerID;
	private ChatUserProfile mChatUserProfile;
	private Data mData;
	private String fromwhich;
	/**
	 * Assigned in onCreate and cleared in onDestroy only while it still matches this instance's
	 * manager.
	 */
	public static FragmentManager mFragmentManager;
	private TextView mLabelPersonal;
	private TextView mLabelTravel;
	private LinearLayout llActivity;
	private TextView mActivity;
	private int mItemPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		if(getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.geo_userprofile_info);

		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// The "isfrom" extra decides below whether the start-discussion row is shown.
			mChatUser = (User) getIntent().getSerializableExtra("ChatUser");
			fromwhich = getIntent().getStringExtra("isfrom");

		}
		mFragmentManager=getFragmentManager();
		initViews();
		setFonts();
		// Both requests use the user id from the extra, and their callbacks write into views that
		// initViews has already found.
		getChatUserInfo(this,mChatUser.getUserid());
		checkFriendStatusInfo(this,mChatUser.getUserid());
		// The comparison ignores case, so "chatscreen" and "ChatScreen" both hide the row.
		if (fromwhich.equalsIgnoreCase("chatscreen")) {
			mStartDiscussionlayout.setVisibility(View.GONE);
		} else {
			mStartDiscussionlayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		CaramapsApp.getInstance().trackScreenView(this,"Chat user profile info");
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static only if it still belongs to this activity, so destroying an
		// older instance does not wipe a newer instance's button.
		if (mAddtomyFriends != null && mAddtomyFriends.getContext() == this) {
			mAddtomyFriends = null;
		}
		// Uses the same ownership check as the button view above.
		if (mFragmentManager == getFragmentManager()) {
			mFragmentManager = null;
		}
		super.onDestroy();
	}

	private void initViews() {

		mProfile = (ImageView) findViewById(R.id.profil_picture);
		mLevel = (ImageView) findViewById(R.id.profil_level_picture);
		mUsFullName = (TextView) findViewById(R.id.profil_name);
		mProfileRank = (TextView) findViewById(R.id.profil_rank);
		mPersonalInfo = (TextView) findViewById(R.id.personalinformation);
		mTravels = (TextView) findViewById(R.id.mytravels);
		mTotalCaras = (TextView) findViewById(R.id.profil_sum_carats);
		mStartDiscussion = (TextView) findViewById(R.id.startdiscussion);
		mAddtomyFriends=(TextView) findViewById(R.id.addtomyfriends);
		mActivity=(TextView) findViewById(R.id.useractivity);
		mLabelPersonal=(TextView) findViewById(R.id.lblpersonal);
		mLabelTravel=(TextView) findViewById(R.id.lbltravel);
		mBack = (LinearLayout) findViewById(R.id.layoutback);
		mStartDiscussionlayout = (LinearLayout) findViewById(R.id.startdiscussionlayout);
		llActivity = (LinearLayout) findViewById(R.id.llactivity);
		lladdtomyfriends=(LinearLayout) findViewById(R.id.addtomyfriendslayout);
		// All four clickable layouts share one listener, which branches on the view id.
		llActivity.setOnClickListener(onClickListener);
		mBack.setOnClickListener(onClickListener);
		mStartDiscussionlayout.setOnClickListener(onClickListener);
		lladdtomyfriends.setOnClickListener(onClickListener);

	}

	private void setFonts(){

			mUsFullName.setTypeface(CustomFonts
					.getNexaBold(this));
			mProfileRank.setTypeface(CustomFonts
					.getNexaBold(this));
			mPersonalInfo.setTypeface(CustomFonts
					.getNexaRegular(this));
			mTravels.setTypeface(CustomFonts
					.getNexaRegular(this));
			mStartDiscussion.setTypeface(CustomFonts
					.getNexaRegular(this));
			mAddtomyFriends.setTypeface(CustomFonts
					.getNexaRegular(this));
			mActivity.setTypeface(CustomFonts
					.getNexaRegular(this));
			mLabelTravel.setTypeface(CustomFonts
					.getNexaBold(this));
			mLabelPersonal.setTypeface(CustomFonts
					.getNexaBold(this));
	}
	/**
	 * Builds the name as first and last name joined by one space; the point count drives the total
	 * text, the level icon and the carat tints.
	 */
	private void wireData(Data mData) {

		mUsFullName.setText(mData.getFirstname()+" "+mData.getLastname());
		mProfileRank.setText(mData.getRank().getName());
		mTotalCaras.setText(String.valueOf(mData.getPoints()));
		setLevelPic(mData.getPoints(), mLevel);
		setCarats(mData.getPoints());
		mPersonalInfo.setText(mData.getDesc());
		mTravels.setText(mData.getTrips());

		// A photo URL that is neither null nor empty is loaded as a circle with a placeholder;
		// otherwise the rank image is loaded instead.
		if(mData.getPhoto().getUrl() != null && !mData.getPhoto().getUrl().isEmpty() ){
			Picasso.get().load(mData.getPhoto().getUrl()).transform(new CircleTransform())
			.placeholder(R.drawable.ambassadeur)
			.into(mProfile);
		}else{
			Picasso.get().load(mData.getRank().getImage()).transform(new CircleTransform())
			.into(mProfile);
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.llactivity:

                // Passes the same chat user on to UserActivities.
                Intent i = new Intent(getBaseContext(),
                        UserActivities.class);
                i.putExtra("ChatUser", mChatUser);
                startActivity(i);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			case R.id.layoutback:
				finish();
				break;
			case R.id.addtomyfriendslayout:
				// Only the add and remove labels match, so while the label reads "request sent" a
				// click does nothing.
				if(mAddtomyFriends.getText().toString().equalsIgnoreCase(getResources().getString(R.string.add_to_my_friends))) {
					new AddToMyFriendsDialog(ChatUserProfileInfo.this).show();
				}else if (mAddtomyFriends.getText().toString().equalsIgnoreCase(getResources().getString(R.string.remove_as_frd))){
					new RemoveFriendDialog(ChatUserProfileInfo.this,mChatUser.getUserid()).show();
				}
				break;
			case R.id.startdiscussionlayout:

                Intent intent = new Intent(getBaseContext(),
                        ChatScreen.class);
                intent.putExtra("ChatUser", mChatUser);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                // Finishing here means going back from the chat screen does not return to this
                // profile.
                ChatUserProfileInfo.this.finish();
				break;
			}
		}
	};

	/**
	 * The response is parsed with Gson into ChatUserProfile and its data goes to wireData; a null
	 * response or any parse error is only printed, and the views keep their layout defaults.
	 */
	private void getChatUserInfo(Context mContext,String mUserId) {
		Parser.fetchUserProfileInfo(mContext,mUserId,
				new Parser.UserProfileInoListner() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {

								Gson gson = new Gson();

								mChatUserProfile = gson.fromJson(
										response, ChatUserProfile.class);
								mData=mChatUserProfile.getData();
								wireData(mData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});

	}

	/**
	 * Each bound is inclusive: 1000 points gives level 2, 1001 gives level 3, and anything above
	 * 100000 gives level 8.
	 */
	private void setLevelPic(int points, ImageView mLevel) {
		if (points <= 500) {
			mLevel.setImageResource(R.drawable.ic_level1);
		} else if (points <= 1000) {
			mLevel.setImageResource(R.drawable.ic_level2);
		} else if (points <= 5000) {
			mLevel.setImageResource(R.drawable.ic_level3);
		} else if (points <= 15000) {
			mLevel.setImageResource(R.drawable.ic_level4);
		} else if (points <= 30000) {
			mLevel.setImageResource(R.drawable.ic_level5);
		} else if (points <= 50000) {
			mLevel.setImageResource(R.drawable.ic_level6);
		} else if (points <= 100000) {
			mLevel.setImageResource(R.drawable.ic_level7);
		} else {
			mLevel.setImageResource(R.drawable.ic_level8);
		}

	}

	/**
	 * Each of five carat icons is tinted with carats_color in SRC_ATOP mode once points strictly
	 * exceed its threshold: 0, 1000, 5000, 15000 or 30000. For example, 5000 points tints only the
	 * first two icons. Icons below their threshold keep their layout look.
	 */
	private void setCarats(int points) {

		ImageView mCarats1 = (ImageView) findViewById(R.id.profil_carats_1);
		PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
		if (points > 0) {
			mCarats1.setColorFilter(
					ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mMode);
		}
		ImageView mCarats2 = (ImageView) findViewById(R.id.profil_carats_2);
		if (points > 1000) {
			mCarats2.setColorFilter(
					ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mMode);
		}
		ImageView mCarats3 = (ImageView) findViewById(R.id.profil_carats_3);
		if (points > 5000) {
			mCarats3.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mMode);
		}
		ImageView mCarats4 = (ImageView) findViewById(R.id.profil_carats_4);
		if (points > 15000) {
			mCarats4.setColorFilter(
					ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mMode);
		}
		ImageView mCarats5 = (ImageView) findViewById(R.id.profil_carats_5);
		if (points > 30000) {
			mCarats5.setColorFilter(
					ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mMode);
		}

	}


	/**
	 * The status is checked again only when the response's "data" string equals "true", ignoring
	 * case, and that check then refreshes the button label. Any other value, a null response or a
	 * JSON error leaves the label as it is.
	 */
	public static void sendFriendRequest(Context mContext, String UserId) {

		Parser.addToMyFriends(mContext, UserId, new Parser.FriendRequestResponseListner() {
			@Override
			public void onResponse(String response) {
				try {
					if (response != null) {
						JSONObject mParser = new JSONObject(response);
						if(mParser.getString("data").equalsIgnoreCase("true")){
							checkFriendStatusInfo(mContext, UserId);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
}

	/**
	 * Reads data.status from the response. "requested" shows the request-sent label, "rejected"
	 * and "remove" both show the add label, and "friend" shows the remove label. Any other status
	 * leaves the text unchanged.
	 */
	private static void checkFriendStatusInfo(Context mContext, String userId) {
		Parser.checkFriendStatus(mContext, userId,
				new Parser.FriendRequestResponseListner() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {

								JSONObject mParser = new JSONObject(response);
								JSONObject mJsonObject = mParser
										.getJSONObject("data");
								String mStatus = mJsonObject
										.getString("status");

								if (mStatus
										.equalsIgnoreCase("requested")) {

									mAddtomyFriends
											.setText(R.string.frd_req_sent);

								} else if (mStatus
										.equalsIgnoreCase("rejected")) {

									mAddtomyFriends
											.setText(R.string.add_to_my_friends);

								}else if (mStatus
										.equalsIgnoreCase("friend")) {

									mAddtomyFriends
											.setText(R.string.remove_as_frd);

								}else if (mStatus
										.equalsIgnoreCase("remove")) {

									mAddtomyFriends
											.setText(R.string.add_to_my_friends);

								}


							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});

	}

	public static void removeFrd(Context mContext, String UserId, String friendId) {
		// On success the label goes back to "add to my friends". The null check covers a screen
		// whose view was cleared in onDestroy. A failure leaves the label unchanged.
		RemoveFriendService.removeMyFriend(mContext, UserId, friendId, new HttpCallResponse() {
			@Override
			public void OnSuccess(Object resposne) {
				if (mAddtomyFriends != null) {
					mAddtomyFriends.setText(R.string.add_to_my_friends);
				}
			}

			@Override
			public void OnFailure(int status) {

			}
		});
	}
}
