/*
 * Feeds an Android list with rows built from an array of AireMarker entries, where each entry's
 * flags (search, resa, activity, post, msg, comment) select one of eight view types and one of
 * four layouts. getView inflates a layout only when it is given no view to recycle, removes the
 * views that kind of row does not use, and caches the rest in a ViewHolder stored as the row's
 * tag. It then fills in text, rating icons and images on every call. Images come from bundled
 * resources, from local files when the activity's misc connectivity flags are both off, or from
 * URLs loaded by Picasso. expandstring pads a two-part line with spaces to fill the row width, and
 * setRate drives the five heart icons.
 */
package com.brirolio.caramaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.brirolio.caramaps.utils.Utils;
import com.squareup.picasso.Picasso;

/**
 * Keeps the activity for the inflater, resources, fonts and the misc helper, and reads every row
 * straight from the marker array by list position.
 */
public class ListAdapter extends BaseAdapter {

    public boolean isScrolling;
    public boolean isAfficheListAire;
    private MainActivity activity;
    /**
     * Indexed directly by list position in getItemViewType and getView.
     */
    private AireMarker[] airemarker;
    /**
     * Reported as the row count; getView indexes the array with positions below it, so this must
     * not exceed the array length.
     */
    private int nbitem;

    /**
     * Stores the array reference as given, so changes to its elements show up the next time a row
     * is bound.
     */
    public ListAdapter(final MainActivity activity, int nbitem , AireMarker[] airemarker) {
        super();
        this.activity = activity;
        this.nbitem = nbitem;
        this.airemarker = airemarker;
    }

    @Override
    public int getCount() {

        return nbitem;
    }

    /**
     * Rows are built from the marker array by position, so no item object or stable id is exposed
     * here.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are tested in a fixed order and an entry with several flags takes the first match:
        // search 0, resa 1, activity 2, post 3, msg 4, comment 5 at position 0 or 6 elsewhere, and
        // 7 for entries with none of these flags.
        AireMarker m = airemarker[position];
        if (m.isSearch()) return 0;
        if (m.isResa()) return 1;
        if (m.isActivity()) return 2;
        if (m.isPost()) return 3;
        if (m.isMsg()) return 4;
        if (m.isComment()) return position == 0 ? 5 : 6;
        return 7;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, 0 through 7.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Replaced by the cached holder when a row is recycled.
        ViewHolder holder = new ViewHolder();

        // The layout and the views removed from it are chosen only when the row is first inflated;
        // a recycled row keeps them, as it is always of the same kind (getItemViewType).
        if (vi == null) {

            LayoutInflater vi1 = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Layout choice: listsearch for search rows, snippet_content for entries with no kind
            // flag, listcomment0 for the first comment row and for resa rows, and listcomment for
            // the remaining kinds.
            if(airemarker[position].isSearch() ){
                vi = vi1.inflate(R.layout.listsearch, parent, false);
                holder.v = vi;
                holder.text = vi.findViewById(R.id.titre); // title
                // Typefaces are set only at inflation; recycled rows keep them.
                holder.text.setTypeface( CustomFonts.getNexaBold(activity));

            } else if(!airemarker[position].isComment() && !airemarker[position].isResa() && !airemarker[position].isActivity()
                    && !airemarker[position].isMsg() && !airemarker[position].isPost()){
                vi = vi1.inflate(R.layout.snippet_content, parent, false);

                holder.v = vi;
                holder.text = vi.findViewById(R.id.titre); // title
                holder.type = vi.findViewById(R.id.snippet_type);
                holder.distance = vi.findViewById(R.id.snippet_distance);
                holder.text.setTypeface( CustomFonts.getNexaBold(activity));
                holder.type.setTypeface( CustomFonts.getNexaRegular(activity)  );
                holder.distance.setTypeface( CustomFonts.getNexaRegular(activity)  );

            }else if(airemarker[position].isComment() && position == 0 || airemarker[position].isResa() ) {
                vi = vi1.inflate(R.layout.listcomment0, parent, false);

                holder.v = vi;
                holder.text = vi.findViewById(R.id.titre); // title
                holder.text2 = vi.findViewById(R.id.titre2);
                holder.text.setTypeface( CustomFonts.getNexaBold(activity));
                holder.text2.setTypeface( CustomFonts.getNexaRegular(activity)  );
            } else {
                vi = vi1.inflate(R.layout.listcomment, parent, false);

                holder.v = vi;
                holder.text = vi.findViewById(R.id.titre); // title
                holder.text2 = vi.findViewById(R.id.titre2);
                holder.text.setTypeface( CustomFonts.getNexaBold(activity));
                holder.text2.setTypeface( CustomFonts.getNexaRegular(activity)  );
            }

            // Resa rows drop img2 and the five rating dots; the dots are removed from the same
            // container that held img2.
            if(airemarker[position].isResa()){
                ImageView img = vi.findViewById(R.id.img2);
                ViewGroup parentImg = (ViewGroup) img.getParent();
                if (parentImg != null)
                    parentImg.removeView(img);

                ImageView bv1 = vi.findViewById(R.id.bv1);
                ImageView bv2 = vi.findViewById(R.id.bv2);
                ImageView bv3 = vi.findViewById(R.id.bv3);
                ImageView bv4 = vi.findViewById(R.id.bv4);
                ImageView bv5 = vi.findViewById(R.id.bv5);

                parentImg.removeView(bv1);
                parentImg.removeView(bv2);
                parentImg.removeView(bv3);
                parentImg.removeView(bv4);
                parentImg.removeView(bv5);
            }

            // Comment rows after the first, activity rows and post rows lose img; post rows keep
            // img2 for their thumbnail, while the others lose it too.
            if((airemarker[position].isComment() && position !=0) || airemarker[position].isActivity() || airemarker[position].isPost()){
                ImageView img = vi.findViewById(R.id.img);
                ViewGroup parentImg = (ViewGroup) img.getParent();
                if (parentImg != null)
                    parentImg.removeView(img);

                if(!airemarker[position].isPost()) {
                    img = vi.findViewById(R.id.img2);
                    parentImg = (ViewGroup) img.getParent();
                    if (parentImg != null)
                        parentImg.removeView(img);
                }
            }

            // Activity, msg and post rows show no rating, so all five dots are removed.
            if(airemarker[position].isActivity() || airemarker[position].isMsg() || airemarker[position].isPost()){
                ImageView bv1 = vi.findViewById(R.id.bv1);
                ImageView bv2 = vi.findViewById(R.id.bv2);
                ImageView bv3 = vi.findViewById(R.id.bv3);
                ImageView bv4 = vi.findViewById(R.id.bv4);
                ImageView bv5 = vi.findViewById(R.id.bv5);

                ViewGroup parentImg = (ViewGroup) bv1.getParent();
                parentImg.removeView(bv1);
                parentImg.removeView(bv2);
                parentImg.removeView(bv3);
                parentImg.removeView(bv4);
                parentImg.removeView(bv5);
            }

            // Removed views can no longer be found, so img, img2 or button may be null here; each
            // binding branch below only uses views its kind keeps.
            holder.v = vi;
            // Heart views are looked up for every layout, and setRate is called only when the
            // first one was found.
            holder.mHeart1 = vi.findViewById(R.id.snippet_coeur_1);
            holder.mHeart2 = vi.findViewById(R.id.snippet_coeur_2);
            holder.mHeart3 = vi.findViewById(R.id.snippet_coeur_3);
            holder.mHeart4 = vi.findViewById(R.id.snippet_coeur_4);
            holder.mHeart5 = vi.findViewById(R.id.snippet_coeur_5);
            holder.img = vi.findViewById(R.id.img);
            holder.button = vi.findViewById(R.id.button);
            holder.img2 = vi.findViewById(R.id.img2);
            // Storing the holder as the tag lets a recycled row skip the lookups above.
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        if(airemarker[position].isResa()) {

            vi.setBackgroundColor(Color.WHITE);

            String shared = "";
            // The HTML apostrophe entity is turned back into a plain quote; the second line shows
            // typemarker in red above a bold addr1.
            holder.text.setText(airemarker[position].nameMarker.replace("&#39;", "'"));
            shared ="<font color='#FF0000'>"+airemarker[position].typemarker +"</font>" +"<br>";
            shared +=" <b>"+airemarker[position].addr1+"</b>";

            holder.text2.setText(Html.fromHtml(shared), TextView.BufferType.SPANNABLE);
            // an unknown state keeps the formatted text as the button label
            String etat = shared;
            Drawable d = null;
            // Type 0 to 3 picks the button's top icon and label; any other value leaves the icon
            // null, so none is drawn.
            switch(airemarker[position].type){
                case 0: d = activity.getResources().getDrawable(R.drawable.resacancel);etat = activity.getResources().getString(R.string.txt_resa0); break;
                case 1: d = activity.getResources().getDrawable(R.drawable.resaon);etat = activity.getResources().getString(R.string.txt_resa1); break;
                case 2: d = activity.getResources().getDrawable(R.drawable.resawait);etat = activity.getResources().getString(R.string.txt_resa2); break;
                case 3: d = activity.getResources().getDrawable(R.drawable.resaend);etat = activity.getResources().getString(R.string.txt_resa3); break;
            }


            holder.button.setText(etat);
            holder.button.setTextColor(Color.BLACK);
            holder.button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

            // Keeps the button from taking focus so that the list row itself can still receive
            // item clicks.
            holder.button.setFocusable(false);
            holder.button.setFocusableInTouchMode(false);


        } else if (airemarker[position].isActivity()) {

            holder.text2.setTextSize(15);

            // Builds one line with nameMarker in red, addr1 in black and addr2 in red, while
            // typemarker goes into the title.
            String shared ="<font color='#FF0000'>"+airemarker[position].nameMarker +"</font>";
            shared +=" <font color='#000000'>"+airemarker[position].addr1+"</font>";
            shared +=" <font color='#FF0000'>"+airemarker[position].addr2+"</font>";
            holder.text2.setText(Html.fromHtml(shared), TextView.BufferType.SPANNABLE);
            holder.text.setText(airemarker[position].typemarker);

        } else if (airemarker[position].isPost()){

            holder.text.setTextSize(20);
            holder.text.setText(airemarker[position].nameMarker.replace("&#39;", "'"));
            holder.text2.setTextSize(15);
            holder.text2.setText(airemarker[position].typemarker);

            // The thumbnail is requested only while the entry is visible and imagetoload is false;
            // a hidden entry hands ivphoto null in place of a path, and a visible entry with
            // imagetoload set leaves img2 unchanged.
            if (airemarker[position].visible && !airemarker[position].imagetoload) {

                activity.misc.ivphoto("img/mini_post" + airemarker[position].idMarker + ".jpg", holder.img2 , -1);

            }
            if (!airemarker[position].visible) {
                activity.misc.ivphoto(null, holder.img2 , -1);
            }

        }else if (airemarker[position].isMsg()){

            // Even positions get white and odd ones the tinted colour; comment rows below use the
            // opposite parity.
            if (position % 2 == 0) {
                vi.setBackgroundColor(Color.WHITE);

            } else {
                vi.setBackgroundColor(0xFFEDEBDF);
            }

            holder.text2.setTextSize(18);
            holder.text2.setText(airemarker[position].nameMarker);
            // The title is emptied and shrunk so that the name in text2 carries the row.
            holder.text.setTextSize(8);
            holder.text.setText("");
            holder.img.setImageResource(R.drawable.fd);


            if (airemarker[position].visible && !airemarker[position].imagetoload) {
                // The head image path is built from the type field, not from idMarker.
                activity.misc.ivphoto("img/mini_head" + airemarker[position].type +".jpg" , holder.img2 , -1);
            }
            if (!airemarker[position].visible) {
                activity.misc.ivphoto(null, holder.img2 , -1);
            }

        }else if (airemarker[position].isComment()) {
            // Position 0 is the header row: white title, emptied text2, and img2 and the button
            // wired to activity.changeinstance with -1 and 109.
            if(position == 0){
                String title = airemarker[position].nameMarker;
                holder.text.setTextColor(Color.WHITE);
                holder.text.setTextSize(15);
                holder.text.setText(title);
                holder.text2.setTextSize(5);
                holder.text2.setText("");
                // New listeners are set on every bind, replacing any earlier ones on the recycled
                // views.
                holder.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.changeinstance(-1);
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.changeinstance(109);
                    }
                });

            }else {
                if (position % 2 == 1) {
                    holder.v.setBackgroundColor(Color.WHITE);

                } else {
                    holder.v.setBackgroundColor(0xFFEDEBDF);
                }
                // getWidth is 0 until the row has been laid out; the target width is then 0 and
                // expandstring returns both parts joined by a single space.
                String authorLine = expandstring("Par " + airemarker[position].nameMarker, "le " + airemarker[position].typemarker, 15, holder.text.getWidth());
                holder.text.setText(authorLine);
                holder.text2.setText(airemarker[position].addr1);

            }

            // Dot N shows filled when rate is at least N: rate 3 fills dots 1 to 3 and leaves 4
            // and 5 empty, and a rate of 0 or below leaves all five empty.
            ImageView btn = holder.v.findViewById(R.id.bv1);
            if(airemarker[position].rate <1)
                btn.setImageResource(R.drawable.vide);
            else
                btn.setImageResource(R.drawable.bouleverte);

            btn = holder.v.findViewById(R.id.bv2);
            if(airemarker[position].rate <2)
                btn.setImageResource(R.drawable.vide);
            else
                btn.setImageResource(R.drawable.bouleverte);

            btn = holder.v.findViewById(R.id.bv3);
            if(airemarker[position].rate <3)
                btn.setImageResource(R.drawable.vide);
            else
                btn.setImageResource(R.drawable.bouleverte);

            btn = holder.v.findViewById(R.id.bv4);
            if(airemarker[position].rate <4)
                btn.setImageResource(R.drawable.vide);
            else
                btn.setImageResource(R.drawable.bouleverte);

            btn = holder.v.findViewById(R.id.bv5);
            if(airemarker[position].rate <5)
                btn.setImageResource(R.drawable.vide);
            else
                btn.setImageResource(R.drawable.bouleverte);



        } else {

            // Search rows and rows without a kind flag are bound here.
            String title = airemarker[position].nameMarker;
            title = title.replace("&#39;", "'");
            holder.text.setText(title);
            if(!airemarker[position].isSearch()) {
                if(holder.type!=null)
                holder.type.setText(airemarker[position].typemarker);

                if(holder.mHeart1!=null)
                setRate(airemarker[position].rate, holder);

                int distance = airemarker[position].distance;
                String distanceStr = "";
                // From 10000 up, the distance is shown in whole kilometres with truncation, so
                // 12345 gives "12 km". Below that, one decimal is taken from the hundreds: 2345
                // gives 23, shown as "2.3 km", and 50 gives "0.0 km".
                if (distance >= 10000) {

                    distanceStr = (distance / 1000) + " km";

                } else {
                    distanceStr = ((distance / 100)/10) + "." + ((distance / 100)%10) + " km";
                }
                if(holder.distance !=null)
                holder.distance.setText(distanceStr);
            }

            String url = null;


            // Offline search rows show a stored picto and return early; online rows show a bundled
            // icon for "poi" or download the picto and fall through to Picasso.
            if(airemarker[position].isSearch()) {
                // Both misc.mobile and misc.wifi being false counts as offline.
                if(!activity.misc.mobile && !activity.misc.wifi){

                    String fileName =  "ac_" + airemarker[position].typemarker +".png";
                    Log.d("SearchPicture", "offline - fileName : " + fileName);
                    Bitmap b = FileUtils.loadImage(activity, "offlineSearch", fileName, "");
                    // With no stored picto the padded view is cleared, so it does not keep a
                    // recycled image.
                    if(b==null) {
                        int padding = 15;
                        holder.img.setPadding(padding,padding,padding,padding);
                        holder.img.setImageDrawable(null);

                        return vi;
                    }else{
                        Bitmap bb = Utils.getResizedBitmap(b, b.getHeight());
                        int padding = 15;
                        holder.img.setPadding(padding,padding,padding,padding);
                        holder.img.setImageBitmap(bb);
                        return vi;
                    }
                }
                if (activity.misc.mobile || activity.misc.wifi) if (airemarker[position].typemarker.equalsIgnoreCase("poi")) {
                    Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.picto_lieu);
                    Bitmap bb = Utils.getResizedBitmap(b, b.getHeight());
                    int padding = 15;
                    holder.img.setPadding(padding,padding,padding,padding);
                    holder.img.setImageBitmap(bb);
                    return vi;

                } else {
                    url = activity.getString(R.string.api_url) + "images/pictos/ac_" + airemarker[position].typemarker + ".png";
                    Log.d("SearchPicture", "Online - url : " + url);
                    // Slashes in typemarker become underscores so that the name stays a single
                    // file name; the picto is saved under the offlineSearch folder that the
                    // offline branch reads from.
                    String fileName =  ("ac_" + airemarker[position].typemarker +".png").replace("/", "_");
                    Parser.downloadPictureFromAire(activity,"offlineSearch","",fileName,url );
                }

            }
            else
            if(airemarker[position].photogeneric){
                // photogeneric takes priority over the connectivity flags: the default picture for
                // the entry's type is always requested by URL.
                url = activity.getString(R.string.api_url) + "images/default/type_"+airemarker[position].type +"_mini.jpg";
            } else if(activity.misc.wifi || activity.misc.mobile) {

                /**
                 * ONLINE PICTURE
                 */
                url = activity.getString(R.string.api_url) + "v1/area/"+ airemarker[position].idMarker + "/photo/mini" ;

            }else{
                /**
                 * OFFLINE PICTURE
                 */
                String fileName = FileUtils.formatNameImage(airemarker[position].nameMarker) + "_main_image.jpeg";
                // Offline, the pack's main image named after the formatted entry name is tried
                // first, using actualOfflinePackKey, then a generic area_<type>.png from
                // offlineSnippet; if both are missing, img is left as it was.
                Bitmap b = FileUtils.loadImage(activity, "packs", fileName,activity.actualOfflinePackKey);
                Log.d("TEST",activity.actualOfflinePack);

                if(b==null){
                    fileName = "area_" + airemarker[position].type + ".png";
                    Log.d("SnippetPicture", "offline - fileName : " + fileName);
                    b = FileUtils.loadImage(activity,"offlineSnippet",fileName,"");
                }
                if(b!=null) {
                    holder.img.setImageBitmap(b);
                }
                // Returns here because url is still null on this path; only the branches above set
                // it.
                return vi;
            }
            // Reached for online search pictos, generic type pictures and online area photos;
            // Picasso loads the URL into img asynchronously.
            Picasso.get().load(Uri.parse(url)).into(holder.img);
        }
        return vi;
    }

    /**
     * Pads c1 and c2 with spaces until the line, measured at nbpaddingMax times misc.density,
     * reaches 95% of width, pushing c2 toward the right edge. It tries one space first, then two,
     * three and so on, and returns the first version whose measured width meets the target, so the
     * result can run slightly past it.
     */
    public String expandstring(String c1, String c2, int nbpaddingMax, int width){
        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        myPaint.setColor(Color.rgb(0, 0, 0));
        myPaint.setTextSize(nbpaddingMax*activity.misc.density);
        // Integer arithmetic: a width of 401 gives 401 * 95 / 100 = 380.
        int witd = width * 95 / 100;
        Rect bounds = new Rect();
        String texte = c1 +" "+ c2;
        // getTextBounds measures the drawn extent of the string, and that width is what is
        // compared with the target.
        myPaint.getTextBounds(texte, 0, texte.length(), bounds);
        int widthTexte = bounds.width();
        if(widthTexte >= witd)
            return texte;

        int nbSpace = 1;
        boolean  smallerthan = true;
        do{
            nbSpace++;
            String spacestr ="";
            for(int i=0;i<nbSpace; i++){
                spacestr+=" ";
            }
            texte = c1 + spacestr+c2 ;
            myPaint.getTextBounds(texte, 0, texte.length(), bounds);
            widthTexte = bounds.width();
            if(widthTexte >= witd )
                smallerthan = false;

        }while(smallerthan);

        // The loop ends only once the measured width reaches the target, since each added space
        // widens the line.
        return texte;
    }

    /**
     * Rates 1 to 5 fill that many hearts and leave the others empty. Any
     * other value, including 0 or a negative, empties all five.
     */
    private void setRate(int rate, ViewHolder holder) {
        // All hearts are cleared first so that a recycled row never keeps hearts from its previous
        // rate; the cases then fill from heart 1 upward.
        holder.mHeart1.setImageResource(R.drawable.heart_empty);
        holder.mHeart2.setImageResource(R.drawable.heart_empty);
        holder.mHeart3.setImageResource(R.drawable.heart_empty);
        holder.mHeart4.setImageResource(R.drawable.heart_empty);
        holder.mHeart5.setImageResource(R.drawable.heart_empty);
        switch (rate){
            case 1:
                holder.mHeart1.setImageResource(R.drawable.heart_full);
                break;

            case 2:
                holder.mHeart1.setImageResource(R.drawable.heart_full);
                holder.mHeart2.setImageResource(R.drawable.heart_full);
                break;

            case 3:
                holder.mHeart1.setImageResource(R.drawable.heart_full);
                holder.mHeart2.setImageResource(R.drawable.heart_full);
                holder.mHeart3.setImageResource(R.drawable.heart_full);
                break;

            case 4:

                holder.mHeart1.setImageResource(R.drawable.heart_full);
                holder.mHeart2.setImageResource(R.drawable.heart_full);
                holder.mHeart3.setImageResource(R.drawable.heart_full);
                holder.mHeart4.setImageResource(R.drawable.heart_full);
                break;

            case 5:

                holder.mHeart1.setImageResource(R.drawable.heart_full);
                holder.mHeart2.setImageResource(R.drawable.heart_full);
                holder.mHeart3.setImageResource(R.drawable.heart_full);
                holder.mHeart4.setImageResource(R.drawable.heart_full);
                holder.mHeart5.setImageResource(R.drawable.heart_full);
                break;

            default:
                holder.mHeart1.setImageResource(R.drawable.heart_empty);
                holder.mHeart2.setImageResource(R.drawable.heart_empty);
                holder.mHeart3.setImageResource(R.drawable.heart_empty);
                holder.mHeart4.setImageResource(R.drawable.heart_empty);
                holder.mHeart5.setImageResource(R.drawable.heart_empty);
                break;

        }
    }


}
