/*
 * Shows an order confirmation screen for the goods passed in the launching intent, with a delivery
 * address, a memo and a total price, and submits the order. onCreate reads the goods list and shop
 * id from the intent, fills the goods list and total, then restores the address and memo from the
 * intent. With no address in the intent, it fetches the address list and shows its last entry. The
 * address can be changed through a chooser whose result comes back to onActivityResult. submit
 * sends the address id, memo and an encoded goods string, then lowers the stored cart count and
 * opens the order list.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selvorix.hzh.adapter.OrderGoodAdapter;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.StaticListView;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.SharedPreferencesUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements Handler.Callback{

	private Intent intent;
	private MyAddress address;
	private TextView tvb2,tvb3,tvb4,tvb5,tvb1;
	private StaticListView slv3;
	/**
	 * isNeedDeliverFee starts as Y, but restoreSavedVariables replaces it with the intent's extra,
	 * and keepSavedVariables passes that value back.
	 */
	private String isNeedDeliverFee="Y",shopId;
	private boolean islock;
	private Handler handler;
	/**
	 * totalPrice and totalNum start at zero with the activity and are added to by getShopamtInfo
	 * on each call.
	 */
	private float totalPrice;
	private ArrayList<Good> list;
	private TextView tvb6;
	private int totalNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		shopId="";
		handler=new Handler(this);
		intent=getIntent();
		// The order of these calls matters: initViews sets shopId and finds the views,
		// initTitlebar loads list from the intent, getGoodList needs both list and tvb2, and
		// restoreSavedVariables may fetch addresses using shopId.
		initViews();
		initTitlebar();
		getGoodList();
		restoreSavedVariables(intent);
	}


	private void getGoodList() {
		// Computes the totals before attaching the adapter; list must already be set by
		// initTitlebar, because getShopamtInfo iterates it.
		getShopamtInfo(true);
		slv3.setAdapter(new OrderGoodAdapter(this,list));
	}


	private void restoreSavedVariables(Intent intent) {
		// An address carried in the intent wins; otherwise the server list is fetched and its last
		// entry is shown once the response arrives.
		address=(MyAddress) intent.getSerializableExtra("address");
		isNeedDeliverFee=intent.getStringExtra("isNeedDeliverFee");
		String bz=intent.getStringExtra("bz");
		if(address!=null){
			aq.find(R.id.tv_name).text(address.getContact());
			aq.find(R.id.tv_tel).visible().text(address.getTelno());
			aq.find(R.id.tv_address).text(address.getAddress());
		}else{
			requestAddress(false,shopId);
		}
		if(bz!=null){
			aq.find(R.id.et_memo).text(bz);
		}
	}

	/**
	 * 保存变量
	 */
	private void keepSavedVariables(Intent intent) {
		// Writes the delivery flag, address and memo into the launching intent under the same keys
		// restoreSavedVariables reads, so the caller receiving result 911 can hand them back.
		intent.putExtra("isNeedDeliverFee", isNeedDeliverFee);
		intent.putExtra("address", address);
		intent.putExtra("bz", aq.find(R.id.et_memo).getText().toString());
	}

	private void initViews() {
		// The modify link is shown only when the order is not a buy-now order; it returns to the
		// caller with result code 911 and the current state.
		if(!intent.getBooleanExtra("isbuynow", false)){
			aq.find(R.id.tv_modify).visible().clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					keepSavedVariables(intent);
					setResult(911, intent);
					finish();
				}
			});
			
		}
		shopId=intent.getStringExtra("shopId");
		tvb1=(TextView) findViewById(R.id.tv_b1);
		tvb2=(TextView) findViewById(R.id.tv_b2);
		tvb3=(TextView) findViewById(R.id.tv_b3);
		tvb4=(TextView) findViewById(R.id.tv_b4);
	
		tvb5=(TextView) findViewById(R.id.tv_b5);
		tvb6=(TextView) findViewById(R.id.tv_b6);
		
		
		slv3=(StaticListView) findViewById(R.id.slv_3);
		
		// The three address rows open the same chooser with request code 1; the selection comes
		// back in onActivityResult with RESULT_OK.
		aq.find(R.id.rl_name).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(ChooseAddressActivity2.class, new Intent().putExtra("shop", shopId), 1);
			}
		});
	
		aq.find(R.id.rl_name2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(ChooseAddressActivity2.class, new Intent().putExtra("shop", shopId), 1);
			}
		});
		aq.find(R.id.rl_name3).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(ChooseAddressActivity2.class, new Intent().putExtra("shop", shopId), 1);
			}
		});
		
		aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("订单确认");
		ImageTextView itv1=(ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		

		list=(ArrayList<Good>) intent.getSerializableExtra("list");



	}



	private void submit(){
		
		// islock blocks repeat submits while a request is out. It is set only after an address is
		// confirmed. It is cleared when the response has no "msg" field or the request fails.
		if(islock){
			return;
		}
		// Without an address nothing is sent and islock stays false, so the user can pick one and
		// tap again.
		if(address==null){
			showToast("请选择地址");
			return;
		}
		islock=true;
		// The request carries the address id, the trimmed memo and the string built by
		// getGoodsParams.
		Global.makesureord(this, true, address.getAid(), aq.find(R.id.et_memo).getText().toString().trim(), getGoodsParams(), new MStringCallback() {


			@Override
			public void onResponse(JSONObject obj, int id) {

				// totalNum is the number of pieces ordered, counted by getShopamtInfo.
				SharedPreferencesUtils.keepCartUnread(OrderActivity.this, SharedPreferencesUtils.readCartUnread(OrderActivity.this)-totalNum);
				try {
					// A response with a msg field counts as success: the message is shown and the
					// order list opens; without it, getString throws and the screen closes with
					// islock cleared.
					String msg=obj.getString("msg");
					showToast(msg);

					goTo(OrderListActivity.class);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					islock=false;
					finish();
				}
				// Runs after either branch, since finish does not stop this method; it resets the
				// stored cart selection to an empty string.
				SharedPreferencesUtils.keepListCheckedStatus(OrderActivity.this, "");
			}

			@Override
			public void onError(Call call, Response response, Exception e,
					int id) {
				islock=false;
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});
	}

	/**
	 * Encodes each good as parent!num joined by @: parents 7 and 9 with counts 2 and 1 give
	 * 7!2@9!1@, and cutting the last character leaves 7!2@9!1. A null or empty list yields an
	 * empty string and a toast.
	 */
	private String getGoodsParams(){
		String params="";
		if(list!=null&&list.size()!=0){
			StringBuilder sb=new StringBuilder();
			for(Good good:list){
				sb.append(good.getParent()).append("!").append(good.getNum()).append("@");

			}
			params=sb.substring(0, sb.length()-1);
		}else{
			params="";
			showToast("无商品");
		}
		return params;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK carries the chosen address from the chooser; any other result with request
		// code 100 and non-null data recomputes the totals.
		if(resultCode==RESULT_OK){
			address=(MyAddress) data.getSerializableExtra("address");
			if(address!=null){
				aq.find(R.id.tv_name).text(address.getContact());
				aq.find(R.id.tv_tel).visible().text(address.getTelno());
				aq.find(R.id.tv_address).text(address.getAddress());
			}
		}else{
			if(data!=null&&requestCode==100){
				getShopamtInfo(false);
			}
		}
	}

	private void getShopamtInfo(boolean isget) {
		// Adds price times count per good: price 2.5 with count 4 adds 10.0 to totalPrice and 4 to
		// totalNum.
		for(Good good:list){
			totalPrice+=good.getPrice()*good.getNum();
			totalNum+=good.getNum();
		}
		// Always shows two decimals.
		DecimalFormat decimalFormat=new DecimalFormat("######0.00");
		tvb2.setText("商品总价："+decimalFormat.format(totalPrice));
	}

	private void requestAddress(boolean isget,String shopId) {
		Global.addresslist(this, isget, shopId, new MStringCallback() {
			@Override
			public void onResponse(JSONObject obj, int id) {
				try {
					// Expects data.list in the response, parsed by JsonUtils.myAddress; the last
					// address in that list becomes the order address, and a missing key only
					// prints the stack trace.
					JSONObject jobj=obj.getJSONObject("data");
					String str=jobj.getString("list");
					ArrayList<MyAddress> addresses = JsonUtils.myAddress(str);
					if(addresses!=null&&addresses.size()>0){
						address = addresses.get(addresses.size()-1);
						if(address!=null){
							aq.find(R.id.tv_name).text(address.getContact());
							aq.find(R.id.tv_tel).visible().text(address.getTelno());
							aq.find(R.id.tv_address).text(address.getAddress());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e,
					int id) {

			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent data) {
		// Only the field is replaced and the views are not refreshed, but later clicks on the
		// modify link read and return this intent.
		this.intent=data;
	}
}
