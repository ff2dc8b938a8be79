/*
 * Turns a list of MenuShow entries into menu rows with an icon and a name. The holder caches the
 * two child views on first inflation, and a recycled row gets the next entry's picture and name.
 * getItem returns the MenuShow itself, so a click handler can read its serviceId from it.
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
import com.selvorix.hzh.entities.MenuShow;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Rows of the other-applications menu: icon and name.
 */
public class OtherApplicationsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MenuShow> list;

    public OtherApplicationsAdapter(Context context, ArrayList<MenuShow> list) {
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
        // Ids are positions and do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_other_app, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuShow menu = list.get(position);
        // Glide replaces the recycled row's icon and shows photo_default until the new one loads.
        Glide.with(context).load(menu.getImgurl()).placeholder(R.mipmap.photo_default).into(holder.iv);
        holder.tvName.setText(menu.getName());
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv;
        TextView tvName;
    }
}
