/*
 * Lists collected-energy records. Each row shows the member's name, the produced value with a plus
 * sign and the collection time, all read straight from the News at that position. Rows are reused
 * but have no holder, so the three TextViews are looked up again on every bind.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvorix.hzh.entities.News;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Rows of collected energy: who, how much and when.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<News> list;

    public NewsAdapter(Context context, ArrayList<News> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_news, null);
        }
        // The value gets a "+" in front, so a value of 5 shows as "+5"; the time text is shown
        // exactly as stored.
        News news = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(news.getMemname());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText("+" + news.getProduceValue());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(news.getCollectTime());
        return convertView;
    }
}
