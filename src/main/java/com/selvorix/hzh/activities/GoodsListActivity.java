/*
 * Shows a paged list of goods for either a category or a single shop, fetched through
 * Global.getGoodsList and displayed in an XListView. onCreate reads the intent extras into type,
 * typeName and shop, builds the title bar, and then starts the first request for page 1. Each
 * response is appended to list1, and handleMessage gets message 0 (show the empty view) or 2
 * (create or refresh the adapter). Pull-to-refresh and load-more share the page counter and the
 * ifNeedClean flag, which tells the next response to drop the old rows before appending.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvorix.hzh.adapter.GoodsAdapter;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.entities.ShopDetail;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.XListView;
import com.selvorix.hzh.utils.DateUtils;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements
        Handler.Callback, XListView.IXListViewListener {
    private ImageView imageView;
    private TextView tvNum;

    private XListView listView;

    /**
     * Holds only the page parsed from the latest response; the accumulated rows live in list1,
     * which is what the adapter shows.
     */
    ArrayList<Good> goodList = new ArrayList<>();
    private ArrayList<Good> list1 = new ArrayList<>();

    private GoodsAdapter adapter1;

    /**
     * shop defaults to an empty string so a category listing sends no shop; onCreate replaces it
     * when a shopId extra is present.
     */
    private String type, typeName, shop = "";

    private boolean isLock;
    private Handler handler;
    /**
     * 1-based number of the last requested page; load-more increments it before requesting, and a
     * failed request rolls it back.
     */
    private int page = 1;
    /**
     * Set by onRefresh so the next response clears list1 before adding page 1; it is reset as soon
     * as that clearing happens.
     */
    private boolean ifNeedClean;
    private ShopDetail shopDetail;

    /**
     * Requests one page and merges the response into the list state; the page argument keeps the
     * value at call time, separate from the field, so the error path can compute the rollback.
     */
    private void getGoodsList(boolean loading, String type, int page) {
        Global.getGoodsList(this, loading, shop, type, page,
                new MStringCallback() {

                    @Override
                    public void onError(Call call, Response response,
                                        Exception e, int id) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Rolls the counter back after a failed load-more so the same page is
                        // asked for again, e.g. if page 3 fails the field becomes 2 and the next
                        // onLoadMore requests 3 again; page 1 is left as is.
                        if (page > 1) GoodsListActivity.this.page = page - 1;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public JSONObject parseNetworkResponse(Response response,
                                                           int id) {
                        return null;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (ifNeedClean) {
                            list1.clear();
                            ifNeedClean = false;
                        }
                        try {
                            String str = response.getString("data");
                            goodList = JsonUtils.parse2GoodList(str);
                            // A page with fewer than 15 items is treated as the last one, so
                            // pull-to-load is turned off; e.g. 15 items keep it on, while 9 items
                            // switch it off until a later full page.
                            if (goodList.size() < 15 || str.equals("")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            list1.addAll(goodList);
                            // The check runs after appending, so an empty page still shows the
                            // list when earlier pages are already in list1; only an empty list
                            // overall leads to the empty view.
                            if (list1 == null || list1.size() == 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(0);
                            e.printStackTrace();
                        } finally {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                    }
                });
    }

    private Runnable unlockTask = new Runnable() {

        @Override
        public void run() {
            isLock = false;
        }
    };

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setImageResource(R.mipmap.car);
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(CartActivity2.class);
            }
        });
        // 设置标题
        aq.find(R.id.titlebar_title).text(typeName);
    }

    private void initViews() {
        // The handler is created before the first request because the callbacks post their results
        // to it.
        handler = new Handler(this);
        getGoodsList(false, type, page);

        listView = (XListView) findViewById(R.id.lv1);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!isLock) {
                    // Shifts the clicked position down by one, so list position 1 maps to list1
                    // index 0.
                    Good g = list1.get(position - 1);
                    // Opens the detail web page with the current user's id and guid plus the
                    // good's shop and goods id in the query string, and also passes the shop id as
                    // an extra.
                    goTo(GoodDetailForWebActivity.class,
                            new Intent()
                                    .putExtra(
                                            "mUrl",
                                            "https://app.shop.example/z_html_page/commodity_details/detail_index.html?"
                                                    + "userId=" + Global.getUserInstance().getUserId()
                                                    + "&guid=" + Global.getUserInstance().getGuid()
                                                    + "&shop=" + g.getShop()
                                                    + "&parent=" + g.getGoodsId()
                                                    + "&status=S&app=02")
                                    .putExtra("shopId", g.getShop()));

                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 shows the empty view; message 2 hides it, creating the adapter over list1 on
        // the first call and only notifying it afterwards.
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 2:
                aq.find(R.id.tv_empty).gone();
                if (adapter1 == null) {
                    adapter1 = new GoodsAdapter(this, list1,
                            new OnGoodAddListener() {

                                @Override
                                public void onGoodAdd(Good g, View anim) {
                                }
                            });
                    listView.setAdapter(adapter1);
                } else {
                    adapter1.notifyDataSetChanged();
                }
                listView.setRefreshTime(DateUtils.getTimeLabel(this));
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        type = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("typeName");
        // A shopId extra switches to shop mode: type is emptied so the request goes by shop, and
        // the shop name becomes the title.
        if (getIntent().hasExtra("shopId")) {
            shop = getIntent().getStringExtra("shopId");
            type = "";
            typeName = getIntent().getStringExtra("shopName");
        }
        initTitlebar();
        initViews();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; onError undoes this if the request fails.
        page++;
        getGoodsList(false, type, page);
    }

    @Override
    public void onRefresh() {
        // The flag defers clearing until the response arrives, so the current rows stay on screen
        // during the refresh.
        ifNeedClean = true;
        page = 1;
        getGoodsList(false, type, page);

    }

}
