/*
 * Builds the "prices and services" tab of a place card from the `Aire` and flags held in static
 * fields of `DialogCardInfoPOI`. Concessions and tourist offices get a WebView of brand or
 * language icons and no price section; every other place gets price rows plus the service-only and
 * parking-and-service prices. All places then get service rows and nearby-place rows, each with a
 * round pictogram that is loaded from the API and saved online, or read back from local storage by
 * the same file name offline. When online and videos exist, a second WebView shows them as
 * embedded frames. Both WebViews are filled from one HTML asset template by replacing its `#body#`
 * marker.
 */
package com.brirolio.caramaps.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.objects.Nearby;
import com.brirolio.caramaps.objects.Service;
import com.brirolio.caramaps.objects.Tarif;
import com.brirolio.caramaps.utils.Constants;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.brirolio.caramaps.utils.HtmlFormat;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * Use the {@link FragmentPricesAndServices#newInstance} factory
 * method to create an instance of this fragment.
 */
public class FragmentPricesAndServices extends BaseFragmentPOI implements View.OnClickListener {

    private static final String LOG_TAG = FragmentPricesAndServices.class.getSimpleName();

    /**
     * Reused for every price or service row; it only holds the row being built in the current loop
     * iteration.
     */
    private View itemPricesServicesLayout;
    private TextView onlyServiceTextView;
    private TextView parkingAndServiceTextView;
    private View itemNearbyLayout;

    private Aire mAire;

    private ImageView itemPricesServicesPicto;
    private TextView itemPricesServicesName;
    private TextView itemPricesServicesPrice;

    private ImageView itemNearbyPicto;
    private TextView itemNearbyName;

    /**
     * Only looked up when the place has videos and the card is online.
     */
    private WebView geoptimisteWebview;

    // ArrayList Displayed
    private ArrayList<Tarif> listTarifs;
    private ArrayList<Service> listServices;
    private ArrayList<Nearby> listNearby;

    private ArrayList<String> listVideo;

    /**
     * Cleared when both service-only and parking-and-service prices are zero or less; it then
     * hides the price header and both price labels.
     */
    private boolean showPrice = true;
    private boolean isConcession;
    private boolean isToursitOffice;

    /**
     * Count of icons to draw; 0 unless the place is of the matching kind and its list is
     * non-empty.
     */
    private int sizeBrands;
    private int sizeLanguages;

    /**
     * Overwritten from `DialogCardInfoPOI.mIsOnlineMode` in `onCreateView`; it decides between
     * network pictograms and stored bitmaps.
     */
    private boolean mIsOnlineMode = true;

    public static FragmentPricesAndServices newInstance() {
        return new FragmentPricesAndServices();
    }

    public LinearLayout tarifsLayout, servicesLayout, nearbyLayout, headerPrices, headerServices, headerNearby,
            headerGeoptimiste;
    public WebView brandsLanguagesWebview;
    public TextView headerBrands, headerLanguages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        mAire = DialogCardInfoPOI.mAire;
        mIsOnlineMode = DialogCardInfoPOI.mIsOnlineMode;
        View view = inflater.inflate(R.layout.fragment_card_info_prices_services, container, false);

        isConcession = DialogCardInfoPOI.mIsConcession;
        isToursitOffice = DialogCardInfoPOI.mIsTouristOffice;

        // A non-concession place gets 0 brands without the brand list being read.
        sizeBrands = (isConcession && mAire.listBrands.size() > 0) ? mAire.listBrands.size() : 0;
        sizeLanguages = (isToursitOffice && mAire.listLanguages.size() > 0) ? mAire.listLanguages.size() : 0;

        if (isConcession || isToursitOffice) {
            // display the brands or languages as icons in a webview
            brandsLanguagesWebview = (WebView) view.findViewById(R.id.brands_languages_webview);

            headerBrands = (TextView) view.findViewById(R.id.brands_header);
            headerLanguages =  (TextView) view.findViewById(R.id.languages_header);

            headerBrands.setTypeface(CustomFonts.getNexaRegular(getActivity()));
            headerLanguages.setTypeface(CustomFonts.getNexaRegular(getActivity()));

            showLog("Nb Marques : " + sizeBrands);
            // Each header follows only the place kind, so a concession with no brands still shows
            // its brand header over an empty icon area.
            headerBrands.setVisibility(isConcession ? View.VISIBLE : View.GONE);

            showLog("Nb Languages : " + sizeLanguages);
            headerLanguages.setVisibility(isToursitOffice ? View.VISIBLE : View.GONE);

            displayBrandsLanguagesWebview("brands_languages_css.html", brandsLanguagesWebview);
        }

        // The price section is built only for places that are neither concessions nor tourist
        // offices; its failures are caught and printed without stopping the services and nearby
        // sections.
        if (!isConcession && !isToursitOffice) {
            try {
                listTarifs = mAire.listTarif;

                headerPrices = (LinearLayout) view.findViewById(R.id.prices_header);
                tarifsLayout = (LinearLayout) view.findViewById(R.id.prices_view);
                TextView tarifsPart = (TextView) view.findViewById(R.id.prices_header_label);
                tarifsPart.setTypeface(CustomFonts.getNexaBold(mActivity));

                // Price rows are built before `showPrice` is computed, and the visibility set
                // below on the same header replaces the one set here.
                if (listTarifs.size() > 0) setPricesServicesItem(0, inflater, headerPrices);

                onlyServiceTextView = (TextView) view.findViewById(R.id.prices_header_services_only);
                parkingAndServiceTextView = (TextView) view.findViewById(R.id.prices_header_parking_services);

                onlyServiceTextView.setTypeface(CustomFonts.getNexaRegular(getActivity()));
                parkingAndServiceTextView.setTypeface(CustomFonts.getNexaRegular(getActivity()));

                // The currency comes from the French locale, so the symbol appended to both prices
                // is the euro's.
                Currency currency = Currency.getInstance(new Locale("fr", "FR"));

                if ((mAire.onlyServicePrice <= 0) && (mAire.parkingAndServicePrice <= 0)) showPrice = false;

                // Appends to the layout's label text: a space, the price, then the symbol.
                onlyServiceTextView.setText(onlyServiceTextView.getText()
                        + " " + mAire.onlyServicePrice + currency.getSymbol());
                parkingAndServiceTextView.setText(parkingAndServiceTextView.getText()
                        + " " + mAire.parkingAndServicePrice + currency.getSymbol());

                onlyServiceTextView.setVisibility(showPrice ? View.VISIBLE : View.GONE);
                parkingAndServiceTextView.setVisibility(showPrice ? View.VISIBLE : View.GONE);
                headerPrices.setVisibility(showPrice ? View.VISIBLE : View.GONE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // get list services
        listServices = mAire.listSetvice;

        // Unlike prices, the service and nearby sections are not wrapped in a try block, so a
        // missing view here fails the whole view creation.
        headerServices = (LinearLayout) view.findViewById(R.id.services_header);
        servicesLayout = (LinearLayout) view.findViewById(R.id.services_view);
        TextView servicesPart = (TextView) view.findViewById(R.id.services_part);
        servicesPart.setTypeface(CustomFonts.getNexaBold(mActivity));

        // The services header stays in its layout state unless there is at least one service.
        if (listServices != null && listServices.size()> 0) setPricesServicesItem(1, inflater, headerServices);

        listNearby = mAire.listNearby;

        headerNearby = (LinearLayout) view.findViewById(R.id.nearby_header);
        nearbyLayout = (LinearLayout) view.findViewById(R.id.nearby_view);
        TextView nearbyPart = (TextView) view.findViewById(R.id.places_nearby_part);
        nearbyPart.setTypeface(CustomFonts.getNexaBold(mActivity));

        if (listNearby != null && listNearby.size()> 0) setNearbyItem(inflater, headerNearby);

        listVideo = mAire.geoptimisteVideo;

        headerGeoptimiste = (LinearLayout) view.findViewById(R.id.geoptimiste_header);
        TextView geoptimistePart = (TextView) view.findViewById(R.id.geoptimiste_part);
        geoptimistePart.setTypeface(CustomFonts.getNexaBold(mActivity));

        // Videos need the network, so they are skipped offline even when the place has some.
        if (listVideo != null && listVideo.size() > 0 && mIsOnlineMode) {
            headerGeoptimiste.setVisibility(View.VISIBLE);
            geoptimisteWebview = (WebView) view.findViewById(R.id.geoptimiste_webview);
            displayYoutubeVideo("brands_languages_css.html", geoptimisteWebview);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    /**
     * Builds one iframe per video URL, each passed through `DialogCardInfoPOI.formatYoutubeUrl`,
     * and puts them into the template's `#body#` marker.
     */
    public void displayYoutubeVideo(String htmlPage, final WebView webView) {

        DialogCardInfoPOI.setWebView(webView);

        // `%%` is the `String.format` escape for a literal percent, so the frame is written as
        // width 45% and height 40%; `%s` receives the video URL.
        String frameVideo = "<iframe style=\"float:left; border:none; margin:2.5%%; padding:0; overflow:hidden;\" "
                + "width=\"45%%\" height=\"40%%\" src=\"%s\" allowfullscreen></iframe>";

        String strHtml = HtmlFormat.getInstance(getActivity(), htmlPage).mHtml;
        showLog("strHtml : " + strHtml);

        String body = "";

        for(int i = 0; i < listVideo.size(); i++) {
            // Each frame is prefixed with a space, e.g. two videos give " <iframe…> <iframe…>".
            body += " " + String.format(frameVideo, DialogCardInfoPOI.formatYoutubeUrl(listVideo.get(i)));
        }
        strHtml = strHtml.replace("#body#", body);

        showLog("strHtml : " + strHtml);

        DialogCardInfoPOI.setWebviewHeight(webView, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The asset base URL lets relative references in the template resolve to files in the
        // app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "UTF-8", "");
    }

    /**
     * Draws brand icons for a concession or language icons for a tourist office, never both, since
     * the concession branch is tested first.
     */
    public void displayBrandsLanguagesWebview(String htmlPage, final WebView webView) {

        DialogCardInfoPOI.setWebView(webView);

        String strHtml = HtmlFormat.getInstance(getActivity(), htmlPage).mHtml;
        showLog("strHtml : " + strHtml);

        // #size# is the icon size in percent: 28 for brands, 15 for languages
        String image = "<div style=\"width:#size#%%; height:#size#%%; margin:2%%; float:left;\"class=\"container\">" +
                "<img style=\"width:100%%;\" src=\"%s\" />" +
                "</div>";

        // Stays empty when the count is 0, so the template is shown with an empty body.
        String body = "";

        if (isConcession) {
            for (int i = 0; i < sizeBrands; i++) {
                // `#size#` is replaced before formatting, so "28%%" becomes "28%" after
                // `String.format`; the icon URL is base + "images/pictos/" + brand id + ".png".
                body += " " + String.format(image.replace("#size#", "28"), CaramapsApp.getInstance().getString(R.string.api_url) + "images/pictos/" + mAire.listBrands.get(i).id + ".png");
            }
        }
        else if(isToursitOffice){
            for (int i = 0; i < sizeLanguages; i++) {
                body += " " + String.format(image.replace("#size#", "15"), CaramapsApp.getInstance().getString(R.string.api_url) + "images/pictos/" + mAire.listLanguages.get(i).id + ".png");
            }
        }
        strHtml = strHtml.replace("#body#", body);
        showLog("strHtml : " + strHtml);

        DialogCardInfoPOI.setWebviewHeight(webView, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "UTF-8", "");
    }

    /**
     * @param id Id = 0 for Prices
     *           Id = 1 for Services
     *
     * @param inflater inflater
     */
    private void setPricesServicesItem(int id, final LayoutInflater inflater,
                                       LinearLayout headerLayout) {

        headerLayout.setVisibility(View.VISIBLE);

        int listSize = 0;
        LinearLayout parent;
        if (id == 0) {
            listSize = listTarifs.size();
            parent = tarifsLayout;
        }
        else {
            listSize = listServices.size();
            parent = servicesLayout;
        }

        for (int i = 0; i < listSize; i++) {

            // Inflated with a null parent, so its own layout params are not applied; explicit
            // params are set below before adding it.
            itemPricesServicesLayout = inflater.inflate(R.layout.prices_services_item, null);
            itemPricesServicesPicto = (ImageView) itemPricesServicesLayout.findViewById(R.id.prices_services_picto_item);
            itemPricesServicesName = (TextView) itemPricesServicesLayout.findViewById(R.id.prices_services_name_item);
            itemPricesServicesPrice = (TextView) itemPricesServicesLayout.findViewById(R.id.prices_services_price_item);

            itemPricesServicesName.setTypeface(CustomFonts.getNexaRegular(getActivity()));
            itemPricesServicesPrice.setTypeface(CustomFonts.getNexaRegular(getActivity()));

            // Pictogram URL from the API base, e.g. a service with id 7 gives base +
            // "v1/media/pictogram/7".
            String urlTarifServicePicto = CaramapsApp.getInstance().getString(R.string.api_url) + "v1/media/pictogram/"
                    + (id == 0 ? listTarifs.get(i).id : listServices.get(i).id);

            // The stored file name follows the list, e.g. service id 7 gives
            // "picto_services_7.png"; the offline branch must rebuild exactly the same name to
            // find the file.
            String fileName = "picto_" + (id == 0 ? "tarifs" : "services")
                    + "_"
                    + (id == 0 ? listTarifs.get(i).id : listServices.get(i).id) + ".png";
            // Any "/" in the id becomes "_" so the name stays one file name rather than a path.
            fileName = fileName.replace("/", "_");
            Log.d(LOG_TAG, "fileName = " + fileName);

            // Online, Picasso shows the pictogram and the same URL and file name are handed to
            // `Parser.downloadPictureFromAire` under the "tarifs" or "services" folder, which is
            // where the offline branch reads from.
            if(mIsOnlineMode) {
                Picasso.get().load(urlTarifServicePicto).transform(new CircleTransform()).into(itemPricesServicesPicto);
                Parser.downloadPictureFromAire(mActivity, Constants.IMAGEPATH,
                        id == 0 ? "tarifs" : "services", fileName, urlTarifServicePicto);
            }
            else
            {
                Log.d(LOG_TAG, "fileName = "  + fileName);
                // If no stored bitmap is found, the pictogram keeps whatever the layout shows.
                Bitmap bitmap = FileUtils.loadImage(mActivity, Constants.IMAGEPATH, fileName, id == 0 ? "tarifs" : "services");
                if(bitmap != null)
                    itemPricesServicesPicto.setImageBitmap(bitmap);
            }

            itemPricesServicesName.setText(id == 0 ? listTarifs.get(i).nom : listServices.get(i).nom);
            itemPricesServicesPrice.setText(id == 0 ? listTarifs.get(i).price : listServices.get(i).price);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts a 15-pixel gap above each row; `setMargins` takes raw pixels.
            params.setMargins(0, 15, 0, 0);
            itemPricesServicesLayout.setLayoutParams(params);

            parent.addView(itemPricesServicesLayout);
        }
    }

    /**
     * Same pattern as the price and service rows, but with names only, the "nearby" folder and
     * files named like "picto_nearby_<id>.png".
     */
    private void setNearbyItem(final LayoutInflater inflater, LinearLayout headerLayout) {

        headerLayout.setVisibility(View.VISIBLE);

        int listSize = listNearby.size();

        LinearLayout parent = nearbyLayout;

        for (int i = 0; i < listSize; i++) {

            itemNearbyLayout = inflater.inflate(R.layout.nearby_item, null);
            itemNearbyPicto = (ImageView) itemNearbyLayout.findViewById(R.id.nearby_picto_item);
            itemNearbyName = (TextView) itemNearbyLayout.findViewById(R.id.nearby_name_item);

            String urlNearby = CaramapsApp.getInstance().getString(R.string.api_url) + "v1/media/pictogram/" + listNearby.get(i).id;

            String fileName = "picto_nearby_" + listNearby.get(i).id + ".png";
            fileName = fileName.replace("/", "_");
            Log.d(LOG_TAG, "fileName = " + fileName);

            if(mIsOnlineMode) {
                Picasso.get().load(urlNearby).transform(new CircleTransform()).into(itemNearbyPicto);
                Parser.downloadPictureFromAire(mActivity, Constants.IMAGEPATH, "nearby", fileName, urlNearby);
            }
            else
            {
                Log.d(LOG_TAG, "fileName = " + fileName);
                // Offline lookup uses the name built above, matching what the online branch saved.
                Bitmap bitmap = FileUtils.loadImage(mActivity, Constants.IMAGEPATH, fileName, "nearby");
                if(bitmap != null)
                    itemNearbyPicto.setImageBitmap(bitmap);
            }

            itemNearbyName.setText(listNearby.get(i).nom);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 15, 0, 0);
            itemNearbyLayout.setLayoutParams(params);

            parent.addView(itemNearbyLayout);
        }
    }
}
