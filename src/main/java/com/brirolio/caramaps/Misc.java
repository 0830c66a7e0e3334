/*
 * Gathers helpers used across activities: one progress dialog, debug output to logcat or an
 * appended file, file and cache handling in the app's external files directory, JSON loading, date
 * conversion between Unix seconds and strings, image fitting, keyboard hiding, connectivity checks
 * and marker icons. The wifi and mobile flags change only in testconnexion. density is never set
 * here; it stays 0 unless assigned from outside, and at 0 markeronmap shrinks every icon. Inside
 * directories, files whose names start with # are kept by deletefiledir and are removed only by
 * videcache at the root.
 */
package com.brirolio.caramaps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Misc {

    protected Activity activity;
    /**
     * At most one dialog exists at a time; null means none is showing.
     */
    protected ProgressDialog ddialog;
    public boolean wifi,mobile;
    public float density;


    public Misc( Activity ac ) {
        this.activity = ac;
        ddialog = null;
        wifi = false; mobile = false;
    }

    // Ouverture d'une boite de progression ...
    public void openprogressdialog() {
        // Calls made while a dialog is open do nothing, so a second open needs no matching close.
        if (ddialog != null) { /* dont have to create a new one */
            return;
        }
        int theme;
        // API levels above 19 get one theme, and older ones get the Api16 variant.
        if( Build.VERSION.SDK_INT > 19 )
            theme = R.style.AppCompatAlertDialogStyle;
        else
            theme = R.style.AppCompatAlertDialogStyleApi16;
        ddialog = new ProgressDialog(activity,theme);
        ddialog.setCancelable(false);
        ddialog.setMessage(activity.getResources().getString(R.string.texte_encours));
        ddialog.setTitle("");
        ddialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ddialog.show();
    }

    // fermeture d'une boite de progression ...
    public void closeprogressdialog() {
        if (ddialog != null) {
            ddialog.dismiss();
        }
        // Reset even when no dialog existed, so the next open creates a fresh one.
        ddialog = null;
    }

    // affichage chaine sur console ou dans fichier (si fichier externe accessible !!!!)
    public void debug(String chaine, Boolean fichier) {
        File fd;
        String sd = Environment.getExternalStorageState();
        // When external storage is not mounted nothing is written at all, not even to logcat.
        if( !Environment.MEDIA_MOUNTED.equals(sd) ) return;
        if( chaine == null || activity == null) {
            Log.e("errdebugfile " , "chaine null "+chaine);
            return;
        }
        if( !fichier ) {
            Log.e("errlog " , chaine );
            return;
        }
        // Each message becomes one line, appended to #debug.txt because the stream is opened in
        // append mode.
        chaine = chaine + "\n";
        fd = new File(activity.getExternalFilesDir(""),"#debug.txt");
        // Failures here are ignored; the FileOutputStream below creates the file if it is still
        // missing.
        try { fd.createNewFile(); } catch (IOException e) { }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(fd,true);
            fos.write(chaine.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    // aide à la suppression d'un fichier ou d'un repertoire
    public void deletefiledir(File fd) {
        // A plain file passed directly is deleted whatever its name. For a directory, its own
        // #-files survive, subdirectories are emptied recursively and removed, and fd itself
        // stays.
        if(!fd.isDirectory()) { // si ce n'est pas un repertoire
            fd.delete();    // on supprime simplement le fichier
        }
        else {
            File [] files = fd.listFiles();
            /* On boucle sur tous les éléments */
            for( int i=0; i<files.length; i++) {
                if( files[i].isFile()) {    // Si c'est un fichier ne commençant pas par #, on le supprime directement
                    if( !files[i].getName().startsWith("#") )
                    files[i].delete();
                }
                else {  // Si c'est un repertoire, on supprime d'abord son contenu et son nom
                    // The subdirectory must be emptied before its own delete, because a non-empty
                    // directory cannot be deleted.
                    File filedir = new File(fd,files[i].getName());
                    deletefiledir(filedir);
                    filedir.delete();
                }
            }
        }
    }

    // existence du fichier fn dans le répertoire externe
    public boolean existfile(String fn) {
        final File file = new File(activity.getExternalFilesDir(""),fn);
        if (!file.exists()) return false;
        return true;
    }

    // suppression du fichier fn dans le répertoire externe
    public void deletefile( String fn) {
        final File file = new File(activity.getExternalFilesDir(""), fn );
        // A directory name keeps the #-files directly inside it, while a single #-file named
        // directly is removed.
        deletefiledir(file);
    }

    // lecture du fichier externe filename et retour de son contenu texte dans une chaine
    public String lirefichierexterne( String filename ) {
        File fichier;
        FileInputStream data = null;
        int size;
        byte[] content;

        // Returns an empty string when the file is missing or is a directory (after writing a
        // debug line), and null only on a read error.
        String chaine= "";
        fichier= new File(activity.getExternalFilesDir(""),filename);

        if( !fichier.isDirectory() && fichier.exists()) {
            size =(int)fichier.length();
            content = new byte[size];
            try {
                data = new FileInputStream(fichier);
                data.read(content, 0, size);
                chaine = new String(content);
            } catch (IOException e) {
                return (null);
            }
            try {
                data.close();
            } catch (IOException e) {
            }
        }
        else debug("pb lecture "+filename,true);
        return (chaine);
    }

    // chargement d'un fichier json retour null si erreur
    public String lirejson(String filename ) {
        String txt = lirefichierexterne(filename);
        if( txt == null ) return (null);
        // Text before the first brace is dropped, and no brace at all gives null. The trimmed text
        // is returned only when the top-level error field is 0; a missing field or a parse failure
        // gives null.
        int deb = txt.indexOf("{");
        if(deb<0) return(null);
        if(deb>0) txt = txt.substring(deb);
        try {
            JSONObject js = (JSONObject) new JSONTokener(txt).nextValue();

            deb = js.getInt("error");
            if(deb == 0) return (txt);
        }catch (JSONException e) {
            debug("json loader : "+e.getMessage(),false);
        }
        return (null);
    }

    // Nettoye cache
    // à executer avant supression des données
    public void videcache() {

        // Empties the img and aire folders (keeping their #-files), removes the #-files at the
        // root, then deletes three named images in imgp. Any exception stops the remaining steps
        // and is only printed.
        try {
            deletefiledir(new File(activity.getExternalFilesDir("")+"/img",""));
            deletefiledir(new File(activity.getExternalFilesDir("")+"/aire",""));
            File [] files = new File(activity.getExternalFilesDir(""),"").listFiles();
            for( int i=0; i<files.length; i++) {
                if (files[i].isFile()) {
                    if( files[i].getName().startsWith("#") )
                        files[i].delete();
                }
            }
            deletefiledir(new File(activity.getExternalFilesDir("")+"/imgp","mini_head.jpg"));
            deletefiledir(new File(activity.getExternalFilesDir("")+"/imgp","mini_vehicule.jpg"));
            deletefiledir(new File(activity.getExternalFilesDir("")+"/imgp","thumb_vehicule.jpg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // conversion timestamp en chaine date en fonction du pays choisit pour le téléphone
    //types:
    // 0 localisé 1 jj/mm/aaaa
    public String timestampdate(long timestamp, int n) {
        String date = "";

        // timestamp is in seconds and is multiplied by 1000 for Date. Any n other than 0 or 1
        // returns an empty string. Example: 86400 with n 1 gives 02/01/1970 when the default zone
        // is UTC.
        switch (n) {
            case 0:
                // localisé date moyenne
                date = date + DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date(timestamp * 1000L) );
                break;
            case 1:
                date = date + (new SimpleDateFormat("dd/MM/yyyy")).format(new Date(timestamp * 1000L));
                break;
            default:
        }
        return date;
    }

    public long datetimestamp(String date,int type) {

        SimpleDateFormat sdf;
        String formatDate;

        // Type 1 parses dd/MM/yyyy, type 2 parses yyyy-MM-dd with 0000-00-00 mapped to 0, and any
        // other type parses a full date and time.
        switch(type) {
            case 1:
                formatDate = "dd/MM/yyyy";
                break;
            case 2:
                formatDate = "yyyy-MM-dd";
                if( date.contentEquals ("0000-00-00") )
                    return( 0 );
                break;
            default:
                formatDate = "yyyy-MM-dd HH:mm:ss";
                break;
        }

        // Parsing uses the default locale and time zone. On failure it returns 0, which cannot be
        // told apart from the epoch.
        sdf = new SimpleDateFormat(formatDate);
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            debug("date : "+e.getMessage(),false);
        }
        if( dt == null ) return (0);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Milliseconds are divided by 1000 to give Unix seconds, matching timestampdate.
        long t = cal.getTimeInMillis()/1000L;
        return (t);
    }

    /**
     * Fills iv with a bitmap of the view's exact size, painted in backcolor. With a null name only
     * the fill is shown; otherwise the file's image is scaled by the smaller ratio and centred.
     * Returns false when the view has no size yet, the file is missing, or the data does not
     * decode.
     */
    public boolean ivphoto(String nomfic, ImageView iv, int backcolor ) {
        final Integer[] size = { (int) 0 };
        if( nomfic == null ) {
            int rWidth = iv.getWidth();
            int rHeight = iv.getHeight();
            if( rWidth == 0 || rHeight == 0 ) return (false);
            Bitmap bc = Bitmap.createBitmap(rWidth, rHeight, Bitmap.Config.ARGB_8888);
            bc.eraseColor(backcolor);
            iv.setImageBitmap(bc);
            return (true);
        }
        File fd = new File(activity.getExternalFilesDir(""),nomfic);
        if (!fd.exists()) return (false);

        byte[] buffer = null;
        FileInputStream data = null;
        try {
            data = new FileInputStream(fd);
            size[0] = data.available();
            buffer = new byte[size[0]];
            data.read(buffer, 0, size[0]);
            data.close();
        } catch (IOException e) { }

        final Bitmap b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (b == null) return (false);

        int rWidth = iv.getWidth();
        int rHeight = iv.getHeight();

        int IMG_MAX_WIDTH = b.getWidth();
        int IMG_MAX_HEIGHT = b.getHeight();

        // A view that has not been laid out yet reports 0, so nothing is drawn.
        if( rWidth == 0 || rHeight == 0 ) return (false);

        Bitmap bc = Bitmap.createBitmap(rWidth, rHeight, b.getConfig());
        bc.eraseColor(backcolor);

        Matrix m = new Matrix();
        float fx = (float) rWidth / IMG_MAX_WIDTH;
        float fy = (float) rHeight / IMG_MAX_HEIGHT;
        // Using the smaller ratio keeps the whole image inside the view. Example: 400x200 into
        // 100x100 gives fx 0.25 and fy 0.5, so f is 0.25 and the result is 100x50.
        float f = Math.min( fx,fy);
        m.postScale(f, f);

        Bitmap tmp = Bitmap.createBitmap(b, 0, 0, IMG_MAX_WIDTH, IMG_MAX_HEIGHT, m, false);
        int width = tmp.getWidth();
        int height = tmp.getHeight();
        final int[] img = new int[width * height];
        tmp.getPixels(img, 0, width, 0, 0, width, height);
        // The scaled image is centred on the backcolor fill; in the example above it is offset 0
        // horizontally and (100-50)/2 = 25 vertically.
        bc.setPixels(img, 0, width, (rWidth-tmp.getWidth())/2, (rHeight-tmp.getHeight())/2, tmp.getWidth(), tmp.getHeight() );
        iv.setImageBitmap(bc);
        return (true);
    }

    // suppression du clavier
    public void hideKeyboard(EditText et )
    {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    // test connexion wifi et data
    public void testconnexion() {
        NetworkInfo wifiNetwork = null;
        NetworkInfo mobileNetwork = null;

        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null)
        {
            wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        // Both flags are reset on every call so a lost connection clears them. Without a
        // ConnectivityManager, both stay false.
        wifi = false; mobile = false;
        if( wifiNetwork != null && wifiNetwork.isConnected() )
            wifi = true;
        if( mobileNetwork != null && mobileNetwork.isConnected() )
            mobile = true;
    }

    /**
     * Loads nomfic plus .png from the assets; when that asset cannot be opened, the marker keeps
     * its current icon.
     */
    public void markeronmap( Marker marker, String nomfic ) {
        Bitmap bm;
        AssetManager am = activity.getAssets();
        try {
            InputStream is = am.open(nomfic+".png");
            try {
                bm = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return;
        }
        // Below density 1.6 the icon is scaled to 56 percent with integer division, so a 100x50
        // image becomes 56x28.
        if( density >= 1.6 )
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bm));
        else {
            int w = bm.getWidth();
            int h = bm.getHeight();
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bm.createScaledBitmap(bm, w * 56 / 100, h * 56 / 100, false)));
        }
    }

}
