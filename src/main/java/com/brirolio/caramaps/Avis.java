/*
 * Drives the review form for one area (Aire): initview wires every clickable view to onClick and
 * fills the title lines, and onClick handles closing, submitting, share toggles, photo slots,
 * adding a photo and the 0–5 rating. Submitting URL-encodes the text, rating and device position
 * and sends them through activity.gethttpGet with code 14. commentinpost handles photos and the
 * follow-up. When called with true and at least one photo set, it queues a media upload with code
 * 49 and returns at once. Otherwise it reads "#send.txt", copies the returned photo paths into the
 * AvisPost, shares, and then either closes the form or saves the review as a post. The AvisPost in
 * comment carries the text, photos and flags between these steps.
 */
package com.brirolio.caramaps;

import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * même si c'est un commentaire, dans le cas d'un poste , l'instance personnalisée est AvisPost
 */

public class Avis implements View.OnClickListener
{
	protected View view;
	protected MainActivity activity;
	protected Location lastlocation;
	/**
	 * Holds the review text, per-slot photo data and paths, and the facebook, twitter and post
	 * flags used by commentinpost.
	 */
	public AvisPost comment; // class Comment Personalisé
	protected Aire aire;
	/**
	 * Starts at 3 and is changed only by taps on the rating table.
	 */
	protected int note; // note donnée par l'utilisateur


	public Avis(MainActivity activity0, View view0, Location location, Aire aire)
	{	
		activity = activity0;
		view = view0;
		lastlocation=location;
		this.aire=aire;
		this.note =3;
		comment = new AvisPost(activity0,this.view);
	}

	public void initview() // ajoute les évenements
	{
		((ImageView) view.findViewById(R.id.exit)).setOnClickListener(this);
		((FrameLayout)view.findViewById(R.id.valider)).setOnClickListener(this);

		((ImageView) view.findViewById(R.id.facebook)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.facebook_2)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.twitter)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.twitter_2)).setOnClickListener(this);

		((Button) view.findViewById(R.id.ajoutphoto)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue1)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue2)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue3)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue4)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue5)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue6)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue7)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue8)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue9)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue10)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.vue11)).setOnClickListener(this);

		((RelativeLayout) view.findViewById(R.id.tablenote)).setOnClickListener(this);


		comment.hauteurphoto();
		String nameaire = aire.name;
		if(aire.idType==2)
		 {
		 	// Areas of type 2 get one star per point of their note, e.g. note 3 turns "Name" into
		 	// "Name***".
		 	for (int i=0;i<aire.note;i++) nameaire+="*";
		 }
		((TextView)view.findViewById(R.id.titre)).setText(nameaire);

		String addresse = aire.addr1;
		TextView v2 = ((TextView)view.findViewById(R.id.titre2));
		// Areas of type 10 show neither the address line nor the postcode/town line.
		if (aire.idType==10) v2.setText("");
		else v2.setText(addresse);

		String ville = aire.cp +" - "+ aire.ville;
		TextView v3 = ((TextView)view.findViewById(R.id.titre3));
		if (aire.idType==10) v3.setText("");
		else v3.setText(ville);

	}
	public void onClick(View out)
	{
		switch(out.getId()) 
		{
		// ================= comment

		case R.id.exit:
			activity.changeinstance(-1);
			break;

		case R.id.valider:
			EditText editcomment = (EditText) view.findViewById(R.id.editcomment);
			// Concatenating with "" turns the EditText content into a String.
			comment.texte=""+editcomment.getText();

			String datasend="";
			try
			{
				// The body has the form "text=Bon+site&note=4&lat=45.5&lng=4.25". The catch below
				// is empty because UTF-8 is a charset every Java platform must support.
				datasend="text="+URLEncoder.encode(comment.texte,"UTF-8");
				datasend+="&note=";
				datasend+=URLEncoder.encode(""+this.note,"UTF-8");

				datasend+="&lat=";
				// With no known location, both lat and lng are sent as 0.
				if(lastlocation==null)
				{
					datasend+=URLEncoder.encode("0","UTF-8");
					datasend+="&lng="+URLEncoder.encode("0","UTF-8");
				}
				else
				{
					datasend+=URLEncoder.encode(""+lastlocation.getLatitude(),"UTF-8");
					datasend+="&lng="+URLEncoder.encode(""+lastlocation.getLongitude(),"UTF-8");
				}
			}
			catch (UnsupportedEncodingException e) {}
		
			CheckBox c = (CheckBox) view.findViewById(R.id.check);

			// The checkbox sets comment.post, which commentinpost reads later to decide whether
			// the review is also saved as a post.
			if(c.isChecked()) comment.post=true;
			else comment.post=false;

			// The target id comes from activity.aire, not from the aire field. The response name
			// "#caramaps.txt" and code 14 are passed along with the body.
			activity.gethttpGet(activity,activity.getString(R.string.api_url) + "v1/comment/area/"+activity.aire.idAire,"#caramaps.txt","POST",datasend,14,false,true,true);	
			break;

		case R.id.facebook_2:
		case R.id.facebook:
			comment.changefacebook();
			break;


		case  R.id.twitter_2:
		case R.id.twitter:
			comment.changetwitter();
			break;


		// The eleven photo views pass their zero-based slot, 0 for vue1 through 10 for vue11, with
		// the same two strings.
		case R.id.vue1:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),0);
			break;

		case R.id.vue2:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),1);
			break;

		case R.id.vue3:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),2);
			break;

		case R.id.vue4:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),3);
			break;

		case R.id.vue5:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),4);
			break;

		case R.id.vue6:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),5);
			break;

		case R.id.vue7:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),6);
			break;

		case R.id.vue8:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),7);
			break;

		case R.id.vue9:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),8);
			break;

		case R.id.vue10:
			comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),9);
		break;

		case R.id.vue11:
				comment.choix(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_avis2),10);
			break;

		case R.id.ajoutphoto:
			// A new Result with what set to 0 is stored on the activity before the photo popup
			// opens.
			activity.result = new Result (activity);
			activity.result.what = 0;
			activity.mPlaceholderFragment.popupphoto(activity.getResources().getString(R.string.txt_avis0));
			break;

		case R.id.tablenote:

			ImageView v;
			// The rating cycles 0 to 5 and wraps, e.g. starting from 3 the taps give 4, 5, 0, 1.
			if(this.note==5)this.note=0; else this.note+=1;

			TextView note = ((TextView)view.findViewById(R.id.note2));
			note.setText(this.note+"/5");

			// Ball i turns green when the rating is at least i, e.g. rating 2 fills bv1 and bv2
			// and leaves bv3 to bv5 empty.
			v = ((ImageView) view.findViewById(R.id.bv1));
			if(this.note<1)v.setImageResource(R.drawable.boulevide); else v.setImageResource(R.drawable.bouleverte);
			v = ((ImageView) view.findViewById(R.id.bv2));
			if(this.note<2)v.setImageResource(R.drawable.boulevide); else v.setImageResource(R.drawable.bouleverte);
			v = ((ImageView) view.findViewById(R.id.bv3));
			if(this.note<3)v.setImageResource(R.drawable.boulevide); else v.setImageResource(R.drawable.bouleverte);
			v = ((ImageView) view.findViewById(R.id.bv4));
			if(this.note<4)v.setImageResource(R.drawable.boulevide); else v.setImageResource(R.drawable.bouleverte);
			v = ((ImageView) view.findViewById(R.id.bv5));
			if(this.note<5)v.setImageResource(R.drawable.boulevide); else v.setImageResource(R.drawable.bouleverte);
			break;
			
		default:
			break;
		}
	}

	public void commentinpost(boolean flagtinypic)
	{
		// ------------ AJOUT OU RAJOUT DE PHOTO END ENVOI
		if(flagtinypic)
		{
			// envoi media
			String datasend="";
		
			try
			{
				// ii counts only filled slots, so the files indexes stay contiguous. For example,
				// with slots 0 and 2 set, slot 0 becomes files[0] and slot 2 becomes files[1],
				// each with its mime at the same index.
				int ii=0;
				for(int i=0;i<comment.max();i++)
				{
					if(comment.base64[i]==null) continue;
					datasend+="&files["+ii+"][file]="+URLEncoder.encode(comment.base64[i],"UTF-8");
					datasend+="&files["+ii+"][mime]="+URLEncoder.encode(comment.mime[i],"UTF-8");
					ii++;
				}
				
			}
			catch (UnsupportedEncodingException e) {}
			
			// stocke l'envoi
			if(!datasend.contentEquals(""))
			{
				// The upload goes to the media endpoint with "#send.txt" and code 49, and the
				// method stops so the reading below is not run on this call.
				activity.gethttpGet(activity,activity.getString(R.string.api_url) + "v1/media/area/"+aire.idAire,"#send.txt","POST",datasend,49,false,true,true);
				return;
			}
			else activity.misc.deletefile("#send.txt");
		}
		
		String jsondata = activity.misc.lirejson("#send.txt"); // lecture du nom des photo envoyées
		if(jsondata!=null)
		{
			try
			{
				// The response must be an object whose "data" array holds one entry per uploaded
				// photo, each with "full", "thumb" and "mini" objects carrying a "path".
				JSONObject sendpic = (JSONObject) new JSONTokener(jsondata).nextValue();
				JSONArray data = sendpic.getJSONArray("data");
				int nbrpic = data.length();
				// An empty array shows an alert and stops, so no sharing or post happens.
				if(nbrpic==0)
				{
					activity.alerte(activity.getResources().getString(R.string.txt_avis3),activity.getResources().getString(R.string.txt_avis4),1,0);
					return;
				}

				int ii=0;
				// Entries are matched to filled slots in upload order. The loop stops when the
				// entries run out, so later filled slots keep their earlier paths.
				for(int i0=0;i0<comment.max();i0++)
				{
					if(comment.base64[i0]==null) continue;
					comment.fullphoto[i0]=data.getJSONObject(ii).getJSONObject("full").getString("path");
					comment.thumbphoto[i0]=data.getJSONObject(ii).getJSONObject("thumb").getString("path");
					comment.miniphoto[i0]=data.getJSONObject(ii).getJSONObject("mini").getString("path");
					ii++;
					if(ii==nbrpic) break;
				}
			}
			catch (JSONException e)
			{
				// JSON errors are only logged and the flow goes on to sharing and posting.
				activity.misc.debug("json send "+e.getMessage(),false);
			}
		}

		// Both shares use the area page URL, api_url + "aire/" + id.
		if(comment.facebook) activity.mPlaceholderFragment.sharefacebook(activity.getString(R.string.api_url) + "aire/"+activity.aire.idAire);
		if(comment.twitter) activity.mPlaceholderFragment.sharetwitter(activity.getString(R.string.api_url) + "aire/"+activity.aire.idAire);

		// Without the post flag the form is closed through changeinstance(-2) and nothing is saved
		// as a post.
		if(!comment.post)
		{
			activity.changeinstance(-2); // enlève

			return;
		}

		// The share flags are cleared and the title set to the area name before the comment is
		// handed to a new Posts.
		comment.facebook=false;
		comment.twitter=false;
		comment.titre=activity.aire.name;
		activity.posts = new Posts(activity, null, MainActivity.mLastLocation,comment);

		Date d = new Date();
		// The post time is in whole seconds, e.g. 1500000000999 ms becomes 1500000000.
		long ts = d.getTime()/1000;
		activity.posts.tsdate=ts;
		activity.posts.retoursave=0;
        activity.posts.savepost();
	}
}
