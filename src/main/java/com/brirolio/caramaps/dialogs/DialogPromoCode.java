/*
 * Runs a dialog where a promo code is typed and sent through Parser.sendPromoCode. The reply text
 * is parsed as JSON, and the outcome is written into the answer field under the code, so the
 * dialog stays open for another try.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promo code: the code typed goes to the server, which answers whether it knows it and what
 * it gives; the answer shows under the code.
 */
public class DialogPromoCode extends Dialog {

    private final Activity c;

    public DialogPromoCode(Activity a) {
        super(a);
        c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds the content, or the
        // window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promo_code);
        EditText code = findViewById(R.id.promo_code);
        TextView answer = findViewById(R.id.promo_answer);
        findViewById(R.id.promo_close).setOnClickListener(v -> dismiss());
        // The code is trimmed first, so "  ABC " is sent as "ABC".
        findViewById(R.id.promo_send).setOnClickListener(v -> Parser.sendPromoCode(c, code.getText().toString().trim(), response -> {
            // A null reply is taken as no connection and shown as the check-internet message.
            if (response == null) {
                answer.setText(R.string.check_internet);
                return;
            }
            try {
                JSONObject reply = new JSONObject(response);
                // An error of 0 means the code is accepted, and the "gives" text inside data fills
                // the promo_valid string.
                if (reply.getInt("error") == 0) {
                    answer.setText(c.getString(R.string.promo_valid, reply.getJSONObject("data").getString("gives")));
                } else {
                    answer.setText(R.string.promo_unknown);
                }
            } catch (JSONException e) {
                answer.setText(R.string.promo_unknown);
            }
        }));
    }
}
