/*
 * Asks, in a plain titleless dialog, whether to open the level tool. The yes button stores
 * levelcount as 1 and opens LevelDialog through the main activity's fragment manager, while the
 * later button only dismisses. The buttons exist only after setContentView, so initViews runs at
 * the end of onCreate.
 */
package premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.PlaceholderFragment;

public class LevelWarningAlert extends Dialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    private Button mYes, mlater;
    private TextView scanariotitle, scanariomessage, scanariomessage1;

    public LevelWarningAlert(Activity act) {
        super(act);
        this.activity = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.levelwarningalert);
        initViews();
    }

    private void initViews() {
        scanariotitle = (TextView) findViewById(R.id.scanariotitle);
        scanariomessage = (TextView) findViewById(R.id.scanariomessage);
        scanariomessage1 = (TextView) findViewById(R.id.scanariomessage1);
        mlater = findViewById(R.id.mlater);
        mYes = findViewById(R.id.mYes);
        mlater.setOnClickListener(this);
        mYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mYes:
                dismiss();
                // commit writes synchronously, so the value is stored before the level dialog
                // opens.
                SharedPreferences.Editor lat_editor = PlaceholderFragment.mPreferences.edit();
                String like = "1";
                lat_editor.putString("levelcount", like);
                lat_editor.commit();
                // The plain constructor skips the empty arguments bundle and the no-op close
                // listener that newInstance sets.
                LevelDialog premiumDialog = new LevelDialog();
                premiumDialog.show(MainActivity.mFragmentManager, "LevelDialog");
                break;

            case R.id.mlater:
                dismiss();
                break;

            default:
                break;
        }
    }
}
