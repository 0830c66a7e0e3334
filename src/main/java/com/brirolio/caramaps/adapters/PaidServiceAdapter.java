/*
 * Shows one editable row per paid service, with its name, its current price and an icon chosen by
 * matching the name against localized strings. Every getView call inflates a new row and attaches
 * a text watcher to its price field. On each edit the watcher swaps in a copy of the service
 * carrying the new price in the static list PaidServices.mPaidService. It also keeps
 * PaidServices.mSelectedPaidService holding a single entry for each service with a non-empty
 * price, and none for services whose price is empty.
 */
package com.brirolio.caramaps.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.PaidServices;
import com.brirolio.caramaps.addspotmodels.SelectedServices;

import java.util.ArrayList;

public class PaidServiceAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * Rows read services from this list by position. Edits are not written back here but into the
	 * PaidServices static lists.
	 */
	private ArrayList<SelectedServices> mServices;
	
	public PaidServiceAdapter(Context context,ArrayList<SelectedServices> services)
	{
		mContext = context;
		mServices = services;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mServices.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter: getItem always returns null and every id is
		// 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused. Each call inflates a fresh row and attaches a fresh
		// watcher, so no recycled field carries a listener for another position.
		final ViewHolder holder = new ViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.paidservice_listitem, null);
		holder.priceEdittext = (EditText) convertView.findViewById(R.id.price);
		holder.mName = (TextView) convertView.findViewById(R.id.name);
		holder.mImage = (ImageView) convertView.findViewById(R.id.serviceimage);
		// The position goes into the tag and then becomes the EditText's view id, which the
		// watcher reads later to find its service. For example, row 3 gets id 3.
		holder.priceEdittext.setTag((Integer) position);
		
		convertView.setTag(holder);
		
		
		int pos = (Integer)holder.priceEdittext.getTag();
		
		
		
		holder.priceEdittext.setId(pos);
		
		SelectedServices currentService = mServices.get(position);
		
		holder.mName.setText(currentService.getmName());
		
		// The saved price is set before the watcher is attached, so this initial fill does not
		// change the static lists.
		holder.priceEdittext.setText(currentService.getPrice());
		
		// The icon is picked by comparing the displayed name, ignoring case, with localized
		// strings. A name that matches none keeps the layout's default image.
		if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.pariking)))
		{
			holder.mImage.setImageResource(R.drawable.ic_parking);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.sleep)))
		{
			holder.mImage.setImageResource(R.drawable.ic_sleep);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.fill_water)))
		{
			holder.mImage.setImageResource(R.drawable.ic_water);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.drain_toilet_cassette)))
		{
			holder.mImage.setImageResource(R.drawable.ic_drain_toilet);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.drain_waste_water)))
		{
			holder.mImage.setImageResource(R.drawable.ic_drain_water);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.pic_nic_table)))
		{
			holder.mImage.setImageResource(R.drawable.ic_picnic);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.electricity)))
		{
			holder.mImage.setImageResource(R.drawable.ic_electricity);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.wifi)))
		{
			holder.mImage.setImageResource(R.drawable.ic_wifi);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.food)))
		{
			holder.mImage.setImageResource(R.drawable.ic_food);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.swimming_pool)))
		{
			holder.mImage.setImageResource(R.drawable.ic_pool);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.washing_machine)))
		{
			holder.mImage.setImageResource(R.drawable.ic_machine);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.service_area)))
		{
			holder.mImage.setImageResource(R.drawable.ic_service_area);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.shower)))
		{
			holder.mImage.setImageResource(R.drawable.ic_shower);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.bin)))
		{
			holder.mImage.setImageResource(R.drawable.ic_bin);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.wc)))
		{
			holder.mImage.setImageResource(R.drawable.ic_wc);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Price1motorhome2persons)))
		{
			holder.mImage.setImageResource(R.drawable.ic_price_motorhome);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Price1caravan2persons)))
		{
			holder.mImage.setImageResource(R.drawable.ic_price_caravan);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Price1person)))
		{
			holder.mImage.setImageResource(R.drawable.ic_price_adult);
		}
		else if(holder.mName.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.Price1kid)))
		{
			holder.mImage.setImageResource(R.drawable.ic_price_kid);
		}

		holder.priceEdittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// pos equals position, since it is read back from the id set in getView.
				int pos = holder.priceEdittext.getId();
				
				EditText current = holder.priceEdittext;
				
				// Each change that leaves text replaces this service's entry in mSelectedPaidService.
				if(current.getText().toString().length() >0)
				{
					SelectedServices selectedService1 = mServices.get(pos);
					SelectedServices selectedService2 = new SelectedServices();
					
					selectedService2.setmId(selectedService1.getmId());
					selectedService2.setmName(selectedService1.getmName());
					selectedService2.setPrice(current.getText().toString());
					
					// Removing and then inserting at the same index swaps in the copy with the new
					// price, while mPaidService keeps its size and order.
					PaidServices.mPaidService.remove(position);
					PaidServices.mPaidService.add(position, selectedService2);
					
					// Clearing every entry with the same id before adding leaves exactly one
					// selected entry for this service. Typing "5" and then "50" leaves one entry
					// with "50".
					removeSelected(selectedService2);
					PaidServices.mSelectedPaidService.add(selectedService2);
				}
				
				else
				{
					SelectedServices selectedService1 = mServices.get(pos);
					SelectedServices selectedService2 = new SelectedServices();
					
					selectedService2.setmId(selectedService1.getmId());
					selectedService2.setmName(selectedService1.getmName());
					// An emptied field still replaces the row in mPaidService, with an empty
					// price, so the row keeps its place.
					selectedService2.setPrice("");
					
					PaidServices.mPaidService.remove(position);
					PaidServices.mPaidService.add(position, selectedService2);
					
					// This removes this service's entry from mSelectedPaidService by its id.
					removeSelected(selectedService2);
				}
				
			}
		});
		
		return convertView;
	}
	
	private void removeSelected(SelectedServices service)
	{
		// Walking backwards means remove(i) only shifts indexes that were already checked. Ids [4,
		// 7, 4] with a service id of 4 become [7].
		for (int i = PaidServices.mSelectedPaidService.size() - 1; i >= 0; i--)
		{
			// Ids are compared through String.valueOf, so the check works for whatever type getmId
			// returns.
			if (String.valueOf(PaidServices.mSelectedPaidService.get(i).getmId()).equals(String.valueOf(service.getmId())))
			{
				PaidServices.mSelectedPaidService.remove(i);
			}
		}
	}
	
	/**
	 * Holds one row's views. The text watcher closes over it to reach the price field.
	 */
	class ViewHolder
	{
		EditText priceEdittext;
		TextView mName;
		ImageView mImage;
	}

}
