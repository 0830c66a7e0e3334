/*
 * Shows a title-less dialog with a title, two message texts and two buttons, all drawn in the
 * app's custom fonts. onCreate sets the layout, then initViews finds the views and registers this
 * dialog as their click listener, then applyFonts styles them. The "later" button only closes the
 * dialog; the "yes" button closes it and opens a PremiumPageDialog through the fragment manager
 * reached via PlaceholderFragment.activity.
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
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class PremiumWarningDialog extends Dialog implements View.OnClickListener {
    /**
     * Activity given to the constructor, used as the context for loading each typeface.
     */
    public Activity c;
    public Dialog d;

    private TextView scanariotitle;
    private TextView scanariomessage;
    private TextView scanariomessage1;
    private Button mlater;
    private Button mYes;

    public PremiumWarningDialog(Activity activity) {
        super(activity);
        this.c = activity;
    }

    /**
     * called when dialog is creating
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.premium_warning);

        // Views must be looked up before applyFonts runs, since applyFonts reads these fields and
        // would hit null otherwise.
        initViews();
        applyFonts();
    }

    private void initViews(){
        scanariotitle = (TextView) findViewById(R.id.scanariotitle);
        scanariomessage = (TextView) findViewById(R.id.scanariomessage);
        scanariomessage1 = (TextView) findViewById(R.id.scanariomessage1);
        mlater = (Button) findViewById(R.id.mlater);
        mYes = (Button) findViewById(R.id.mYes);

        mlater.setOnClickListener(this);
        mYes.setOnClickListener(this);

    }

    /**
     * apply custom fonts
     */
    private void applyFonts(){
        scanariotitle.setTypeface(CustomFonts.getNexaBold(c));
        scanariomessage.setTypeface(CustomFonts.getNexaRegular(c));
        scanariomessage1.setTypeface(CustomFonts.getNexaRegular(c));

        mlater.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));

    }

    @Override
    public void onClick(View view) {

        // Clicks from any other view id fall through and do nothing.
        switch (view.getId()){
            case R.id.mlater:
                //close Dialog
                dismiss();
                break;
            case R.id.mYes:
                // The warning is dismissed before the premium page is shown, so the two dialogs
                // are never open at once.
                dismiss();
                PremiumPageDialog premiumPageDialog = new PremiumPageDialog();
                // The tag "PremiumPageDialog" lets the fragment manager find this dialog later.
                premiumPageDialog.show(PlaceholderFragment.activity.mFragmentManager,"PremiumPageDialog");
                break;
        }
    }
}
