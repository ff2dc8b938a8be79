/*
 * Shows search results from a caller-owned list of Shop2.Partslist items, one row each with
 * picture, goods name, shop name and price. Rows are recycled through ViewHolder, and each bind
 * rereads the item at that position.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvorix.hzh.entities.Shop2;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Goods found by name: picture, name, shop name and price.
 */
public class GoodSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so the caller can refill it and call notifyDataSetChanged to show new
     * results.
     */
    private ArrayList<Shop2.Partslist> list;

    public GoodSearchAdapter(Context context, ArrayList<Shop2.Partslist> list) {
        this.context = context;
        this.list = list;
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
        // The id is the position, not a goods id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_good_search, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvShopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Shop2.Partslist good = list.get(position);
        // Glide shows photo_default until the picture loads, so a recycled row does not keep
        // showing the previous item's image.
        Glide.with(context).load(good.getImgurl()).placeholder(R.mipmap.photo_default).into(holder.iv);
        holder.tvName.setText(good.getGoodsName());
        holder.tvShopname.setText(good.getShopname());
        // The price is appended as returned, with no formatting such as the cart's
        // NumberFomatUtils.formatFloat.
        holder.tvPrice.setText("¥" + good.getPrice());
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv;
        TextView tvName, tvShopname, tvPrice;
    }
}
