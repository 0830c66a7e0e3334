/*
 * Presents a full-screen form for describing a point of interest and edits the newPOI object held
 * by MainActivity. onCreateView inflates the layout and shows or hides sections by POI type. It
 * fills the spinners from the activity's mSelects lookup tables, sends control clicks to onClick,
 * and finally prefills the widgets from newPOI. Terminal, parking, star and FFCC controls write to
 * newPOI as soon as they are used, while text fields and spinners are copied only when validate
 * runs checkDescriptionForm before dismissing. The back button dismisses without that copy, but
 * the immediate writes stay. Payment methods are listed by ListChoosePaymentMethodPOI from the
 * "Paiement" attribute keys.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListChoosePaymentMethodPOI;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every tappable control it wires up, so onClick dispatches on the
 * view id.
 */
public class DialogDescriptionPOI extends BaseDialog implements View.OnClickListener
{

    public static final String LOG_TAG = DialogDescriptionPOI.class.getSimpleName();

    private ImageView backButton, atLeastIcon, notFreeIcon, freeIcon, oneStar, twoStars, threeStars, fourStars, fiveStars;
    private TextView validateButton, notFreeLabel, freeLabel;
    /**
     * Free-text and numeric inputs; their contents reach newPOI only through checkDescriptionForm.
     */
    private EditText quickDescriptionEditT, placesEdit, bornesEditT, surfaceEdit, ffccEdit;
    private RelativeLayout atLeastOneBtn, notFreeBtn, freeBtn;
    private LinearLayout secondPartLayout, starsLayout, surfaceLayout, othersLayout, ffccLayout, methodPaymentChoiceLayout;
    private RelativeLayout methodPaymentLayout;
    /**
     * Checked state of this toggle decides whether the payment method choice list is visible.
     */
    private ToggleButton methodPaymentIcon;
    private SwitchCompat ffccSwitch, cashSwitch , creditCardSwitch , coinsSwitch , checkSwitch , holidaysCheckSwitch;
    private Spinner devicesSpinner, networkSpinner, motorhomeSpinner, animalsSpinner, bbqSpinner, naturistSpinner;
    /**
     * Assigned in onCreateView and used by nearly every method; its newPOI, mSelects and
     * mAttributes fields are the data this form reads and writes, so no helper may run before
     * onCreateView.
     */
    private MainActivity mainActivity;
    private RecyclerView recyclerViewMethodPayment;
    /**
     * Built in setRecyclerViewMethodPayment, and handed this dialog so its rows can call back into
     * it.
     */
    private ListChoosePaymentMethodPOI mAdapter;

    /**
     * Factory that attaches a close listener which only logs the result flag, so closing this
     * dialog triggers no further action here.
     */
    public static DialogDescriptionPOI newInstance()
    {
        DialogDescriptionPOI f = new DialogDescriptionPOI();

        f.setCloseListener(new BaseDialog.OnCloseDialogClickListener()
        {
            @Override
            public void onDialogEditClosed(boolean resultOk)
            {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });

        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    /**
     * Builds a bare Dialog with an empty RelativeLayout content, no title, a white background and
     * a full-screen window that slides in with the dialog_animation_slide_right style; the real
     * form comes from onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View v = new RelativeLayout(mActivity);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.dialog_description_poi, container);
        // Cast here because the form reads and writes newPOI and the lookup maps on MainActivity;
        // a host of any other type would fail with ClassCastException.
        mainActivity = (MainActivity) getActivity();

        secondPartLayout = (LinearLayout) view.findViewById(R.id.description_poi_second_part_layout);
        starsLayout = (LinearLayout) view.findViewById(R.id.description_poi_stars_layout);
        surfaceLayout = (LinearLayout) view.findViewById(R.id.description_poi_surface_layout);
        othersLayout = (LinearLayout) view.findViewById(R.id.description_poi_others_layout);
        ffccLayout = (LinearLayout) view.findViewById(R.id.description_poi_ffcc_layout);

        // Must come after the five section layouts above are found, because it changes their
        // visibility according to the POI type.
        initDescriptionForm();

        backButton = (ImageView) view.findViewById(R.id.description_poi_actionbar_back);
        backButton.setOnClickListener(this);

        validateButton = (TextView) view.findViewById(R.id.description_poi_actionbar_validate);
        validateButton.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        TextView title = (TextView) view.findViewById(R.id.description_poi_actionbar_title);

        TextView fastDescriptionTitlelabel = (TextView) view.findViewById(R.id.description_poi_fast_description_label);
        TextView nbPlacesTitleLabel = (TextView) view.findViewById(R.id.numberofplaces);
        TextView nbBorneTitleLabel = (TextView) view.findViewById(R.id.numberofterminals);
        TextView atLeastOneBTitleLabel = (TextView) view.findViewById(R.id.leastoneterminal);
        TextView parkingTitleLabel = (TextView) view.findViewById(R.id.parking);
        TextView parkingLabel = (TextView) view.findViewById(R.id.description_poi_parking_label);
        TextView parkingFreeLabel = (TextView) view.findViewById(R.id.description_poi_parking_free_label);
        TextView methodPaiement = (TextView) view.findViewById(R.id.meansofpay);
        TextView nbStarsTitleLabel = (TextView) view.findViewById(R.id.numberofstars);
        TextView surfaceTitleLabel = (TextView) view.findViewById(R.id.surfacelabel);
        TextView inhaTitleLabel = (TextView) view.findViewById(R.id.inha);
        TextView ffccTitleLabel = (TextView) view.findViewById(R.id.ffcc);
        TextView networkTitleLabel = (TextView) view.findViewById(R.id.network);
        TextView motorhomeTitleLabel = (TextView) view.findViewById(R.id.motorhomeallowed);
        TextView animalsTitleLabel = (TextView) view.findViewById(R.id.animalsallowed);
        TextView bbqTitleLabel = (TextView) view.findViewById(R.id.bbq_allowed);
        TextView naturistTitleLabel = (TextView) view.findViewById(R.id.naturist_camping);
        TextView lblCurency = (TextView) view.findViewById(R.id.lblcurrency);

        fastDescriptionTitlelabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        nbPlacesTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        nbBorneTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        atLeastOneBTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        parkingTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        parkingLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        parkingFreeLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        methodPaiement.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        nbStarsTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        surfaceTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        inhaTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        ffccTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        networkTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        motorhomeTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        animalsTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        bbqTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        naturistTitleLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        title.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        lblCurency.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        validateButton.setOnClickListener(this);

        quickDescriptionEditT = (EditText) view.findViewById(R.id.description_poi_fast_description_edittext);
        quickDescriptionEditT.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        placesEdit = (EditText) view.findViewById(R.id.description_poi_nb_places_edittext);
        placesEdit.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        bornesEditT = (EditText) view.findViewById(R.id.description_poi_nb_borne_edittext);
        bornesEditT.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        atLeastOneBtn = (RelativeLayout) view.findViewById(R.id.description_poi_at_least_one_borne);
        atLeastOneBtn.setOnClickListener(this);

        atLeastIcon = (ImageView) view.findViewById(R.id.description_poi_at_least_one_borne_icon);
        // Starts grey; prefillDescriptionForm later recolours it from the saved atLeastOneBorne
        // flag.
        initCheckImageView(atLeastIcon, false);

        notFreeBtn = (RelativeLayout) view.findViewById(R.id.description_poi_parking);
        notFreeBtn.setOnClickListener(this);
        notFreeLabel = (TextView) view.findViewById(R.id.description_poi_parking_label);
        notFreeLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        notFreeIcon = (ImageView) view.findViewById(R.id.description_poi_parking_icon);
        // Both parking labels start grey until one option is chosen or prefill restores a saved
        // choice.
        notFreeLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grey_icon, null));
        initCheckImageView(notFreeIcon, false);

        freeBtn = (RelativeLayout) view.findViewById(R.id.description_poi_parking_free);
        freeBtn.setOnClickListener(this);
        freeLabel = (TextView) view.findViewById(R.id.description_poi_parking_free_label);
        freeIcon = (ImageView) view.findViewById(R.id.description_poi_parking_free_icon);
        freeLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grey_icon, null));
        initCheckImageView(freeIcon, false);

        devicesSpinner = (Spinner) view.findViewById(R.id.description_poi_payment_devise);
        // The first build puts an empty entry at the top, so a POI with no currency yet can show a
        // blank selection.
        ArrayList<String> deviseList = getDeviseList(true);
        initSpinner(devicesSpinner, deviseList, mainActivity.newPOI.devise);

        // Rebuild the currency list without the empty entry once the user touches the spinner
        devicesSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ArrayList<String> deviseList = getDeviseList(false);
                initSpinner(devicesSpinner, deviseList, mainActivity.newPOI.devise);
                // Returning false lets the spinner still handle the touch and open its list. The
                // rebuild repeats on every touch event and reselects newPOI.devise, which changes
                // only on validate.
                return false;
            }
        });

        methodPaymentLayout = (RelativeLayout)view.findViewById(R.id.description_poi_payment_method_layout);
        methodPaymentLayout.setOnClickListener(this);
        methodPaymentChoiceLayout = (LinearLayout) view.findViewById(R.id.description_poi_payment_method_choice);

        methodPaymentIcon = (ToggleButton)view.findViewById(R.id.description_poi_payment_method_icon);
        methodPaymentIcon.setOnClickListener(this);

        recyclerViewMethodPayment = (RecyclerView) view.findViewById(R.id.recycler_view_method_payment);
        // Needs mainActivity, so it must run after the cast above.
        setRecyclerViewMethodPayment();

        oneStar = (ImageView) view.findViewById(R.id.description_poi_star_1);
        oneStar.setOnClickListener(this);
        twoStars = (ImageView) view.findViewById(R.id.description_poi_star_2);
        twoStars.setOnClickListener(this);
        threeStars = (ImageView) view.findViewById(R.id.description_poi_star_3);
        threeStars.setOnClickListener(this);
        fourStars = (ImageView) view.findViewById(R.id.description_poi_star_4);
        fourStars.setOnClickListener(this);
        fiveStars = (ImageView) view.findViewById(R.id.description_poi_star_5);
        fiveStars.setOnClickListener(this);

        surfaceEdit = (EditText)view.findViewById(R.id.description_poi_surface_edittext);
        surfaceEdit.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        ffccSwitch = (SwitchCompat)view.findViewById(R.id.description_poi_ffcc_switch);
        ffccSwitch.setOnClickListener(this);

        ffccEdit = (EditText)view.findViewById(R.id.description_poi_ffcc_details_edittext);
        ffccEdit.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        networkSpinner = (Spinner)view.findViewById(R.id.description_poi_network_layout_spinner);
        // Each of these spinners lists the keys of one mSelects table with the empty key moved
        // first, and preselects the value already stored on newPOI.
        initSpinner(networkSpinner, getTrueFalseList("reseau"), mainActivity.newPOI.network);

        motorhomeSpinner = (Spinner)view.findViewById(R.id.description_poi_motorhome_can_pass_spinner);
        initSpinner(motorhomeSpinner, getTrueFalseList("cc_passages"), mainActivity.newPOI.motorhomePass);

        animalsSpinner = (Spinner)view.findViewById(R.id.description_poi_animals_allowed_spinner);
        initSpinner(animalsSpinner, getTrueFalseList("animauxInterdits"), mainActivity.newPOI.animalsAllowed);

        bbqSpinner = (Spinner)view.findViewById(R.id.description_poi_bbq_allowed_spinner);
        initSpinner(bbqSpinner, getTrueFalseList("barbecueAutorise"), mainActivity.newPOI.bbqAllowed);

        naturistSpinner = (Spinner)view.findViewById(R.id.description_poi_naturist_spinner);
        initSpinner(naturistSpinner, getTrueFalseList("campingNaturiste"), mainActivity.newPOI.naturistCamping);

        // Must run last because it writes into widgets found above; moving it earlier would
        // dereference null fields.
        prefillDescriptionForm();

        return view;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.description_poi_actionbar_back:
                dismiss();
                break;

            case R.id.description_poi_actionbar_validate:
                // Copies the fields and spinners into newPOI before the dialog goes away. The back
                // case above dismisses without this copy, so edits in those widgets are dropped.
                checkDescriptionForm();
                dismiss();
                break;

            case R.id.description_poi_at_least_one_borne:
                // Passes whether the terminal count field is still enabled. An enabled field means
                // "at least one" is not yet chosen, so a tap marks it and disables the field, and
                // a second tap reverses that, making the button a toggle.
                initBornesLayout(bornesEditT.isEnabled());
                break;
            case R.id.description_poi_parking:
                initParkingBtn(false);
                break;
            case R.id.description_poi_parking_free:
                initParkingBtn(true);
                break;
            case R.id.description_poi_payment_devise:
                // Rebuilds from the raw mSelects keys, so unlike getDeviseList there is no empty
                // first entry and the euro sign is not moved to the front.
                initSpinner(devicesSpinner, new ArrayList<String>(mainActivity.mSelects.get("devise").keySet()), mainActivity.newPOI.devise);
                break;
            case R.id.description_poi_payment_method_layout:
                // Tapping the row must flip the toggle itself; tapping the toggle (next case) has
                // already flipped it before onClick runs.
                initMethodPayment(false);
                break;
            case R.id.description_poi_payment_method_icon:
                initMethodPayment(true);
                break;
            case R.id.description_poi_star_1:
                initStars(1);
                break;
            case R.id.description_poi_star_2:
                initStars(2);
                break;
            case R.id.description_poi_star_3:
                initStars(3);
                break;
            case R.id.description_poi_star_4:
                initStars(4);
                break;
            case R.id.description_poi_star_5:
                initStars(5);
                break;
            case R.id.description_poi_ffcc_switch:
                // SwitchCompat toggles before the click listener fires, so isChecked already holds
                // the new state.
                initFFCC(ffccSwitch.isChecked());
                break;
            default:
                break;
        }

    }

    /**
     * Lists the currency keys from mSelects "devise", optionally with an empty first entry, and
     * moves "€" to the head of the real entries. Example: keys iterate as [£, €, $] and ajoutEmpty
     * is true, giving ["", £, €, $]; "€" is removed, leaving ["", £, $], and reinserted at index
     * 1, giving ["", €, £, $]. With ajoutEmpty false the euro goes to index 0 instead.
     */
    public ArrayList<String> getDeviseList(boolean ajoutEmpty)
    {
        ArrayList<String> deviseList = new ArrayList<>();
        // HashMap key order is not defined, so apart from the euro move the order of currencies
        // can vary.
        deviseList.addAll(mainActivity.mSelects.get("devise").keySet());
        if(ajoutEmpty)
        {
            deviseList.add(0, "");
        }
        if(deviseList.contains("€"))
        {
            deviseList.remove("€");
            int position = (ajoutEmpty ? 1 : 0);
            deviseList.add(position, "€");
        }
        return deviseList;
    }

    /**
     * Lists the keys of one mSelects table and, if the empty key is among them, moves it to index
     * 0 so a blank "not set" choice shows first. The map named by entry must exist, or get returns
     * null and keySet throws.
     */
    public ArrayList<String> getTrueFalseList(String entry)
    {
        ArrayList<String> trueFalseList = new ArrayList<>();
        trueFalseList.addAll(mainActivity.mSelects.get(entry).keySet());
        if(trueFalseList.contains(""))
        {
            trueFalseList.remove("");
            trueFalseList.add(0, "");
        }
        return trueFalseList;
    }

    public void setRecyclerViewMethodPayment()
    {
        // Rows are the payment method names (keys of the "Paiement" attributes map);
        // getIdByNameAttributes turns a name back into its id.
        mAdapter = new ListChoosePaymentMethodPOI(mActivity, DialogDescriptionPOI.this, new ArrayList<>(mainActivity.mAttributes.get("Paiement").keySet()));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerViewMethodPayment.setLayoutManager(mLayoutManager);
        recyclerViewMethodPayment.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMethodPayment.setAdapter(mAdapter);
        recyclerViewMethodPayment.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the display name of newPOI.type. "Aire naturelle" and "Camping" reveal the stars,
     * surface, others and FFCC sections, and "Office du tourisme" hides the whole second part.
     * Because getNameByIdSelects falls back to "Camping", an unknown type also shows the camping
     * sections.
     */
    public void initDescriptionForm()
    {
        String typePOI = getNameByIdSelects(mainActivity.newPOI.type);
        if(typePOI.equalsIgnoreCase("Aire naturelle") || typePOI.equalsIgnoreCase("Camping"))
        {
            starsLayout.setVisibility(View.VISIBLE);
            surfaceLayout.setVisibility(View.VISIBLE);
            othersLayout.setVisibility(View.VISIBLE);
            ffccLayout.setVisibility(View.VISIBLE);
        }
        else if(typePOI.equalsIgnoreCase("Office du tourisme"))
        {
            secondPartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the last index whose value matches userValue ignoring case, or 0 when none matches. A
     * null userValue never matches, since equalsIgnoreCase(null) is false. Example: values ["",
     * "Oui", "Non"] with userValue "non" selects index 2.
     */
    public void initSpinner(Spinner spinner, ArrayList<String> values, String userValue)
    {
        int position = 0;
        for(int i=0; i < values.size(); i++)
        {
            Log.d(LOG_TAG, "selects : " + values.get(i));
            if(values.get(i).equalsIgnoreCase(userValue))
            {
                position = i;
            }

        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_list_item_1, values);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(position);
    }

    /**
     * Marks that the user gave a terminal answer and stores the flag. When at least one terminal
     * is chosen, the count field is disabled and greyed; otherwise it gets its normal edit
     * background back.
     */
    public void initBornesLayout(boolean atLeastOneBorne)
    {
        mainActivity.newPOI.hasVoteBorne = true;
        mainActivity.newPOI.atLeastOneBorne = atLeastOneBorne;
        bornesEditT.setEnabled(!atLeastOneBorne);
        if(!atLeastOneBorne)
            bornesEditT.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.connect_edittext, null));
        else
            bornesEditT.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.connect_background_grey, null));

        initCheckImageView(atLeastIcon, atLeastOneBorne);
    }

    /**
     * The paid and free parking options are exclusive: the chosen one turns pink and the other
     * grey, and newPOI.parkingFree and parkingNotFree are always set opposite. Example:
     * freeParking true gives a pink free label, a grey paid label, parkingFree true and
     * parkingNotFree false.
     */
    public void initParkingBtn(boolean freeParking)
    {
        mainActivity.newPOI.hasVoteParkingType = true;

        int colorFreeParking = (freeParking ? ResourcesCompat.getColor(getResources(), R.color.pink_premium, null) : ResourcesCompat.getColor(getResources(), R.color.grey_icon, null));
        int colorNotFreeParking = (freeParking ? ResourcesCompat.getColor(getResources(), R.color.grey_icon, null) : ResourcesCompat.getColor(getResources(), R.color.pink_premium, null));
        notFreeLabel.setTextColor(colorNotFreeParking);
        freeLabel.setTextColor(colorFreeParking);
        mainActivity.newPOI.parkingNotFree = !freeParking;
        mainActivity.newPOI.parkingFree = freeParking;

        initCheckImageView(notFreeIcon, !freeParking);
        initCheckImageView(freeIcon, freeParking);
    }

    /**
     * Redraws both parking options from two separate flags, so both can show grey when no choice
     * was saved. Unlike initParkingBtn it does not touch hasVoteParkingType or newPOI.
     */
    public void resetParkingBtn(boolean freeParking, boolean notFreeParking)
    {
        int colorFreeParking = (freeParking ? ResourcesCompat.getColor(getResources(), R.color.pink_premium, null) : ResourcesCompat.getColor(getResources(), R.color.grey_icon, null));
        int colorNotFreeParking = (notFreeParking ? ResourcesCompat.getColor(getResources(), R.color.pink_premium, null) : ResourcesCompat.getColor(getResources(), R.color.grey_icon, null));
        notFreeLabel.setTextColor(colorNotFreeParking);
        freeLabel.setTextColor(colorFreeParking);
        initCheckImageView(notFreeIcon, notFreeParking);
        initCheckImageView(freeIcon, freeParking);
    }

    public void initFFCC(boolean ffccValue)
    {
        mainActivity.newPOI.ffcc = ffccValue;
        ffccEdit.setVisibility(ffccValue ? View.VISIBLE : View.GONE);
        // Clears the details text on every call; prefillDescriptionForm therefore restores
        // ffccDetails only after calling this.
        ffccEdit.setText("");
    }

    /**
     * Expects the toggle to have been flipped already when toggleButtonClicked is true; for a tap
     * on the surrounding row it flips the toggle itself, then shows the choice list only while the
     * toggle is checked.
     */
    public void initMethodPayment(boolean toggleButtonClicked)
    {
        if (!toggleButtonClicked) {
            methodPaymentIcon.setChecked(!methodPaymentIcon.isChecked());
        }
        boolean statusToggle = methodPaymentIcon.isChecked();
        methodPaymentChoiceLayout.setVisibility(statusToggle ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours the first value stars pink and the rest grey, then stores the count. Example: value
     * 3 gives stars one to three pink and four and five grey; 0 greys all five.
     */
    public void initStars(int value)
    {
        Log.d("initStars", "nbStars : " + value);
        int colorStar = ResourcesCompat.getColor(getResources(), R.color.pink_premium, null);
        int colorNotStar = ResourcesCompat.getColor(getResources(), R.color.grey_icon, null);
        oneStar.setColorFilter(value > 0 ? colorStar : colorNotStar);
        twoStars.setColorFilter(value > 1 ? colorStar : colorNotStar);
        threeStars.setColorFilter(value > 2 ? colorStar : colorNotStar);
        fourStars.setColorFilter(value > 3 ? colorStar : colorNotStar);
        fiveStars.setColorFilter(value > 4 ? colorStar : colorNotStar);
        mainActivity.newPOI.nbStars = value;
    }

    /**
     * Tints the icon pink when initColor is true and grey otherwise; used for every check-style
     * icon in the form.
     */
    public void initCheckImageView(ImageView imageView, boolean initColor)
    {
        int color = (initColor ? ResourcesCompat.getColor(getResources(), R.color.pink_premium, null) : ResourcesCompat.getColor(getResources(), R.color.grey_icon, null));
        imageView.setColorFilter(color);
    }

    /**
     * Copies the widgets into newPOI. Empty text fields become "" or 0. Non-empty numeric fields
     * go through Integer.valueOf, which throws NumberFormatException for text that is not an
     * integer.
     */
    public void checkDescriptionForm()
    {
        mainActivity.newPOI.quickDescription = (Utils.isEmpty(quickDescriptionEditT) ? "" : quickDescriptionEditT.getText().toString());
        mainActivity.newPOI.nbPlaces = (Utils.isEmpty(placesEdit) ? 0 : Integer.valueOf(placesEdit.getText().toString()));

        if(!Utils.isEmpty(bornesEditT))
        {
            mainActivity.newPOI.hasVoteBorne = true;
            // The typed terminal count is used only when nbBornes is still 0; a stored non-zero
            // count is kept.
            mainActivity.newPOI.nbBornes = (mainActivity.newPOI.nbBornes == 0 ? Integer.valueOf(bornesEditT.getText().toString()) : mainActivity.newPOI.nbBornes);
        }
        // getSelectedItem returns null on an empty adapter, so each spinner must hold at least one
        // entry before this runs.
        mainActivity.newPOI.devise = devicesSpinner.getSelectedItem().toString();

        Log.d(LOG_TAG, "checkDescriptionForm - mainActivity.newPOI.nbStars : " + mainActivity.newPOI.nbStars);

        mainActivity.newPOI.surface = (Utils.isEmpty(surfaceEdit) ? 0 : Integer.valueOf(surfaceEdit.getText().toString()));
        mainActivity.newPOI.ffccDetails = (Utils.isEmpty(ffccEdit) ? "" : ffccEdit.getText().toString());
        mainActivity.newPOI.network = networkSpinner.getSelectedItem().toString();
        mainActivity.newPOI.motorhomePass = motorhomeSpinner.getSelectedItem().toString();
        mainActivity.newPOI.animalsAllowed = animalsSpinner.getSelectedItem().toString();
        mainActivity.newPOI.bbqAllowed = bbqSpinner.getSelectedItem().toString();
        mainActivity.newPOI.naturistCamping = naturistSpinner.getSelectedItem().toString();

    }

    public void prefillDescriptionForm()
    {
        // Numeric zero values display as an empty field, so 0 and "not filled" look the same to
        // the user.
        quickDescriptionEditT.setText(mainActivity.newPOI.quickDescription);
        placesEdit.setText(mainActivity.newPOI.nbPlaces == 0 ? "" : "" + mainActivity.newPOI.nbPlaces);
        bornesEditT.setText(mainActivity.newPOI.nbBornes == 0 ? "" : "" + mainActivity.newPOI.nbBornes);
        bornesEditT.setEnabled(!mainActivity.newPOI.atLeastOneBorne);
        // Only greys the field when the flag is set; the normal background comes from the layout.
        if(mainActivity.newPOI.atLeastOneBorne)
            bornesEditT.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.connect_background_grey, null));
        initCheckImageView(atLeastIcon, mainActivity.newPOI.atLeastOneBorne);

        resetParkingBtn(mainActivity.newPOI.parkingFree, mainActivity.newPOI.parkingNotFree);

        Log.d(LOG_TAG, "prefillDescriptionForm - mainActivity.newPOI.nbStars : " + mainActivity.newPOI.nbStars);

        // Both branches pass nbStars, so this simply redraws the stars from the stored count.
        initStars(mainActivity.newPOI.nbStars == 0 ? 0 : mainActivity.newPOI.nbStars);

        Log.d(LOG_TAG, "prefillDescriptionForm - mainActivity.newPOI.nbStars : " + mainActivity.newPOI.nbStars);

        surfaceEdit.setText(mainActivity.newPOI.surface == 0 ? "" : "" + mainActivity.newPOI.surface);
        initFFCC(mainActivity.newPOI.ffcc);
        // Must follow initFFCC, which clears this field.
        ffccEdit.setText(mainActivity.newPOI.ffccDetails);
    }

    /**
     * Selects the last item of the given string-array resource that matches item ignoring case;
     * with no match the selection is left unchanged.
     */
    public void setSpinnerItem(Spinner spinner, int resources, String item)
    {

        String[] items = getResources().getStringArray(resources);

        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(item))
                spinner.setSelection(i);
        }
    }

    /**
     * Maps a payment method name to its id in the "Paiement" attributes, returning 0 for an
     * unknown name.
     */
    public Integer getIdByNameAttributes(String name)
    {
        if(mainActivity.mAttributes.get("Paiement").containsKey(name))
            return mainActivity.mAttributes.get("Paiement").get(name);
        else
            return 0;
    }

    /**
     * Reverse lookup from a type id to its name in mSelects "type". The Integer value is unboxed
     * before comparison with the int. When the map is missing or no entry matches, it returns
     * "Camping".
     */
    public String getNameByIdSelects(int value)
    {
        HashMap<String, Integer> selects = mainActivity.mSelects.get("type");
        if(selects != null)
            for(String entry : selects.keySet())
            {
                if(selects.get(entry) == value)
                {
                    return entry;
                }
            }

        return "Camping";
    }
}
