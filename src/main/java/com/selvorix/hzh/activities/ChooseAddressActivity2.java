/*
 * Shows the user's address list for the shop passed in the launching intent. It reloads the list
 * from the server on first open, on pull-to-refresh, and whenever the add or edit screen returns
 * RESULT_OK. Each request callback refills the shared list field and then posts message 0 or 1 to
 * the handler. handleMessage then toggles the empty-text view, creates the adapter over that same
 * list on first use, and refreshes it. Tapping a row opens the edit screen with the chosen
 * address, and the add button opens the add screen, both under request code 1.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selvorix.hzh.adapter.ChooseAddressAdapter2;
import com.selvorix.hzh.baseact.BaseFragmentActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.XSwipeListView;
import com.selvorix.hzh.utils.DateUtils;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity2 extends BaseFragmentActivity implements XSwipeListView.IXListViewListener, Handler.Callback {

    /**
     * Shared between the request callbacks, which refill it, and the adapter, which holds this
     * same instance, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<MyAddress> list = new ArrayList<>();
    private XSwipeListView lv;
    private ChooseAddressAdapter2 adapter;
    /**
     * Shop id read from the "shop" extra (null if the extra is absent) and passed unchanged to
     * every address request.
     */
    private String shop;
    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        shop = getIntent().getStringExtra("shop");
        initTitlebar();
        initView();
    }

    private void initTitlebar() {
        aQuery.find(R.id.titlebar_title).text("我的收货地址");// 设置标题
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageTextView itv_2 = (ImageTextView) findViewById(R.id.itv_2);
        itv_2.setImageResource(R.mipmap.add_white);
        itv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(AddAddressActivity.class, 1);
            }
        });
    }

    private void initView() {
        // Created here on the main thread, so messages sent from the network callbacks are handled
        // on that thread, where the views may be touched.
        handler = new Handler(this);
        lv = (XSwipeListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Only pull-to-refresh is enabled, matching the empty onLoadMore.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lv.canClick()) {
                    // The row position is reduced by one before indexing, so position 1 opens
                    // list.get(0). The address goes out as the "address" extra under the same
                    // request code 1 as the add screen.
                    goToForResult(ModifyAddressActivity.class, new Intent().putExtra("address", list.get(position-1)), 1);
                }
            }
        });
        // The first load passes true, refreshes pass false; the flag is handed to
        // Global.addresslist unchanged.
        request(true, shop);
    }

    private void request(boolean b, String ids) {
        Global.addresslist(this, b, ids, new MStringCallback() {
            @Override
            public void onError(Call arg0, Response arg1, Exception arg2, int id) {
                // On failure the indicators stop and message 0 shows the empty text, but list is
                // not cleared, so rows from an earlier load stay in the adapter.
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject arg0, int id) {
                // Cleared before parsing, so a response that throws leaves the list empty while
                // message 0 shows the empty text.
                list.clear();
                try {
                    JSONObject obj = arg0.getJSONObject("data");
                    ArrayList<MyAddress> tempList = JsonUtils.myAddress(obj.getString("list"));
                    list.addAll(tempList);
                    // Zero parsed addresses send 0 to show the empty text; one or more send 1 to
                    // hide it.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so both indicators stop whether parsing succeeded or threw.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response arg0, int arg1) {
                return null;
            }
        });
    }

    @Override
    public void onRefresh() {
        request(false, shop);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 shows the empty label and 1 hides it; any other value leaves the label alone but
        // still refreshes the list below.
        switch (msg.what) {
            case 0:
                aQuery.find(R.id.tv_empty).visible();
                break;
            case 1:
                aQuery.find(R.id.tv_empty).gone();
                break;

            default:
                break;
        }
        // Built once over the shared list, then notified on every message, including the first.
        if (adapter == null) {
            adapter = new ChooseAddressAdapter2(list, this, lv);
            lv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from either the add or the edit screen
        // triggers a reload without the first-load flag.
        if (resultCode == RESULT_OK) {
            request(false, shop);
        }
    }
}
