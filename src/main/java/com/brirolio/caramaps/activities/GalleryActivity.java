package com.brirolio.caramaps.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapters.GalleryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer. The caller passes the photos as the "images" extra, a list of image
 * URLs or local paths (a path with "/packs/" is an offline pack's file), the one to show first
 * at index 0. They are swiped through in a ViewPager, one GalleryFragment per photo, each reading
 * its photo from mListImages at its position.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * The photos of the gallery on screen, filled from the intent in onCreate. Static, so the
     * pages read it directly; the last gallery opened wins.
     */
    public static List<String> mListImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read again on every creation, so a gallery rebuilt after a rotation or a restart of the
        // process still has its photos. No extra (or not a list) gives an empty gallery.
        List<String> images = new ArrayList<>();
        Object extra = getIntent().getSerializableExtra("images");
        if (extra instanceof List) {
            for (Object image : (List<?>) extra) {
                if (image != null) {
                    images.add(image.toString());
                }
            }
        }
        mListImages = images;

        setContentView(R.layout.activity_gallery);
        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager(), mListImages.size()));
    }
}
