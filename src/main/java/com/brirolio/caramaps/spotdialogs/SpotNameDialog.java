/*
 * onCreate builds the untitled layout and sends both buttons to onClick, which closes the dialog
 * or checks the name and starts SelectSpot from the activity kept by the constructor.
 */
package com.brirolio.caramaps.spotdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.spot.SelectSpot;
import com.brirolio.caramaps.spot.SpotConstants;

/**
 * Asks the name of the new spot of the given kind (a SpotConstants TYPE_ value), then opens
 * SelectSpot with both. An empty name is refused.
 */
public class SpotNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity, since overridePendingTransition is an Activity method.
     */
    private final Activity c;
    private final String mType;
    private EditText mName;

    public SpotNameDialog(Activity a, String type) {
        super(a);
        this.c = a;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; window features can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spot_name_dialog);
        mName = (EditText) findViewById(R.id.etspotname);
        ((Button) findViewById(R.id.mYes)).setOnClickListener(this);
        ((Button) findViewById(R.id.No)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click is taken as the Yes button.
        if (v.getId() == R.id.No) {
            dismiss();
            return;
        }
        // Trimmed, so a name of only spaces counts as empty and " Lac " is sent as "Lac".
        String name = mName.getText().toString().trim();
        if (name.isEmpty()) {
            mName.requestFocus();
            mName.setError(c.getString(R.string.error_field_required));
            return;
        }
        dismiss();
        Intent intent = new Intent(c, SelectSpot.class);
        intent.putExtra(SpotConstants.TYPE_KEY, mType);
        intent.putExtra(SpotConstants.NAME_KEY, name);
        c.startActivity(intent);
        // Called right after startActivity so that launch uses these two animations.
        c.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
