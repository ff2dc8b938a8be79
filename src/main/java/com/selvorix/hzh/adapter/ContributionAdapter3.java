/*
 * Feeds a full contribution ranking, binding every entry to a row with a rank badge, member name,
 * contribution value and avatar. The constructor keeps the caller's list by reference and swaps
 * null for an empty list. Rows are recycled through a ViewHolder kept in the view tag, and each
 * getView call rebinds all fields from the entry at that position.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvorix.hzh.entities.Contribution;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.scc.R;

import java.util.ArrayList;

public class ContributionAdapter3 extends BaseAdapter {
    private ArrayList<Contribution> list;
    private Context context;


    public ContributionAdapter3(Context context, ArrayList<Contribution> list) {
        if (list == null) {
            this.list = new ArrayList<Contribution>();
        } else {
            this.list = list;
        }
        this.context = context;
    }

    @Override
    public int getCount() {

        // No cap here: every entry in the list gets a row.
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
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_contribution3, null);
            holder.tvTop = (TextView) convertView.findViewById(R.id.tv_top);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.ivTop = (ImageView) convertView.findViewById(R.id.iv_top);
            holder.ivIcon = (CircleUserImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contribution c = list.get(position);
        // The first three ranks swap the number for the medal images top1 to top3. getNum must be
        // non-null because equals is called on it.
        if (c.getNum().equals("1")) {
            holder.tvTop.setVisibility(View.GONE);
            holder.ivTop.setVisibility(View.VISIBLE);
            holder.ivTop.setImageResource(R.mipmap.top1);
        } else if (c.getNum().equals("2")) {
            holder.tvTop.setVisibility(View.GONE);
            holder.ivTop.setVisibility(View.VISIBLE);
            holder.ivTop.setImageResource(R.mipmap.top2);
        } else if (c.getNum().equals("3")) {
            holder.tvTop.setVisibility(View.GONE);
            holder.ivTop.setVisibility(View.VISIBLE);
            holder.ivTop.setImageResource(R.mipmap.top3);
        } else {
            holder.ivTop.setImageResource(R.mipmap.top4);
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.tvTop.setText(c.getNum());
            // Ranks below 10 are zero-padded to two digits, so "7" shows as "07" while "12" stays
            // "12". This branch needs getNum to parse as an int; otherwise parseInt throws
            // NumberFormatException.
            if (Integer.parseInt(c.getNum()) < 10) {
                holder.tvTop.setText("0" + c.getNum());
            } else {
                holder.tvTop.setText(c.getNum());
            }

        }
        holder.tvName.setText(c.getMemname());
        holder.tvNum.setText(c.getContribution());

        holder.ivIcon.setImageUrl4(c.getImgurl());
        return convertView;
    }

    public static class ViewHolder {
        TextView tvTop, tvName, tvNum;
        ImageView ivTop;
        CircleUserImageView ivIcon;
    }
}
