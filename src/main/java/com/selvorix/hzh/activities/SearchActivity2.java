/*
 * Runs a paged search for the keyword and type passed in the intent and shows the results in a
 * pull-to-refresh list. request calls Global.getSearchlist, and its callback appends each page to
 * the shared list, decides whether load more stays enabled, and posts message 0 (nothing to show)
 * or 1 (results). handleMessage then toggles the empty view and binds either the goods adapter or
 * the shop adapter to that list, according to type. onRefresh and onLoadMore drive the page
 * counter and the clear-before-append flag.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.selvorix.hzh.adapter.GoodSearchAdapter;
import com.selvorix.hzh.adapter.ShopAdapter2;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Shop2.Partslist;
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

public class SearchActivity2 extends BaseActivity implements Callback, XListView.IXListViewListener {

	private Handler handler;
	private Intent intent;
	private XListView lv;
	/**
	 * This list is shared by whichever adapter handleMessage creates. It is cleared in place and
	 * never replaced, so the adapter always sees the live data.
	 */
	private ArrayList<Partslist> list = new ArrayList<>();

	private GoodSearchAdapter adapter;
	private ShopAdapter2 adapter2;

	private String keyword = "";
	private String type;
	private TextView auto;

	private int page = 1;

	/**
	 * Only onRefresh sets this flag, so that the next successful response replaces the list
	 * instead of appending to it.
	 */
	private boolean ifNeedClean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		handler = new Handler(this);
		intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		type = intent.getStringExtra("type");

		initTitlebar();

		init();
	}

	private void init() {

		lv = (XListView) findViewById(R.id.lv);
		lv.setPullRefreshEnable(true);
		// Load more stays off until a response returns a full page.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);

		auto = (TextView) findViewById(R.id.auto);
		auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns to the input screen with this screen's own intent, so the keyword and
				// type extras come back with it.
				goTo(SearchActivity.class, intent);
				finish();
			}
		});
		auto.setText(keyword);

		request(keyword, page, true);

	}

	private void initTitlebar() {
		final ImageTextView backButton = (ImageTextView) findViewById(R.id.itv_1);
		backButton.setImageResource(R.mipmap.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		((Button) findViewById(R.id.btn_search)).setVisibility(View.INVISIBLE);
	}

	private void request(String keyword, int page, boolean ifNeedDialog) {
		Global.getSearchlist(this, ifNeedDialog, type, keyword, page, new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				lv.stopRefresh();
				lv.stopLoadMore();
				// This uses the requested page, not the field. A failed load of page 3 sets the
				// counter back to 2, so the next load more asks for page 3 again; a failed page 1
				// stays at 1.
				if (page > 1) SearchActivity2.this.page = page - 1;
			}

			@Override
			public void onResponse(JSONObject response, int id) {

				// The list is cleared here in the response rather than in onRefresh, so the old
				// rows stay visible while a refresh is in flight. A failed refresh leaves the flag
				// set for the next response.
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}

				try {
					String jsonstr = response.getString("data");
					ArrayList<Partslist> pageList = JsonUtils.parse2GoodList2(jsonstr);

					// Fewer than 15 rows marks the last page. Example: 15 rows enable load more
					// and the next onLoadMore asks for page 2, while 14 rows disable it.
					if (pageList.size() < 15 || jsonstr.equals("")) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}

					list.addAll(pageList);
					// This checks the accumulated list, so an empty later page still reports
					// results when earlier pages had rows.
					if (list == null || list.size() == 0) {

						handler.sendEmptyMessage(0);
						return;
					} else {
						handler.sendEmptyMessage(1);
					}

				} catch (JSONException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(0);

				} finally {
					// The finally block runs on every path, including the early return above, so
					// both the refresh and the load-more indicators always stop.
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
		switch (msg.what) {
			case 0:

				aq.find(R.id.tv_empty).visible();

				break;
			case 1:

				aq.find(R.id.tv_empty).gone();

				break;

			default:
				break;
		}

		if (type.equals("name")) {
			// Each adapter is created once for its type and only notified afterwards, since it
			// holds the same list object.
			if (adapter == null) {
				adapter = new GoodSearchAdapter(this, list);
				lv.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();

			// List positions are shifted down by one before the list is indexed.
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://app.mall.example/z_html_page/commodity_details/detail_index.html?userId=" +
							Global.getUserInstance().getUserId() + "&guid=" +
							Global.getUserInstance().getGuid() + "&shop=" +
							list.get(position - 1).getShop() + "&parent=" +
							list.get(position - 1).getGoodsId() + "&status=S&app=02").putExtra("shopId", list.get(position - 1).getShop()));

				}
			});

		} else if (type.equals("shopname")) {
			if (adapter2 == null) {
				adapter2 = new ShopAdapter2(this, list);
				lv.setAdapter(adapter2);
			} else
				adapter2.notifyDataSetChanged();

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", list.get(position - 1).getShop()).putExtra("shopName", list.get(position - 1).getShopname()));

				}
			});

		}

		lv.setRefreshTime(DateUtils.getTimeLabel(this));

		// Returning false lets the Handler's own handleMessage also receive the message.
		return false;
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		request(keyword, page, false);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(keyword, page, false);
	}

}
