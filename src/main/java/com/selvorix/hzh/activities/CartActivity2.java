/*
 * Shows the user's cart as a pull-to-refresh list, lets them tick items, change quantities and
 * clear the cart, and sends the ticked on-sale items to OrderActivity. Each load goes through
 * request. Its response fills the shared list and posts a message, so handleMessage rebinds the
 * adapter, resets every item to ticked, restores the ticks saved on pause, and recomputes the
 * totals. The page and ifNeedClean fields are set before each request, and ifNeedClean makes the
 * next response replace the list instead of appending to it. Adapter callbacks keep the select-all
 * box, the total and the saved cart count in step with the ticks.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvorix.hzh.adapter.CartAdapter2;
import com.selvorix.hzh.adapter.OnItemChangedListener;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.ui.ConfirmDialog;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.MDialogListener;
import com.selvorix.hzh.ui.XListView;
import com.selvorix.hzh.utils.DateUtils;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.SharedPreferencesUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity2 extends BaseActivity implements Handler.Callback,
        XListView.IXListViewListener, OnItemChangedListener {

    private XListView lv;
    /**
     * Shared with the adapter, which is built on this same list, so changes here show after
     * notifyDataSetChanged.
     */
    private ArrayList<Good> list = new ArrayList<>();
    private CartAdapter2 adapter;
    private Handler handler;
    private TextView tvTotal;
    private TextView tvCount;
    private CheckBox cb;
    private TextView tvcb;
    private Button btn;
    /**
     * Sum of price times quantity over ticked on-sale items, rebuilt from zero by
     * computeTotalPrice on each call.
     */
    private float totalPrice;
    private DecimalFormat df;
    /**
     * Last page requested; onLoadMore raises it before the request and the error path lowers it
     * again.
     */
    private int page = 1;
    /**
     * When true, the next successful response clears the list before adding its items, then resets
     * the flag.
     */
    private boolean ifNeedClean = false;
    private String shopId;
    /**
     * Reused as the checkout intent; a result with code 911 replaces it, so extras it carries go
     * to the next checkout.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // The handler takes this activity as its callback, so a message sent from a network
        // response is handled in handleMessage.
        handler = new Handler(this);
        intent = getIntent();
        df = new DecimalFormat("0.00");
        shopId = getIntent().getStringExtra("shopId");
        initTitlebar();
        init();
    }

    private void init() {
        tvTotal = (TextView) findViewById(R.id.tvl);
        cb = (CheckBox) findViewById(R.id.cb);
        tvcb = (TextView) findViewById(R.id.tv_cb);
        btn = (Button) findViewById(R.id.btn);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Load-more starts off and is turned on only when a response returns a full page.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);

        View view = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer3, null);
        tvCount = (TextView) view.findViewById(R.id.tv_name);
        // The footer is counted as a list position, which the item click handler skips.
        lv.addFooterView(view);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSthSelected()) {
                    // Only ticked items whose status is not "N" are sent, from a copy of the list.
                    intent.putExtra("list", filterList(list));
                    // The shop id comes from the first item in the list, whether or not that item
                    // is ticked.
                    intent.putExtra("shopId", list.get(0).getShop());
                    goToForResult(OrderActivity.class, intent, 1);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only result code 911 is handled; other results leave the checkout intent unchanged.
            case 911:
                if (data != null)
                    intent = data;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including coming back from checkout, reloads page 1 with a
        // loading indicator and replaces the list.
        ifNeedClean = true;
        page = 1;
        request(page, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the ticks so the reload done in onResume can restore them.
        keepListCheckedStatus();
    }

    /**
     * Restores ticks by position: entry i of the kept comma list sets item i, so it assumes the
     * list comes back in the same order. Any exception, such as fewer kept entries than items, is
     * caught and leaves the rest of the items as they were.
     */
    private void readListCheckedStatus() {
        try {
            if (list == null || list.size() == 0) {
                return;
            }
            String str = SharedPreferencesUtils.readListCheckedStatus(this);
            // An empty kept string means nothing was kept, and every item stays ticked.
            if (!"".equals(str)) {
                String[] arr = str.split(",");
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsCheck(Boolean.parseBoolean(arr[i]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one "true" or "false" per item in list order, for example "true,false" for a ticked
     * item followed by an unticked one; an empty list saves "".
     */
    private void keepListCheckedStatus() {
        if (list == null || list.size() == 0) {
            SharedPreferencesUtils.keepListCheckedStatus(this, "");
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Good good : list) {
            builder.append(good.isCheck()).append(",");
        }
        // The substring drops the trailing comma left by the loop.
        SharedPreferencesUtils.keepListCheckedStatus(this, builder.toString().substring(0, builder.length() - 1));
    }

    private void delAll(String shopId) {
        Global.cleanGoodsCar(this, true, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
                // After the server empties the cart, the list is reloaded from page 1 so the
                // screen shows the new state.
                ifNeedClean = true;
                page = 1;
                request(page, true);
                showToast("购物车已清空");
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * The page parameter is the page to fetch; the field of the same name is only changed on
     * error.
     */
    private void request(int page, boolean ifNeedLoading) {
        Global.goodsCarList(this, ifNeedLoading, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                lv.stopRefresh();
                lv.stopLoadMore();
                // Undoes the raise made by onLoadMore, for example a failed page 3 sets the field
                // back to 2; page 1 is never lowered.
                if (page > 1) CartActivity2.this.page = page - 1;
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = orgJson.getString("data");
                    ArrayList<Good> l = JsonUtils.parse2GoodList(data);
                    // A page of at least 15 items is taken to mean more may follow, so load-more
                    // is enabled; fewer items disable it.
                    if (l.size() >= 15 && !data.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    list.addAll(l);
                    // The adapter and totals are refreshed in handleMessage, not here.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Refresh and load-more indicators are stopped whether or not parsing
                    // succeeded.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The adapter is created once on the first load and only notified on later loads.
        if (adapter == null) {
            adapter = new CartAdapter2(this, list, this);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (list == null || position - 1 == list.size()) {//the last one is tip
                    return;
                }
                // Positions are shifted by one because the list view counts a header row before
                // the first item.
                Good good = list.get(position - 1);
                // Items with status "N" show a toast instead of opening the detail page.
                if (good.getStatus().equals("N")) {
                    showToast("该商品已下架");
                } else {
                    goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://app.mall.example/z_html_page/commodity_details/detail_index.html?"
                            + "userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + good.getShop() + "&parent=" + good.getParent() + "&status=S&app=02").putExtra("shopId", good.getShop()));
                }
            }
        });

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the box as the click set it; checkAll then copies that state to every
                // item.
                cb.setChecked(cb.isChecked());
                adapter.checkAll(cb.isChecked());
                computeTotalPrice();
            }
        });
        tvcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the label acts the same as clicking the box.
                cb.performClick();
            }
        });
        // Every reload checks all items, then restores the choices kept when the screen was left.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsCheck(true);
        }
        readListCheckedStatus();
        // Totals are computed before the select-all box is updated, from the restored ticks.
        computeTotalPrice();
        checkItemCheckedStatus(cb.isChecked());
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Returns a shallow copy holding only items that are ticked and whose status is not "N"; the
     * passed list is not changed.
     */
    private ArrayList<Good> filterList(ArrayList<Good> list) {
        ArrayList<Good> newList = (ArrayList<Good>) list.clone();
        Iterator<Good> iterator = newList.iterator();
        while (iterator.hasNext()) {
            Good good = iterator.next();
            boolean isCheck = good.isCheck();
            boolean ifOver = good.getStatus().equals("N");
            if (!isCheck || ifOver) {
                iterator.remove();
            }
        }
        return newList;
    }

    /**
     * True once any item is both ticked and has status "Y"; an empty list or no such item shows
     * the same toast and returns false.
     */
    private boolean isSthSelected() {
        if (list == null || list.size() == 0) {
            showToast("请选择至少一件商品");
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Good item = list.get(i);
            boolean ischeck = item.isCheck();
            boolean ifOnSale = item.getStatus().equals("Y");
            if (ischeck && ifOnSale) {
                return true;
            }
        }
        showToast("请选择至少一件商品");
        return false;
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(page, false);
    }

    /**
     * The page counter goes up before the request and goes back if the request fails.
     */
    @Override
    public void onLoadMore() {
        // For example, page 1 becomes 2 before page 2 is fetched.
        page += 1;
        request(page, false);
    }

    @Override
    public void onItemCheckChanged(int poi, boolean checked) {
        // Passes the current box state, so the box is either cleared by an unticked item or set
        // when every item is ticked.
        checkItemCheckedStatus(cb.isChecked());
        computeTotalPrice();
    }

    @Override
    public void onItemChangedadd(int poi) {
        // The total is recomputed at once from the adapter's quantity; the server update that
        // follows ignores both success and failure.
        computeTotalPrice();
        Good good = list.get(poi);
        if (good == null) return;
        Global.updateGoodsCar(this, true, good.getParent(), "1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public void onItemChangedmin(int poi) {
        // As for adding, but the server is sent "-1" for the item.
        computeTotalPrice();
        Good good = list.get(poi);
        if (good == null) return;
        Global.updateGoodsCar(this, true, good.getParent(), "-1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject orgJson, int id) {
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public void onItemDel() {
        // Only totals are recomputed; the list is not reloaded from the server.
        computeTotalPrice();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("购物车");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setImageResource(R.mipmap.del);
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(CartActivity2.this, "确定清空购物车？", new MDialogListener() {
                    @Override
                    public void onNO() {}

                    @Override
                    public void onYes() {
                        // Runs only after the user confirms in the dialog.
                        delAll(shopId);
                    }
                }).show();
            }
        });
    }

    //check if all subitem is checked.
    private void checkItemCheckedStatus(boolean allCheck) {
        // A checked box is cleared as soon as one item is unticked, and a cleared box is set only
        // when the list is non-empty and every item is ticked.
        if (allCheck) {
            for (int i = 0; i < list.size(); i++) {
                boolean checked = list.get(i).isCheck();
                if (!checked) {
                    cb.setChecked(false);
                    break;
                }
            }
        } else {
            //if list is null,then all subitems not check.
            if (list == null || list.size() == 0) {
                cb.setChecked(false);
                return;
            }
            boolean allItemChecked = true;
            for (int i = 0; i < list.size(); i++) {
                boolean checked = list.get(i).isCheck();
                if (!checked) {
                    allItemChecked = false;
                    break;
                }
            }
            if (allItemChecked) {
                cb.setChecked(true);
            }
        }
    }

    //compute the selected items's total price.
    private void computeTotalPrice() {
        // When the cart is empty the empty view is shown, but the totals below are still written,
        // as 0.00 and zero items; a later load with items shows the list again.
        if (list == null || list.size() == 0) {
            // With no items the empty view is shown and the list hidden; the totals below still
            // run and write 0.00 and zero items.
            aq.find(R.id.tv_empty).visible();
            lv.setVisibility(View.GONE);
        } else {
            aq.find(R.id.tv_empty).gone();
            lv.setVisibility(View.VISIBLE);
        }
        totalPrice = 0;
        int counts = 0;
        int selectedCounts = 0;
        for (int i = 0; i < list.size(); i++) {
            Good sg = list.get(i);
            // Only on-sale items ("Y") count toward the badge count and the total.
            if (sg.getStatus().equals("Y")) {
                // counts adds every on-sale item's quantity, ticked or not, and is saved as the
                // cart's unread count.
                counts = counts + sg.getNum();
                if (sg.isCheck()) {
                    selectedCounts = selectedCounts + sg.getNum();
                    double price = sg.getPrice();
                    // For example, two ticked on-sale lines of 2.50 by 2 and 1.00 by 3 give 8.00
                    // and 5 items, and an unticked line adds only to counts.
                    totalPrice += (price * sg.getNum());
                }
            }
        }
        // The "0.00" format always shows two decimals, so 8 is shown as 8.00.
        tvTotal.setText("合计：" + df.format(totalPrice));
        tvCount.setText("共" + selectedCounts + "件商品");
        SharedPreferencesUtils.keepCartUnread(this, counts);
    }
}
