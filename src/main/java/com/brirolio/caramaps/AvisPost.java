package com.brirolio.caramaps;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

/**
 * What is being written in a comment editor (Avis) or a journal post editor (Posts), shown in
 * view: title and text, up to max() photos, sharing on Facebook and Twitter, and for a comment
 * whether it also goes to the journal (post). A photo slot holds a picture picked on the device
 * (base64, mime) until it is sent, then the server's paths of its full, thumb and mini sizes.
 */
public class AvisPost {

    private static final int[] SLOTS = {R.id.vue1, R.id.vue2, R.id.vue3, R.id.vue4, R.id.vue5, R.id.vue6, R.id.vue7,
            R.id.vue8, R.id.vue9, R.id.vue10, R.id.vue11};

    protected MainActivity activity;
    public View view;
    public String titre = "";
    public String texte = "";
    public boolean facebook;
    public boolean twitter;
    public boolean post;
    public String[] base64 = new String[SLOTS.length];
    public String[] mime = new String[SLOTS.length];
    public String[] fullphoto = new String[SLOTS.length];
    public String[] thumbphoto = new String[SLOTS.length];
    public String[] miniphoto = new String[SLOTS.length];

    public AvisPost(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /** The number of photo slots. */
    public int max() {
        return SLOTS.length;
    }

    /** Empties every photo slot. */
    public void initphoto() {
        for (int z = 0; z < max(); z++) {
            base64[z] = null;
            mime[z] = null;
            fullphoto[z] = null;
            thumbphoto[z] = null;
            miniphoto[z] = null;
        }
        affphoto();
    }

    /** Puts a picture picked on the device in the first empty slot; with none left it is dropped. */
    public void ajoutphoto(String picture, String type) {
        for (int z = 0; z < max(); z++) {
            if (base64[z] == null && fullphoto[z] == null) {
                base64[z] = picture;
                mime[z] = type;
                break;
            }
        }
        affphoto();
    }

    /**
     * Shows each slot's picture: one picked on the device, or else the server's thumb, downloaded
     * once into img/thumb_avis<slot>.jpg (one download at a time: MainActivity.attente calls this
     * again when it has come).
     */
    public void affphoto() {
        if (view == null) {
            return;
        }
        boolean waiting = false;
        for (int z = 0; z < max(); z++) {
            ImageView slot = view.findViewById(SLOTS[z]);
            if (slot == null) {
                continue;
            }
            if (base64[z] != null) {
                byte[] bytes = Base64.decode(base64[z], Base64.DEFAULT);
                slot.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } else if (thumbphoto[z] != null && !waiting) {
                String file = "img/thumb_avis" + z + ".jpg";
                waiting = !activity.gethttpGet(activity, activity.getString(R.string.api_url) + thumbphoto[z], file, "GET", null,
                        MainActivity.WAIT_AVISPHOTO, true, false, true);
                if (!waiting) {
                    activity.misc.ivphoto(file, slot, Color.WHITE);
                }
            } else if (thumbphoto[z] == null) {
                slot.setImageResource(R.drawable.photo_slot);
            }
        }
        hauteurphoto();
    }

    /** The slots holding a photo, and the first empty one, are shown; the other slots take no room. */
    public void hauteurphoto() {
        if (view == null) {
            return;
        }
        boolean free = false;
        for (int z = 0; z < max(); z++) {
            View slot = view.findViewById(SLOTS[z]);
            if (slot == null) {
                continue;
            }
            boolean used = base64[z] != null || fullphoto[z] != null;
            slot.setVisibility(used || !free ? View.VISIBLE : View.GONE);
            free |= !used;
        }
    }

    /** Forgets the thumbs downloaded for the slots, so that the next affphoto downloads its own. */
    public void delphotofile() {
        for (int z = 0; z < max(); z++) {
            activity.misc.deletefile("img/thumb_avis" + z + ".jpg");
        }
    }

    /** Asks (titre, msg) whether to remove the photo of slot z; the photos after it move up. */
    public void choix(String titre, String msg, final int z) {
        if (base64[z] == null && fullphoto[z] == null) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(titre).setMessage(msg)
                .setPositiveButton(R.string.txt_gene1, (dialog, which) -> {
                    for (int i = z; i < max(); i++) {
                        boolean last = i + 1 == max();
                        base64[i] = last ? null : base64[i + 1];
                        mime[i] = last ? null : mime[i + 1];
                        fullphoto[i] = last ? null : fullphoto[i + 1];
                        thumbphoto[i] = last ? null : thumbphoto[i + 1];
                        miniphoto[i] = last ? null : miniphoto[i + 1];
                    }
                    delphotofile();
                    affphoto();
                })
                .setNegativeButton(R.string.txt_gene0, null).show();
    }

    /** Shares on Facebook, or no longer: the second icon shows it is on. */
    public void changefacebook() {
        facebook = !facebook;
        view.findViewById(R.id.facebook).setVisibility(facebook ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.facebook_2).setVisibility(facebook ? View.VISIBLE : View.GONE);
    }

    /** Shares on Twitter, or no longer: the second icon shows it is on. */
    public void changetwitter() {
        twitter = !twitter;
        view.findViewById(R.id.twitter).setVisibility(twitter ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.twitter_2).setVisibility(twitter ? View.VISIBLE : View.GONE);
    }
}
