/*
 * Builds the order list. Each row shows the shop name, the state text, one line per good, a count
 * and money summary, and a row of buttons made at bind time from the order's candoarray. getView
 * sums the goods' quantities while joining their lines, then replaces the old buttons with one
 * TextView per action. Each button calls the OrderListener with the order's docno and its list
 * position. onOrderPay takes type before docno; the other four callbacks take docno first.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvorix.hzh.entities.Order;
import com.selvorix.hzh.utils.DensityUtil;
import com.selvorix.hzh.utils.NumberFomatUtils;
import com.selvorix.scc.R;

import java.util.ArrayList;

/**
 * Order rows: shop, state, goods, total, and one button per entry of the order's candoarray. The
 * button's cando picks the listener method: "1" pay, "2" cancel, "3" confirm arrival, "4" delete,
 * "5" charge back; each gets that cando as its type.
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Order> list;
    /**
     * Receives every button tap; the position lets the caller find the row's order again.
     */
    private OrderListener listener;

    public OrderAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order, null);
            holder.tvShopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvGoods = (TextView) convertView.findViewById(R.id.tv_goods);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.llBtns = (LinearLayout) convertView.findViewById(R.id.ll_btns);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Order order = list.get(position);
        holder.tvShopname.setText(order.getShopname());
        // getEnable is shown as the state text, exactly as it comes.
        holder.tvStatus.setText(order.getEnable());
        // Example: goods A ×2 and B ×1 give the text "A ×2\nB ×1" and num 3. The newline is added
        // only from the second good on, so there is no leading blank line. An order with no goods
        // leaves the text empty and num at 0.
        StringBuilder goods = new StringBuilder();
        int num = 0;
        for (Order.GoodArray g : order.getGoodarray()) {
            goods.append(goods.length() == 0 ? "" : "\n").append(g.getParentname()).append(" ×").append(g.getNum());
            num += g.getNum();
        }
        holder.tvGoods.setText(goods);
        // The summary reads in Chinese as "3 goods in all, total ¥…". num counts units, not
        // distinct goods, and money goes through formatFloat.
        holder.tvTotal.setText("共" + num + "件商品  合计：¥" + NumberFomatUtils.formatFloat(order.getMoney()));
        // Buttons are rebuilt on every bind: a recycled row may have shown an order in another state.
        holder.llBtns.removeAllViews();
        // An empty candoarray leaves the row without buttons.
        for (final Order.CanDoArray c : order.getCandoarray()) {
            TextView btn = new TextView(context);
            btn.setText(c.getCandoname());
            btn.setGravity(Gravity.CENTER);
            // Each button gets 12 dp padding on both sides, a 30 dp height and 5 dp side margins,
            // each value passed through DensityUtil.dip2px.
            btn.setPadding(DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12), 0);
            btn.setTextColor(context.getResources().getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.btn_login);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30));
            lp.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cando is read at tap time from the captured entry; a value other than "1" to
                    // "5" calls nothing.
                    String type = c.getCando();
                    if (type.equals("1")) {
                        listener.onOrderPay(type, order.getDocno(), position);
                    } else if (type.equals("2")) {
                        listener.onOrderCancel(order.getDocno(), type, position);
                    } else if (type.equals("3")) {
                        listener.onOrderArrive(order.getDocno(), type, position);
                    } else if (type.equals("4")) {
                        listener.onOrderDel(order.getDocno(), type, position);
                    } else if (type.equals("5")) {
                        listener.onChargeBack(order.getDocno(), type, position);
                    }
                }
            });
            // lp is applied as the button is added; without it the code-made button would get the
            // layout's default size and no margins.
            holder.llBtns.addView(btn, lp);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvShopname, tvStatus, tvGoods, tvTotal;
        LinearLayout llBtns;
    }

    public interface OrderListener {
        void onOrderArrive(String docno, String type, int position);

        void onOrderCancel(String docno, String type, int position);

        void onOrderDel(String docno, String type, int position);

        void onOrderPay(String type, String docno, int position);

        void onChargeBack(String docno, String type, int position);
    }
}
