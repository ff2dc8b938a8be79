/*
 * Shows each MyAddress as contact, phone and a one-line address built from its parts. The list is
 * read by position each time a row is bound, so the caller can change it and call
 * notifyDataSetChanged. The row itself handles choosing by finishing the hosting activity with the
 * address.
 */
package com.selvorix.hzh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.XSwipeListView;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Address rows of the address chooser. A row's choose button ends the chooser with RESULT_OK and
 * that address in the "address" extra; these rows have no delete button, so they don't slide.
 */
public class ChooseAddressAdapter2 extends BaseAdapter {
    private ArrayList<MyAddress> list;
    private Context context;

    /**
     * Same arguments as MyAddressAdapter; context is the chooser activity.
     */
    public ChooseAddressAdapter2(ArrayList<MyAddress> list, Context context, XSwipeListView lv) {
        // The list is kept by reference, not copied.
        this.list = list;
        // Must be an Activity, because the choose button casts it to one to set the result and
        // finish.
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chooseaddress2, null);
            // tv_1, tv_3 and tv_4 hold contact, phone and address; tv_choose is the choose button.
            holder.tvContact = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tvTelno = (TextView) convertView.findViewById(R.id.tv_3);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_4);
            holder.tvChoose = (TextView) convertView.findViewById(R.id.tv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyAddress myAddress = list.get(position);
        holder.tvContact.setText(myAddress.getContact());
        holder.tvTelno.setText(myAddress.getTelno());
        // Parts are joined with no separator: province P, city C, districtq D and address 12 Road
        // show as PCD12 Road.
        holder.tvAddress.setText(myAddress.getProvince() + myAddress.getCity() + myAddress.getDistrictq() + myAddress.getAddress());
        // The listener is set on each bind and captures this row's MyAddress, so a recycled row
        // returns the address it now shows.
        holder.tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("address", myAddress));
                activity.finish();
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        TextView tvContact, tvTelno, tvAddress, tvChoose;
    }
}
