/*
 * Full-screen dialog for editing the opening dates, opening hours, contact details and extra info
 * of the POI held in mainActivity.newPOI. onCreateDialog builds a white, title-less window sized
 * MATCH_PARENT. onCreateView inflates the form, wires every clickable view to onClick, and then
 * prefillContactForm copies the POI's values into the widgets. onClick opens and closes sections
 * through initToggleLayout and adds opening rows through addLine. On validate, checkContactForm
 * writes every field back into newPOI before the dialog is dismissed. The POI object is shared
 * with MainActivity, so both the reads and the writes act directly on it.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;
import com.brirolio.caramaps.view.ItemOpeningDatesHours;

import java.util.ArrayList;

/**
 * Implements OnClickListener itself, so every clickable view in the form routes into the single
 * onClick switch keyed by view id.
 */
public class DialogContactPOI extends BaseDialog implements View.OnClickListener {

  public static final String LOG_TAG = DialogContactPOI.class.getSimpleName();
  /**
   * Set in onCreateView; its newPOI is both the source for prefilling and the target that
   * checkContactForm writes to.
   */
  private MainActivity mainActivity;
  private ImageView backButton;
  private TextView validateButton;

  private RelativeLayout openingDatesLayout;
  private ToggleButton openingDatesToggle;
  private LinearLayout openingDatesItemsLayout;
  private RelativeLayout openingHoursLayout;
  private ToggleButton openingHoursToggle;
  private LinearLayout openingHoursItemsLayout;
  private RelativeLayout contactLayout;
  private ToggleButton contactToggle;
  private LinearLayout contactItemsLayout;
  private RelativeLayout moreInfosLayout;
  private ToggleButton moreInfosToggle;
  private LinearLayout moreInfosItemsLayout;

  private EditText nameOwnerET;
  private EditText phoneNumberET;
  private EditText secondaryPhoneNumberET;
  private EditText adressMailET;
  private EditText websiteET;
  private EditText townhallET;
  private EditText tourismOfficeET;
  private EditText policeStationET;
  private EditText facebookET;
  private EditText twitterET;
  private EditText instagramET;
  
  private RelativeLayout addOpeningDatesBtn;
  private RelativeLayout addOpeningHoursBtn;
  /**
   * These two containers must hold only ItemOpeningDatesHours rows, because prefillOpening and
   * checkContactForm cast every child to that type.
   */
  private LinearLayout newOpeningDatesLayout;
  private LinearLayout newOpeningHoursLayout;
  private LinearLayout itemOpeningLayout;

  /**
   * Creates the dialog with a close listener that logs the result.
   */
  public static DialogContactPOI newInstance() {

    // The close listener only logs; the form's values reach the POI through checkContactForm, not
    // through this callback.
    DialogContactPOI f = new DialogContactPOI();

    f.setCloseListener(new OnCloseDialogClickListener() {

      @Override
      public void onDialogEditClosed(boolean resultOk) {
        Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
      }
    });

    return f;
  }

  @Override
  public void onResume() {
    super.onResume();

    showLog(LOG_TAG, "onResume");
  };

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The dialog gets only an empty layout here; the actual form is inflated in onCreateView.
    RelativeLayout layout = new RelativeLayout(mActivity);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));

    Dialog dialog = new Dialog(mActivity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    dialog.setContentView(layout);
    // Setting the window background and MATCH_PARENT size after setContentView makes the dialog
    // cover the screen in white instead of showing as a framed window.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
          android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

    return dialog;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    // Requires the hosting activity to be a MainActivity; any other host throws ClassCastException
    // here, before any view is bound.
    mainActivity = ((MainActivity)mActivity);

    View view = inflater.inflate(R.layout.dialog_contact_poi, container);

    backButton = (ImageView) view.findViewById(R.id.contact_poi_actionbar_back);
    backButton.setOnClickListener(this);

    validateButton = (TextView) view.findViewById(R.id.contact_poi_actionbar_validate);

    TextView actionbarTitle = (TextView) view.findViewById(R.id.contact_poi_actionbar_title);
    TextView openingDatesTitle = (TextView) view.findViewById(R.id.openingdays);
    TextView openingHoursTitle = (TextView) view.findViewById(R.id.openinghours);
    TextView contactTitle = (TextView) view.findViewById(R.id.contacts);
    TextView moreInfoTitle = (TextView) view.findViewById(R.id.moreinfos);
    TextView addTitle = (TextView) view.findViewById(R.id.mAdd);
    
    validateButton.setOnClickListener(this);
    validateButton.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    actionbarTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    openingDatesTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    openingHoursTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    contactTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    moreInfoTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    addTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    
    openingDatesLayout = (RelativeLayout) view.findViewById(R.id.contact_poi_opening_dates);
    openingDatesLayout.setOnClickListener(this);
    openingDatesToggle = (ToggleButton) view.findViewById(R.id.contact_poi_opening_dates_icon);
    openingDatesToggle.setOnClickListener(this);
    openingDatesItemsLayout = (LinearLayout) view
        .findViewById(R.id.contact_poi_opening_dates_choice);
    newOpeningDatesLayout = (LinearLayout) view.findViewById(R.id.contact_poi_opening_dates_add_layout);
    addOpeningDatesBtn = (RelativeLayout) view.findViewById(R.id.contact_poi_opening_dates_add_btn);
    addOpeningDatesBtn.setOnClickListener(this);
    // A row with isNew false is added only when no dates are saved; otherwise prefillContactForm
    // adds the saved rows later, so one layout never receives both kinds.
    if (mainActivity.newPOI.openingDates.size() == 0) {
      addLine(false, newOpeningDatesLayout, true);
    }

    openingHoursLayout = (RelativeLayout) view.findViewById(R.id.contact_poi_opening_hours);
    openingHoursLayout.setOnClickListener(this);
    openingHoursToggle = (ToggleButton) view.findViewById(R.id.contact_poi_opening_hours_icon);
    openingHoursToggle.setOnClickListener(this);
    openingHoursItemsLayout = (LinearLayout) view
        .findViewById(R.id.contact_poi_opening_hours_choice);
    newOpeningHoursLayout = (LinearLayout) view.findViewById(R.id.contact_poi_opening_hours_add_layout);
    addOpeningHoursBtn = (RelativeLayout) view.findViewById(R.id.contact_poi_opening_hours_add_btn);
    addOpeningHoursBtn.setOnClickListener(this);
    if (mainActivity.newPOI.openingHours.size() == 0) {
      addLine(false, newOpeningHoursLayout, false);
    }
    
    
    contactLayout = (RelativeLayout) view.findViewById(R.id.contact_poi_contact);
    contactLayout.setOnClickListener(this);
    contactToggle = (ToggleButton) view.findViewById(R.id.contact_poi_contact_icon);
    contactToggle.setOnClickListener(this);
    contactItemsLayout = (LinearLayout) view.findViewById(R.id.contact_poi_contact_choice);
    nameOwnerET = (EditText) view.findViewById(R.id.contact_poi_contact_name_owner);
    phoneNumberET = (EditText) view.findViewById(R.id.contact_poi_contact_telephone);
    secondaryPhoneNumberET = (EditText) view.findViewById(R.id.contact_poi_contact_second_telephone);
    adressMailET = (EditText) view.findViewById(R.id.contact_poi_contact_email);
    websiteET = (EditText) view.findViewById(R.id.contact_poi_contact_website);
    nameOwnerET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    phoneNumberET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    secondaryPhoneNumberET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    adressMailET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    websiteET.setTypeface(CustomFonts.getNexaRegular(getActivity()));

    moreInfosLayout = (RelativeLayout) view.findViewById(R.id.contact_poi_more);
    moreInfosLayout.setOnClickListener(this);
    moreInfosToggle = (ToggleButton) view.findViewById(R.id.contact_poi_more_icon);
    moreInfosToggle.setOnClickListener(this);
    moreInfosItemsLayout = (LinearLayout) view.findViewById(R.id.contact_poi_more_choice);
    townhallET = (EditText) view.findViewById(R.id.contact_poi_more_cityhall);
    tourismOfficeET = (EditText) view.findViewById(R.id.contact_poi_more_tourism_office);
    policeStationET = (EditText) view.findViewById(R.id.contact_poi_more_police_office);
    facebookET = (EditText) view.findViewById(R.id.contact_poi_more_facebook);
    twitterET = (EditText) view.findViewById(R.id.contact_poi_more_twitter);
    instagramET = (EditText) view.findViewById(R.id.contact_poi_more_instagram);
    townhallET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    tourismOfficeET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    facebookET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    twitterET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    instagramET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
    
    // Must run after every field above is bound, since it writes into these views and appends the
    // saved opening rows.
    prefillContactForm();
    
    return view;
  }

  /**
   * Each section has a header row and a toggle icon. The header passes touchIcon false so
   * initToggleLayout flips the toggle itself; the icon passes true because a ToggleButton has
   * already flipped its own state on click.
   */
  @Override
  public void onClick(View view) {

    switch (view.getId()) {

    case R.id.contact_poi_actionbar_back:
      dismiss();
      break;

    // The values are saved before dismiss, so newPOI holds the edits once the dialog closes. Back
    // dismisses without this step, although prefillContactForm may already have set nameOwner.
    case R.id.contact_poi_actionbar_validate:
      checkContactForm();
      dismiss();
      break;

    case R.id.contact_poi_opening_dates:
      initToggleLayout(openingDatesItemsLayout, openingDatesToggle, false);
      break;
      
    case R.id.contact_poi_opening_dates_add_btn:
      addLine(true, newOpeningDatesLayout, true);
      break;

    case R.id.contact_poi_opening_dates_icon:
      initToggleLayout(openingDatesItemsLayout, openingDatesToggle, true);
      break;

    case R.id.contact_poi_opening_hours:
      initToggleLayout(openingHoursItemsLayout, openingHoursToggle, false);
      break;
      
    case R.id.contact_poi_opening_hours_add_btn:
      addLine(true, newOpeningHoursLayout, false);
      break;

    case R.id.contact_poi_opening_hours_icon:
      initToggleLayout(openingHoursItemsLayout, openingHoursToggle, true);
      break;
    
    case R.id.contact_poi_contact:
      initToggleLayout(contactItemsLayout, contactToggle, false);
      break;
      
    case R.id.contact_poi_contact_icon:
      initToggleLayout(contactItemsLayout, contactToggle, true);
      break;

    case R.id.contact_poi_more:
      initToggleLayout(moreInfosItemsLayout, moreInfosToggle, false);
      break;
      
    case R.id.contact_poi_more_icon:
      initToggleLayout(moreInfosItemsLayout, moreInfosToggle, true);
      break;
    }
  }
  
  
  /**
   * add a line to opening dates or hours 
   * @param layout
   */
  public void addLine(boolean isNew, LinearLayout layout, boolean isDates) {
    
    // Each call appends one row at the end of the given layout; isNew, isDates, the fragment
    // manager and the layout are passed to the row unchanged.
    ItemOpeningDatesHours item = new ItemOpeningDatesHours(mainActivity);
    item.set(isNew, isDates, mainActivity.getSupportFragmentManager(), layout);
    layout.addView(item);
  }

  
  
  /**
   * Initialise toggle sub layout
   * @param layout
   * @param btn
   * @param touchIcon
   */
  public void initToggleLayout(final LinearLayout layout, final ToggleButton btn, boolean touchIcon) {
    
    if (!touchIcon) {
      btn.setChecked(!btn.isChecked());
    }

    // Visibility always follows the final checked state. For example, a header tap on an unchecked
    // toggle checks it and shows the section; a second tap unchecks it and sets GONE, so the
    // section takes no space.
    layout.setVisibility(btn.isChecked() ? View.VISIBLE : View.GONE);
  }
  
  
  
  /**
   * display opening
   * @param layout
   * @param listOpening
   */
  public void prefillOpening(LinearLayout layout, ArrayList<String[][]> listOpening) {

    Log.d(LOG_TAG, "prefillOpening listOpening.size : " + listOpening.size());
    
    // lineCount points at the row just appended only while the layout had no children before the
    // loop. The isNew-false row from onCreateView is added only when this list is empty, and then
    // this loop does nothing.
    int lineCount = 0;
    for (String[][] opening : listOpening) {
      // isDates is derived from which layout was passed: it is true only for
      // newOpeningDatesLayout.
      addLine(true, layout, layout == newOpeningDatesLayout);
      ItemOpeningDatesHours item = (ItemOpeningDatesHours) layout.getChildAt(lineCount++);
      // Each entry is a one-by-two array, with [0][0] as the from value and [0][1] as the to
      // value, the same shape checkContactForm builds.
      item.fromTV.setText(opening[0][0]);
      item.fromTV.setTextColor(getResources().getColor(android.R.color.black));
      item.toTV.setText(opening[0][1]);
      item.toTV.setTextColor(getResources().getColor(android.R.color.black));
      // Marking the row as modified keeps it in the next checkContactForm, so saved values survive
      // a validate even if the user never touches them.
      item.hasBeenModify.setChecked(true);
    }
  }
  
  
  
  /**
   * Reads the form fields back into the new POI.
   */
  public void checkContactForm() {

    // These fresh lists replace the saved ones entirely, so unflagged rows vanish from newPOI. For
    // example, three date rows with only the first and third flagged produce a list of two.
    ArrayList<String[][]> listOpeningDates = new ArrayList<String[][]>();
    ArrayList<String[][]> listOpeningHours = new ArrayList<String[][]>();

    Log.d(LOG_TAG, "checkContactForm : " + newOpeningDatesLayout.getChildCount() + " / " + newOpeningHoursLayout.getChildCount());
    for (int i=0; i < newOpeningDatesLayout.getChildCount(); i++) {// OPENING DATES
      
      ItemOpeningDatesHours itemDate = (ItemOpeningDatesHours) newOpeningDatesLayout.getChildAt(i);
      Log.d(LOG_TAG, "checkContactForm - newOpeningDatesLayout child " + (i + 1) + " : " + itemDate.fromTV.getText() + " / " + itemDate.toTV.getText() + " / hasBeenModify : " + itemDate.hasBeenModify.isChecked());
      // Only rows with hasBeenModify checked are saved; from and to are taken as the text
      // currently displayed.
      if (itemDate.hasBeenModify.isChecked()) {
        String[][] openingDateHour = new String[1][2];
        openingDateHour[0][0] = itemDate.fromTV.getText().toString();
        openingDateHour[0][1] = itemDate.toTV.getText().toString();
        listOpeningDates.add(openingDateHour);
      }
    }
    Log.d(LOG_TAG, "checkContactForm openingDates.size : " + listOpeningDates.size());
    for (int i=0; i < newOpeningHoursLayout.getChildCount(); i++) {// OPENING HOURS
      
      ItemOpeningDatesHours itemHour = (ItemOpeningDatesHours) newOpeningHoursLayout.getChildAt(i);
      Log.d(LOG_TAG, "checkContactForm - newOpeningHoursLayout child " + (i + 1) + " : " + itemHour.fromTV.getText() + " / " + itemHour.toTV.getText() + " / hasBeenModify : " + itemHour.hasBeenModify.isChecked());
      if (itemHour.hasBeenModify.isChecked()) {
        String[][] openingDateHour = new String[1][2];
        openingDateHour[0][0] = itemHour.fromTV.getText().toString();
        openingDateHour[0][1] = itemHour.toTV.getText().toString();
        listOpeningHours.add(openingDateHour);
      }
    }
    Log.d(LOG_TAG, "checkContactForm openingHours.size : " + listOpeningHours.size());

    // sending data to main activity
    mainActivity.newPOI.openingDates = listOpeningDates;
    mainActivity.newPOI.openingHours = listOpeningHours;
    // Apart from the two phone numbers, each field is copied exactly as its EditText returns it,
    // including a blank field's empty text.
    mainActivity.newPOI.nameOwner = nameOwnerET.getText().toString();
    // Numbers are kept as typed (a leading zero, a plus sign, spaces); a blank field is stored
    // as "".
    mainActivity.newPOI.telephone = Utils.isEmpty(phoneNumberET) ? "" : phoneNumberET.getText().toString();
    mainActivity.newPOI.secondaryTelephone = Utils.isEmpty(secondaryPhoneNumberET) ? "" : secondaryPhoneNumberET.getText().toString();
    mainActivity.newPOI.adressMail = adressMailET.getText().toString();
    mainActivity.newPOI.website = websiteET.getText().toString();
    mainActivity.newPOI.townhall = townhallET.getText().toString();
    mainActivity.newPOI.tourismOffice = tourismOfficeET.getText().toString();
    mainActivity.newPOI.policeStation = policeStationET.getText().toString();
    mainActivity.newPOI.facebookUserName = facebookET.getText().toString();
    mainActivity.newPOI.twitterUserName = twitterET.getText().toString();
    mainActivity.newPOI.instagramName = instagramET.getText().toString();
  }
  

  /**
   * Fills the form fields from the new POI.
   */
  public void prefillContactForm(){
    
    
    // OPENING DATES 
    prefillOpening(newOpeningDatesLayout, mainActivity.newPOI.openingDates);
    
    // OPENING HOURS 
    prefillOpening(newOpeningHoursLayout, mainActivity.newPOI.openingHours);
    
    
    // CONTACT
    mainActivity.newPOI.nameOwner = (mainActivity.newPOI.isTheOwner) ?
        (mainActivity.newPOI.nameOwner.equalsIgnoreCase("") ? MainActivity.getUser_2().prenom + " " + MainActivity.getUser_2().nom : mainActivity.newPOI.nameOwner)
          : mainActivity.newPOI.nameOwner;
    // The assignment above fills nameOwner with the current user's prenom, a space and nom, but
    // only when isTheOwner is set and the stored name is empty. This writes to newPOI immediately,
    // even if the user then leaves with back, and it requires nameOwner to be non-null or
    // equalsIgnoreCase throws.
    nameOwnerET.setText(mainActivity.newPOI.nameOwner);
    
    // Values are shown exactly as stored, mirroring checkContactForm, so a validate with no edits
    // writes these same strings back.
    phoneNumberET.setText(mainActivity.newPOI.telephone);
    secondaryPhoneNumberET.setText(mainActivity.newPOI.secondaryTelephone);
    adressMailET.setText(mainActivity.newPOI.adressMail);
    websiteET.setText(mainActivity.newPOI.website);

    
    // MORE INFOS
    townhallET.setText(mainActivity.newPOI.townhall);
    // The more-info fields use the same one-to-one mapping, each EditText paired with the newPOI
    // field that checkContactForm fills from it.
    tourismOfficeET.setText(mainActivity.newPOI.tourismOffice);
    policeStationET.setText(mainActivity.newPOI.policeStation);
    facebookET.setText(mainActivity.newPOI.facebookUserName);
    twitterET.setText(mainActivity.newPOI.twitterUserName);
    instagramET.setText(mainActivity.newPOI.instagramName);
    
  }
  
}
