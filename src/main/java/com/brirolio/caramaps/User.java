/*
 * Holds the signed-in user's profile, which init() parses from a JSON server reply into public
 * fields. The class fills and reads back the profile edit form and draws the read-only profile
 * summary. It runs a five-level vehicle picker through list popups, builds URL-encoded bodies for
 * profile and message posts, and masks two date fields as the user types. Most methods look up
 * views in the shared field v, so v must hold a layout with the ids a method asks for before that
 * method is called. The picker keeps its progress in levelvehicule, idvehicule and tmpvehicule
 * between popup taps, and initprofil must run before the date watchers fire because they write to
 * date1 and date2.
 */
package com.brirolio.caramaps;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.profilemodels.MotorHome;
import com.brirolio.caramaps.servercalls.ProfileService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance is tied to a MainActivity, which supplies resources, fonts, the misc helpers, the
 * popup and HTTP calls for every method below.
 */
public class User {

    //	Variable passage main
    protected MainActivity activity;

    /**
     * Stores the activity only; the profile fields stay at their defaults until init is called.
     */
    public User(MainActivity activityy)
    {
        activity = activityy;
    }

    //	Variables globales variables
    public int id;
    /**
     * Fields that start as "" show empty text rather than "null" when concatenated for display
     * before init has filled them.
     */
    public String user = "";
    public String prenom = "";
    public String nom = "";
    public String login;
    public String lang = "fr";
    public String addr = "";
    public String cp = "";
    public String ville = "";
    public String pays = "";
    public String rank = "";
    /**
     * Set from the "points" key; setLevelPic and setCarats derive the badge and the tinted stars
     * from it.
     */
    public int caras;
    public int pourcentage;
    public String vehicule = "";
    /**
     * Only value 1 makes init read brand, gamme, model and model id; namevehicule maps 1 to 3 to
     * their own labels and any other value to txt_user0.
     */
    public int typevehicule = 0;
    /**
     * Set from premium.active; affprofil prints the premium end date only when this is true.
     */
    public boolean premium;
    public String premiumenddate = "";
    /**
     * Timestamp from premium.until, formatted by Utils.getDate in affprofil.
     */
    public long premiumend;
    public String desc = "";
    public String phone = "";
    public String sexe = "";
    public String gammeCar;

    /**
     * Filled in init from "vehicule_photo" and the "new_vehicule" object, kept as strings.
     */
    public String VehiclePic;
    public String vId;
    public String vName;
    public String vmarque;
    public String vownerrent;
    public String vvehiculeyear;

    public String brandCar;
    public String trips = "";
    /**
     * Zero means no birthday: initprofil leaves the form field empty and affprofil prints the
     * label with no value.
     */
    public long tsbirthday;
    /**
     * Zero means unset; affprofil then drops this line from the contact block.
     */
    public long tscc;

    public String token;
    public String connectProvider;
    public String mdp;
    public long registered;
    public boolean invited;

    /**
     * Raw messages reply parsed by initmsg; null makes it show the txt_msg0 placeholder instead.
     */
    public String json;
    /**
     * Zero makes sendmsg use the "content" field name, any other value "msg".
     */
    public int conversation;
    public int destinataire;

    //	Variables globales profil
    private int dx;
    /**
     * dx and dy are the screen offset of the profile drawing area, used by inprofil, xaffprofil
     * and yaffprofil.
     */
    private int dy;
    private int lbase;
    private int hbase;
    /**
     * Pixel width and height of the profile area; reference coordinates in a space 856 wide and
     * 1427 high are scaled by these.
     */
    private int lpro;
    private int hpro;
    /**
     * Root view of the screen currently shown; findViewById on it returns null for ids it lacks,
     * so a call made against the wrong layout fails on first use.
     */
    public View v;
    /**
     * During the picker this holds the id chosen at the previous level and becomes the path
     * parameter of the next request; after the last level it is the model id.
     */
    protected String idvehicule;
    /**
     * list and idlist are parallel: the label at index i belongs to the id at the same index.
     */
    protected String[] list;
    protected String[] idlist;


    //	Init
    public void init(String s)
    {
        Log.e("user data" , "user data"+s);
        // Any text before the first brace is dropped so a prefixed reply still parses; with no
        // brace at all the method returns and every field keeps its value.
        int deb = s.indexOf("{");
        if (deb<0) return;
        if (deb>0){
            s=	s.substring( deb );
        }
        JSONObject oo;
        try {
            oo = (JSONObject) new JSONTokener(s).nextValue();
            // Only error code 0 updates fields; any other code leaves the previous profile in
            // place.
            int code = oo.getInt("error");
            if (code==0) {
                JSONObject o = oo.getJSONObject("data");
                // Each getX throws JSONException on a missing key, so a reply missing one key
                // leaves the fields assigned before it updated and those after it unchanged.
                id = o.getInt("id");

                nom = o.getString("lastname");
                prenom = o.getString("firstname");
                user = o.getString("username");
                login = o.getString("email");
                caras = o.getInt("points");
                pourcentage = o.getInt("fill");
                trips = o.getString("trips");
                desc = o.getString("desc");
                phone = o.getString("phone");
                sexe = o.getString("civilite");
                addr = o.getJSONObject("addr").getString("addr");
                cp = o.getJSONObject("addr").getString("zipcode");
                ville = o.getJSONObject("addr").getString("city");
                pays = o.getJSONObject("addr").getString("country");
                rank = o.getJSONObject("rank").getString("name");
                // Server dates use conversion mode 2, unlike the mode 1 used for text typed in the
                // form.
                tsbirthday = activity.misc.datetimestamp(o.getJSONObject("birthday").getString("date"), 2);
                tscc = activity.misc.datetimestamp(o.getJSONObject("campingcariste").getString("since"), 2);
                registered = o.getJSONObject("registered").getLong("timestamp");
                premiumend = o.getJSONObject("premium").getJSONObject("until").getLong("timestamp");
                premiumenddate = o.getJSONObject("premium").getJSONObject("until").getString("date");
                premium = o.getJSONObject("premium").getBoolean("active");
                typevehicule = o.getJSONObject("vehicule").getInt("typeid");
                // Only type 1 carries the detailed name object; other types blank these four
                // fields, so recordprofil then sends an empty modele.
                if (typevehicule == 1) {
                    vehicule = o.getJSONObject("vehicule").getJSONObject("name").getString("model");
                    idvehicule = o.getJSONObject("vehicule").getJSONObject("name").getString("modelid");
                    brandCar = o.getJSONObject("vehicule").getJSONObject("name").getString("brand");
                    gammeCar = o.getJSONObject("vehicule").getJSONObject("name").getString("gamme");
                } else {
                    vehicule = "";
                    idvehicule = "";
                    brandCar="";
                    gammeCar="";
                }
                vId = o.getJSONObject("new_vehicule").getJSONObject("type").getString("id");
                vName = o.getJSONObject("new_vehicule").getJSONObject("type").getString("name");
                vmarque = o.getJSONObject("new_vehicule").getString("marque");
                vownerrent = o.getJSONObject("new_vehicule").getString("owner_rent");
                vvehiculeyear = o.getJSONObject("new_vehicule").getString("vehicule_year");

                VehiclePic = o.getJSONObject("vehicule_photo").getString("url");


            }
        } catch (JSONException e) {
            // Parse errors are only logged through misc.debug; no error reaches the caller.
            activity.misc.debug("json user "+e.getMessage(),false);
        }
    }

    //	Init profil
    public void initprofil()
    {
        // All 17 slots are filled before the loop (11 and 12 are simply assigned in swapped
        // order); a missing id in v would leave a null slot and fail in the loop.
        TextView[] txttv = new TextView[17];
        txttv[0] = v.findViewById(R.id.labelconnection);
        txttv[1] = v.findViewById(R.id.labelmail);
        txttv[2] = v.findViewById(R.id.labelfirstname);
        txttv[3] = v.findViewById(R.id.labelnewpass);
        txttv[4] = v.findViewById(R.id.labelconfirmpass);
        txttv[5] = v.findViewById(R.id.labelaboutyou);
        txttv[6] = v.findViewById(R.id.labelmister);
        txttv[7] = v.findViewById(R.id.labelmis);
        txttv[8] = v.findViewById(R.id.labeladdress);
        txttv[9] = v.findViewById(R.id.labelzip);
        txttv[10] = v.findViewById(R.id.labeltown);
        txttv[12] = v.findViewById(R.id.labelphone);
        txttv[11] = v.findViewById(R.id.labeldob);
        txttv[13] = v.findViewById(R.id.rvrsince);
        txttv[14] = v.findViewById(R.id.labelvehicletype);
        txttv[15] = v.findViewById(R.id.labelpersonalinfo);
        txttv[16] = v.findViewById(R.id.labelmytravels);

        for (int i=0;i<17;i++){
            txttv[i].setTypeface(CustomFonts.getNexaBold(activity));
        }
        TextView txttv1 = v.findViewById(R.id.textView5);
        txttv1.setTypeface(CustomFonts.getNexaBold(activity));


        EditText ett = v.findViewById(R.id.editmail);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(login);
        ett = v.findViewById(R.id.editnom);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(nom);
        ett = v.findViewById(R.id.editprenom);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(prenom);
        ett = v.findViewById(R.id.editadresse);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(addr);
        ett = v.findViewById(R.id.editcp);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(cp);
        ett = v.findViewById(R.id.editville);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(ville);
        ett = v.findViewById(R.id.editinfoperso);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(desc);

        // Kept in fields because the watchers tw1 and tw2 write their formatted text back to these
        // views.
        date1 = v.findViewById(R.id.editbirthday);
        date1.setTypeface(CustomFonts.getNexaRegular(activity));
        // The listener is attached only after the initial text is set, so the stored date is shown
        // as-is and the mask first applies on the user's first edit.
        if (tsbirthday!=0){
            date1.setText(activity.misc.timestampdate(tsbirthday,1));
        }
        date1.addTextChangedListener(tw1);

        date2 = v.findViewById(R.id.editcampingcariste);
        date2.setTypeface(CustomFonts.getNexaRegular(activity));
        if (tscc!=0){
            date2.setText(activity.misc.timestampdate(tscc,1));
        }
        date2.addTextChangedListener(tw2);

        ett = v.findViewById(R.id.editvoyages);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(trips);
        ett = v.findViewById(R.id.editphone);
        ett.setTypeface(CustomFonts.getNexaRegular(activity));
        ett.setText(phone);
        ImageView ivv = v.findViewById(R.id.homme);
        // "M." lights the first switch and "Mme." the second; any other value, including "",
        // leaves both off.
        if (sexe.contentEquals("M.")){
            ivv.setImageResource(R.drawable.swon_g);
        }
        else {
            ivv.setImageResource(R.drawable.swoff_g);
        }
        ivv = v.findViewById(R.id.femme);
        if (sexe.contentEquals("Mme.")){
            ivv.setImageResource(R.drawable.swon_g);
        }
        else {
            ivv.setImageResource(R.drawable.swoff_g);
        }

        // Passing false only writes the vehicle label; it never starts the picker.
        showvehicule(false);

    }

    //	Nom du vehicule
    public String namevehicule()
    {
        String s;
        // Example: typevehicule 2 gives txt_user2, while 0 or 7 both fall to txt_user0.
        switch (typevehicule) {
            case 1 : s = activity.getResources().getString(R.string.txt_user1); break;
            case 2 : s = activity.getResources().getString(R.string.txt_user2); break;
            case 3 : s = activity.getResources().getString(R.string.txt_user3); break;
            default : s = activity.getResources().getString(R.string.txt_user0); break;
        }
        return s;
    }

    //	Affichage du vehicule
    public void showvehicule(boolean recall)
    {
        TextView tv = v.findViewById(R.id.choosemotorhome);
        switch (typevehicule) {
            case  1 :
                // Only type 1 with recall true restarts the picker from level 0; for every other
                // type recall has no effect and only the label is set.
                if(recall){
                    levelvehicule = 0;
                    choisirvehicule();
                }
                else {
                    tv.setText(namevehicule());
                }

                break;
            case  2 : tv.setText(namevehicule());    break;
            case  3 : tv.setText(namevehicule());    break;
            default : tv.setText(namevehicule());    break;
        }
    }

    //	Choix du vehicule
    protected int levelvehicule;
    protected String tmpvehicule;
    /**
     * Each level fetches a list filtered by the id picked one level earlier (types, marques,
     * collections, gammes, modeles), shows it in a popup, and a tap advances the level and calls
     * this method again.
     */
    public void choisirvehicule()
    {
        String url;
        String idkey;
        // Reached after the fifth tap, when tmpvehicule holds the chosen model label and
        // idvehicule its id; the label is updated before posting, and a failed post does not
        // revert it.
        if (levelvehicule==5) {
            vehicule = tmpvehicule;
            showvehicule(false);
            MotorHome motorHome = new MotorHome();
            motorHome.setVehicule(String.valueOf(typevehicule));
            motorHome.setModele(String.valueOf (idvehicule));
            postMotorHome(activity,motorHome);
            return;
        }

        switch (levelvehicule) {
            case 0 :
                url = activity.getString(R.string.api_url) + "v1/vehicules/types";
                idkey = "type";
                // A false return stops here without a popup; the cache name passed is the same one
                // misc.lirejson reads below, so each level has its own "#vN.txt" entry.
                if (!activity.gethttpGet(activity , url , "#v" + levelvehicule + ".txt" , "GET", null,MainActivity.WAIT_VEHICLE,true,true,true)) return;
                break;
            case 1 :
                url = activity.getString(R.string.api_url) + "v1/vehicules/type/" + idvehicule + "/marques";
                idkey = "marque";
                if (!activity.gethttpGet(activity , url , "#v" + levelvehicule + ".txt" , "GET", null,MainActivity.WAIT_VEHICLE,true,true,true)) return;
                break;
            case 2 :
                url = activity.getString(R.string.api_url) + "v1/vehicules/marque/" + idvehicule + "/collections";
                idkey = "collection";
                if (!activity.gethttpGet(activity , url , "#v" + levelvehicule + ".txt" , "GET", null,MainActivity.WAIT_VEHICLE,true,true,true)) return;
                break;
            case 3 :
                url = activity.getString(R.string.api_url) + "v1/vehicules/collection/" + idvehicule + "/gammes";
                idkey = "gamme";
                if (!activity.gethttpGet(activity , url , "#v" + levelvehicule + ".txt" , "GET", null,MainActivity.WAIT_VEHICLE,true,true,true)) return;
                break;
            case 4 :
                url = activity.getString(R.string.api_url) + "v1/vehicules/gamme/" + idvehicule + "/modeles";
                idkey = "modele";
                if (!activity.gethttpGet(activity , url , "#v" + levelvehicule + ".txt" , "GET", null,MainActivity.WAIT_VEHICLE,true,true,true)) return;
                break;
            default :
                idkey = "";
                break;
        }
        // If parsing fails, list and idlist are left empty.
        String info=activity.misc.lirejson("#v"+levelvehicule+".txt");
        JSONObject oo;
        try {
            // Every item must carry the level's key and "id"; one bad item sends the catch to
            // replace both arrays with empty ones.
            oo = (JSONObject) new JSONTokener(info).nextValue();
            JSONArray a = oo.getJSONArray("data");
            int length = a.length();
            list = new String[length];
            idlist = new String[length];
            for( int i = 0; i < length; i++ ){
                list[i] = a.getJSONObject(i).getString(idkey);
                idlist[i] = a.getJSONObject(i).getString("id");
            }
        } catch (JSONException e) {
            list = new String[0];
            idlist = new String[0];
            activity.misc.debug("json vehicule "+e.getMessage(),false);
        }
        // popup.init must run first because the list view is looked up inside popup.v.
        activity.popup.init(Popup.LISTE);

//		Liste
        ListView lv = activity.popup.v.findViewById(R.id.list);
        lv.setAdapter(new SimpleAdapter(activity,list));
        lv.setOnItemClickListener(			new AdapterView.OnItemClickListener() {
                // Inside this listener v is the tapped row, not the profile field. Example: at
                // level 2, tapping row 0 stores idlist[0] as a collection id, and level 3 then
                // requests that collection's gammes.
                public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
                    activity.popup.dialog.cancel();
                    levelvehicule++;
                    idvehicule=idlist[pos];
                    tmpvehicule = list[pos];
                    choisirvehicule();
                }
        });
        activity.popup.execute();

    }

    //		Position dans profil
    public boolean inprofil(int x2 , int y2 , int x1 , int y1 , int lb , int hb)
    {
        // Both axes divide by lpro, so vertical distance is scaled by width too; lpro must be
        // nonzero. Example: dx 10, lpro 428, x2 110 gives (100)*856/428 = 200, and edges of the
        // box count as inside.
        int decx = (x2-dx)*856/lpro;
        int decy = (y2-dy)*856/lpro;

        if (decx < x1 || decx > x1+lb || decy < y1 || decy > y1+hb) {
            return false;
        }
        return true;
    }
    public int xaffprofil(int x)
    {
        // Inverse of the horizontal mapping: with dx 10 and lpro 428, reference x 200 gives 10 +
        // 200*428/856 = 110.
        return dx+x*lpro/856;
    }
    public int yaffprofil(int y)
    {
        // Vertical reference space is 1427 tall, so y 1427 lands at dy + hpro.
        return dy+y*hpro/1427;
    }
    public float fontprofil(float size)
    {
        // The cast makes the division floating point. Example: hpro 800, density 2, size 10 gives
        // 800/800/2*2*10 = 10.
        return (float)hpro/800/activity.misc.density*2*size;
    }
    public void affprofil()
    {

        //	Affiche l'utilisateur
        String tmp = "";
        // Builds the contact block, one line per item, from the fields of activity.user.
        tmp+=activity.getResources().getString(R.string.txt_user4)+" : "+activity.user.login+"\n";
        tmp+=activity.getResources().getString(R.string.txt_user40)+" : "+activity.user.phone+"\n";
        tmp+=activity.getResources().getString(R.string.txt_user5)+" : "+activity.user.addr+" - "+activity.user.cp+" "+activity.user.ville+"\n";
        tmp+=activity.getResources().getString(R.string.txt_user6)+" : "+ Utils.getDate(activity.user.registered)+"\n";
        if (activity.user.premium) {
            tmp+=activity.getResources().getString(R.string.txt_user7)+" : "+ Utils.getDate(activity.user.premiumend)+"\n";
        }
        // The birthday label is always present, with an empty value when unset; the camping line
        // that follows is added only when tscc is nonzero and ends without a newline.
        if (activity.user.tsbirthday == 0) {
            tmp+=activity.getResources().getString(R.string.txt_user8)+" :"+"\n";
        }
        else{
            tmp+=activity.getResources().getString(R.string.txt_user8)+" : "+ Utils.getDate(activity.user.tsbirthday)+"\n";
        }
        if (activity.user.tscc !=0) {
            tmp+=activity.getResources().getString(R.string.txt_user9)+" : "+ Utils.getDate(activity.user.tscc);
        }
        // car stays null for types other than 1, so the car text view keeps whatever text it
        // already had.
        String car = null;
        if (activity.user.typevehicule ==1){
            car = activity.user.brandCar+" "+activity.user.gammeCar + "\n" + activity.user.vehicule;
        }

        TextView Name , Rank , personalInfos , myTrips , email , des , sumCarats;
        Name = v.findViewById(R.id.profil_name);
        Rank = v.findViewById(R.id.profil_rank);
        personalInfos = v.findViewById(R.id.profil_personal_infos);
        myTrips = v.findViewById(R.id.profil_my_trips);
        email = v.findViewById(R.id.profil_coordonate);
        LinearLayout myCarLayout = v.findViewById(R.id.profil_my_car_layout);
        des = v.findViewById(R.id.profil_my_car_text);
        sumCarats = v.findViewById(R.id.profil_sum_carats);

        TextView personalInfosTitle , myTripsTitle , emailTitle , desTitle;

        personalInfosTitle = v.findViewById(R.id.profil_personal_infos_header);
        myTripsTitle = v.findViewById(R.id.profil_my_trips_header);
        emailTitle = v.findViewById(R.id.profil_coordonate_header);
        desTitle = v.findViewById(R.id.profil_my_car_header);

        personalInfosTitle.setTypeface(CustomFonts.getNexaBold(activity));
        myTripsTitle.setTypeface(CustomFonts.getNexaBold(activity));
        emailTitle.setTypeface(CustomFonts.getNexaBold(activity));
        desTitle.setTypeface(CustomFonts.getNexaBold(activity));


        Name.setTypeface(CustomFonts.getNexaBold(activity));
        Rank.setTypeface(CustomFonts.getNexaBold(activity));
        personalInfos.setTypeface(CustomFonts.getNexaRegular(activity));
        myTrips.setTypeface(CustomFonts.getNexaRegular(activity));
        email.setTypeface(CustomFonts.getNexaRegular(activity));
        des.setTypeface(CustomFonts.getNexaRegular(activity));
        if (car != null) des.setText(car);
        sumCarats.setTypeface(CustomFonts.getNexaRegular(activity));


        // A section with empty or null text is hidden together with its header.
        if (desc!=null && !desc.equalsIgnoreCase(""))
        {
            personalInfos.setVisibility(View.VISIBLE);
            personalInfos.setText(desc);
            personalInfosTitle.setVisibility(View.VISIBLE);
        }
        else {
            personalInfosTitle.setVisibility(View.GONE);
            personalInfos.setVisibility(View.GONE);
        }

        if (trips!=null && !trips.equalsIgnoreCase(""))
        {
            myTrips.setText(trips);
            myTrips.setVisibility(View.VISIBLE);
            myTripsTitle.setVisibility(View.VISIBLE);
        }
        else {
            myTripsTitle.setVisibility(View.GONE);
            myTrips.setVisibility(View.GONE);
        }

        Name.setText(prenom+" "+nom);

        Rank.setText(this.rank);
        email.setText(tmp);

        sumCarats.setText(activity.user.caras+" Caras");

        // Both the badge and the stars are derived from caras after the text is set.
        setLevelPic();
        setCarats();


    }

    private void setLevelPic(){
        int carat = activity.user.caras;
        ImageView levels = v.findViewById(R.id.profil_level_picture);

        // Traced: 500 gives level 1, 501 gives level 2, and because this test is strict, both 1000
        // and 1001 give level 3.
        if (carat <= 500){
            levels.setImageResource(R.drawable.ic_level1);
        }
        else if (carat < 1000){
            levels.setImageResource(R.drawable.ic_level2);
        }
        else if (carat <= 5000){
            levels.setImageResource(R.drawable.ic_level3);
        }
        else if (carat <= 15000){
            levels.setImageResource(R.drawable.ic_level4);
        }
        else if (carat <= 30000){
            levels.setImageResource(R.drawable.ic_level5);
        }
        else if (carat <= 50000){
            levels.setImageResource(R.drawable.ic_level6);
        }
        else if (carat <= 100000){
            levels.setImageResource(R.drawable.ic_level7);
        }
        else {
            levels.setImageResource(R.drawable.ic_level8);
        }

    }

    private void setCarats(){
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        int carat = activity.user.caras;

        ImageView carats1 = v.findViewById(R.id.profil_carats_1);
        // Stars are tinted cumulatively at thresholds above 0, 1000, 5000, 15000 and 30000; for
        // example, 6000 tints stars 1 to 3. No filter is cleared here, so tint set by an earlier
        // call on the same views stays.
        if(carat > 0){
            carats1.setColorFilter(ResourcesCompat.getColor(activity.getResources(),R.color.carats_color,null),mode);
        }

        ImageView carats2 = v.findViewById(R.id.profil_carats_2);
        if(carat > 1000){
            carats2.setColorFilter(ResourcesCompat.getColor(activity.getResources(),R.color.carats_color,null),mode);
        }

        ImageView carats3 = v.findViewById(R.id.profil_carats_3);
        if(carat > 5000){
            carats3.setColorFilter(ResourcesCompat.getColor(activity.getResources(),R.color.carats_color,null),mode);
        }

        ImageView carats4 = v.findViewById(R.id.profil_carats_4);
        if(carat > 15000){
            carats4.setColorFilter(ResourcesCompat.getColor(activity.getResources(),R.color.carats_color,null),mode);
        }

        ImageView carats5 = v.findViewById(R.id.profil_carats_5);
        if(carat > 30000){
            carats5.setColorFilter(ResourcesCompat.getColor(activity.getResources(),R.color.carats_color,null),mode);
        }
    }

    //	Save profil
    public void saveprofil()
    {
        // Copies the form back into the fields; run it before recordprofil so the request body
        // reflects the edits.
        EditText ett = v.findViewById(R.id.editmail);
        login=""+ett.getText();
        ett = v.findViewById(R.id.editnom);
        nom=""+ett.getText();
        ett = v.findViewById(R.id.editprenom);
        prenom=""+ett.getText();
        ett = v.findViewById(R.id.editadresse);
        addr=""+ett.getText();
        ett = v.findViewById(R.id.editcp);
        cp=""+ett.getText();
        ett = v.findViewById(R.id.editville);
        ville=""+ett.getText();
        ett = v.findViewById(R.id.editphone);
        phone=""+ett.getText();
        ett = v.findViewById(R.id.editinfoperso);
        desc=""+ett.getText();
        ett = v.findViewById(R.id.editbirthday);
        // Parsed with mode 1, the mode initprofil used to format the displayed value.
        tsbirthday=activity.misc.datetimestamp(""+ett.getText(),1);
        ett = v.findViewById(R.id.editcampingcariste);
        tscc=activity.misc.datetimestamp(""+ett.getText(),1);
        ett = v.findViewById(R.id.editvoyages);
        trips=""+ett.getText();
    }
    public String recordprofil()
    {
        // Builds a form-encoded body. The password fields are always empty, and saveprofil never
        // sets pays or sexe, so those carry the values init loaded.
        String s="";
        try {
            // UTF-8 is a charset every Java platform must support, so the empty catch is not
            // reached for that reason.
            s="email="+URLEncoder.encode(login, "UTF-8");
            s+="&nom="+URLEncoder.encode(nom, "UTF-8");
            s+="&prenom="+URLEncoder.encode(prenom, "UTF-8");
            s+="&password="+URLEncoder.encode("", "UTF-8");
            s+="&password2="+URLEncoder.encode("", "UTF-8");
            s+="&birthday="+URLEncoder.encode(activity.misc.timestampdate(tsbirthday,1), "UTF-8");
            s+="&addr="+URLEncoder.encode(addr, "UTF-8");
            s+="&cp="+URLEncoder.encode(cp, "UTF-8");
            s+="&ville="+URLEncoder.encode(ville, "UTF-8");
            s+="&pays="+URLEncoder.encode(pays, "UTF-8");
            s+="&desc="+URLEncoder.encode(desc, "UTF-8");
            s+="&trips="+URLEncoder.encode(trips, "UTF-8");
            s+="&phone="+URLEncoder.encode(phone, "UTF-8");
            s+="&sexe="+URLEncoder.encode(sexe, "UTF-8");
            s+="&vehicule="+URLEncoder.encode(""+typevehicule, "UTF-8");
            // Empty unless the vehicle type is 1 or the picker has chosen a model.
            s+="&modele="+URLEncoder.encode(idvehicule, "UTF-8");
            s+="&date_campingcariste="+URLEncoder.encode(activity.misc.timestampdate(tscc,1), "UTF-8");
        } catch (UnsupportedEncodingException e){
        }

        return s;
    }

    //	Messages

    public void initmsg()
    {
        EditText eme = v.findViewById(R.id.editmsg);
        eme.setText("");
        TextView tvm = v.findViewById(R.id.txtmsg);
        // With null json the placeholder is shown; otherwise a nonzero error code leaves info
        // empty and the view blank.
        if (json==null) tvm.setText(activity.getResources().getString(R.string.txt_msg0));
        else {
            String info="";
            JSONObject oo;
            try {
                oo = (JSONObject) new JSONTokener(json).nextValue();
                int code = oo.getInt("error");
                if (code==0) {
                    JSONArray a = oo.getJSONArray("data");
                    int length = a.length();
                    for( int i = 0; i < length; i++ ){
                        // Names, dates and messages are escaped before being wrapped in HTML, so
                        // markup inside them appears as text; a parse error midway keeps the
                        // messages already built.
                        info+="<font color='#FF0000'><big>"+Html.escapeHtml(a.getJSONObject(i).getString("name"))+"</big></font><br>";
                        info+="<small>"+Html.escapeHtml(a.getJSONObject(i).getString("date"))+"</small><br>";
                        info+=Html.escapeHtml(a.getJSONObject(i).getString("msg"))+"<br><br>";
                    }
                }
            } catch (JSONException e) {
                activity.misc.debug("json initmsg "+e.getMessage(),false);
            }
            tvm.setText(Html.fromHtml(info));
        }

    }
    public void scrollmsg()
    {
        final ScrollView m_scrollview= v.findViewById(R.id.scrollmsg);
        // Content height minus viewport height is the furthest scroll offset. Example: 1500 minus
        // 600 scrolls to 900; before layout both heights are 0, so nothing moves.
        int s = m_scrollview.getChildAt(0).getHeight()-m_scrollview.getHeight();
        if (s>0){
            m_scrollview.smoothScrollTo(0, s);
        }
    }

    public void initmsgvide()
    {
        // Clears the input box and shows the txt_msg1 text in place of any thread.
        EditText eme = v.findViewById(R.id.editmsg);
        eme.setText("");
        TextView tvm = v.findViewById(R.id.txtmsg);
        tvm.setText(activity.getResources().getString(R.string.txt_msg1));
    }

    public String sendmsg()
    {
        EditText eme = v.findViewById(R.id.editmsg);
        String s="";
        String m=""+eme.getText();
        try {
            // Only the field name changes with conversation; the body holds the typed text
            // URL-encoded.
            if (conversation==0){
                s = "content=" + URLEncoder.encode(m, "UTF-8");
            }
            else {
                s = "msg=" + URLEncoder.encode(m, "UTF-8");
            }
        } catch (UnsupportedEncodingException e){
        }

        return s;
    }

    /**
     * Masks input as two-digit day, two-digit month and four-digit year separated by slashes,
     * filling untyped positions with letters from ddmmyyyy. Example: typing "120" gives "120" plus
     * "MAAAA", shown as "12/0M/AAAA" with the cursor after "12/0".
     */
    TextWatcher tw1 = new TextWatcher() {

        // Last text this watcher wrote; setText fires onTextChanged again, and the equality check
        // below ends that second call.
        private String current = "";
        private String ddmmyyyy = "JJMMAAAA";
        private Calendar cal = Calendar.getInstance();

        public void afterTextChanged(Editable arg0) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!s.toString().equals(current)) {
                // Slashes, dots and mask letters are stripped, so re-entered text reduces to its
                // digits.
                String clean = s.toString().replaceAll("[^\\d]", "");
                String cleanC = current.replaceAll("[^\\d]", "");

                // The cursor goes after the typed digits plus one for each slash already passed.
                // Example: 5 digits pass the slashes after digits 2 and 4, giving position 7.
                int cl = clean.length();
                int sel = cl;
                for (int p = 2; p <= cl && p < 6; p+=2) {
                    sel++;
                }
                //Fix for pressing delete next to a forward slash
                if (clean.equals(cleanC)) sel--;

                // Digits beyond the eighth are ignored, because only substrings up to index 8 are
                // read.
                if (clean.length() < 8){
                    clean = clean + ddmmyyyy.substring(clean.length());
                }else{
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    int day  = Integer.parseInt(clean.substring(0,2));
                    int mon  = Integer.parseInt(clean.substring(2,4));
                    int year = Integer.parseInt(clean.substring(4,8));

                    // Month is capped at 12 and year clamped to 1900 to 2100. Example: "31022013"
                    // keeps month 2 and year 2013, February's maximum is 28, so the text becomes
                    // "28/02/2013".
                    if(mon > 12) mon = 12;
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, mon-1);
                    year = (year<1900)?1900:(year>2100)?2100:year;
                    cal.set(Calendar.YEAR, year);
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012

                    day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                    clean = String.format("%02d%02d%02d",day, mon, year);
                }

                clean = String.format("%s/%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8));

                // The cursor is kept within 0 and the formatted length of 10.
                sel = sel < 0 ? 0 : sel;
                current = clean;
                date1.setText(current);
                date1.setSelection(sel < current.length() ? sel : current.length());
            }
        }
    };

    /**
     * Same mask and correction as tw1 for date2, with its own current text and Calendar, so the
     * two fields never share state.
     */
    TextWatcher tw2 = new TextWatcher() {

        private String current = "";
        private String ddmmyyyy = "JJMMAAAA";
        private Calendar cal = Calendar.getInstance();

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!s.toString().equals(current)) {
                String clean = s.toString().replaceAll("[^\\d]", "");
                String cleanC = current.replaceAll("[^\\d]", "");

                int cl = clean.length();
                int sel = cl;
                for (int p = 2; p <= cl && p < 6; p+=2) {
                    sel++;
                }
                //Fix for pressing delete next to a forward slash
                if (clean.equals(cleanC)) sel--;

                if (clean.length() < 8){
                    clean = clean + ddmmyyyy.substring(clean.length());
                }else{
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    int day  = Integer.parseInt(clean.substring(0,2));
                    int mon  = Integer.parseInt(clean.substring(2,4));
                    int year = Integer.parseInt(clean.substring(4,8));

                    if (mon > 12) mon = 12;
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, mon-1);
                    year = (year<1900)?1900:(year>2100)?2100:year;
                    cal.set(Calendar.YEAR, year);
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012

                    day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                    clean = String.format("%02d%02d%02d",day, mon, year);
                }

                clean = String.format("%s/%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8));

                sel = sel < 0 ? 0 : sel;
                current = clean;
                date2.setText(current);
                date2.setSelection(sel < current.length() ? sel : current.length());
            }
        }
    };

    /**
     * Assigned in initprofil; the watchers write to these views, so they must be set before any
     * text change in either date field.
     */
    protected  EditText date1;
    protected  EditText date2;
    /**
     * Shows a spinner and sends the chosen type and model id. On success it swaps in a fresh
     * spinner and calls activity.debutprofil(true); on failure it only hides the spinner.
     */
    private void postMotorHome(Context mContext,MotorHome motorHome ){
        SpinnerManager.showSpinner(activity,activity.getString(R.string.loading));

        ProfileService.sendMotorHome(mContext, motorHome, new HttpCallResponse() {


            @Override
            public void OnSuccess(Object response) {
                SpinnerManager.hideSpinner(mContext);
                SpinnerManager.showSpinner(activity,activity.getResources().getString(R.string.loading));
                activity.debutprofil(true);

            }

            @Override
            public void OnFailure(int responseCode) {

                SpinnerManager.hideSpinner(mContext);

            }
        });
    }

}
