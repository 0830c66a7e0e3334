/*
 * Shows a date-of-birth dialog with three picker buttons for day, month and year, each opening its
 * own list popup, and posts the combined date to the server on Continue. onCreate wires the views,
 * then builds the year, month and day lists, each with an adapter and a popup that is created once
 * and reused. A pick writes the chosen text onto its button. Continue reads the three button texts
 * back, rejects any still showing its placeholder, and sends "year-month-day" in a ProfileInfo.
 * The dialog then closes when the server listener responds.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geomodels.ProfileInfo;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomDialogDateOfBirth extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private TextView mQuestion;
	/**
	 * Static, so every new instance of this dialog overwrites mCross with its own view.
	 */
	public static ImageView mCross,mAddPic;
	private TextView mContinue;
	private Button mMonth,mYear,mDay;
	private YearAdapter mYearAdapter;
	private MonthsAdapter mMonthAdapter;
	private DaysAdapter mDaysAdapter;
	private TextView mLblDob ,mQuesdob;
	/**
	 * Holds the year strings offered in the year popup, from 70 years back through the current
	 * year.
	 */
	private ArrayList<String> mFutureYears;
	/**
	 * Built once in onCreate and reused on every click, so each popup keeps its list between
	 * openings.
	 */
	private Dialog mMonthDialog,mYearDialog,mDaysDialog;
	public CustomDialogDateOfBirth(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_scenariodob);
		initViews();
		applyFonts();
		// The list must exist before getFutureYears adds to it, or that call fails with a
		// NullPointerException.
		mFutureYears = new ArrayList<String>();
		getFutureYears();
		loadMonths(c);
		loadDays(c);
	}

	private void initViews() {
		mCross = (ImageView) findViewById(R.id.closepicdialog);
		mQuestion = (TextView) findViewById(R.id.question);
		mContinue = (TextView) findViewById(R.id.lblcontinue);
		mMonth = (Button) findViewById(R.id.editTextextmonth);
		mYear = (Button) findViewById(R.id.editTextexYear);
		mDay= (Button) findViewById(R.id.editTextextDD);
		mLblDob = (TextView) findViewById(R.id.lbldob);
		mQuesdob = (TextView) findViewById(R.id.quesbd);
		mCross.setOnClickListener(this);
		mMonth.setOnClickListener(this);
		mYear.setOnClickListener(this);
		mDay.setOnClickListener(this);
		mContinue.setOnClickListener(this);
	}

	private void applyFonts() {
		mQuestion.setTypeface(CustomFonts.getNexaBold(c));
		mContinue.setTypeface(CustomFonts.getNexaBold(c));
		mQuesdob.setTypeface(CustomFonts.getNexaBold(c));
		mMonth.setTypeface(CustomFonts.getNexaBold(c));
		mYear.setTypeface(CustomFonts.getNexaBold(c));
		mDay.setTypeface(CustomFonts.getNexaBold(c));
		mLblDob.setTypeface(CustomFonts.getNexaBold(c));
		mContinue.setTypeface(CustomFonts.getNexaBold(c));
	}

	@Override
	public void onClick(View v) {
		// Each clickable view registered in initViews is routed here by its id.
		switch (v.getId()) {
		case R.id.closepicdialog:
			dismiss();
			break;
		case R.id.editTextextmonth:
			mMonthDialog.show();
			break;
		case R.id.editTextextDD:
			mDaysDialog.show();
			break;
		case R.id.editTextexYear:
			mYearDialog.show();
			break;
		case R.id.lblcontinue:
			// The button labels double as the stored selection; no separate date state is kept.
			String day = mDay.getText().toString();
			String month = mMonth.getText().toString();
			String year = mYear.getText().toString();
			// Still showing a placeholder means that part was not picked
			if (day.equalsIgnoreCase(c.getResources().getString(R.string.dd))
					|| month
							.equalsIgnoreCase(c.getResources().getString(R.string.month))
					|| year.equalsIgnoreCase(c.getResources().getString(R.string.year))) {
				Toast.makeText(
						c,
						R.string.wrong_dob,
						Toast.LENGTH_LONG).show();
			} else {
				// Joins the texts exactly as shown on the buttons, so the format depends on the
				// Years list and the Months and Days arrays; with button texts "1990", "05" and
				// "09" this gives "1990-05-09".
				String dob = mYear.getText().toString()+"-"+mMonth.getText().toString()+"-"+mDay.getText().toString();
				ProfileInfo info=new ProfileInfo();
				info.setDateOfBirth(dob);
				// Empty phone, mime and file values go along so the request carries only the new
				// date.
				info.setPhoneNumber("");
				info.setMime("");
				info.setFile("");
				// The dialog stays open here; it is dismissed only from the response listener in
				// postDobToServer.
				postDobToServer(c,info);
			}
			break;
		default:
			break;
		}
	}

	private void setMonths() {
		mMonthDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mMonthDialog.setTitle("Select month");
		mMonthDialog.setContentView(R.layout.custom_dialog_with_list);

		ListView lv = (ListView) mMonthDialog.findViewById(R.id.state_list);
		lv.setAdapter(mMonthAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Records the pick on the adapter as well as on the button, though only the button
				// text is read on Continue.
				mMonthAdapter.mSelectedMonth = mMonthAdapter.getItem(position)
						.toString();
				mMonth.setText(mMonthAdapter.mSelectedMonth);
				mMonthDialog.dismiss();
			}
		});
		// A colour of 0 is fully transparent, so only the layout's own background is visible
		// behind the list.
		mMonthDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
	private void setDays() {
		mDaysDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mDaysDialog.setTitle("SelectDay");
		mDaysDialog.setContentView(R.layout.custom_dialog_with_list);

		ListView lv = (ListView) mDaysDialog.findViewById(R.id.state_list);
		lv.setAdapter(mDaysAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Same flow as the month popup, writing the picked day onto the day button.
				mDaysAdapter.mSelectedDay = mDaysAdapter.getItem(position)
						.toString();
				mDay.setText(mDaysAdapter.mSelectedDay);
				mDaysDialog.dismiss();
			}
		});
		mDaysDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	private void setYears() {
		mYearDialog = new Dialog(c, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mYearDialog.setTitle("Select year");
		mYearDialog.setContentView(R.layout.custom_dialog_with_list);
		ListView lv = (ListView) mYearDialog.findViewById(R.id.state_list);
		lv.setAdapter(mYearAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Same flow as the other popups, writing the picked year onto the year button.
				mYearAdapter.mSelectedYear = mYearAdapter.getItem(position)
						.toString();
				mYear.setText(mYearAdapter.mSelectedYear);
				mYearDialog.dismiss();
				// Only a year pick makes Continue visible; month and day picks leave its
				// visibility unchanged.
				mContinue.setVisibility(View.VISIBLE);
			}
		});
		mYearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	// Years from 70 years ago up to the current year
	private void getFutureYears() {
		Calendar calendar = Calendar.getInstance();
		// Moves the calendar back 70 years so the loop starts there; if the clock reads year Y,
		// curYear is Y-70.
		calendar.add(Calendar.YEAR, -70);
		int curYear = calendar.get(Calendar.YEAR);
		
		// Runs from Y-70 to Y inclusive, 71 entries in ascending order, so the current year is
		// last.
		for (int i = curYear; i <= curYear+70; i++)
			mFutureYears.add(String.valueOf(i));

		mYearAdapter = new YearAdapter(c, R.layout.spinner, mFutureYears);
		// setYears binds mYearAdapter to its list, so the adapter must be created before this
		// call.
		setYears();
	}

	private void loadMonths(Context ctx) {
		Resources res = ctx.getResources();
		String[] months = res.getStringArray(R.array.Months);
		mMonthAdapter = new MonthsAdapter(c, R.layout.spinner, months);
		// The month popup is built right after its adapter, which it binds to the list view.
		setMonths();
	}

	private void loadDays(Context ctx) {
		Resources res = ctx.getResources();
		String[] days = res.getStringArray(R.array.Days);
		mDaysAdapter = new DaysAdapter(c, R.layout.spinner, days);
		setDays();
	}

	/**
	 * Renders each day string in the shared spinner row layout with the regular custom font.
	 */
	class DaysAdapter extends ArrayAdapter<String> {

		/**
		 * Starts empty and is set only when the user taps a row in the day popup.
		 */
		String mSelectedDay;
		Context context;

		public DaysAdapter(Context context,int layoutResId, String[] values) {
			super(context, layoutResId, values);
			this.context = context;
			mSelectedDay = "";
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String rowItem = (String) getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflates a row only when the list has none to recycle; recycled rows reuse the
			// TextView cached in the holder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.spinner_item);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.name.setText(rowItem);
			// The typeface is reapplied on every bind, recycled rows included.
			holder.name.setTypeface(CustomFonts.getNexaRegular(c));
			return convertView;
		}

		private class ViewHolder {
			TextView name;
		}
	}
	/**
	 * Same row rendering as DaysAdapter, applied to the Months array.
	 */
	class MonthsAdapter extends ArrayAdapter<String> {

		String mSelectedMonth;
		Context context;

		public MonthsAdapter(Context context, int layoutResId, String[] values) {
			super(context, layoutResId, values);
			this.context = context;
			mSelectedMonth = "";
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String rowItem = (String) getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.spinner_item);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.name.setText(rowItem);
			holder.name.setTypeface(CustomFonts.getNexaRegular(c));
			return convertView;
		}

		private class ViewHolder {
			TextView name;
		}
	}
	/**
	 * Same row rendering as the other adapters, but backed by the ArrayList built in
	 * getFutureYears.
	 */
	class YearAdapter extends ArrayAdapter<String> {

		String mSelectedYear;
		Context context;

		public YearAdapter(Context context, int layoutResId,
				ArrayList<String> arrayList) {
			super(context, layoutResId, arrayList);
			this.context = context;
			mSelectedYear = "";
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String rowItem = (String) getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.spinner_item);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.name.setText(rowItem);
			holder.name.setTypeface(CustomFonts.getNexaRegular(c));
			return convertView;
		}

		private class ViewHolder {
			TextView name;
		}
	}
	/**
	 * Sends the profile update through Parser and dismisses this dialog from onResponse, whatever
	 * text the response holds.
	 */
	public void postDobToServer(Context ctx, ProfileInfo profileinfo) {
		Parser.profileInfoUpdate(ctx, profileinfo,
				new Parser.ScenariosResponseListner() {
					@Override
					public void onResponse(String response) {
						dismiss();
					}
				});
	}
	
}
