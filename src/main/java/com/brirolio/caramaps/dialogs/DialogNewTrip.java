/*
 * Runs a two-step, full-screen form that creates a trip. A ViewSwitcher first shows a name field
 * (child 0), then departure and arrival places with their dates (child 1). Validating the name
 * creates or renames the shared Trip and binds place-suggestion adapters to it. The date pickers
 * and suggestion clicks then write into that same Trip, and the pickers also set fromDate and
 * toDate. The final button checks the inputs, adds the optional Step passed in the arguments,
 * records the trip and sends it through Parser.createTripWithStep; the dialog closes only on a
 * successful response.
 */
package com.brirolio.caramaps.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.Trip;
import com.brirolio.caramaps.adapter.PlacesAutoCompleteAdapter;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogNewTrip extends BaseDialog implements View.OnClickListener {
    public static final String LOG_TAG = DialogNewTrip.class.getSimpleName();
    /**
     * Bundle key under which newInstance(Step) stores the step. onCreateView reads it only when
     * present, so the no-argument factory's empty bundle leaves mStep null.
     */
    public static final String EXTRA_STEP = "extra_step";

    private RelativeLayout actionBarView;
    private ViewSwitcher viewSwitcher;
    private EditText editTextTitle;
    private TextView titleActionBar;
    private TextView dateDepartCalendar, dateArriveCalendar;
    private ImageView validateNameButton;
    private String titleTrip;
    private AutoCompleteTextView autocompleteDepart, autocompleteArrive;
    /**
     * Formats dates as two-digit day, two-digit month and four-digit year, day first, with dashes
     * between.
     */
    private SimpleDateFormat dateFormatter;
    private FrameLayout buttonValidateTrip;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Both stay null until their picker is used. Validation needs both, with fromDate not after
     * toDate.
     */
    private Date fromDate, toDate;
    /**
     * Shared by the name step, the date pickers, the place adapters and the final request. It is
     * null until a name has been validated.
     */
    private Trip trip;

    private Step mStep;

    /**
     * The step travels as a Parcelable in the arguments Bundle and is read back in onCreateView.
     */
    public static DialogNewTrip newInstance(Step step){
        DialogNewTrip dialogNewTrip = new DialogNewTrip();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_STEP, step);
        dialogNewTrip.setArguments(bundle);
        dialogNewTrip.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);

            }
        });
        return dialogNewTrip;
    }

    /**
     * Leaves mStep null; the trip is then created without a step.
     */
    public static DialogNewTrip newInstance() {
        DialogNewTrip dialogNewTrip = new DialogNewTrip();
        Bundle bundle = new Bundle();
        dialogNewTrip.setArguments(bundle);
        dialogNewTrip.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);

            }
        });
        return dialogNewTrip;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layoutRoot = new RelativeLayout(mActivity);
        layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //Dialog stuffs
        Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layoutRoot);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return mDialog;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both factories set a Bundle, so getArguments() is non-null for dialogs built through
        // them.
        if(getArguments().containsKey(EXTRA_STEP)){
            mStep = getArguments().getParcelable(EXTRA_STEP);
        }
        View rootView = inflater.inflate(R.layout.dialog_new_trip, container);

        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewswitcher_new_trip);

        actionBarView = (RelativeLayout) rootView.findViewById(R.id.new_trip_actionbar);
        actionBarView.setVisibility(View.VISIBLE);

        ImageView backButton = (ImageView) rootView.findViewById(R.id.new_trip_actionbar_back);
        backButton.setOnClickListener(this);

        titleActionBar = (TextView) rootView.findViewById(R.id.new_trip_actionbar_title);

        validateNameButton = (ImageView) rootView.findViewById(R.id.valider_title);
        validateNameButton.setOnClickListener(this);

        editTextTitle = (EditText) rootView.findViewById(R.id.edittripname);

        // Both pickers open on today's date taken from this calendar.
        Calendar newCalendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
        fromDatePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The time of day is cleared, so fromDate and toDate of the same day are
                        // equal, whichever was picked first.
                        Calendar newDate = Calendar.getInstance();
                        newDate.clear();
                        // DatePicker's monthOfYear is zero-based, as Calendar.set expects, so it
                        // passes through unchanged. The formatter then prints it one-based, so
                        // month index 2 shows as 03.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        fromDate = newDate.getTime();
                        // The picked values also go to the trip in day, month, year order,
                        // alongside the local fromDate.
                        trip.formatdatedepart(dayOfMonth, monthOfYear, year);
                        String formatDateDepart = dateFormatter.format(fromDate);
                        dateDepartCalendar.setText(formatDateDepart);
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The arrival picker mirrors the departure one. Nothing here limits it relative to the
        // departure date; the order is checked only on final validation.
        toDatePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.clear();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        toDate = newDate.getTime();
                        trip.formatdatearrivee(dayOfMonth, monthOfYear, year);
                        String formatDateArrivee = dateFormatter.format(toDate);
                        dateArriveCalendar.setText(formatDateArrivee);
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        dateDepartCalendar = (TextView) rootView.findViewById(R.id.tripdatedepart);
        dateDepartCalendar.setOnClickListener(this);
        dateArriveCalendar = (TextView) rootView.findViewById(R.id.tripdatearrivee);
        dateArriveCalendar.setOnClickListener(this);

        buttonValidateTrip = (FrameLayout) rootView.findViewById(R.id.valider_voyage);
        buttonValidateTrip.setOnClickListener(this);

        autocompleteDepart = (AutoCompleteTextView) rootView.findViewById(R.id.edittripdepart);
        autocompleteArrive = (AutoCompleteTextView) rootView.findViewById(R.id.edittriparrivee);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valider_title:
                // Appending "" turns the Editable into a String. Only an exactly empty name is
                // rejected, so text made only of spaces passes.
                titleTrip = editTextTitle.getText() + "";
                if (!titleTrip.contentEquals("")) {
                    hideKeyboard(editTextTitle);
                    // trip exists only once a name is validated here; child 1 and its
                    // valider_voyage button are reached only after this. A name validated again
                    // renames it, keeping the places and dates already picked.
                    if (trip == null) trip = new Trip(getActivity(), titleTrip);
                    else trip.name = titleTrip;
                    viewSwitcher.setDisplayedChild(1);
                    // The trip's stored departure and arrival day, month and year are passed back
                    // through its own formatting methods on every name validation.
                    trip.formatdatedepart(trip.daydepart, trip.monthdepart, trip.yeardepart);
                    trip.formatdatearrivee(trip.dayarrivee, trip.montharrivee, trip.yeararrivee);

                    // Each name validation makes fresh adapters bound to the trip.
                    initAutoComplet();
                } else {
                    // With an empty name the form stays on child 0.
                    Toast.makeText(getActivity(), getResources().getString(R.string.txt_main16), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tripdatedepart:
                // Each click reopens the same picker instance, so it shows the last value chosen.
                fromDatePickerDialog.show();
                break;
            case R.id.tripdatearrivee:
                toDatePickerDialog.show();
                break;
            case R.id.valider_voyage:
                // All five checks must hold. A same-day trip passes because only a departure
                // strictly after arrival fails. When a check fails, blank places take priority in
                // the message. For example, filled places with toDate still null fail both tests
                // and show wrong_date.
                if (!Utils.isEmpty(autocompleteDepart)  && !Utils.isEmpty(autocompleteArrive) && fromDate != null && toDate != null && !fromDate.after(toDate)) {
                    if (mStep != null) {
                        // When the dialog was opened with a step, that step is added to the trip,
                        // with these fixed arguments, before the trip is recorded and sent.
                        trip.initstep(1, -1);
                        trip.addstep(mStep.name, mStep.id, mStep.lat, mStep.lng, false, null);
                    }
                    trip.recordtripHTML();

                    hideKeyboard(editTextTitle);

                    // Dismissal waits for the response, so the dialog stays open until the request
                    // returns, and stays open when it fails. A dialog closed meanwhile does
                    // nothing.
                    Parser.createTripWithStep(getActivity(), trip, new Parser.VolleyResponseListener() {
                        @Override
                        public void onResponse(boolean resultOk) {
                            if (!isAdded()) {
                                return;
                            }
                            if (!resultOk) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.trip_created), Toast.LENGTH_SHORT).show();
                            getDialog().dismiss();
                        }
                    });
                } else if (Utils.isEmpty(autocompleteDepart)  || Utils.isEmpty(autocompleteArrive)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_error_blank), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wrong_date), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.new_trip_actionbar_back: {
                // Back from the places-and-dates step returns to the name step and keeps the trip,
                // places and dates. Back from the name step closes the dialog.
                if (viewSwitcher.getDisplayedChild() == 1) viewSwitcher.setDisplayedChild(0);
                else dismiss();

                break;
            }
        }
    }

    private void hideKeyboard(EditText edit) {
        // The token is the dialog window's, so passing editTextTitle also closes a keyboard opened
        // by the place fields on child 1.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    private void initAutoComplet() {
        // Each field gets its own adapter built around the current trip, replacing any adapter
        // from an earlier name validation.
        autocompleteDepart.setAdapter(new PlacesAutoCompleteAdapter(getContext(),
                R.layout.simple_list, trip));
        // Suggestions start after three typed characters.
        autocompleteDepart.setThreshold(3);
        autocompleteDepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Only the picked row's position is handed to the trip, not its text. Validation
                // checks only that the fields hold text, so text typed without choosing a
                // suggestion passes it without this call.
                trip.initdepart(position);
            }
        });
        autocompleteArrive.setAdapter(new PlacesAutoCompleteAdapter(getContext(),
                R.layout.simple_list, trip));
        autocompleteArrive.setThreshold(3);
        autocompleteArrive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                trip.initarrivee(position);
            }
        });
    }
}
