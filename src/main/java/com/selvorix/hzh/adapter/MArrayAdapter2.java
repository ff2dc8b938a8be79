/*
 * Shows each string of an array as one row, reusing a recycled row when one is given. The array is
 * kept as passed, so its length fixes the row count for the adapter's lifetime.
 */
package com.selvorix.hzh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selvorix.scc.R;

/**
 * Rows of plain texts, such as the search history.
 */
public class MArrayAdapter2 extends BaseAdapter {
    private AQuery aq;
    private String[] items;

    public MArrayAdapter2(AQuery aq, String[] items) {
        this.aq = aq;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must itself be a TextView, because the row is cast to one below;
            // the context comes from the AQuery.
            convertView = LayoutInflater.from(aq.getContext()).inflate(R.layout.list_item_marray2, null);
        }
        ((TextView) convertView).setText(items[position]);
        return convertView;
    }
}
