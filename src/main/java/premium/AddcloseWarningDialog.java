/*
 * Shows a title-less warning dialog over a host activity, with two buttons that decide what
 * happens next. The confirm button dismisses it and opens PremiumPageDialog through the fragment
 * manager that AdvertiseScreen keeps in a static field. The later button dismisses it and finishes
 * the activity with a slide-down exit. onCreate sets the layout, then finds the views, then
 * applies fonts, and each step needs the one before it.
 */
package premium;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.AdvertiseScreen;
import com.brirolio.caramaps.utils.CustomFonts;

public class AddcloseWarningDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Host activity. It supplies the context for the fonts and is the activity the later button
     * finishes.
     */
    public Activity c;
    public Dialog d;
    private TextView scanariotitle, scanariomessage, scanariomessage1;
    private Button mlater, mYes;

    public AddcloseWarningDialog(Activity c) {
        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addclose_warning);
        initViews();
        applyFonts();
    }

    private void initViews() {
        scanariotitle = (TextView) findViewById(R.id.scanariotitle);
        scanariomessage = (TextView) findViewById(R.id.scanariomessage);

        mlater = (Button) findViewById(R.id.mlater);
        mYes = (Button) findViewById(R.id.mYes);

        mlater.setOnClickListener(this);
        mYes.setOnClickListener(this);
    }

    private void applyFonts() {
        scanariotitle.setTypeface(CustomFonts.getNexaBold(c));
        scanariomessage.setTypeface(CustomFonts.getNexaRegular(c));

        mlater.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mYes:
                // A failure while showing the premium dialog is only printed. The warning has
                // already been dismissed, so nothing is left on screen in its place.
                try {
                    dismiss();
                    PremiumPageDialog pageDialog = new PremiumPageDialog();
                    pageDialog.show(
                            AdvertiseScreen.mFragmentManager, "dialogfrag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mlater:
                dismiss();
                c.finish();
                // This is called right after finish so that the stay and slide_down animations
                // apply to this exit.
                c.overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            default:
                break;
        }

    }
}
