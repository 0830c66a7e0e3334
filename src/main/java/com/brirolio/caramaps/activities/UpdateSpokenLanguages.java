/*
 * Lets the user choose which of six languages they speak. onCreate starts a server check, and its
 * reply stores the server's "langspeak" list in the default SharedPreferences without touching the
 * toggles. The toggles are set right away from whatever value is already stored, or from the app
 * language when nothing is stored. Update builds a comma-separated list of codes in a fixed order,
 * sends it through Parser.updateChatLanguages, stores the list the server sends back, and closes
 * the screen on success.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class UpdateSpokenLanguages extends Activity {

    /**
     * mSpokenLangs holds the comma-separated codes read from preferences, such as "en,fr".
     */
    private String mLangs[] = {"en", "fr", "es", "de", "it", "pt"}, mSpokenLangs;
    private TextView mEng, mFr, mSpanish, mGerman, mItalian, mPortugese, mBackLabel, mTitleLabel, mUpdateLabel;
    private LinearLayout mBack, mUpdate;
    private ToggleButton mToggleEng, mToggleFr, mToggleEs, mToggleGe, mToggleIt, mTogglePort;
    /**
     * Assigned in onCreate before the update button can be clicked; the update callback writes
     * through it.
     */
    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Enable only portrait mode where the portrait_only resource is set
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_updatelanguages);
        initViews();
        applyFonts();
        // The reply is expected as {"error":0,"data":{"status":true,"langspeak":...}}. Any other
        // shape leaves the stored preference unchanged, and parse errors are only logged.
        Parser.checkGeoLanguagesRegisteredOrNot(this, new Parser.CheckLanguageResponseListner() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject datamap = new JSONObject(result);
                    int mError = datamap.getInt("error");
                    JSONObject data = datamap.getJSONObject("data");
                    if (mError == 0) {
                        boolean mStatus = data.getBoolean("status");
                        if (mStatus == true) {
                            String mLangSpeak = data.getString("langspeak");
                            sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor e = sp.edit();
                            e.putString("langspeak", mLangSpeak);
                            // commit writes synchronously, so the stored list is updated before
                            // the callback returns.
                            e.commit();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to an empty string when nothing has been stored yet.
        mSpokenLangs = sp.getString("langspeak", "");
        if (mSpokenLangs == null || mSpokenLangs.isEmpty()) {
            // With no stored list, the toggle for the app language is preselected. Any code other
            // than the first five falls to Portuguese; for example "ja" checks the pt toggle.
            String userLang = MainActivity.getUserLang();
            if (userLang.equalsIgnoreCase("en")) {
                mToggleEng.setChecked(true);
            } else if (userLang.equalsIgnoreCase("fr")) {
                mToggleFr.setChecked(true);
            } else if (userLang.equalsIgnoreCase("es")) {
                mToggleEs.setChecked(true);
            } else if (userLang.equalsIgnoreCase("de")) {
                mToggleGe.setChecked(true);
            } else if (userLang.equalsIgnoreCase("it")) {
                mToggleIt.setChecked(true);
            } else {
                mTogglePort.setChecked(true);
            }
        } else {
            // The split allows spaces around commas, so "en , fr" gives ["en","fr"]. Unknown codes
            // simply match no toggle.
            List<String> spokenLanguages = Arrays.asList(mSpokenLangs.split("\\s*,\\s*"));
            if (spokenLanguages.contains("en")) {
                mToggleEng.setChecked(true);
            }
            if (spokenLanguages.contains("fr")) {
                mToggleFr.setChecked(true);
            }
            if (spokenLanguages.contains("es")) {
                mToggleEs.setChecked(true);
            }
            if (spokenLanguages.contains("de")) {
                mToggleGe.setChecked(true);
            }
            if (spokenLanguages.contains("it")) {
                mToggleIt.setChecked(true);
            }
            if (spokenLanguages.contains("pt")) {
                mTogglePort.setChecked(true);
            }
        }

        mUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // At least one language is required. The non-short-circuit & evaluates all six
                // checks, with the same result as &&.
                if (!mToggleEng.isChecked() & !mToggleFr.isChecked() & !mToggleEs.isChecked() & !mToggleGe.isChecked() & !mToggleIt.isChecked() & !mTogglePort.isChecked()) {
                    Toast.makeText(getApplicationContext(), R.string.select_language, Toast.LENGTH_LONG).show();
                } else {
                    // langstatus gets codes in toggle order, whatever order they were clicked in.
                    // For example, with English, Spanish and Portuguese checked it becomes
                    // "en,es,pt". It stays null only if nothing is checked, which the guard above
                    // rules out.
                    String langstatus = null;
                    if (mToggleEng.isChecked()) {
                        langstatus = "en";
                    }
                    if (mToggleFr.isChecked()) {
                        if (langstatus == null) {
                            langstatus = "fr";
                        } else {
                            langstatus = langstatus + "," + "fr";
                        }
                    }
                    if (mToggleEs.isChecked()) {
                        if (langstatus == null) {
                            langstatus = "es";
                        } else {
                            langstatus = langstatus + "," + "es";
                        }
                    }
                    if (mToggleGe.isChecked()) {
                        if (langstatus == null) {
                            langstatus = "de";
                        } else {
                            langstatus = langstatus + "," + "de";
                        }
                    }
                    if (mToggleIt.isChecked()) {
                        if (langstatus == null) {
                            langstatus = "it";
                        } else {
                            langstatus = langstatus + "," + "it";
                        }
                    }
                    if (mTogglePort.isChecked()) {
                        if (langstatus == null) {
                            langstatus = "pt";
                        } else {
                            langstatus = langstatus + "," + "pt";
                        }
                    }
                    Parser.updateChatLanguages(langstatus, getApplicationContext(), new Parser.LanguageResponseListner() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject datamap = new JSONObject(result);
                                int mError = datamap.getInt("error");
                                JSONObject data = datamap.getJSONObject("data");
                                if (mError == 0) {
                                    boolean mStatus = data.getBoolean("status");
                                    if (mStatus == true) {
                                        // The list returned by the server is stored, not
                                        // langstatus, so the preferences mirror the server.
                                        SharedPreferences.Editor e = sp.edit();
                                        e.putString("langspeak", data.getString("langspeak"));
                                        e.commit();
                                        Toast.makeText(getApplicationContext(), R.string.languages_updated, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        // When status is false, a network error toast is shown and
                                        // the screen stays open. A non-zero error shows nothing.
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception ex) {
                                // A malformed reply is only logged, and the screen stays open.
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this, "Updated languages screen");
    }

    private void initViews() {
        mEng = (TextView) findViewById(R.id.lang_eng);
        mFr = (TextView) findViewById(R.id.lang_fr);
        mSpanish = (TextView) findViewById(R.id.lang_sp);
        mGerman = (TextView) findViewById(R.id.lang_ge);
        mItalian = (TextView) findViewById(R.id.lang_it);
        mPortugese = (TextView) findViewById(R.id.lang_po);
        mBackLabel = (TextView) findViewById(R.id.updatelangBack);
        mTitleLabel = (TextView) findViewById(R.id.paramslabel);
        mUpdateLabel = (TextView) findViewById(R.id.updatelabel);
        mBack = (LinearLayout) findViewById(R.id.languagesLayoutBack);
        mUpdate = (LinearLayout) findViewById(R.id.updateLangs);
        // Only the back button is wired here; the update button gets its listener in onCreate.
        mBack.setOnClickListener(onClickListener);
        mToggleEng = (ToggleButton) findViewById(R.id.toggleButtonEng);
        mToggleFr = (ToggleButton) findViewById(R.id.toggleButtonfr);
        mToggleEs = (ToggleButton) findViewById(R.id.toggleButtones);
        mToggleGe = (ToggleButton) findViewById(R.id.toggleButtonde);
        mToggleIt = (ToggleButton) findViewById(R.id.toggleButtonit);
        mTogglePort = (ToggleButton) findViewById(R.id.toggleButtonportu);
    }

    private void applyFonts() {
        mEng.setTypeface(CustomFonts.getNexaBold(this));
        mFr.setTypeface(CustomFonts.getNexaBold(this));
        mSpanish.setTypeface(CustomFonts.getNexaBold(this));
        mGerman.setTypeface(CustomFonts.getNexaBold(this));
        mItalian.setTypeface(CustomFonts.getNexaBold(this));
        mPortugese.setTypeface(CustomFonts.getNexaBold(this));
        mBackLabel.setTypeface(CustomFonts.getNexaRegular(this));
        mTitleLabel.setTypeface(CustomFonts.getNexaRegular(this));
        mUpdateLabel.setTypeface(CustomFonts.getNexaRegular(this));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.languagesLayoutBack:
                    finish();
                    break;
            }
        }
    };
}
