/*
 * Presents the premium features page and sells the premium product through Google Play Billing.
 * onCreateView binds the views, shows the end date of an active subscription and adds the product
 * id to skuList. A subscribe click from a non-premium user runs setUpBillingClinet, whose
 * successful connection calls loadSKUList to launch the purchase flow. The result returns through
 * purchasesUpdatedListener into handlePurchase, which consumes the purchase and sends its token to
 * PaymentService; only a successful server reply marks the user premium and closes the page.
 * mBillingClient is shared by all these steps.
 */
package premium;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.dialogs.BaseDialog;
import com.brirolio.caramaps.servercalls.PaymentService;
import com.brirolio.caramaps.utils.CustomFonts;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PremiumPageDialog extends BaseDialog implements View.OnClickListener {
    public static ImageView actionBarBack;
    private RelativeLayout actionBarLayout;
    private TextView actionBarTitle;
    public static final String LOG_TAG = PremiumPageDialog.class.getSimpleName();
    private TextView title1, title2, title3, title4, title5, taketitle, takedes, traveltitle, traveldes, gpstitle, gpsdes, addtitle,
            adddes, filtertitle, filterdes, premiumend;
    private Button mSubscribe,mSubscribe2;
    /**
     * Replaced on each subscribe click; loadSKUList and handlePurchase use whichever client was
     * built last.
     */
    private BillingClient mBillingClient;
    /**
     * Product ids to query; it is filled in onCreateView, which runs before any subscribe click
     * can happen.
     */
    List<String> skuList = new ArrayList<>();
    private LinearLayout llpremiuminfo;



    /**
     * Empty arguments bundle and a close listener that does nothing.
     */
    public static PremiumPageDialog newInstance() {
        PremiumPageDialog f = new PremiumPageDialog();

        Bundle args = new Bundle();
        f.setArguments(args);
        f.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean update) {

            }
        });
        return f;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Placeholder dialog whose content DialogFragment replaces with the onCreateView layout; no
     * title, blue background, setDialogRight placement and a slide-in animation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout v = new RelativeLayout(mActivity);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.BLUE));
        setDialogRight(mActivity, dialog);
        dialog.getWindow().setWindowAnimations(
                R.style.dialog_animation_slide_right);
        return dialog;
    }

    public void show(FragmentManager fm, String tag) {
        // commitAllowingStateLoss avoids the exception commit throws after state is saved; any
        // IllegalStateException that still occurs is only logged.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss(); // Do not use commit here
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getResources().getBoolean(R.bool.portrait_only)){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View view = inflater.inflate(R.layout.fragment_premiumpage,container);
        actionBarLayout = (RelativeLayout) view.findViewById(R.id.dialog_activity_actionbar);
        actionBarLayout.setVisibility(View.VISIBLE);
        actionBarTitle = (TextView) view.findViewById(R.id.dialog_activity_actionbar_title);
        actionBarTitle.setTypeface(CustomFonts.getNexaRegular(mActivity));
        actionBarTitle.setTypeface(CustomFonts.getNexaBold(mActivity));
        actionBarBack = (ImageView) view.findViewById(R.id.dialog_activity_actionbar_back);
        actionBarBack.setOnClickListener(this);

        // Must come before applyFonts and the premium block, which read the fields it binds.
        initViews(view);
        applyFonts(mActivity);
        if(MainActivity.user.premium){
            llpremiuminfo.setVisibility(View.VISIBLE);
            String s= MainActivity.user.premiumenddate;
            // The stored end date is split on slashes before the language check, so a null value
            // fails even for English. English shows it as stored; other languages reverse the
            // three parts, so a/b/c becomes c/b/a. Fewer than three parts throw
            // ArrayIndexOutOfBoundsException.
            String[] parts = s.split("/");
            if(MainActivity.getUserLang().equalsIgnoreCase("EN")){
                premiumend.setText(""+getString(R.string.subsriptionends)+MainActivity.user.premiumenddate);
            }else{
                String day,month,year;
                year = parts[2];
                month = parts[1];
                day = parts[0];
                String finaldate = year+"/"+month+"/"+day;
                premiumend.setText(""+getString(R.string.subsriptionends)+finaldate);
            }

        }else{
            llpremiuminfo.setVisibility(View.GONE);
        }
        // loadSKUList reads this list once billing connects.
        skuList.add("caramapspremium");
        return view;
    }

    private void initViews(View view){
        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        title4 = (TextView) view.findViewById(R.id.title4);
        title5 = (TextView) view.findViewById(R.id.title5);
        mSubscribe = (Button) view.findViewById(R.id.btnsubscribe);
        mSubscribe2 = (Button) view.findViewById(R.id.btnsubscribe2);
        taketitle = (TextView) view.findViewById(R.id.taketitle);
        takedes = (TextView) view.findViewById(R.id.takedes);
        traveltitle = (TextView) view.findViewById(R.id.traveltitle);
        traveldes = (TextView) view.findViewById(R.id.traveldes);
        gpstitle = (TextView) view.findViewById(R.id.gpstitle);
        gpsdes = (TextView) view.findViewById(R.id.gpsdes);
        gpsdes = (TextView) view.findViewById(R.id.gpsdes);
        addtitle = (TextView) view.findViewById(R.id.addtitle);
        adddes = (TextView) view.findViewById(R.id.adddes);
        filtertitle = (TextView) view.findViewById(R.id.filtertitle);
        filterdes = (TextView) view.findViewById(R.id.filterdes);
        premiumend = (TextView) view.findViewById(R.id.premiumend);
        llpremiuminfo = (LinearLayout) view.findViewById(R.id.llshowpremiumend);
        mSubscribe.setOnClickListener(this);
        mSubscribe2.setOnClickListener(this);
    }

    /**
     * Section titles get the bold face; descriptions, the five numbered titles, the end-date text
     * and both buttons get the regular face.
     */
    private void applyFonts(Context context){
        title1.setTypeface(CustomFonts.getNexaRegular(context));
        title2.setTypeface(CustomFonts.getNexaRegular(context));
        title3.setTypeface(CustomFonts.getNexaRegular(context));
        title4.setTypeface(CustomFonts.getNexaRegular(context));
        title5.setTypeface(CustomFonts.getNexaRegular(context));
        taketitle.setTypeface(CustomFonts.getNexaBold(context));
        takedes.setTypeface(CustomFonts.getNexaRegular(context));
        traveltitle.setTypeface(CustomFonts.getNexaBold(context));
        traveldes.setTypeface(CustomFonts.getNexaRegular(context));
        gpstitle.setTypeface(CustomFonts.getNexaBold(context));
        gpsdes.setTypeface(CustomFonts.getNexaRegular(context));
        addtitle.setTypeface(CustomFonts.getNexaBold(context));
        adddes.setTypeface(CustomFonts.getNexaRegular(context));
        premiumend.setTypeface(CustomFonts.getNexaRegular(context));
        filtertitle.setTypeface(CustomFonts.getNexaBold(context));
        filterdes.setTypeface(CustomFonts.getNexaRegular(context));
        mSubscribe.setTypeface(CustomFonts.getNexaRegular(context));
        mSubscribe2.setTypeface(CustomFonts.getNexaRegular(context));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.dialog_activity_actionbar_back:
                close(true);
                break;
            case R.id.btnsubscribe:
            case R.id.btnsubscribe2:
                // A premium user's click does nothing; otherwise each click builds and connects a
                // new billing client.
                if(!MainActivity.user.premium) {
                    setUpBillingClinet();
                }
                break;
            default:
                break;

        }

    }

    /**
     * Receives the outcome of launchBillingFlow. A non-OK code, such as a user cancel, or a null
     * list is ignored; each purchase in an OK list goes to handlePurchase.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!=null) {
                for (Purchase purchase : list){
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * Pending purchases are enabled on the client, so a PENDING state can arrive here; it and any
     * other state except PURCHASED are dropped without consuming.
     */
    void handlePurchase(Purchase purchase){
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Consuming the one-time product lets it be bought again; the listener receives the
        // purchase token as s.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("purchase token",""+s);
                    // The token reaches the server only after a successful consume; a server
                    // failure is only logged, leaving user.premium unchanged and the page open.
                    PaymentService.sendPaymentConfirmation(s, new HttpCallResponse() {
                        @Override
                        public void OnSuccess(Object result) {
                            MainActivity.user.premium = true;
                            Log.e("Payment status","Success");
                            close(true);
                        }

                        @Override
                        public void OnFailure(int responseCode) {
                            Log.e("Payment status","failed");
                        }
                    });

                }
            }
        };

        // Asynchronous; the result arrives in the listener above.
        mBillingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * The client is built and connected anew on each click. Only an OK setup result continues to
     * loadSKUList; a disconnect is not retried here, so the next click starts over.
     */
    private void setUpBillingClinet(){
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    loadSKUList();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Queries skuList as one-time (INAPP) products and launches the purchase flow for the first
     * result. A null or empty list ends the flow quietly; only the list decides whether to go on.
     */
    private void loadSKUList(){
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // the query can fail or find no product
                if (list == null || list.isEmpty()) {
                    return;
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(list.get(0))
                        .build();
                // The flow's outcome arrives later through purchasesUpdatedListener, not through
                // this returned result.
                BillingResult responseCode = mBillingClient.launchBillingFlow(mActivity,billingFlowParams);
                responseCode.getResponseCode();
            }
        });
    }
}
