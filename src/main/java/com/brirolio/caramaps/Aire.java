/*
 * Holds one map area's details and draws them into an inflated detail layout. afficheEnd parses
 * the server JSON kept in json and fills the name and address text, the info block, the rating
 * dots, the photo indicator and up to three titled rows of icons. The icons are composed into one
 * off-screen bitmap: initPicto sets each row, initBmpdest sizes the bitmap from those rows, and
 * affichePicto copies cached PNG files into their slots and shows the result. initMetrics must run
 * before any of this, because the icon size, margins and the static density and width it sets
 * drive every size computed here. Photo paging goes through numphoto, affichePhoto and
 * afficheboulier. readFromJson parses the same kind of response into typed lists without touching
 * the view, and the Parcelable methods copy a subset of fields in one fixed order.
 */
package com.brirolio.caramaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.objects.Brand;
import com.brirolio.caramaps.objects.Comment;
import com.brirolio.caramaps.objects.Comments;
import com.brirolio.caramaps.objects.Language;
import com.brirolio.caramaps.objects.Meteo;
import com.brirolio.caramaps.objects.Nearby;
import com.brirolio.caramaps.objects.Service;
import com.brirolio.caramaps.objects.Tarif;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Instances built with a MainActivity own the view state. Instances rebuilt from a Parcel get no
 * activity, view or lignepicto, so only their data fields and getters can be used.
 */
public class Aire implements Parcelable{





    /**
     * Source of string and drawable resources and of the external files directory that holds the
     * cached photo and icon files.
     */
    protected MainActivity activity;
    /**
     * Composite image of all icon rows. initBmpdest recycles and replaces it, and affichePicto
     * draws into it and hands it to imageView2.
     */
    protected Bitmap bmpdestpicto;
    /**
     * Set by affichePhoto to imageView1 once a photo has been drawn there.
     */
    protected ImageView ivphoto;
    /**
     * Static, so one value is shared by every instance. The last initMetrics call sets it, and
     * cutstring uses it to scale text size and negative widths.
     */
    protected static float density;
    /**
     * Screen width in pixels, static and shared like density. afficheEnd reads it for the
     * address-cut fallback before a local variable of the same name is declared later in that
     * block.
     */
    protected static int width;
    /**
     * Side of one square icon in pixels: a twelfth of the screen width.
     */
    protected int taillepicto;
    /**
     * Horizontal gap given to each of the NBROWPICTO columns. Half of it sits on each side of an
     * icon.
     */
    protected int margepicto;
    /**
     * Extra vertical room under each line of icons in rows that show a caption text. It is half an
     * icon high.
     */
    protected int margepictov;

    /**
     * Not read or written here except through the Parcel.
     */
    public String offlinePack;

    /**
     * Both prices are reset to 0 at the start of readFromJson and then set by setSumPrices from
     * particular service entries.
     */
    public int parkingAndServicePrice=0;
    public int onlyServicePrice=0;

    /**
     * First address line. afficheEnd stores it already shortened by cutstring, while readFromJson
     * stores it as received. It is empty for type 10 in both.
     */
    public String addr1;

    /**
     * Inflated layout that every findViewById goes through. It must be assigned before afficheEnd,
     * affichePicto, cleanPhoto, affichePhoto or the button methods are called.
     */
    public View view;

    /**
     * One icon slot. numimg picks the cached file picto/picto<numimg>.png; -1 marks a slot that is
     * empty or already drawn. value is the caption drawn under the icon.
     */
    public static class Picto{
        protected String value;
        public int numimg;
    }

    /**
     * One titled row of icons. y is the row's top inside bmpdestpicto, set by initBmpdest. The
     * title is drawn at y, and icons start one taillepicto below it. text tells whether captions
     * are drawn, which also makes each icon line taller.
     */
    public static class LignePicto {
        protected int nbpicto;
        protected boolean text;
        protected String intitule;
        protected int y;   //position en y du picto
        public Picto tabpicto[];
    }

    /**
     * Always NBLIGNEPICTO rows of NBMAXPICTO slots when the activity constructor is used.
     */
    public LignePicto lignepicto[];

    /**
     * NBMAXPICTO caps the icons per row at 16. They are laid out NBROWPICTO per line in
     * NBLIGNEPICTO rows. NBMAXPHOTO caps the photo URLs kept.
     */
    private static final int NBMAXPICTO = 16;
    private static final int NBROWPICTO = 6;
    private static final int NBLIGNEPICTO = 3;
    private static final int NBMAXPHOTO = 10;//Nombre maximum de photo vu en grand
    /**
     * Country, set only by readFromJson and appended by getAddress.
     */
    public String pays;


    /**
     * Derives the icon grid from the screen width. Example with widthPixels 1080: taillepicto 90,
     * largeur 855, margepicto (855-540)/6 = 52 after integer division, margepictov 45. Each column
     * then takes 142 pixels and the bitmap is 852 wide.
     */
    public void initMetrics(DisplayMetrics metrics){
        taillepicto = metrics.widthPixels/12;
        int largeur = metrics.widthPixels*19/24;   //on enleve une demie portion de mors
        margepicto =  (largeur-taillepicto * NBROWPICTO)/NBROWPICTO;
        margepictov = taillepicto/2;
        density = metrics.density;
        width = metrics.widthPixels;
    }

    /**
     * Row and slot capacities, for callers that fill lignepicto themselves.
     */
    public int maxLigne(){
        return NBLIGNEPICTO;
    }

    public int maxPicto(){
        return NBMAXPICTO;
    }


    /**
     * Returns maChaine unchanged when it fits the width limit. Otherwise it drops characters from
     * the end and adds "..." until the result fits. The text is measured at taille times density.
     * A negative largeur is a width in dp and is multiplied by density, zero falls back to mini in
     * pixels, and a positive value is used as pixels. The loop stops only when the text fits, so
     * the limit must leave room for at least "...". Example: density 2 and largeur -100 give a
     * limit of 200, minus the 5-pixel margin, so 195.
     */
    public static String cutstring(String maChaine,int taille,int largeur,int mini) {//Si chaine est trop longue elle met Maxchaine

        float dens;   //on cree un text
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(0, 0, 0));
        p.setTextSize(taille * density);
        dens = density;
        int maxwidth = largeur;
        if (largeur < 0)
            maxwidth = (int) (-largeur * dens);
        if (maxwidth == 0)
            maxwidth = mini;

        Rect back = new Rect();
        p.getTextBounds(maChaine, 0, maChaine.length(), back);
        int width = back.width();     //verifx la case
        // Keeps a 5-pixel margin, so text that exactly fills the width is still cut.
        maxwidth -= 5;
        if (width < maxwidth) {                                      //il 'y a aucune nesessiter de couper
            return maChaine;
        }

        // The first try already drops one character, because the full string is known not to fit.
        int taille_chaine = maChaine.length()-1;
        String newchaine= maChaine.substring(0, taille_chaine)+"...";
        p.getTextBounds(newchaine,0,newchaine.length(),back);
        while (back.width() > maxwidth) {
            taille_chaine--;
            newchaine = maChaine.substring(0, taille_chaine)+"...";
            p.getTextBounds(newchaine,0,newchaine.length(),back);
        }
        return newchaine;//c'est le bon texte
    }


    public AireMarker airemarker;
    public boolean resa;


    /**
     * Draws a row title in black at 0.6 of the icon size, then keeps appending dashes until the
     * title plus one more dash would reach the bitmap width. The title is therefore followed by a
     * dashed rule across the row. Because this is a do-while loop, at least one dash is always
     * added. The baseline is placed at y plus the text height, so the glyphs sit just below y.
     */
    private void initpictotext(String st, int y) { //on  colle le texte en haut du picto
        Canvas canvasdest = new Canvas(bmpdestpicto);
        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.rgb(0, 0, 0));
        paintText.setTextSize((taillepicto*6)/10);// ecris plus grand
        Rect back = new Rect();   //teste si ca depasse
        do {
            st += "-";
            paintText.getTextBounds(st + "-", 0, st.length()+1, back);//test taille avec un tiret de plus
        } while (back.width() < bmpdestpicto.getWidth());        //ajouter jusqu'a depassement
        canvasdest.drawText(st, 0, y+back.height(), paintText);
    }



    /**
     * Clears every slot of row numero to numimg -1 (captions are left as they were), stores the
     * title and caption flag, and clamps the count to NBMAXPICTO. Extra JSON entries are therefore
     * ignored. numero must be 0 to NBLIGNEPICTO-1.
     */
    public void initPicto( int numero,int nb,String intitule,boolean text){
        //initaire

        for(int i = 0;i < NBMAXPICTO;i++){
            lignepicto[numero].tabpicto[i].numimg = -1;
        }
        lignepicto[numero].text = text;
        lignepicto[numero].intitule = intitule;
        if( nb > NBMAXPICTO)
            lignepicto[numero].nbpicto = NBMAXPICTO;
        else
            lignepicto[numero].nbpicto = nb;
    }


    /**
     * Rebuilds bmpdestpicto from the current row counts and recycles the previous bitmap first.
     * Each row gets a title band of taillepicto, then one line per NBROWPICTO icons (rounded up),
     * and each line is taller when the row shows captions. Example with the 1080 metrics: 8
     * captioned icons make 2 lines, so 90 + 2*(90+52+45) = 464 pixels. The title band is added
     * even for empty rows, so the height is zero only when taillepicto is zero. In that case the
     * method returns with bmpdestpicto null.
     */
    public void initBmpdest(){                                                  //global et local
        if(bmpdestpicto != null) {
            bmpdestpicto.recycle();
            bmpdestpicto = null;
        }
        int largeur = (taillepicto+margepicto)*NBROWPICTO;  //largeur image
        //cree une image temporaire pour les picto et leur texte
        int hauteur = 0;   //hauteur sera calculer au fure et a meusure
        for(int ligne = 0;ligne < NBLIGNEPICTO;ligne++){
            lignepicto[ligne].y = hauteur;
            hauteur += taillepicto;
            int nbligne;
            // Type 5's second row holds wide images that each take two columns, so its count is
            // doubled. Five images make (10+5)/6 = 2 lines, which matches the three-per-line
            // placement in affichePicto.
            if( idType == 5 && ligne == 1) {
                nbligne = (lignepicto[ligne].nbpicto * 2+NBROWPICTO - 1)/NBROWPICTO;//si jamais il intersect
            }else{
                nbligne = (lignepicto[ligne].nbpicto + NBROWPICTO - 1)/NBROWPICTO;//si jamais il intersect
            }
            if( lignepicto[ligne].text )      //s'il a du texte il faut lui laisser de la place
            {
                hauteur += nbligne*(taillepicto + margepicto+ margepictov);

            }else{
                hauteur += nbligne*(taillepicto+margepicto);
            }
        }
        if(hauteur == 0) return;
        bmpdestpicto = Bitmap.createBitmap(largeur,hauteur, Bitmap.Config.ARGB_8888);
        // Opaque white background. Titles are drawn only on rows that have icons, although empty
        // rows still keep their band.
        bmpdestpicto.eraseColor(0xffffffff);
        for(int ligne = 0;ligne < NBLIGNEPICTO;ligne++){
            if( lignepicto[ligne].nbpicto > 0)
                initpictotext(lignepicto[ligne].intitule+" ", lignepicto[ligne].y);
        }
    }

    /**
     * Allocates the NBMAXPHOTO URL slots and the three rows of empty slot objects that initPicto
     * and affichePicto index into. view is not set here.
     */
    public Aire( MainActivity mainactivity){
        activity = mainactivity;
        bmpdestpicto = null;
        json = null;
        resa = false;
        urlphoto = new String[NBMAXPHOTO];//le maximum a afficher ca fait un boulier de 10
        lignepicto = new LignePicto[NBLIGNEPICTO];
        for(int ligne = 0;ligne < NBLIGNEPICTO ; ligne++) {
            lignepicto[ligne] = new LignePicto();
            lignepicto[ligne].nbpicto = 0;
            lignepicto[ligne].text = false;
            lignepicto[ligne].intitule = null;
            lignepicto[ligne].tabpicto = new Picto[NBMAXPICTO];
            for(int j = 0;j < NBMAXPICTO; j++){
                lignepicto[ligne].tabpicto[j] = new Picto();
            }
        }
    }



    /**
     * True once affichePhoto has drawn a decoded file. It is cleared whenever the photo name
     * changes.
     */
    public boolean photo;           // Si une photo est telecharger ou pas
    public boolean favori;
    /**
     * Only carried through the Parcel here.
     */
    public boolean loadphoto;
    public String photoname;

    /**
     * Decimal degrees, taken from coords.latitude.dec and coords.longitude.dec.
     */
    public double lat;         //location de l'aire latitude et longigude
    public double lng;   //en degré brut
    /**
     * Text forms from the "seg" fields, set only by readFromJson and returned by getPositionSeg.
     */
    public String latSeg;  //nombre de degree-seconde-miniute
    public String lngSeg;

    public float lastX;     //coordonnée du dernier touché fenetre
    /**
     * Taken from the "url" and "video" keys by readFromJson.
     */
    public String urlSuffix;
    public String urlVideo;


    //recuper de json apres sa lecture
    public String json;           //string avec tout le json recu
    /**
     * Both parsers reset these to null before reading, so a missing contact entry leaves null.
     * phone2 is only cleared and carried through the Parcel.
     */
    public String phone,phone2,mail,web,facebook,twitter;     //contact
    /**
     * Used to build thumbnail file names of the form img/thumb<idAire>_<n>.jpg.
     */
    public String idAire;        //id de l'aire dans la base
    /**
     * Selects branches throughout: 2 adds stars to the label, 10 blanks the street line, and 5 and
     * 11 change the info block and the icon rows.
     */
    public int idType;       //type de l'aire dans la base
    /**
     * Number of green dots shown. Values above 5 still show five.
     */
    public int rate;          //nombre d'etoile
    /**
     * Thumbnail URLs, up to NBMAXPHOTO, with null for unused slots. readFromJson replaces the
     * array with one sized exactly to the kept count.
     */
    public String[] urlphoto;
    public String name;              //nom de l'aire
    public String cp,ville;      //adresse de l'aire
    /**
     * Full length of the photos array, not capped at NBMAXPHOTO. Paging and the dot indicator use
     * it.
     */
    public int nbphoto;       //nombre de photos
    /**
     * Index of the photo being shown. It is reset to 0 whenever a photos array is parsed.
     */
    public int numphoto;      //numero de la photo en cours d'affichage 0 est la premier photo

    /**
     * Type label without stars, set only by readFromJson.
     */
    public String valueType;//type de l'aire texte

    /**
     * Star count read only for type 2, and 0 for every other type.
     */
    public int note;//note etoile


    /**
     * Built from a top-level "comment" object that sits beside "data", not inside it.
     */
    public Comment commentOffline;
    public Comments comments;

    /**
     * Rebuilt empty at each readFromJson. The matching JSON key may hold either an array or an
     * object of entries.
     */
    public ArrayList<Tarif> listTarif;
    public ArrayList<Service> listSetvice;
    public ArrayList<Nearby> listNearby;
    public ArrayList<Language> listLanguages;
    public ArrayList<Brand> listBrands;
    /**
     * String form of each element of the "geoptimiste" array.
     */
    public ArrayList<String> geoptimisteVideo;
    public String description;
    public String mobileDescription;
    public Meteo meteo;

    /**
     * townHall and touristOffice come from phone entries named "Mairie" and "Office du tourisme"
     * (case-insensitive). When several match, the last one wins.
     */
    public String award2017;
    public String award2018;
    public String townHall;
    public String touristOffice;


    /**
     * Parses json and fills view only when the top-level "error" is 0. The top-level value must be
     * a JSON object for the cast to succeed. Any missing key throws JSONException, which stops the
     * rest of the parse and fill and is only logged, but the photo name choice and cleanPhoto
     * below still run. changephoto controls whether ordinary types get all three icon rows or only
     * services.
     */
    public void afficheEnd(boolean changephoto){
        try {
            if (json != null) {
                JSONTokener tokener = new JSONTokener(json);
                JSONObject object = (JSONObject) tokener.nextValue();
                if( object.getInt("error") == 0){
                    object = object.getJSONObject("data");
                    idAire = object.getString("id");
                    phone = null;
                    phone2 = null;
                    mail = null;
                    web = null;
                    facebook = null;
                    twitter = null;
                    JSONObject obcoor = object.getJSONObject("coords");
                    lat = obcoor.getJSONObject("latitude").getDouble("dec");
                    lng = obcoor.getJSONObject("longitude").getDouble("dec");
                    JSONObject objcontact = object.getJSONObject("contact");
                    JSONArray arrayphones = objcontact.getJSONArray("phones");
                    for(int i = 0; i < arrayphones.length();i++){
                        JSONObject obphone = arrayphones.getJSONObject(i);
                        // phone is taken from the entry whose name equals either literal here,
                        // ignoring case, and the last match wins. readFromJson instead takes the
                        // first entry whatever its name.
                        if(obphone.getString("name").equalsIgnoreCase("T\\u00e9l\\u00e9phone")
                        ||obphone.getString("name").equalsIgnoreCase("TÃ©lÃ©phone") ){
                            phone = obphone.getString("value");
                        }
                        if(obphone.getString("name").equalsIgnoreCase("Mairie")){
                            this.townHall = obphone.getString("value");
                        }
                        if(obphone.getString("name").equalsIgnoreCase("Office du tourisme")){
                            this.touristOffice = obphone.getString("value");
                        }
                    }
                    JSONArray arrayemail = objcontact.getJSONArray("mails");
                    // Only the first mail and the first website are used; empty arrays leave the
                    // fields null.
                    if(arrayemail.length()>0){
                        JSONObject obphone = arrayemail.getJSONObject(0);
                        mail = obphone.getString("value");
                    }

                    JSONArray arrayweb = objcontact.getJSONArray("websites");
                    if(arrayweb.length()>0){
                        JSONObject obphone =  arrayweb.getJSONObject(0);
                        web = obphone.getString("value");
                    }

                    JSONArray arraysocial = objcontact.getJSONArray("social");
                    int nbsocial = arraysocial.length();
                    for(int i = 0;i < nbsocial;i++){
                        String name = arraysocial.getJSONObject(i).getString("name");
                        // Exact, case-sensitive name match. Other social networks are ignored.
                        if( name.contentEquals("Facebook"))
                            facebook = arraysocial.getJSONObject(i).getString("value");
                        if( name.contentEquals("Twitter"))
                            twitter = arraysocial.getJSONObject(i).getString("value");
                    }



                    name = object.getString("name");
                    TextView tv = view.findViewById(R.id.textName);
                    tv.setText(name);
                    JSONObject object2 = object.getJSONObject("type");
                    tv = view.findViewById(R.id.textAddr);
                    String maChaine = object2.getString("value");
                    idType = object2.getInt("id");
                    // Type 2 appends one '*' per note point to the type label. For example, note 3
                    // adds "***".
                    if(idType == 2){//on affiche l'etoile
                        note = object.getInt("note");
                        int i = 0;
                        while(i < note){
                            maChaine += "*";
                            i++;
                        }
                    }else{
                        note = 0;
                    }

                    maChaine += "\n";
                    object2 = object.getJSONObject("addr");
                    // Type 10 gets an empty street line and no postcode or town in the text, but
                    // cp and ville are still stored.
                    if(idType == 10){ //autonome
                        addr1 =  "";
                    }else{
                        addr1 = object2.getString("addr1");
                    }
                    // Cuts the street line to the parent layout's pixel width at text size 12.
                    // Before layout that width is 0, so the fallback of 76% of the screen width is
                    // used: 820 pixels on a 1080-wide screen.
                    addr1 = cutstring(addr1,12, ((RelativeLayout) view.findViewById(R.id.parent)).getWidth(),(width*76)/100);
                    maChaine += addr1;
                    maChaine += "\n";
                    cp = object2.getString("cp");
                    ville = object2.getString("ville");
                    if(idType != 10) {//Pas autonome

                        maChaine += object2.getString("cp")+ " "
                                +object2.getString("ville");
                    }
                    // The address view ends up as three lines: label with stars, street, then
                    // postcode and town.
                    tv.setText(maChaine);







                    // The info block is filled only outside reservation mode.
                    if (!resa) {
                        // Types 5 and 11 blank all eight label/value views and set text size 1, so
                        // they take almost no height.
                        if(idType == 5 || idType == 11){     // station service
                            TextView tv1 = view.findViewById(R.id.textView1);
                            tv1.setText("");
                            tv1.setTextSize(1);
                            TextView tv2 = view.findViewById(R.id.textView2);
                            tv2.setText("");
                            tv2.setTextSize(1);
                            TextView tv3 = view.findViewById(R.id.textView3);
                            tv3.setText("");
                            tv3.setTextSize(1);
                            TextView tv4 = view.findViewById(R.id.textView4);
                            tv4.setText("");
                            tv4.setTextSize(1);
                            TextView tv5 = view.findViewById(R.id.textView5);
                            tv5.setText("");
                            tv5.setTextSize(1);
                            TextView tv6 = view.findViewById(R.id.textView6);
                            tv6.setText("");
                            tv6.setTextSize(1);
                            TextView tv7 = view.findViewById(R.id.textView7);
                            tv7.setText("");
                            tv7.setTextSize(1);
                            TextView tv8 = view.findViewById(R.id.textView8);
                            tv8.setText("");
                            tv8.setTextSize(1);
                        }else { //aire camping parking
                            // Fills four label/value pairs: opening months, number of places,
                            // parking duration, and paid or not.
                            object2 = object.getJSONObject("openDates");
                            TextView tv1 = view.findViewById(R.id.textView1);
                            tv1.setText(activity.getResources().getString(R.string.txt_aire5));
                            tv1.setTextSize(14);
                            TextView tv2 = view.findViewById(R.id.textView2);
                            JSONArray arraymonths = object2.getJSONArray("months");
                            // Only the first months entry is shown, as "<label> debut <label>
                            // fin". If the array is empty, textView2 keeps whatever text it had.
                            if (arraymonths.length() > 0) {
                                String mastring = activity.getResources().getString(R.string.txt_aire9)+" ";
                                mastring += arraymonths.getJSONObject(0).getString("debut") + " "
                                        + activity.getResources().getString(R.string.txt_aire10) + " ";
                                mastring += arraymonths.getJSONObject(0).getString("fin");
                                tv2.setText(mastring);
                                tv2.setTextSize(14);
                            }
                            TextView tv3 = view.findViewById(R.id.textView3);
                            tv3.setText(activity.getResources().getString(R.string.txt_aire6));
                            tv3.setTextSize(14);
                            TextView tv4 = view.findViewById(R.id.textView4);
                            tv4.setText("" + object.getInt("places"));
                            tv4.setTextSize(14);
                            object2 = object.getJSONObject("openDates");
                            TextView tv5 = view.findViewById(R.id.textView5);
                            tv5.setText(activity.getResources().getString(R.string.txt_aire8));
                            tv5.setTextSize(14);
                            TextView tv6 = view.findViewById(R.id.textView6);
                            tv6.setText(object.getString("dureeStationnement"));
                            tv6.setTextSize(14);
                            TextView tv7 = view.findViewById(R.id.textView7);
                            tv7.setText(activity.getResources().getString(R.string.txt_aire7));
                            tv7.setTextSize(14);
                            TextView tv8 = view.findViewById(R.id.textView8);
                            tv8.setText(object.getString("payant")); //est payant ou pas
                            tv8.setTextSize(14);
                        }
                    }
                    favori = object.getBoolean("isFavorite");

                    //il faut afficher les étoiles
                    //on commence par la premiere
                    rate = object.getInt("rate");
                    ImageView image = view.findViewById(R.id.bv1);
                    if( rate < 1) image.setImageResource(R.drawable.vide1px);  //oblieger de mettre une image pour image view
                    else image.setImageResource(R.drawable.bouleverte);

                    image = view.findViewById(R.id.bv2) ;           //A partir de la seconde etoile on veut que ca remonte si pas d'etoile
                    // Size of bv2 measured before its image changes. It is reused below to restore
                    // bv1's size.
                    int width = image.getWidth();
                    int height = image.getHeight();
                    if( rate < 2) image.setImageResource(R.drawable.vide1px);
                    else image.setImageResource(R.drawable.bouleverte);

                    image = view.findViewById(R.id.bv3);
                    if( rate < 3) image.setImageResource(R.drawable.vide1px);
                    else image.setImageResource(R.drawable.bouleverte);

                    image = view.findViewById(R.id.bv4);
                    if( rate < 4) image.setImageResource(R.drawable.vide1px);
                    else image.setImageResource(R.drawable.bouleverte);

                    image = view.findViewById(R.id.bv5) ;
                    if( rate < 5) image.setImageResource(R.drawable.vide1px);
                    else image.setImageResource(R.drawable.bouleverte);

                    image = view.findViewById(R.id.bv1) ;   // l'image a été mise a taille 1pixel on lui remet sa taille normal
                    RelativeLayout.LayoutParams imgparam = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    // With no rating, bv1 is shrunk to 1x1 so that the dot row collapses.
                    if(rate == 0){ //Il n'y a pas d'etoile donc l'image reste minuscule
                        imgparam.width  = 1;
                        imgparam.height = 1;
                    }else {
                        imgparam.width  = width;
                        imgparam.height = height;
                    }
                    image.setLayoutParams(imgparam);






                    //la il recupere les photos dans le json je les mes toutes dans un boulier
                    if( object.has("photos")){
                        JSONArray arrayphotos = object.getJSONArray("photos");
                        // Clears all NBMAXPHOTO slots before refilling, so URLs from an earlier
                        // area cannot remain past the new count. If "photos" is absent, urlphoto
                        // and nbphoto keep their earlier values.
                        for(int i = 0;i < NBMAXPHOTO;i++){ //Au cas ou y'a plus dans les boulier, 10 est le max tab
                            urlphoto[i] = null;
                        }
                        nbphoto = arrayphotos.length();
                        numphoto = 0;
                        int max = NBMAXPHOTO;
                        if(nbphoto <= max) max = nbphoto;
                        for(int i = 0 ;i < max;i++){
                            urlphoto[i] = arrayphotos.getJSONObject(i).getString("thumb");  //La premier photo est demander au telechargement
                        }
                        // Resets the dot indicator to the first photo.
                        afficheboulier(0);//l'index = 0
                    }



                    if (!resa) {
                        // Empties all three rows first, so rows not used by this type keep a count
                        // of 0.
                        for(int ligne = 0;ligne < NBLIGNEPICTO;ligne++){
                            initPicto( ligne,0,null,false);
                        }

                        JSONArray array2 = null;
                        JSONArray arrayser;
                        JSONArray arraylang = null;


                        // With changephoto set, ordinary types get tarifs (with captions), then
                        // services (with captions), then lieux (icons only). Type 5 gets services,
                        // then marques as wide logos. Type 11 gets langs only. Every other case
                        // gets services only.
                        if(changephoto && idType != 11 && idType != 5) {
                            arrayser = object.getJSONArray("services");
                            array2 = object.getJSONArray("tarifs");
                            arraylang = object.getJSONArray("lieux");
                            initPicto( 0, array2.length(), activity.getResources().getString(R.string.txt_aire0),true);
                            initPicto( 1, arrayser.length(), activity.getResources().getString(R.string.txt_aire1),true);
                            initPicto( 2,arraylang.length(),activity.getResources().getString(R.string.txt_aire2),false);

                        }else if(idType == 5){ //gare de service
                            arrayser = object.getJSONArray("services");
                            arraylang = object.getJSONArray("marques");
                            initPicto( 0, arrayser.length(), activity.getResources().getString(R.string.txt_aire1),true);
                            initPicto( 1, arraylang.length(), activity.getResources().getString(R.string.txt_aire3),false);
                        }else {
                            if(idType == 11) {  //PAC
                                arrayser = object.getJSONArray("langs");
                                initPicto( 0, arrayser.length(), activity.getResources().getString(R.string.txt_aire4),false);
                            }else {
                                arrayser = object.getJSONArray("services");
                                initPicto( 0, arrayser.length(), activity.getResources().getString(R.string.txt_aire1),true);
                            }
                        }
                        // Must come after the initPicto calls: it sizes the bitmap from the counts
                        // just set and draws the titles at each row's y.
                        initBmpdest();              //alloc dest

                        int index = 0;
                        // Copies each JSON entry's id into numimg and, for captioned rows, its
                        // value into value. Counts are already clamped, so entries beyond
                        // NBMAXPICTO are skipped.
                        if(changephoto && idType != 11 && idType != 5) {
                            while (index < lignepicto[0].nbpicto) {
                                JSONObject objecttarif = array2.getJSONObject(index);
                                if (lignepicto[0].text) {

                                    lignepicto[0].tabpicto[index].value = objecttarif.getString("value");
                                }
                                lignepicto[0].tabpicto[index].numimg = objecttarif.getInt("id");
                                index++;
                            }
                            index = 0;
                            while (index < lignepicto[1].nbpicto) {
                                JSONObject objectser = arrayser.getJSONObject(index);
                                if (lignepicto[1].text) {
                                    lignepicto[1].tabpicto[index].value = objectser.getString("value");
                                }
                                lignepicto[1].tabpicto[index].numimg = objectser.getInt("id");
                                index++;
                            }

                            index = 0;
                            while (index < lignepicto[2].nbpicto) {
                                JSONObject objectlang = arraylang.getJSONObject(index);
                                if (lignepicto[2].text) {
                                    lignepicto[2].tabpicto[index].value = objectlang.getString("value");
                                }
                                lignepicto[2].tabpicto[index].numimg = objectlang.getInt("id");
                                index++;
                            }
                        }else{
                            index = 0;
                            while (index < lignepicto[0].nbpicto) {
                                JSONObject objectser = arrayser.getJSONObject(index);
                                if (lignepicto[0].text) {
                                    lignepicto[0].tabpicto[index].value = objectser.getString("value");
                                }
                                lignepicto[0].tabpicto[index].numimg = objectser.getInt("id");
                                index++;
                            }
                            if(idType == 5) { //garage service
                                index = 0;
                                while (index < lignepicto[1].nbpicto) {
                                    JSONObject objectlang = arraylang.getJSONObject(index);
                                    if (lignepicto[1].text) {
                                        lignepicto[1].tabpicto[index].value = objectlang.getString("value");
                                    }
                                    lignepicto[1].tabpicto[index].numimg = objectlang.getInt("id");
                                    index++;
                                }
                            }
                        }

                        for(int ligne = 0;ligne < NBLIGNEPICTO;ligne++) {    //afficher tous les picto
                            index = 0;
                            while (index < lignepicto[ligne].nbpicto) {
                                // A true result means the slot was drawn, or that drawing is
                                // skipped in reservation mode, so the slot is marked -1. A false
                                // result keeps numimg, so a later affichePicto call can still draw
                                // it once the file exists or the view has been measured.
                                Boolean res = affichePicto(index ,ligne);  //on l'ajoute a l'image des que l'image exist
                                if (res) lignepicto[ligne].tabpicto[index].numimg = -1;
                                index++;
                            }
                        }

                    }

                    // Reservation mode shows arrival, departure and price from airemarker, which
                    // must have been set.
                    if (resa) {

                        TextView tvjour = view.findViewById(R.id.resaarrivee);
                        tvjour.setText(airemarker.arrivee);
                        tv = view.findViewById(R.id.resadepart);
                        tv.setText(airemarker.depart);
                        tv = view.findViewById(R.id.tarif);
                        tv.setText(airemarker.tarif);
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSONException e", ""+e.getMessage()+" !");
        }

        // Chooses the area's own thumbnail file when a URL exists for the current index, for
        // example img/thumb123_0.jpg for id 123. Otherwise it uses a generic image per type,
        // imgp/thumb_<idType>.jpg. cleanPhoto only paints the area grey; affichePhoto is what
        // shows the file.
        photo = false;                  //on supprime la photo en cour
        if (urlphoto[numphoto] != null ) {
            photoname = "img/thumb" + idAire + "_" + numphoto + ".jpg";
        } else {
            photoname = "imgp/thumb_" + idType + ".jpg";
        }
        cleanPhoto();
    }



    /**
     * Draws slot index of row numero into bmpdestpicto and displays the whole composite. It
     * returns false while imageView2 has not been measured, when the cached icon file is missing,
     * or when the file cannot be decoded (in which case the file is deleted). bmpdestpicto must
     * already have been built by initBmpdest.
     */
    public Boolean affichePicto(int index,int numero) {//index = ordre du picto sur ca ligne,numero est la ligne de celui-ci (une ligne = un menu)
        //il faut lire le jpg stocker en memoir a l'index
        if( resa ) return true;
        ImageView ivpicto = view.findViewById(R.id.imageView2);
        if (ivpicto.getWidth() == 0 || ivpicto.getHeight() == 0)
            return false;
        File maphotofile = new File(activity.getExternalFilesDir("")
                , "picto/picto" + lignepicto[numero].tabpicto[index].numimg + ".png");

        if( maphotofile.exists() == false) return false;   //affiche rien car je l'ai jemais recu


        Integer len = 0;
        FileInputStream fis = null;
        byte[] buff = null;
        Bitmap bmpsrc;
        try {
            fis = new FileInputStream(maphotofile);
            len = fis.available();
            buff = new byte[len];
            fis.read(buff, 0, len);
            fis.close();
        }catch (IOException e) {
        };
        bmpsrc = BitmapFactory.decodeByteArray(buff, 0, buff.length); //on lit le fichier
        if( bmpsrc == null ){  //fichier illisible, on le supprime
            maphotofile.delete();
            return false;
        }

        int width1 = bmpsrc.getWidth();       //pour recuperer la photo
        int height1 = bmpsrc.getHeight();

        Bitmap bmptemp; //contient une portion de bmpdest corespondant a la taille d'un picto
        int[] pixels;
        int largeursrc,hauteursrc; //hauteur et largeur du tableau
        int posx,posy; //position du picto dans bmpdestpicto
        Matrix matrix = new Matrix();



        if (idType == 5 && numero == 1) {   //Gare de service
            //redimension image pour qu'elle rentre sur un picto
            //utiliser la largeur du taillepicto pour voir combien de fois on entre taillepicto dans la largeur
            float factx = ((float) (taillepicto*2+margepicto*2))/width1;
            float facty = ((float) taillepicto)/height1;
            float fact = Math.min(factx,facty);                                //effectue un redimension sans deformer photo
            matrix.postScale(fact, fact);    //facture pour la taille de base picto
            bmptemp = Bitmap.createBitmap(bmpsrc, 0, 0, width1, height1, matrix, false);//position de newbitmap
            largeursrc = bmptemp.getWidth();
            hauteursrc = bmptemp.getHeight();
            pixels = new int[largeursrc * hauteursrc];//recupere les pixell de l'images
            bmptemp.getPixels(pixels, 0, largeursrc,  0, 0, largeursrc, hauteursrc);
            posx = (margepicto/2) + ((index%3)*(margepicto*2+taillepicto*2));  //on les mes a droite ou a gauche
            posy = taillepicto+lignepicto[numero].y + ((index/3)*(margepicto + taillepicto));
            // setPixels replaces the pixels, alpha included, rather than blending, so transparent
            // parts of a logo replace the white background.
            bmpdestpicto.setPixels(pixels, 0, largeursrc, posx, posy, largeursrc, hauteursrc);//fusionne image avec l'image source
        }else{
            // Other rows stretch each icon to exactly taillepicto square, which can distort it.
            // Icons go six to a line at a pitch of margepicto+taillepicto. With the 1080 metrics,
            // index 7 lands at x = 26 + 142 = 168 on the second line.
            float factx = ((float) taillepicto)/width1;
            float facty = ((float) taillepicto)/height1;
            matrix.postScale(factx, facty);    //factture pour la tailler
            bmptemp = Bitmap.createBitmap(bmpsrc, 0, 0, width1, height1, matrix, false);//position de newbitmap
            largeursrc = bmptemp.getWidth();
            hauteursrc = bmptemp.getHeight();
            pixels = new int[largeursrc * hauteursrc];//recupere les pixell de la puce
            bmptemp.getPixels(pixels, 0, largeursrc, 0, 0, largeursrc, hauteursrc);
            posx = (margepicto/2) + ( (index%NBROWPICTO) * (margepicto+taillepicto) );
            // Captioned rows use a taller line pitch that includes margepictov, matching the
            // height reserved in initBmpdest.
            if(lignepicto[numero].text)
                posy =  taillepicto +lignepicto[numero].y + ((index/NBROWPICTO)*(margepicto + taillepicto+ margepictov));
            else
                posy =  taillepicto +lignepicto[numero].y + ((index/NBROWPICTO)*(margepicto + taillepicto));
            bmpdestpicto.setPixels(pixels, 0, largeursrc, posx, posy, largeursrc, hauteursrc);//fusionne image avec l'image source
        }

        // A caption of "0" is not drawn. Captioned rows must have value set, as afficheEnd does
        // for text rows.
        if( lignepicto[numero].text && lignepicto[numero].tabpicto[index].value.contentEquals("0") == false){
            //si value vaut 0 cela signifi pas trouvé donc aucune raison de l'afficher
            String st = lignepicto[numero].tabpicto[index].value;
            st += " ï¿½";
            Canvas canvasdest = new Canvas(bmpdestpicto);
            Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText.setColor(Color.rgb(0, 0, 0));
            paintText.setTextSize((taillepicto*4)/10);// ecris moin grand
            Rect back = new Rect();   //tester et resize
            paintText.getTextBounds(st, 0, st.length(), back);//test taille
            // Centres the caption in the slot's full column width. Because the column starts
            // margepicto/2 left of the icon, posx is moved back by that amount. The baseline sits
            // below the icon by half a margin plus the text height.
            int marge = (taillepicto + margepicto - back.width())/2;
            canvasdest.drawText(st, (posx -(margepicto/2)) + marge , posy + taillepicto + margepicto/2 + back.height(), paintText);

        }
        //affiche sur la cible
        if (ivpicto.getWidth() != bmpdestpicto.getWidth() || ivpicto.getHeight() != bmpdestpicto.getHeight()) {
            RelativeLayout.LayoutParams imgparam = (RelativeLayout.LayoutParams) ivpicto.getLayoutParams();
            imgparam.width = bmpdestpicto.getWidth(); //mis a jour largeur
            imgparam.height = bmpdestpicto.getHeight(); //mis a jour une fois est suffisant
            ivpicto.setLayoutParams(imgparam);
        }
        ivpicto.setImageBitmap(bmpdestpicto);
        return true;
    }

    /**
     * Fills imageView1 with light grey at its current size. It does nothing before the view has
     * been measured.
     */
    public void cleanPhoto() {   //nettoye le rectangle contenant l'image d'une aire
        ImageView image = view.findViewById(R.id.imageView1);
        int widthdest = image.getWidth();
        int heightdest = image.getHeight();
        if (widthdest > 0 && heightdest > 0) {
            Bitmap bmp = Bitmap.createBitmap(widthdest, heightdest, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0xffedebdf); //gris clair
            image.setImageBitmap(bmp);
        }
    }

    /* Affiche la photo contenue dans le fichier */
    public void affichePhoto() {    //pour restaurer la dernier image
        File maphotofile = new File(activity.getExternalFilesDir(""), photoname);
        if (maphotofile.exists()) {          //le fichier existe donc affiche
            //lit le contenu du fichier
            Integer len = 0;
            FileInputStream fis = null;
            byte[] buff = null;
            Bitmap bmpsrc;
            try {
                fis = new FileInputStream(maphotofile);
                len = fis.available();
                buff = new byte[len];
                fis.read(buff, 0, len);
                fis.close();
            }catch (IOException e) {
            };
            bmpsrc = BitmapFactory.decodeByteArray(buff, 0, buff.length);
            if( bmpsrc != null ) {
                // Photo telecharge
                ImageView image = view.findViewById(R.id.imageView1);   //recupere taille sur l'ecran
                int widthdest = image.getWidth();
                int heightdest = image.getHeight();

                int widthsrc = bmpsrc.getWidth();       //pour recuperer la photo
                int heightsrc = bmpsrc.getHeight();

                if( widthdest != 0 && heightdest != 0) {
                    Bitmap bmpdest = Bitmap.createBitmap(widthdest, heightdest, bmpsrc.getConfig());
                    bmpdest.eraseColor(0xffedebdf); //gris clair
                    Matrix matrix = new Matrix();
                    float factx = ((float) widthdest)/widthsrc;
                    float facty = ((float) heightdest)/heightsrc;
                    float fact = Math.min(factx,facty);                   //effectue un redimension de l'image
                    matrix.postScale(fact, fact);
                    Bitmap bmptemp = Bitmap.createBitmap(bmpsrc,
                            0, 0, widthsrc, heightsrc, matrix, false);//position de newbitmap
                    int largeursrc = bmptemp.getWidth();
                    int hauteursrc = bmptemp.getHeight();
                    int[] pixels = new int[largeursrc * hauteursrc];//recupere les pixell de la puce
                    bmptemp.getPixels(pixels, 0, largeursrc, 0, 0, largeursrc, hauteursrc);
                    int posx = widthdest-largeursrc;//ca donne le nombre de pixel cree au départ
                    int posy = heightdest-hauteursrc;
                    bmpdest.setPixels(pixels, 0, largeursrc, posx/2, posy/2, largeursrc, hauteursrc);//fusionne image
                    ivphoto = image;
                    image.setImageBitmap(bmpdest);
                    photo = true;
                }
            }
        }
    }

    /**
     * Treats distance as metres. Below 10 km it shows one decimal, truncated rather than rounded:
     * 4567 becomes "4.5 km". Above that it shows whole kilometres: 12345 becomes "12 km". It also
     * sets the map icon on button101 and the contact label on button102.
     */
    public void airedistance(int distance) {  //affiche la distance en km
        Button button = view.findViewById(R.id.button101);
        String st;
        if (distance < 10000) {        //moins de 10 km on affiche une decimale
            int hecto = distance / 100;
            st = hecto / 10 + "." + hecto % 10 + " km";
        } else {
            st = distance / 1000 + " km";
        }
        button.setText(st);
        button.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.carte2),
                null, null);
        ((Button) view.findViewById(R.id.button102)).setText(R.string.texte_contacter);
    }

    /**
     * Switches the same two buttons to reservation wording, with the reservation icon on
     * button101.
     */
    public void airereserver() {
        Button button = view.findViewById(R.id.button101);
        button.setText(R.string.texte_reserver);
        button.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.reserver),
                null, null);
        ((Button) view.findViewById(R.id.button102)).setText(R.string.texte_envoyer);
    }

    /**
     * Moves to the next thumbnail unless there is no first URL or the last photo is already shown.
     * The file name follows the same pattern afficheEnd uses, and the photo and dots are redrawn.
     */
    public void incrementepage() {  //Appuier sur la droite et change
        if (urlphoto[0] == null) return;  //  Pas de photo

        if (numphoto+1 >= nbphoto) return;

        numphoto++;
        photoname = "img/thumb" + idAire + "_" + numphoto + ".jpg";
        photo = false;
        affichePhoto();
        afficheboulier(numphoto);

    }
    /**
     * Mirror of incrementepage: it stops at index 0.
     */
    public void decrementepage() {//Décremente l'index et affiche celui ci
        if (urlphoto[0] == null) return;  //  Pas de photo
        if (numphoto == 0) {
            return;
        }
        numphoto--;                  //recule sinon sinon
        photoname = "img/thumb" + idAire + "_" + numphoto + ".jpg";
        photo = false;
        affichePhoto();
        afficheboulier(numphoto);
    }

    /**
     * Five dots stand for the photos. With at most one photo all five are hidden, and with fewer
     * than five the extra dots are hidden. The dot at index is filled; any index of 4 or more
     * fills the fifth dot. Example: with 8 photos, index 6 shows bv5p filled and the first four
     * empty.
     */
    public void afficheboulier(int index) {  //selctionne le bon point d'apres l'index
        if(nbphoto <= 1){                 //if faut cacher si y'a pas de photo
            ((ImageView) view.findViewById(R.id.bv1p)).setImageResource(R.drawable.vide1px);
            ((ImageView) view.findViewById(R.id.bv2p)).setImageResource(R.drawable.vide1px);
            ((ImageView) view.findViewById(R.id.bv3p)).setImageResource(R.drawable.vide1px);
            ((ImageView) view.findViewById(R.id.bv4p)).setImageResource(R.drawable.vide1px);
            ((ImageView) view.findViewById(R.id.bv5p)).setImageResource(R.drawable.vide1px);
            return;
        }
        if(nbphoto < 5 ) ((ImageView) view.findViewById(R.id.bv5p)).setImageResource(R.drawable.vide1px);
        if(nbphoto < 4 ) ((ImageView) view.findViewById(R.id.bv4p)).setImageResource(R.drawable.vide1px);
        if(nbphoto < 3 ) ((ImageView) view.findViewById(R.id.bv3p)).setImageResource(R.drawable.vide1px);
        ImageView image = view.findViewById(R.id.bv1p);    //la premier image affiche tous
        if( index == 0) image.setImageResource(R.drawable.boulepleine);
        else           image.setImageResource(R.drawable.boulevide);
        image = view.findViewById(R.id.bv2p);
        if( index == 1) image.setImageResource(R.drawable.boulepleine);
        else           image.setImageResource(R.drawable.boulevide);

        image = view.findViewById(R.id.bv3p) ;
        if( nbphoto > 2)
            if( index == 2) image.setImageResource(R.drawable.boulepleine);
            else           image.setImageResource(R.drawable.boulevide);

        image = view.findViewById(R.id.bv4p);
        if( nbphoto > 3)
            if( index == 3 ) image.setImageResource(R.drawable.boulepleine);
            else            image.setImageResource(R.drawable.boulevide);

        image = view.findViewById(R.id.bv5p) ;
        if( nbphoto > 4)
            if( index >= 4 ) image.setImageResource(R.drawable.boulepleine);
            else            image.setImageResource(R.drawable.boulevide);
    }

    /**
     * Returns "" when the street, postcode or town is null. pays is not checked and is set only by
     * readFromJson.
     */
    public String getAddress(){
        if( addr1 == null || cp == null || ville == null ) return "";
        return addr1 + "\n" + cp + " " +ville + " - "+ pays;
    }
    /**
     * Decimal latitude and longitude on two lines, in Double's default text form.
     */
    public String getPosition(){
        return lat + "\n" + lng;
    }

    public String getPositionSeg(){
        return latSeg + "\n" + lngSeg;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. The view-related members
     * and the parsed lists are not restored.
     */
    public Aire(Parcel in){
        photo =  in.readByte() != 0;
        favori = in.readByte() != 0;
        loadphoto = in.readByte() != 0;
        photoname = in.readString();
        phone = in.readString();
        phone2 = in.readString();
        mail = in.readString();
        web = in.readString();
        facebook = in.readString();
        twitter = in.readString();
        idAire = in.readString();
        idType = in.readInt();
        valueType = in.readString();
        rate = in.readInt();
        note = in.readInt();
        urlphoto = in.createStringArray();
        nbphoto = in.readInt();
        name = in.readString();
        addr1 = in.readString();
        cp = in.readString();
        ville = in.readString();
        resa = in.readByte() != 0;
        lat = in.readDouble();
        lng = in.readDouble();
        airemarker = in.readParcelable(AireMarker.class.getClassLoader());
        offlinePack = in.readString();

    }

    /**
     * Takes the whole response: area fields under "data" and an optional "comment" beside it. The
     * "error" field is not checked. The lists are reset first, so a JSONException partway through
     * (any required key missing) stops parsing and leaves the lists partly filled.
     */
    public void readFromJson(JSONObject json){
        if( json == null)  return;
        this.geoptimisteVideo = new ArrayList<>();
        this.listTarif = new ArrayList<>();
        this.listSetvice = new ArrayList<>();
        this.listNearby = new ArrayList<>();
        this.listLanguages = new ArrayList<>();
        this.listBrands = new ArrayList<>();
        onlyServicePrice=0;
        parkingAndServicePrice=0;
        try {
            this.urlphoto = new String[NBMAXPHOTO];//le maximum a afficher ca fait un boulier de 10
            JSONObject object = json.getJSONObject("data");
            this.idAire = object.getString("id");
            this.phone = null;
            this.phone2 = null;
            this.mail = null;
            this.web = null;
            this.facebook = null;
            this.twitter = null;

            this.description = object.getString("description");
            this.mobileDescription = object.getString("mobileDesc");

            this.award2017 = object.getString("Aw2017");
            this.award2018 = object.getString("Aw2018");

            // Each of these keys must be present. The value may be an array or an object of
            // entries; any other kind, such as JSON null, leaves the list empty.
            if(object.get("lieux") instanceof JSONArray) {
                JSONArray arraynearby = object.getJSONArray("lieux");
                for (int i = 0; i < arraynearby.length(); i++) {
                    JSONObject nbyObject = arraynearby.getJSONObject(i);
                    Nearby nearby = new Nearby();
                    nearby.readFromJson(nbyObject);
                    this.listNearby.add(nearby);
                }
            }
            else if(object.get("lieux") instanceof JSONObject) {
                JSONObject objectNby = object.getJSONObject("lieux");
                Iterator<String> iterator = objectNby.keys();
                while (iterator.hasNext()) {
                    JSONObject nbyObject = objectNby.getJSONObject(iterator.next());
                    Nearby nearby = new Nearby();
                    nearby.readFromJson(nbyObject);
                    this.listNearby.add(nearby);
                }
            }

            if(object.get("services") instanceof JSONArray) {
                JSONArray arrayservices = object.getJSONArray("services");
                for (int i = 0; i < arrayservices.length(); i++) {
                    JSONObject serviceObject = arrayservices.getJSONObject(i);
                    Service service = new Service();
                    service.readFromJson(serviceObject);
                    this.listSetvice.add(service);
                }
            }
            else if(object.get("services") instanceof JSONObject) {
                JSONObject objectSer = object.getJSONObject("services");
                Iterator<String> iterator = objectSer.keys();
                while (iterator.hasNext()) {
                    JSONObject serviceObject = objectSer.getJSONObject(iterator.next());
                    Service service = new Service();
                    service.readFromJson(serviceObject);
                    this.listSetvice.add(service);
                }
            }


            if(object.get("tarifs") instanceof JSONArray) {
                JSONArray arraytarifs = object.getJSONArray("tarifs");
                for (int i = 0; i < arraytarifs.length(); i++) {
                    JSONObject tarifObject = arraytarifs.getJSONObject(i);
                    Tarif tarif = new Tarif();
                    tarif.readFromJson(tarifObject);
                    this.listTarif.add(tarif);
                }
            }
            else if(object.get("tarifs") instanceof JSONObject) {
                JSONObject objectTar = object.getJSONObject("tarifs");
                Iterator<String> iterator2 = objectTar.keys();
                while (iterator2.hasNext()) {
                    JSONObject tarifObject = objectTar.getJSONObject(iterator2.next());
                    Tarif tarif = new Tarif();
                    tarif.readFromJson(tarifObject);
                    this.listTarif.add(tarif);
                }
            }

            // Must run after the services have been parsed, since it scans listSetvice.
            this.setSumPrices();


            if(object.get("marques") instanceof JSONArray) {
                JSONArray arraymarques = object.getJSONArray("marques");
                for (int i = 0; i < arraymarques.length(); i++) {
                    JSONObject marqueObject = arraymarques.getJSONObject(i);
                    Brand brand = new Brand();
                    brand.readFromJson(marqueObject);
                    this.listBrands.add(brand);
                }
            }
            else if(object.get("marques") instanceof JSONObject) {
                JSONObject objectMar = object.getJSONObject("marques");
                Iterator<String> iterator3 = objectMar.keys();
                while (iterator3.hasNext()) {
                    JSONObject marqueObject = objectMar.getJSONObject(iterator3.next());
                    Brand brand = new Brand();
                    brand.readFromJson(marqueObject);
                    this.listBrands.add(brand);
                }
            }


            if(object.get("langs") instanceof JSONArray) {
                JSONArray arraylangs = object.getJSONArray("langs");
                for (int i = 0; i < arraylangs.length(); i++) {
                    JSONObject langObject = arraylangs.getJSONObject(i);
                    Language language = new Language();
                    language.readFromJson(langObject);
                    this.listLanguages.add(language);
                }
            }
            else if(object.get("langs") instanceof JSONObject) {
                JSONObject objectLng = object.getJSONObject("langs");
                Iterator<String> iterator4 = objectLng.keys();
                while (iterator4.hasNext()) {
                    JSONObject langObject = objectLng.getJSONObject(iterator4.next());
                    Language language = new Language();
                    language.readFromJson(langObject);
                    this.listLanguages.add(language);
                }
            }



            // "geoptimiste" must be an array. Each element is kept as its toString form.
            JSONArray  arraygeoptimiste = object.getJSONArray("geoptimiste");
            for(int i = 0; i < arraygeoptimiste.length(); i++) {
                this.geoptimisteVideo.add(arraygeoptimiste.get(i).toString());
            }
            JSONObject obcoor = object.getJSONObject("coords");
            this.lat = obcoor.getJSONObject("latitude").getDouble("dec");
            this.lng = obcoor.getJSONObject("longitude").getDouble("dec");
            this.latSeg = obcoor.getJSONObject("latitude").getString("seg");
            this.lngSeg = obcoor.getJSONObject("longitude").getString("seg");
            JSONObject objcontact = object.getJSONObject("contact");




            JSONArray  arrayphones = objcontact.getJSONArray("phones");
            for(int i = 0; i < arrayphones.length();i++){
                JSONObject obphone = arrayphones.getJSONObject(i);
                // The first phone entry becomes phone whatever its name. The name checks below
                // still run for that entry.
                if(i == 0){//le premier numero
                    this.phone = obphone.getString("value");
                }
                if(obphone.getString("name").equalsIgnoreCase("Mairie")){

                        this.townHall = obphone.getString("value");

                }

                if(obphone.getString("name").equalsIgnoreCase("Office du tourisme")){
                    this.touristOffice = obphone.getString("value");
                }

            }



            JSONArray arrayemail = objcontact.getJSONArray("mails");
            if(arrayemail.length()>0){
                JSONObject obphone = arrayemail.getJSONObject(0);
                this.mail = obphone.getString("value");
            }

            JSONArray arrayweb = objcontact.getJSONArray("websites");
            if(arrayweb.length()>0){
                JSONObject obphone =  arrayweb.getJSONObject(0);
                this.web = obphone.getString("value");
            }

            JSONArray arraysocial = objcontact.getJSONArray("social");
            int nbsocial = arraysocial.length();
            for(int i = 0;i < nbsocial;i++){
                String name = arraysocial.getJSONObject(i).getString("name");
                if( name.contentEquals("Facebook"))
                    this.facebook = arraysocial.getJSONObject(i).getString("value");
                if( name.contentEquals("Twitter"))
                    this.twitter = arraysocial.getJSONObject(i).getString("value");
            }

            this.name = object.getString("name");
            JSONObject object2 = object.getJSONObject("type");
            String maChaine = object2.getString("value");
            this.valueType = maChaine;
            this.idType = object2.getInt("id");
            // Stars are added only to the local label. valueType, stored just before, stays
            // without them.
            if(this.idType == 2){//on affiche l'etoile
                this.note = object.getInt("note");
                int i = 0;
                while(i < this.note){
                    maChaine += "*";
                    i++;
                }
            }else{
                this.note = 0;

            }
            object2 = object.getJSONObject("addr");
            // Unlike afficheEnd, the street line is stored without being cut to a width.
            if(this.idType == 10){ //autonome
                this.addr1 =  "";
            }else{
                this.addr1 = object2.getString("addr1");
            }
            this.cp = object2.getString("cp");
            this.ville = object2.getString("ville");
            this.pays = object2.getString("pays");
            this.favori = object.getBoolean("isFavorite");

            //nombre d'etoiles
            this.rate = object.getInt("rate");
            this.urlSuffix = object.getString("url");

            this.urlVideo = object.getString("video");

            //la il recupere les photos dans le json je les mes toutes dans un boulier
            if( object.has("photos")){
                JSONArray arrayphotos = object.getJSONArray("photos");
                for(int i = 0;i < NBMAXPHOTO;i++){ //Au cas ou y'a plus dans les boulier, 10 est le max tab
                    this.urlphoto[i] = null;
                }
                this.nbphoto = arrayphotos.length();
                this.numphoto = 0;
                int max = NBMAXPHOTO;
                if(this.nbphoto <= max) max = this.nbphoto;
                this.urlphoto = new String[max];
                for(int i = 0; i < max; i++){
                    this.urlphoto[i] = arrayphotos.getJSONObject(i).getString("thumb");  //La premier photo est demander au telechargement
                }
            }



            // Only an object value is used, so any other value is skipped.
            if(json.has("comment") && json.get("comment") instanceof  JSONObject){

                JSONObject commentObj = json.getJSONObject("comment");
                this.commentOffline = new Comment();
                this.commentOffline.readFromJson(commentObj);
                Log.d("AireObject", "Aire "+this.idAire+" has an offline comment : "+this.commentOffline.id+" by "+this.commentOffline.lastNameUser
                        +" "+this.commentOffline.firstNameUser);

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the value of the service with id 64 into parkingAndServicePrice and the one with id
     * 129 into onlyServicePrice. If an id appears twice, the last one wins; if it is absent, the
     * price stays 0.
     */
    private void setSumPrices(){
        for(int i = 0; i<this.listSetvice.size(); i++){
            int id = this.listSetvice.get(i).id;
            Service current = this.listSetvice.get(i);
            if(id == 64){
                this.parkingAndServicePrice = current.value;
            }
            if(id == 129){
                this.onlyServicePrice =  current.value;
            }
        }
    }

    /**
     * Booleans are written as bytes, 1 for true and 0 for false. The order must stay in step with
     * the Parcel constructor, and any field added here must be read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (photo?1:0)); //Car Boolean -> si false = 0, si true = 1
        dest.writeByte((byte) (favori?1:0));
        dest.writeByte((byte) (loadphoto?1:0));

        dest.writeString(photoname);
        dest.writeString(phone);
        dest.writeString(phone2);
        dest.writeString(mail);
        dest.writeString(web);
        dest.writeString(facebook);
        dest.writeString(twitter);
        dest.writeString(idAire);

        dest.writeInt(idType);
        dest.writeString(valueType);
        dest.writeInt(rate);
        dest.writeInt(note);
        dest.writeStringArray(urlphoto);
        dest.writeInt(nbphoto);
        dest.writeString(name);
        dest.writeString(addr1);
        dest.writeString(cp);
        dest.writeString(ville);

        dest.writeByte((byte)(resa?1:0));

        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeParcelable(airemarker,flags);
        dest.writeString(offlinePack);

    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable mechanism. It rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<Aire> CREATOR = new Creator<Aire>() {
        @Override
        public Aire createFromParcel(Parcel source) {
            return new Aire(source);
        }

        @Override
        public Aire[] newArray(int size) {
            return new Aire[size];
        }


    };
}
