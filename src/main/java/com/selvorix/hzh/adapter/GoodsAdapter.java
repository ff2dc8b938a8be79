/*
 * Binds each Good in the list to a goods row and wires the row's cart button to a
 * Global.updateGoodsCar request. getView reuses a recycled row through the ViewHolder kept in its
 * tag, then fills the picture, name and price from the good at that position. A tap sends the
 * request with the good's parent id and the count "1". The toast and the listener call both happen
 * in onResponse; onError is empty, so an error produces neither.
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
import com.mic.etoast2.Toast;
import com.selvorix.hzh.activities.OnGoodAddListener;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.utils.NumberFomatUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Goods rows of a category: picture, name, price and a cart button that puts one of the good in
 * the cart, then hands the good and the button to the listener.
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, not copied, so the caller's later changes show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Good> list;
    private OnGoodAddListener listener;

    public GoodsAdapter(Context context, ArrayList<Good> list, OnGoodAddListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
        // Ids are plain positions, so an id does not follow a good when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goods, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Good good = list.get(position);
        Glide.with(context).load(good.getImgurl()).placeholder(R.mipmap.photo_default).into(holder.iv);
        holder.tvName.setText(good.getGoodsName());
        // The price is cast to float before formatFloat, and ¥ is put in front of the result.
        holder.tvPrice.setText("¥" + NumberFomatUtils.formatFloat((float) good.getPrice()));
        // A new listener is set on every bind and replaces the one from the row's previous good,
        // so a recycled button never adds the old good.
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The request carries the good's parent id, not another id, with the count "1".
                Global.updateGoodsCar(context, true, good.getParent(), "1", new MStringCallback() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // The toast shows the response's "msg" field for 2000 ms.
                        Toast.makeText(context, response.optString("msg"), 2000).show();
                        // v is the tapped button, captured as final so this callback can hand it
                        // on.
                        listener.onGoodAdd(good, v);
                    }
                });
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv, ivAdd;
        TextView tvName, tvPrice;
    }
}
