/*
 * Lists the goods of an order under confirmation as list_item_order_good rows: picture, goods
 * name, price with ¥ and quantity with ×. Its public ViewHolder is also the holder type of
 * OrderDetailGoodAdapter2, which inflates the same layout. The four fields must therefore match
 * that layout for both adapters. Rows are reused through the holder in the view's tag.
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
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.utils.NumberFomatUtils;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * The goods of an order being confirmed: picture, name, price and quantity.
 */
public class OrderGoodAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Good> list;

    public OrderGoodAdapter(Context context, ArrayList<Good> list) {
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
        // The position is the id, so ids change when goods are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_good, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Good good = list.get(position);
        // The placeholder shows while loading and replaces a recycled row's old picture.
        Glide.with(context).load(good.getImgurl()).placeholder(R.mipmap.photo_default).into(holder.iv);
        holder.tvName.setText(good.getGoodsName());
        // The price is cast to float, formatted, then prefixed with ¥.
        holder.tvPrice.setText("¥" + NumberFomatUtils.formatFloat((float) good.getPrice()));
        // Example: num 3 shows as "×3".
        holder.tvNum.setText("×" + good.getNum());
        return convertView;
    }

    /**
     * Public and static so OrderDetailGoodAdapter2 can create it and cast to it; its fields are
     * package-private, so only this package can set them.
     */
    public static class ViewHolder {
        ImageView iv;
        TextView tvName, tvPrice, tvNum;
    }
}
