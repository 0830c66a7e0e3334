/*
 * Builds the "opinion" tab of a place card: it takes the place (`Aire`), user and online flag from
 * the static fields of `DialogCardInfoPOI` and inflates one `comment_layout` row per comment into
 * `mainView`. Online, the comments come from the place's comment list; offline, at most the single
 * offline comment is shown. Each row gets the author's round picture, a one-to-five heart rating,
 * the unescaped text, the author name and the publish date. Tapping a picture opens either the
 * current user's own profile or a chat profile screen for the author. When there are no comments,
 * a placeholder text is shown instead.
 */
package com.brirolio.caramaps.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.User;
import com.brirolio.caramaps.activities.ChatUserProfileInfo;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.objects.Comment;
import com.brirolio.caramaps.objects.Comments;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class FragmentOpinion extends BaseFragmentPOI {

    public static final String LOG_TAG = FragmentOpinion.class.getSimpleName();

    /**
     * Place whose comments are listed, read from `DialogCardInfoPOI.mAire` each time the view is
     * created.
     */
    private Aire mAire;

    private List<Comment> mCommentsList;

    public User mUser;

    /**
     * Number of rows to build; stays 0 when the chosen list is empty, which selects the "no
     * comment" branch.
     */
    private int sizeListComments = 0;

    private boolean mIsOnlineMode = false;

    /**
     * Static, so these views are shared by every instance of the fragment; `onDestroyView` resets
     * both to null.
     */
    public static LinearLayout mainView;
    public static View commentView;
    /**
     * These row fields point at the views of the row most recently inflated, so they are only
     * valid inside the loop iteration that set them.
     */
    public ImageView userPic, mHeart1, mHeart2, mHeart3, mHeart4, mHeart5;


    private TextView commentText, dateText, noComment, mTxtName;

    public static FragmentOpinion newInstance() {
        return new FragmentOpinion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drops the static view references before the view hierarchy goes away, so no stale row or
        // container stays reachable through the class.
        mainView = null;
        commentView = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = null;
        try {

            // The dialog's static fields must already be filled before this fragment creates its
            // view, since nothing here loads the data itself.
            mAire = DialogCardInfoPOI.mAire;
            mUser = DialogCardInfoPOI.mUser;
            mIsOnlineMode = DialogCardInfoPOI.mIsOnlineMode;
            view = inflater.inflate(R.layout.fragment_card_info_opinion, container, false);

            // Offline there is no comment list, so a one-element list is built from
            // `commentOffline`; if that is null the list is empty.
            if (mIsOnlineMode) mCommentsList = mAire.comments.listComment;
            else {
                mCommentsList = new ArrayList<>();
                if (mAire.commentOffline != null) mCommentsList.add(mAire.commentOffline);
            }

            sizeListComments = 0;
            if (mCommentsList.size()> 0) {
                sizeListComments = mCommentsList.size();
            }

            mainView = (LinearLayout) view.findViewById(R.id.opinion_view);

            // Rows are added in the order set by the `Comments` comparator, so the sort must run
            // before the loop.
            if (sizeListComments > 0) {
                //  Sort list
                Collections.sort(mCommentsList, new Comments());

                for (int i = 0; i < sizeListComments; i++) {

                    // Captured as finals so each row's click listener keeps its own author, not
                    // the last one in the loop.
                    final int mIdUser = mCommentsList.get(i).idUser;
                    final String mFirstName = mCommentsList.get(i).firstNameUser;
                    final String mLastName = mCommentsList.get(i).lastNameUser;

                    // Each row is inflated without attaching it to `container`; it is added to
                    // `mainView` at the end of the iteration.
                    commentView = inflater.inflate(R.layout.comment_layout, container, false);
                    userPic = (ImageView) commentView.findViewById(R.id.comment_user_picture);
                    userPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // `HomePage.isLater` makes the tap show an alert instead of opening
                            // any profile.
                            if (HomePage.isLater) {

                                PlaceholderFragment.activity
                                        .alerte(mActivity.getResources().getString(R.string.txt_avis3),
                                                mActivity.getResources().getString(R.string.txt_main9), 2, 2);

                            } else {

                                // When the author is the logged-in user, their own profile is
                                // loaded; any other author gets a chat user built from the id and
                                // names, which is passed to `ChatUserProfileInfo`.
                                if (mIdUser == MainActivity.user.id) {
                                    Parser.getProfilUserInfo(getActivity(), mIdUser);
                                } else {
                                    com.brirolio.caramaps.geomodels.User chatUser = new com.brirolio.caramaps.geomodels.User();
                                    chatUser.setUserid(String.valueOf(mIdUser));
                                    chatUser.setPrenom(mFirstName);
                                    chatUser.setNom(mLastName);

                                    Intent intent = new Intent(getActivity(), ChatUserProfileInfo.class);
                                    intent.putExtra("isfrom", "comments");
                                    intent.putExtra("ChatUser", chatUser);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                                }
                            }

                        }
                    });
                    // Picture URL from the API base, e.g. author id 42 gives base +
                    // "v1/user/42/photo/mini"; Picasso crops it to a circle.
                    Uri userPicUrl =
                            Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + mIdUser + "/photo/mini");
                    Picasso.get().load(userPicUrl).transform(new CircleTransform()).into(userPic);

                    mHeart1 = (ImageView) commentView.findViewById(R.id.comment_coeur_1);
                    mHeart2 = (ImageView) commentView.findViewById(R.id.comment_coeur_2);
                    mHeart3 = (ImageView) commentView.findViewById(R.id.comment_coeur_3);
                    mHeart4 = (ImageView) commentView.findViewById(R.id.comment_coeur_4);
                    mHeart5 = (ImageView) commentView.findViewById(R.id.comment_coeur_5);

                    // Must follow the five heart lookups above, since `setRate` writes into
                    // whichever heart views the fields currently hold.
                    setRate(mCommentsList.get(i).note);

                    commentText = (TextView) commentView.findViewById(R.id.comment_text);
                    dateText = (TextView) commentView.findViewById(R.id.comment_publish_date);
                    mTxtName = (TextView) commentView.findViewById(R.id.name);
                    commentText.setTypeface(CustomFonts.getNexaRegular(getActivity()));
                    dateText.setTypeface(CustomFonts.getNexaRegular(getActivity()));
                    mTxtName.setTypeface(CustomFonts.getNexaRegular(getActivity()));

                    // `unescapeJava` turns escape sequences such as a literal backslash-n into
                    // real characters; if it throws, the raw text is shown unchanged.
                    final String commentstr = mCommentsList.get(i).commentText;
                    Log.d("ENCODESTRING", "unescape : " + commentstr);
                    String unescapevalue;
                    try {
                        unescapevalue = StringEscapeUtils.unescapeJava(commentstr);
                    } catch (RuntimeException e) {
                        unescapevalue = commentstr;
                    }

                    commentText.setText(unescapevalue);
                    mTxtName.setText(mFirstName + " " + mLastName);
                    String date = mCommentsList.get(i).publishDate;
                    dateText.setText(date);

                    mainView.addView(commentView);
                }

            }
            else {
                //  If there is no comments
                noComment = (TextView) view.findViewById(R.id.no_comment_view);
                noComment.setTypeface(CustomFonts.getNexaRegular(mActivity));
                noComment.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            // Any failure while building the tab is only printed; the returned view may then be
            // partly filled, or null if the failure came before inflation.
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Fills the first `li` hearts with the full drawable, e.g. 3 fills hearts 1 to 3 and leaves 4
     * and 5 as the layout draws them; values outside 1 to 5 change nothing.
     */
    private void setRate(int li) {
        switch (li) {
            case 1:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));

                break;
            case 2:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                break;
            case 3:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));

                break;
            case 4:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                break;
            case 5:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                break;
            default:
                break;

        }

    }

}
