/*
 * Collects a month and a year from the user and saves them on the shared vehicle request before
 * sending it. onCreate inflates the layout and builds a list adapter for years, months and days.
 * Each adapter gets its own picker dialog, which one of the three buttons opens. Tapping a row
 * stores the choice in that adapter's selected field and shows it on the button. Done checks that
 * a month and a year were picked, writes them into MotorHomeActivity.mReq and posts that request.
 * A successful post copies vehicle fields into default shared preferences and opens ShowMotorHome;
 * a failed one shows a toast.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.CRMModule.CRMServices;
import com.brirolio.caramaps.CRMModule.NewVehicleRequest;
import com.brirolio.caramaps.CRMModule.VehicleResponseData;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.MotorHomeActivity;
import com.brirolio.caramaps.activities.ShowMotorHome;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Response;

/**
 * The dialog is its own click listener, so Done and the three picker buttons all reach onClick and
 * are told apart by view id.
 */
public class CustomMonthYearDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Host activity; it supplies resources, fonts, toasts, the context for the network call and
     * the starter of the next screen.
     */
    public Activity c;
    public Dialog d;
    /**
     * Bound to the R.id.Done button; its click validates the picks and submits.
     */
    public Button mCross;
    private Dialog mMonthDialog;
    /**
     * Default shared preferences of the host activity, written only after a successful post.
     */
    private SharedPreferences mPreferences;
    /**
     * Each picker dialog is built once in onCreate and reused on every button click, so it must
     * exist before any click reaches onClick.
     */
    private Dialog mDaysDialog;
    private Dialog mYearDialog;
    private TextView mQuestion, mQuesdob;
    private Button mMonth, mYear, mDay;
    private TextView mLblDob;
    private MonthsAdapter mMonthAdapter;
    private DaysAdapter mDaysAdapter;
    private YearAdapter mYearAdapter;
    /**
     * Year labels backing mYearAdapter, filled once by getFutureYears with the current year and
     * the forty before it.
     */
    private ArrayList<String> mFutureYears;

    public CustomMonthYearDialog(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_yearmonth_dialog);
        initViews();
        applyFonts();
        // The list must exist before getFutureYears fills it, and each adapter must exist before
        // its set* method attaches it to a picker list.
        mFutureYears = new ArrayList<String>();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        getFutureYears();
        loadMonths(c);
        loadDays(c);
    }

    private void initViews() {
        mCross = (Button) findViewById(R.id.Done);
        mQuestion = (TextView) findViewById(R.id.question);
        mMonth = (Button) findViewById(R.id.editTextextmonth);
        mYear = (Button) findViewById(R.id.editTextexYear);
        mDay = (Button) findViewById(R.id.editTextextDD);

        mLblDob = (TextView) findViewById(R.id.lbldob);
        mQuesdob = (TextView) findViewById(R.id.quesbd);
        mCross.setOnClickListener(this);
        mMonth.setOnClickListener(this);
        mYear.setOnClickListener(this);
        mDay.setOnClickListener(this);
    }

    private void applyFonts() {
        mQuestion.setTypeface(CustomFonts.getNexaBold(c));
        mQuesdob.setTypeface(CustomFonts.getNexaBold(c));
        mMonth.setTypeface(CustomFonts.getNexaBold(c));
        mYear.setTypeface(CustomFonts.getNexaBold(c));
        mDay.setTypeface(CustomFonts.getNexaBold(c));
        mLblDob.setTypeface(CustomFonts.getNexaBold(c));
    }

    /**
     * The month is checked before the year, so with neither picked only the month toast appears.
     * The selected fields start as "" in the adapters, so the empty check is what catches a value
     * that was never picked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Done:
                if (mMonthAdapter.mSelectedMonth == null ||
                        mMonthAdapter.mSelectedMonth.equalsIgnoreCase("")) {
                    Toast.makeText(c,
                            c.getResources().getString(R.string.select_month),
                            Toast.LENGTH_LONG).show();
                } else if (mYearAdapter.mSelectedYear == null ||
                        mYearAdapter.mSelectedYear.equalsIgnoreCase("")) {
                    Toast.makeText(c,
                            c.getResources().getString(R.string.select_year),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed before the request goes out; the callbacks in
                    // postMotorHome use the activity context and preferences, not this dialog's
                    // views.
                    dismiss();
                    // Only month and year are joined, and the day picker's choice is not part of
                    // the value. For a month row "M" and a year row "Y" the field becomes "M-Y".
                    MotorHomeActivity.mReq.setVehicule_year(mMonthAdapter.mSelectedMonth + "-" +
                            mYearAdapter.mSelectedYear);
                    // Posts the static request held by MotorHomeActivity, so every other field it
                    // carries comes from that activity.
                    postMotorHome(c, MotorHomeActivity.mReq);
                }
                break;
            case R.id.editTextexYear:
                mYearDialog.show();
                break;

            case R.id.editTextextDD:
                mDaysDialog.show();
                break;
            case R.id.editTextextmonth:
                mMonthDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Builds the month picker: a Holo light dialog using the shared list layout, whose state_list
     * view shows mMonthAdapter. loadMonths calls this right after creating the adapter, which is
     * what makes the adapter non-null here.
     */
    private void setMonths() {
        mMonthDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mMonthDialog.setTitle(c.getResources().getString(R.string.select_month));
        mMonthDialog.setContentView(R.layout.custom_dialog_with_list);
        ((ListView) mMonthDialog.findViewById(R.id.state_list)).setAdapter(mMonthAdapter);
        ((ListView) mMonthDialog.findViewById(R.id.state_list)).setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick is kept in the adapter because onClick validates that field; the button
                // text is only for display.
                mMonthAdapter.mSelectedMonth = mMonthAdapter.getItem(position).toString();
                mMonth.setText(mMonthAdapter.mSelectedMonth);
                mMonthDialog.dismiss();
            }
        });

        //make the background transparent
        mMonthDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Same shape as setMonths for days; the chosen day goes to mDaysAdapter.mSelectedDay and mDay
     * but is not read when submitting.
     */
    private void setDays() {
        mDaysDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mDaysDialog.setTitle("SelectDay");
        mDaysDialog.setContentView(R.layout.custom_dialog_with_list);
        ((ListView) mDaysDialog.findViewById(R.id.state_list)).setAdapter(mDaysAdapter);
        ((ListView) mDaysDialog.findViewById(R.id.state_list)).setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDaysAdapter.mSelectedDay = mDaysAdapter.getItem(position).toString();
                mDay.setText(mDaysAdapter.mSelectedDay);
                mDaysDialog.dismiss();
            }
        });

        //make the background transparent
        mDaysDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Same shape as setMonths, for the year list built by getFutureYears.
     */
    private void setYears() {
        mYearDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mYearDialog.setTitle(c.getResources().getString(R.string.select_year));
        mYearDialog.setContentView(R.layout.custom_dialog_with_list);
        ((ListView) mYearDialog.findViewById(R.id.state_list)).setAdapter(mYearAdapter);
        ((ListView) mYearDialog.findViewById(R.id.state_list)).setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mYearAdapter.mSelectedYear = mYearAdapter.getItem(position).toString();
                mYear.setText(mYearAdapter.mSelectedYear);
                mYearDialog.dismiss();
            }
        });

        //make the background transparent
        mYearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Moves a calendar back forty years from now, then lists every year from there up to minYear +
     * 40, which is the current year again. With current year N the labels run N-40 through N: 41
     * entries, oldest first. It then builds the year adapter and its picker.
     */
    private void getFutureYears() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -40);
        int minYear = cal.get(Calendar.YEAR);
        int maxYeat = minYear + 40;
        for (int year = minYear; year <= maxYeat; year++)
            mFutureYears.add(String.valueOf(year));

        mYearAdapter = new YearAdapter(c, R.layout.spinner, mFutureYears);
        setYears();
    }

    /**
     * Month labels come from the MonthsText string array resource in its order, and the tapped
     * label is stored unchanged.
     */
    private void loadMonths(Context context) {
        String[] Items = context.getResources().getStringArray(R.array.MonthsText);
        mMonthAdapter = new MonthsAdapter(c, R.layout.spinner, Items);
        setMonths();
    }

    /**
     * Day labels come from the Days string array resource.
     */
    private void loadDays(Context context) {
        String[] array = context.getResources()
                .getStringArray(R.array.Days);
        mDaysAdapter = new DaysAdapter(c, R.layout.spinner, array);
        setDays();
    }


    //SPINNER ADAPTERS
    class MonthsAdapter extends ArrayAdapter<String> {
        Context context;
        /**
         * Label of the picked month; it stays "" until a row is tapped, and onClick treats "" as
         * not chosen.
         */
        String mSelectedMonth;

        public MonthsAdapter(Context context, int textViewResourceId,
                             String[] values) {
            super(context, textViewResourceId, values);
            this.context = context;
            mSelectedMonth = "";
        }


        /**
         * Recycles convertView: a new row is inflated from R.layout.spinner only when none is
         * passed in. Its TextView is cached in a ViewHolder tag so reused rows skip findViewById,
         * while text and font are set on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String item = this.getItem(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item);
            holder.name.setTypeface(CustomFonts.getNexaRegular(c));
            return convertView;
        }

        private class ViewHolder {
            TextView name;
        }
    }


    /**
     * Row binding is the same as in MonthsAdapter.
     */
    class DaysAdapter extends ArrayAdapter<String> {
        Context context;
        String mSelectedDay;

        public DaysAdapter(Context context, int textViewResourceId,
                           String[] values) {
            super(context, textViewResourceId, values);
            this.context = context;
            mSelectedDay = "";
        }


        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            String item = this.getItem(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item);
            holder.name.setTypeface(CustomFonts.getNexaRegular(c));
            return convertView;
        }

        private class ViewHolder {
            TextView name;
        }
    }


    class YearAdapter extends ArrayAdapter<String> {
        Context context;
        /**
         * Picked year label; it starts as "" and is checked by onClick after the month.
         */
        String mSelectedYear;

        public YearAdapter(Context context, int resource, ArrayList<String> items) {
            super(context, resource, items);
            this.context = context;
            mSelectedYear = "";
        }


        /**
         * Same recycling and binding as MonthsAdapter.getView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = this.getItem(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item);
            holder.name.setTypeface(CustomFonts.getNexaRegular(c));
            return convertView;
        }

        private class ViewHolder {
            TextView name;
        }
    }

    /**
     * Shows a loading spinner and sends the request through CRMServices; both callbacks hide the
     * spinner, so each path must keep its hideSpinner call.
     */
    public void postMotorHome(final Context mContext, final NewVehicleRequest mRequest) {
        SpinnerManager.showSpinner(mContext, mContext.getString(R.string.loading));
        CRMServices.sendVehicleData(mRequest, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object object) {
                SpinnerManager.hideSpinner(mContext);
                // The success object is cast to a Retrofit Response, and its body is read as
                // VehicleResponseData.
                Response response = (Response) object;
                VehicleResponseData user = (VehicleResponseData) response.body();
                SharedPreferences.Editor editor = mPreferences.edit();
                // VID comes from the request that was sent; the other four keys come from the data
                // the server returned.
                editor.putString("VID", mRequest.getVehicules_type());
                editor.putString("VNAME", user.getData().getVehiculesType());
                editor.putString("VBRAND", user.getData().getVehiculesMarque());
                editor.putString("VYEAR", user.getData().getVehiculeYear());
                editor.putString("OWNER", user.getData().getOwnerRent());
                // commit writes synchronously, so the values are stored before the next screen is
                // started.
                editor.commit();
                // mClose is a static button on MotorHomeActivity; when it is null the click is
                // skipped and navigation still happens.
                if (MotorHomeActivity.mClose != null) {
                    MotorHomeActivity.mClose.performClick();
                }
                navigateToShowMotorHomePage();

            }

            @Override
            public void OnFailure(int error_code) {
                // Failure hides the spinner and tells the user, with the error code, that the
                // vehicle was not saved. This dialog is already dismissed.
                SpinnerManager.hideSpinner(mContext);
                Toast.makeText(mContext,
                        "Vehicle could not be saved (" + error_code + ")",
                        Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Starts ShowMotorHome from the host activity, since this dialog is already dismissed by then.
     */
    private void navigateToShowMotorHomePage() {
        Intent mIntent = new Intent(c, ShowMotorHome.class);
        c.startActivity(mIntent);
    }

}
