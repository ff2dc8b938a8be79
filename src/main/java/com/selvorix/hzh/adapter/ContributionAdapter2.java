/*
 * Feeds a ranking list with at most three contribution rows, each showing a rank badge, member
 * name, contribution value and avatar. The list handed to the constructor is kept by reference,
 * and a null one is replaced by an empty list, so the owner changes rows by editing that list and
 * calling notifyDataSetChanged. getView reuses recycled rows through a ViewHolder stored as the
 * view tag and rebinds every text and image from the entry at that position.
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

public class ContributionAdapter2 extends BaseAdapter {
    private ArrayList<Contribution> list;
    private Context context;

    public ContributionAdapter2(Context context, ArrayList<Contribution> list) {
        if (list == null) {
            this.list = new ArrayList<Contribution>();
        } else {
            this.list = list;
        }
        this.context = context;
    }

    @Override
    public int getCount() {

        // At most three rows.
        return list.size() < 4 ? list.size() : 3;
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
        final ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; recycled rows get them
        // back from the tag, which skips findViewById on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_contribution2, null);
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
        // Ranks are matched as strings, so getNum must be non-null. "1" to "3" hide the number and
        // show a medal image. Any other value, say "5", shows the text "5" over the top4 image.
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
