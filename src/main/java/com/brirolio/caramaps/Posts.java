/*
 * Keeps a journal of geolocated posts. It parses them from a cached JSON reply into Post records,
 * places them on the map as markers, fills an edit screen and a read-only detail screen, and saves
 * or deletes a post through HTTP requests. While editing, the AvisPost `comment` holds the title,
 * the text and up to comment.max() photo slots: initview copies the selected post into it, and the
 * valider click reads the fields back before savepost runs. Saving is a step machine driven by
 * retoursave, whose reply-reading steps run on a later call once the request's reply file exists.
 * toaff picks the post shown or edited, and -1 means a new post.
 */
package com.brirolio.caramaps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One onClick serves both screens, because every listener registered in initview and initshowview
 * is this object.
 */
public class Posts implements android.view.View.OnClickListener {

    /**
     * Gives access to resources, HTTP requests, the file cache through misc, the map and the
     * fragment.
     */
    protected MainActivity activity;
    
    /**
     * The layout that both init methods search for widgets; savepost's last step uses null here to
     * choose between refreshing the fragment and changing instance.
     */
    public View view;
        
    /**
     * sendpost takes the saved coordinates from here and not from the post's stored lat and lng,
     * so editing an existing post sends the current location.
     */
    protected Location lastlocation;
    
    /**
     * One entry parsed by initposts; the three photo arrays are parallel, so index m holds the
     * full, thumb and mini paths of the same photo, and all three are null when the post has no
     * photos.
     */
    public class Post {

        public String id;

        public long timestamp;
        
        public String titre;
        
        public String content;
        
        public double lat;
        
        public double lng;
        
        /**
         * initshowview shows a weather icon only when this code has exactly three characters,
         * looking up the drawable named "m" plus the code, so "xyz" would look up "mxyz".
         */
        protected String meteo;

        protected String fullphoto[];

        protected String thumbphoto[];

        public String miniphoto[];
        
        public Marker marker;
        
        /**
         * Set true for every post on load, then set by retourchoixdate to mark only the posts
         * matching a picked calendar date.
         */
        public boolean display;

        /**
         * Filled by initshowview from the url in "#posta.txt" and passed on as the share link.
         */
        protected String link;
        
    }
    
    /**
     * Stays null until initposts parses at least one entry, and is null again after an empty list
     * or a JSON error, so code that may run before a load checks it.
     */
    public Post post[];

    // post affiche
    public int toaff;
    // post a sauvegarder egal id si existe ...
    public int numpost;
    // directement edition posteur si -1
    public boolean toinit;
    
    /**
     * Editing buffer; it can be passed in so that its state carries over between Posts instances.
     */
    public AvisPost comment;

    /**
     * Starts with no posts loaded and no post selected, and reuses the given AvisPost or creates
     * one bound to the same view.
     */
    public Posts(MainActivity mainActivity, View parentView, Location location, AvisPost avisPost) {
        activity=mainActivity;
        view=parentView;
        lastlocation=location;
        post=null;
        toaff=-1;
        numpost=-1;
        toinit=true;
        if (avisPost==null) comment=new AvisPost(activity,view);
        else comment=avisPost;
    }
    
    /**
     * Prepares the edit screen: it resets the buffer, sets the date to now, registers every
     * control, and when a post is selected loads its title, text, date and photos into the buffer
     * and the fields.
     */
    @SuppressWarnings("deprecation")
	public void initview() {
        
        // Rebinds the buffer to this screen so that its widget lookups find the edit layout.
        comment.view=view;
        comment.facebook=false; comment.twitter=false;
        comment.texte="";
        comment.titre="";
        // Milliseconds divided by 1000 give whole seconds, so 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        tsdate=(new Date().getTime()/1000);
        txtdate=activity.misc.timestampdate(tsdate,0);
    
    	((FrameLayout)view.findViewById(R.id.valider)).setOnClickListener(this);   	
    	
    	((ImageView)view.findViewById(R.id.facebook)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.facebook_2)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.twitter)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.twitter_2)).setOnClickListener(this);
    	
    	((Button)view.findViewById(R.id.ajoutphoto)).setOnClickListener(this);
    	((Button)view.findViewById(R.id.choixdate)).setOnClickListener(this);
    
    	((ImageView)view.findViewById(R.id.vue1)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue2)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue3)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue4)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue5)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue6)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue7)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue8)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue9)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue10)).setOnClickListener(this);
    	((ImageView)view.findViewById(R.id.vue11)).setOnClickListener(this);  	
    	
    	// Only an existing post overrides the empty defaults; its date is formatted with code 1,
    	// while the new-post date above uses code 0.
    	if (toaff>=0 && post != null) {
    	    comment.titre=post[toaff].titre;
    	    comment.texte=post[toaff].content;
    	    tsdate=post[toaff].timestamp;
    	    txtdate=activity.misc.timestampdate(post[toaff].timestamp,1);
    	    
    	}
    	
    	((TextView)view.findViewById(R.id.date)).setText(txtdate);
   	    ((EditText)view.findViewById(R.id.edittitre)).setText(comment.titre);
	    ((EditText)view.findViewById(R.id.editcomment)).setText(comment.texte);
	    
	    // These run for new posts too, before the early return below.
	    comment.initphoto(); 
	    comment.hauteurphoto();
	    
	    // A new post, or one without photos, keeps the photo slots as initphoto left them.
	    if (toaff<0 || post[toaff].thumbphoto == null) return;
	    
	    // Copies at most comment.max() photos: with 5 slots and 7 photos only indices 0 to 4 are
	    // copied; with 3 photos only 0 to 2 are. Both branches then call delphotofile and
	    // affphoto.
	    if (comment.max()<post[toaff].thumbphoto.length) {
	        for (int z=0; z<comment.max(); z++) {
	            comment.thumbphoto[z]= post[toaff].thumbphoto[z];
	            comment.miniphoto[z]= post[toaff].miniphoto[z];
	            comment.fullphoto[z]= post[toaff].fullphoto[z];
	        }
	        comment.delphotofile();
	        comment.affphoto();

	    } else {
	        for (int z=0; z<post[toaff].thumbphoto.length; z++) {
	            comment.thumbphoto[z]= post[toaff].thumbphoto[z];
	            comment.miniphoto[z]= post[toaff].miniphoto[z];
	            comment.fullphoto[z]= post[toaff].fullphoto[z];
	        }
	        comment.delphotofile();
	        comment.affphoto();
	    }
    	
    }
    
    /**
     * Draws up to five page dots, bv1p to bv5p: filled for numphoto, hollow for the others, and a
     * blank image for dots beyond nbphoto. For example, nbphoto 3 and numphoto 1 blank bv4p and
     * bv5p, fill bv2p, and leave bv1p and bv3p hollow.
     */
    private void afficheboulier() {
        if (nbphoto<=1) {
            ((ImageView)view.findViewById(R.id.bv1p)).setImageResource(R.drawable.vide1px);
            ((ImageView)view.findViewById(R.id.bv2p)).setImageResource(R.drawable.vide1px);
            ((ImageView)view.findViewById(R.id.bv3p)).setImageResource(R.drawable.vide1px);
            ((ImageView)view.findViewById(R.id.bv4p)).setImageResource(R.drawable.vide1px);
            ((ImageView)view.findViewById(R.id.bv5p)).setImageResource(R.drawable.vide1px);
            return;
        }
        // Past the return nbphoto is at least 2, so bv1p and bv2p are always drawn as dots.
        if (nbphoto<5) ((ImageView)view.findViewById(R.id.bv5p)).setImageResource(R.drawable.vide1px);
        if (nbphoto<4) ((ImageView)view.findViewById(R.id.bv4p)).setImageResource(R.drawable.vide1px);
        if (nbphoto<3) ((ImageView)view.findViewById(R.id.bv3p)).setImageResource(R.drawable.vide1px);
        
        ImageView boule=((ImageView)view.findViewById(R.id.bv1p));
        if (numphoto==0) boule.setImageResource(R.drawable.boulepleine);
        else boule.setImageResource(R.drawable.boulevide);
        boule=((ImageView)view.findViewById(R.id.bv2p));
        if (numphoto==1) boule.setImageResource(R.drawable.boulepleine);
        else boule.setImageResource(R.drawable.boulevide);
        boule=((ImageView)view.findViewById(R.id.bv3p));
        if (nbphoto>2) {
            if (numphoto==2) boule.setImageResource(R.drawable.boulepleine);
            else boule.setImageResource(R.drawable.boulevide);
        }
        boule=((ImageView)view.findViewById(R.id.bv4p));
        if (nbphoto>3) {
            if (numphoto==3) boule.setImageResource(R.drawable.boulepleine);
            else boule.setImageResource(R.drawable.boulevide);
        }
        boule=((ImageView)view.findViewById(R.id.bv5p));
        if (nbphoto>4) {
            // With more than five photos the fifth dot stays filled for numphoto 4 and above, so
            // it stands for every later photo.
            if (numphoto>=4) boule.setImageResource(R.drawable.boulepleine);
            else boule.setImageResource(R.drawable.boulevide);
        }
    }
    
	/**
	 * Zero-based index of the photo shown on the detail screen; incrementephoto and
	 * decrementephoto keep it between 0 and nbphoto-1.
	 */
	protected int numphoto;
	
	/**
	 * Photo count of the displayed post, 0 when it has none.
	 */
	protected int nbphoto;

	/**
	 * The x where a touch went down on the photo, or -100 when it went down elsewhere; a negative
	 * value means the swipe did not start on the image.
	 */
	protected float lastX;
	
	/**
	 * Fills the detail screen for post[toaff], so post must be loaded and toaff valid. It reads
	 * the share link, wires modify, share and delete, shows the texts and the weather icon,
	 * installs the swipe listener and starts loading the first thumbnail.
	 */
	@SuppressWarnings("deprecation")
	public void initshowview() {
        
        comment.view=view;
        
        String json;
        JSONObject reader;
        JSONObject data;
        
        // A missing file leaves link unchanged; a parse error is logged and link also stays as it
        // was.
        json = activity.misc.lirejson("#posta.txt");
        if (json != null) try{
            reader = (JSONObject)new JSONTokener(json).nextValue();
            data = reader.getJSONObject("data");
            post[toaff].link=data.getString("url");
        } catch(JSONException e) {
            activity.misc.debug("json posta " + e.getMessage(),false);
        }

        
        ((Button)view.findViewById(R.id.modifier_s)).setOnClickListener(this);
    	((Button)view.findViewById(R.id.partager_s)).setOnClickListener(this);
    	((Button)view.findViewById(R.id.supprimer_s)).setOnClickListener(this);

    	comment.titre=post[toaff].titre;
	    comment.texte=post[toaff].content;
	    comment.initphoto();
	    
	    txtdate=activity.misc.timestampdate(post[toaff].timestamp,1);
	    ((TextView)view.findViewById(R.id.date)).setText(txtdate);
	    ((TextView)view.findViewById(R.id.titre)).setText(comment.titre);
	    ((TextView)view.findViewById(R.id.post)).setText(comment.texte);
	    
        ImageView mt=((ImageView)view.findViewById(R.id.meteo));        
        // Any code whose length is not three gets the blank 1px image.
        if (post[toaff].meteo.length()!=3) mt.setImageResource(R.drawable.vide1px);
        else mt.setImageResource(activity.getResources().getIdentifier("m"+post[toaff].meteo , "drawable", activity.getPackageName()));
    	
       	((ScrollView)view.findViewById(R.id.scrollfiche)).setOnTouchListener(new View.OnTouchListener() {
            // Turns a horizontal swipe over the photo into a photo change. The touch counts as on
            // the photo when its y plus the scroll offset lies between the photo's top and bottom:
            // a photo at y 200 with height 300, scrolled by 50, with a touch at y 180, gives 230,
            // which is inside 200 to 500.
            public boolean onTouch(View v, MotionEvent event) {
                float imgtop;
                float imgbottom;
                ImageView photo = (ImageView)view.findViewById(R.id.imageView1);
                ScrollView scroll = (ScrollView)view.findViewById(R.id.scrollfiche);
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imgtop = photo.getY();
                    imgbottom = photo.getY() + photo.getHeight();
                    if (event.getY() + scroll.getScrollY() >= imgtop && event.getY() + scroll.getScrollY() <= imgbottom) {
                        lastX = event.getX(); // on stocke le x
                    }
                    else {
                        lastX = -100;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    imgtop = photo.getY();
                    imgbottom = photo.getY() + photo.getHeight();
                    if (event.getY() + scroll.getScrollY() >= imgtop && event.getY() + scroll.getScrollY() <= imgbottom) {
                        // The swipe needs both the down and the up on the photo. Moving the finger
                        // toward larger x shows the previous photo, moving toward smaller x shows
                        // the next one, and equal x changes nothing.
                        if (lastX >= 0) { // MouseDown ?
                            final float x = event.getX();
                            if (lastX < x) {
                                decrementephoto();
                            }
                            if (lastX > x) {
                                incrementephoto();
                            }
                        }
                    }
                    break;
                }
                // le toucher n'est jamais consomme
                return false;
            }});
        
       	// With no photos all dots are blanked and nothing is downloaded.
       	if (post[toaff].thumbphoto == null) {
       	    nbphoto=0; numphoto=0;
       	    afficheboulier();
       	    return;
       	}
       	
       	nbphoto=post[toaff].thumbphoto.length;
       	numphoto=0;
       	
       	// true marks the first load, which requests the thumbnail without displaying it here.
       	loadphoto(true);

    	
	}
	
	/**
	 * Stops at the last photo without wrapping: with nbphoto 3 and numphoto 2 nothing happens.
	 */
	private void incrementephoto()
	{
	    if (nbphoto<=1) return;
	    
	    if (numphoto+1>=nbphoto) return;

	    numphoto++;

	    loadphoto(false);

	}

	/**
	 * Stops at the first photo without wrapping to the end.
	 */
	private void decrementephoto()
	{
	    if (nbphoto<=1) return;
	    
	    if (numphoto<=0) return;
	    
	    numphoto--;

	    loadphoto(false);
	    
	}

	/**
	 * Each index is cached under its own file, for example img/thumb_post2.jpg, so the image shown
	 * matches numphoto.
	 */
	public void affichephoto() {
	    ImageView image = (ImageView)view.findViewById(R.id.imageView1);
	    activity.misc.ivphoto("img/thumb_post"+numphoto+".jpg",image,-1);
	}
	
	/**
	 * Refreshes the dots, then requests the thumbnail at the API base URL plus the post's path,
	 * into the index-specific file. With esttop the seventh flag is false and the result is
	 * ignored; otherwise the flag is true, and a true return shows the image at once, while a
	 * false return shows nothing here.
	 */
	public void loadphoto(boolean esttop)
	{
       	
        afficheboulier();
	    if (esttop) activity.gethttpGet(activity,activity.getString(R.string.api_url)+post[toaff].thumbphoto[numphoto],"img/thumb_post"+numphoto+".jpg","GET",null,MainActivity.WAIT_POSTPHOTO,false,true,true);
	    else {
	        if (activity.gethttpGet(activity,activity.getString(R.string.api_url)+post[toaff].thumbphoto[numphoto],"img/thumb_post"+numphoto+".jpg","GET",null,MainActivity.WAIT_POSTPHOTO,true,true,true)) {
	            affichephoto();
	        }
	    }
	}
	
	/**
	 * Weather code of the post being saved; meteopost sets it and sendpost sends it.
	 */
	protected String meteo;
	
	/**
	 * Reads data.temps.code from "#meteod.txt". The assignment comes last, so a missing file or
	 * any parse error leaves the empty string.
	 */
	public void meteopost() {
	    
        String json;
        JSONObject reader;
        JSONObject data;
        JSONObject meteos;
        
	    meteo="";
	    
        json = activity.misc.lirejson("#meteod.txt");
        if (json==null) return;
        try{
            reader = (JSONObject)new JSONTokener(json).nextValue();
            data = reader.getJSONObject("data");
            meteos = data.getJSONObject("temps");
            meteo = meteos.getString("code");
        } catch(JSONException e) {
            activity.misc.debug("json meteod " + e.getMessage(),false);
            
        }
        
	}
	
	/**
	 * Builds the form-encoded body: the existing post's id or "0", the date from tsdate in format
	 * 1, the weather, the current coordinates, title, content and public=1. Slots with a server
	 * path are renumbered without gaps, so filled slots 0 and 2 become photos[0] and photos[1].
	 * Every Java platform must support UTF-8, so the catch is not reached in practice.
	 */
	private String sendpost() {
	    String poststring="";
        try {
            meteopost();
            
            if (toaff>=0) poststring="id="+URLEncoder.encode(post[toaff].id,"UTF-8");
            else poststring="id="+URLEncoder.encode("0","UTF-8");
            
            poststring+="&date="+URLEncoder.encode(activity.misc.timestampdate(tsdate,1),"UTF-8");
            poststring+="&weather="+URLEncoder.encode(meteo,"UTF-8");
            poststring+="&lat="+URLEncoder.encode(""+lastlocation.getLatitude(),"UTF-8");
            poststring+="&lng="+URLEncoder.encode(""+lastlocation.getLongitude(),"UTF-8");
            poststring+="&title="+URLEncoder.encode(""+comment.titre,"UTF-8");
            poststring+="&content="+URLEncoder.encode(""+comment.texte,"UTF-8");
            poststring+="&public="+URLEncoder.encode("1","UTF-8");
            
            int e=0;
            
            for (int z=0; z<comment.max(); z++) {
                if (comment.fullphoto[z]!= null) {
                    poststring+="&photos["+e+"][full]="+URLEncoder.encode(comment.fullphoto[z],"UTF-8");
                    poststring+="&photos["+e+"][thumb]="+URLEncoder.encode(comment.thumbphoto[z],"UTF-8");
                    poststring+="&photos["+e+"][mini]="+URLEncoder.encode(comment.miniphoto[z],"UTF-8");
                    e++;
                }
            }
            

        } catch (UnsupportedEncodingException e) {
        }
        return poststring;
	}

    /**
     * Save step: 0 uploads new photos, 1 reads the upload reply, 2 sends the post, 3 reads the
     * post reply. The valider click sets it to 0.
     */
    protected int retoursave;
    
	/**
	 * Each call runs one step. Steps 0 and 2 issue a request and return. Step 0 with nothing to
	 * upload and step 1 move straight to step 2 by calling again.
	 */
	public void savepost() {
        String send;
        String json;
        JSONObject reader;
        JSONArray data;
	
    	switch(retoursave) {
    	case 0 :
            send="";
            int f=0;
          
            try {
                for (int z=0; z<comment.max(); z++) {
                    // Only slots with local base64 data and no server path yet are uploaded,
                    // numbered f without gaps.
                    if (comment.base64[z]== null) continue;
                    if (comment.fullphoto[z]!= null) continue;
                    send+="&files["+f+"][file]="+URLEncoder.encode(comment.base64[z],"UTF-8");
                    send+="&files["+f+"][mime]="+URLEncoder.encode(comment.mime[z],"UTF-8");
                    f++;
                }
            } catch (UnsupportedEncodingException e) {
            }
    	
            // With no new photos the upload is skipped.
            if (send.contentEquals("")) {
                retoursave=2;      
                savepost();
                return;
            }
        
            retoursave=1;
		    activity.gethttpGet(activity,activity.getString(R.string.api_url) + "v1/media/upload","#send.txt","POST",send,MainActivity.WAIT_POSTSAVE,false,true,true);
    	    break;
    	case 1 :
            json = activity.misc.lirejson("#send.txt");
            try{
                reader = (JSONObject)new JSONTokener(json).nextValue();
                data = reader.getJSONArray("data");
                
                int nb=data.length();
                // An empty reply shows an alert and stops here with retoursave still 1, so the
                // post itself is not sent on this call.
                if (nb==0) {
                    String titre=activity.getResources().getString(R.string.txt_avis3);
                    String txt=activity.getResources().getString(R.string.txt_avis4);
                    activity.alerte(titre,txt,1,0);
                    return;
                }
                
                int x=0;
                // Returned entries are assigned in order to the slots that hold base64 data and no
                // path yet. The loop stops after nb entries, so extra slots keep their previous paths.
                for (int z=0; z<comment.max(); z++) {
                    if (comment.base64[z]== null) continue; 
                    if (comment.fullphoto[z]!= null) continue;
                        comment.fullphoto[z]=data.getJSONObject(x).getJSONObject("full").getString("path");
                        comment.thumbphoto[z]=data.getJSONObject(x).getJSONObject("thumb").getString("path");
                        comment.miniphoto[z]=data.getJSONObject(x).getJSONObject("mini").getString("path");
                        x++;
                        if (x==nb) break;
                }
           } catch(JSONException e) {
                activity.misc.debug("json send " + e.getMessage(),false);
           }
            // Parse errors are logged and the save goes on; slots that got no path keep fullphoto
            // null, so sendpost leaves them out.
            retoursave=2;      
    	    savepost();
    	    break;
    	case 2 :
            send=sendpost();
            activity.misc.debug("post envoi"+send,true);
            retoursave=3;
            // New and existing posts use the same PUT; only the id field in the body differs.
            activity.gethttpGet(activity,activity.getString(R.string.api_url) + "v1/post","#posted.txt","PUT",send,MainActivity.WAIT_POSTSAVE,false,true,true);
    	    break;
    	case 3:
            json = activity.misc.lirejson("#posted.txt");
            
            try{
                reader = (JSONObject)new JSONTokener(json).nextValue();
                // The returned id builds the share URLs, for example id 42 gives the API base plus
                // "post/42"; Facebook and Twitter can both run.
                numpost=reader.getInt("data");
                
                if (comment.facebook) {
                
                    activity.mPlaceholderFragment.sharefacebook(activity.getString(R.string.api_url) + "post/"+numpost);
                }
                if (comment.twitter) {

                    activity.mPlaceholderFragment.sharetwitter(activity.getString(R.string.api_url) + "post/"+numpost);
                }
            } catch(JSONException e) {
                activity.misc.debug("json posted " + e.getMessage(),false);
            }
            
            // With a screen, the selection resets to the first post and the cached "#post.txt" is
            // removed so the old list is not reused; without one the instance changes to -2.
            if (view != null) {
                toaff=0;
                activity.misc.deletefile("#post.txt");
                activity.mPlaceholderFragment.affichePostApresEdit(true);
            } else activity.changeinstance(-2);
    	    break;
		}    	    
	}
	
	/**
	 * Post date in seconds since the epoch: now for a new post, the post's own date, or a calendar
	 * pick.
	 */
	protected long tsdate;
	
	protected String txtdate;
	
    /**
     * Views vue1 to vue11 map to indices 0 to 10 of comment.choix, all with the same title and
     * text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        case R.id.twitter:
        case R.id.twitter_2:
            comment.changetwitter();
            break;
        case R.id.facebook:
        case R.id.facebook_2:
            comment.changefacebook();
            break;
            
        case R.id.choixdate:
            activity.popup.initcalendrier();
            activity.popup.calendrier(1);
            break;
            
    	case R.id.ajoutphoto:
    		activity.result=new Result(activity);
    		activity.result.what=1;
    		activity.mPlaceholderFragment.popupphoto(activity.getResources().getString(R.string.txt_avis0));
    		break;
    	case R.id.valider:
    	    
    	    EditText coment = (EditText)view.findViewById(R.id.editcomment);
    	    // Concatenating with "" turns the Editable into a String; sendpost reads the buffer,
    	    // not the widgets, so both fields must be copied before savepost.
    	    comment.texte=coment.getText()+"";
            EditText titr = (EditText)view.findViewById(R.id.edittitre);
            comment.titre=titr.getText()+"";
    	    retoursave=0;
    	    savepost();
    	    break;
        case R.id.modifier_s:
            // Editing is only open to premium users; others get an alert.
            if (!activity.user.premium) {
                activity.alerte(activity.getResources().getString(R.string.txt_avis1),activity.getResources().getString(R.string.txt_gene2),2,3);
                return;
            }
            
            activity.changeinstance(MainActivity.JOURNAL_EDIT);
            break;
        case R.id.partager_s:
            activity.misc.debug("post "+post[toaff].link,true);
            activity.mPlaceholderFragment.popuppartager(post[toaff].link);
            break;

        case R.id.supprimer_s:
            // The id must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException otherwise; the dialog's OK button reads numpost later, so it
            // must not change while the dialog is open.
            numpost=Integer.valueOf(post[toaff].id);
            choix("Attention","Voulez-vous supprimer ce post?");
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Asks for confirmation with a red HTML title; back and outside taps cannot dismiss it. OK
     * removes the cached list and sends DELETE v1/post/numpost; Annuler only closes the dialog.
     */
    @SuppressWarnings("deprecation")
    private void choix(String titre,String txt) {
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        String coul="#FF0000";
    
        alertDialogBuilder.setTitle( Html.fromHtml("<font color='"+coul+"'>"+titre+"</font>") );
        alertDialogBuilder.setMessage(txt)
            .setCancelable(false)
            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                    activity.misc.deletefile("#post.txt");
                    activity.gethttpGet(activity,activity.getString(R.string.api_url) + "v1/post/"+numpost,"#postd.txt","DELETE",null,MainActivity.WAIT_POSTDELETED,false,true,true);
                }
              })
            .setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Code 1 sets the edit date from the picker. Code 2 or 3 finds posts on the picked day: none
     * does nothing, exactly one opens that post for editing, and several set display flags before
     * switching to the journal.
     */
    public void retourchoixdate(int retour) {
        String txt="";
        
        if (retour==1) {
            // Builds dd/mm/yyyy with zero padding and a 1-based month, so day 5 and month index 2
            // give "05/03/" followed by the year.
            if (activity.popup.affday<10) txt+="0";
            txt+=activity.popup.affday+"/";
            if (activity.popup.affmonth+1<10) txt+="0";
            txt+=(activity.popup.affmonth+1)+"/";
            txt+=activity.popup.affyear;
            tsdate=activity.misc.datetimestamp(txt, 1);
            txtdate=activity.misc.timestampdate(tsdate,0);
            ((TextView)view.findViewById(R.id.date)).setText(txtdate);
        }
        else if (retour==2 || retour==3) {
            if (post == null) return;
            // compter le nombre de posts correspondant
            
            int e=0;
            for (int z=0; z<post.length; z++) {
                txt="";
                if (activity.popup.selday<10) txt+="0";
                txt+=activity.popup.selday+"/";
                if (activity.popup.selmonth+1<10) txt+="0";
                txt+=(activity.popup.selmonth+1)+"/";
                txt+=activity.popup.selyear;
                // A post matches only when format 1 of its timestamp yields exactly this text.
                if (txt.contentEquals(activity.misc.timestampdate(post[z].timestamp,1))) e++;
            }
            if (e==0) return; // aucun post a cette date
            // Exactly one match: toaff is set to it before the edit instance opens.
            if (e==1) {
                for (int z=0; z<post.length; z++) {
                    txt="";
                    if (activity.popup.selday<10) txt+="0";
                    txt+=activity.popup.selday+"/";
                    if (activity.popup.selmonth+1<10) txt+="0";
                    txt+=(activity.popup.selmonth+1)+"/";
                    txt+=activity.popup.selyear;
                    if (txt.contentEquals(activity.misc.timestampdate(post[z].timestamp,1))) {
                        // ouverture direct du post ...
                        toaff=z;
                        activity.changeinstance(MainActivity.JOURNAL_EDIT);
                        return;
                    }
                }
            }
            for (int z=0; z<post.length; z++) {
                txt="";
                if (activity.popup.selday<10) txt+="0";
                txt+=activity.popup.selday+"/";
                if (activity.popup.selmonth+1<10) txt+="0";
                txt+=(activity.popup.selmonth+1)+"/";
                txt+=activity.popup.selyear;
                if (txt.contentEquals(activity.misc.timestampdate(post[z].timestamp,1))) post[z].display=true;
                else                                                     post[z].display=false;
            }
            toinit=false;
            activity.changeinstance(MainActivity.JOURNAL);
        }
    }
    
    /**
     * Resets post to null, then parses the data array of "#post.txt"; dates are parsed with format
     * 2, and each photo array is sized to the photo count or left null when there are none.
     */
    public void initposts()
    {
        int e;
        
        post=null;
        
        String json =activity.misc.lirejson("#post.txt");
        JSONObject reader;
        JSONArray posts;
        try{
            reader = (JSONObject)new JSONTokener(json).nextValue();   
            posts=reader.getJSONArray("data");
                
            e=posts.length();
            // An empty list leaves post null rather than a zero-length array.
            if (e==0) return;
            
            post=new Post[e];
        
            // A JSON error partway discards the partly filled array, so post is left null.
            for (int z=0; z<e;z++) {
                post[z]=new Post();
                post[z].id=posts.getJSONObject(z).getString("id");
                post[z].timestamp=activity.misc.datetimestamp(posts.getJSONObject(z).getString("date"),2);
                post[z].titre=posts.getJSONObject(z).getString("title");
                post[z].content=posts.getJSONObject(z).getString("content");
                post[z].lat=posts.getJSONObject(z).getJSONObject("gps").getDouble("lat");
                post[z].lng=posts.getJSONObject(z).getJSONObject("gps").getDouble("lng");
                post[z].meteo=posts.getJSONObject(z).getJSONObject("weather").getString("type");
                JSONArray photos = posts.getJSONObject(z).getJSONArray("photos");
                if (photos.length()==0) {
                    post[z].fullphoto=null;
                    post[z].thumbphoto=null;
                    post[z].miniphoto=null;
                } else {
                    int mx=photos.length();
                    post[z].fullphoto=new String[mx];
                    post[z].thumbphoto=new String[mx];
                    post[z].miniphoto=new String[mx];
                    for (int m=0; m<mx;m++) {
                        post[z].fullphoto[m]=photos.getJSONObject(m).getString("full");
                        post[z].thumbphoto[m]=photos.getJSONObject(m).getString("thumb");
                        post[z].miniphoto[m]=photos.getJSONObject(m).getString("mini");
                    }
                }
                post[z].display=true;
            }
        } catch(JSONException e1) {
            post=null;
            activity.misc.debug("json post : " + e1.getMessage(),false);
        }
    }
    
    /**
     * Adds one marker per post, titled with the post title and with its format-0 date as snippet,
     * and stores it on the Post so that removeposts can remove it. Any exception, including a null
     * post array, is caught and printed, and posts placed before it keep their markers.
     */
    public void putposts()
    {
        try{
            for (int z=0; z<post.length;z++) {
                LatLng position=new LatLng(post[z].lat, post[z].lng);
                post[z].marker=activity.carte.gmap.addMarker(new MarkerOptions().title(this.post[z].titre).snippet(activity.misc.timestampdate(post[z].timestamp,0)).position(position)); 
                activity.misc.markeronmap(post[z].marker,"journal");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes the markers added by putposts; post must be non-null and each marker set.
     */
    public void removeposts() {
        for (int z=0; z<post.length;z++) {
            post[z].marker.remove();
        }
    }

}
