/*
 * Lists Shop2.Partslist entries, one row each showing the shop name. Rows are reused without a
 * holder, so tv_name is looked up again on every bind.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvorix.hzh.entities.Shop2;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Shops found by name, one row per entry showing its shop name.
 */
public class ShopAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Shop2.Partslist> list;

    public ShopAdapter2(Context context, ArrayList<Shop2.Partslist> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the whole Partslist entry, so a click handler gets more than the name.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root's own layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shop2, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getShopname());
        return convertView;
    }
}
