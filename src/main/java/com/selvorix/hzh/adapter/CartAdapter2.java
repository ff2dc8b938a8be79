/*
 * Binds a caller-owned list of Good objects, shared by reference, to cart rows. A row tap changes
 * the Good first and redraws with notifyDataSetChanged, then passes the position to the listener:
 * onItemCheckChanged for the box, onItemChangedadd and onItemChangedmin for the quantity buttons.
 * checkAll sets every item's check flag at once.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.utils.NumberFomatUtils;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Cart rows: check box, picture, name, price and a quantity with minus and plus buttons. The
 * quantity changes here first; the listener sends the change and recomputes the total.
 */
public class CartAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Good> list;
    /**
     * Must be non-null: every row tap calls it without a check.
     */
    private OnItemChangedListener listener;

    public CartAdapter2(Context context, ArrayList<Good> list, OnItemChangedListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Checks or unchecks every row.
     */
    public void checkAll(boolean check) {
        // Unlike a single box tap, this does not call the listener, so the caller must handle
        // select-all itself.
        for (Good good : list) {
            good.setIsCheck(check);
        }
        notifyDataSetChanged();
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
        // The position is the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cart2, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tvMin = (TextView) convertView.findViewById(R.id.tv_min);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Good good = list.get(position);
        // A recycled row would keep its old check state unless it is reset here from the item.
        holder.cb.setChecked(good.isCheck());
        Glide.with(context).load(good.getImgurl()).placeholder(R.mipmap.photo_default).into(holder.iv);
        holder.tvName.setText(good.getGoodsName());
        // The price is narrowed to float before NumberFomatUtils.formatFloat formats it.
        holder.tvPrice.setText("¥" + NumberFomatUtils.formatFloat((float) good.getPrice()));
        holder.tvNum.setText(String.valueOf(good.getNum()));
        // Listeners are set again on every bind so a recycled row acts on its current good and
        // position.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                good.setIsCheck(holder.cb.isChecked());
                listener.onItemCheckChanged(position, holder.cb.isChecked());
            }
        });
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                good.setNum(good.getNum() + 1);
                notifyDataSetChanged();
                // The listener is called after the count changes, so it sees the new quantity: 2
                // becomes 3 before onItemChangedadd runs.
                listener.onItemChangedadd(position);
            }
        });
        // The quantity stops at 1; the clear button in the title bar empties the cart.
        holder.tvMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 3 a tap gives 2 and calls onItemChangedmin; at 1 the tap is ignored and the
                // listener is not called.
                if (good.getNum() > 1) {
                    good.setNum(good.getNum() - 1);
                    notifyDataSetChanged();
                    listener.onItemChangedmin(position);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        CheckBox cb;
        ImageView iv;
        TextView tvName, tvPrice, tvNum, tvMin, tvAdd;
    }
}
