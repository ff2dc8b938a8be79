/*
 * Lists the user's delivery addresses with pull-to-refresh, and opens screens to add a new address
 * or edit a tapped one. initView makes the first request with a dialog. Each pull-to-refresh, or
 * any child screen returning RESULT_OK, requests again without a dialog. The network callback
 * refills the shared list and posts 0 (nothing to show) or 1 (entries present) to the handler. The
 * handler toggles the empty view, creates the adapter on first use and redraws it.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selvorix.hzh.adapter.MyAddressAdapter;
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

public class MyAddressActivity extends BaseFragmentActivity implements Handler.Callback, XSwipeListView.IXListViewListener {
	private XSwipeListView lv;
	/**
	 * The adapter receives this same list object, so clearing and refilling it here shows up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyAddress> list = new ArrayList<MyAddress>();
	private MyAddressAdapter adapter;
	/**
	 * Created in initView with this activity as its callback, so handleMessage runs on the main
	 * thread.
	 */
	private Handler handler;


	private void initTitlebar() {
		aQuery.find(R.id.titlebar_title).text("我的收货地址");
		ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
		itv.setImageResource(R.mipmap.back);
		itv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAddressActivity.this.onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setImageResource(R.mipmap.add_white);
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is shared with the edit screen; onActivityResult only looks at
				// the result code.
				goToForResult(AddAddressActivity.class, 1);

			}
		});
	}

	private void initView() {
		handler = new Handler(this);
		lv = (XSwipeListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are offset by one from the list, so position 1 opens
				// list.get(0).
				if (lv.canClick())
					goToForResult(ModifyAddressActivity.class,
							new Intent().putExtra("address", list.get(position - 1)), 1);
			}
		});
		request(true);
	}

	private void request(boolean dialog) {
		Global.addresslist(this, dialog, "", new MStringCallback() {
			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int i) {
				lv.stopRefresh();
				lv.stopLoadMore();
				// On a network error the list keeps its old entries, but the empty view is still
				// shown.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject jsonObject, int i) {
				// The list is cleared before parsing, so a JSON error leaves it empty, matching
				// the 0 message posted in the catch.
				list.clear();
				try {
					ArrayList<MyAddress> addlist = JsonUtils.myAddress(jsonObject.
							getJSONObject("data").getString("list"));
					list.addAll(addlist);
					// Returning here still runs the finally block, so the refresh indicator always
					// stops.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				aQuery.find(R.id.tv_empty).visible();
				break;
			case 1:
				aQuery.find(R.id.tv_empty).gone();
				break;
		}
		// The adapter is created on the first message, whether it is 0 or 1, so the list view has
		// an adapter even when there are no entries.
		if (adapter == null) {
			adapter = new MyAddressAdapter(list, this, lv);
			lv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run too, which for a plain Handler
		// does nothing.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen finishing with RESULT_OK triggers a reload without a dialog.
		if (resultCode == RESULT_OK)
			request(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initTitlebar();
		initView();
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	@Override
	public void onLoadMore() {
	}

}
