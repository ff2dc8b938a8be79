/*
 * Lists saved addresses with a contact name, phone and combined address line, plus a delete button
 * on each row. Tapping delete sends Global.addressDel with the row's aid straight away, with no
 * confirmation. On a reply, the address leaves the shared list, the adapter refreshes and the
 * XSwipeListView gets turnToNormal.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mic.etoast2.Toast;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.XSwipeListView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyAddressAdapter extends BaseAdapter {
    private ArrayList<MyAddress> list;
    private Context context;
    private XSwipeListView lv;

    /**
     * The list is stored as given, with no substitute for null, so callers must pass a non-null
     * list for getCount and getView to work. Edits to it show after notifyDataSetChanged. The
     * argument order here puts the list before the context.
     */
    public MyAddressAdapter(ArrayList<MyAddress> list, Context context, XSwipeListView lv) {
        this.list = list;
        this.context = context;
        this.lv = lv;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each new row is inflated and looked up once; recycled rows reuse the cached ViewHolder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myaddress, null);
            holder.tvContact = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tvTelno = (TextView) convertView.findViewById(R.id.tv_3);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_4);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyAddress myAddress = list.get(position);
        holder.tvContact.setText(myAddress.getContact());
        holder.tvTelno.setText(myAddress.getTelno());
        // The four parts are joined with no separator. For example, province "P", city "C",
        // district "D" and street "S" give "PCDS".
        holder.tvAddress.setText(myAddress.getProvince() + myAddress.getCity() + myAddress.getDistrictq() + myAddress.getAddress());
        // The listener is rebound on every getView, so a recycled row deletes the address it
        // currently shows.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.addressDel(context, myAddress.getAid(), new MStringCallback() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Removes the bound address once the server replies. Errors leave the
                        // row in place.
                        list.remove(myAddress);
                        Toast.makeText(context, "删除成功", 2000).show();
                        notifyDataSetChanged();
                        lv.turnToNormal();

                    }
                });

            }
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView tvContact, tvTelno, tvAddress;
        TextView tvDelete;
    }
}
