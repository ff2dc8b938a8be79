/*
 * Edits an existing delivery address, or creates a new one when the intent carries no "address"
 * extra. onCreate reads that extra and sets up the title bar, which posts MSG_LOAD_DATA to
 * mHandler. For an existing address it also fills the form and the province, city, district and
 * addressno fields. The handler starts a worker thread that parses the bundled province.json into
 * three nested lists (provinces, their cities, each city's areas) and then posts MSG_LOAD_SUCCESS,
 * which sets isLoaded so the region picker may open. Picking a region overwrites province, city
 * and district. Saving checks the form, calls Global.addressAdd or Global.addressmod, and on a
 * response finishes with RESULT_OK.
 */
package com.selvorix.hzh.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.JsonBean;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.utils.GetJsonDataUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyAddressActivity extends BaseActivity {
	private MyAddress myAddress;
	/**
	 * The three lists are parallel by position: options1Items.get(p) is a province,
	 * options2Items.get(p).get(c) is one of its city names, and options3Items.get(p).get(c).get(a)
	 * is an area name in that city.
	 */
	private List<JsonBean> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	/**
	 * Set once this activity's own parsing thread has filled the region lists.
	 */
	private boolean isLoaded = false;
	/**
	 * parseData posts MSG_LOAD_FAILED when parsing throws.
	 */
	private static final int MSG_LOAD_DATA = 1;
	private static final int MSG_LOAD_SUCCESS = 2;
	private static final int MSG_LOAD_FAILED = 3;

	/**
	 * Holds the worker that runs initJsonData, so that a repeated MSG_LOAD_DATA does not start a
	 * second parse.
	 */
	private Thread thread;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_DATA:
					if (thread == null) {//如果已创建就不再重新创建子线程了
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								initJsonData();
							}
						});
						thread.start();
					}
					break;

				case MSG_LOAD_SUCCESS:
					// Until this runs, taps on the choose view are ignored.
					isLoaded = true;
					break;


			}
		}
	};
	/**
	 * Only called for an existing address. Copying its parts into the fields means that saving
	 * without reopening the picker resends the stored region.
	 */
	private void init() {
		et = (EditText) findViewById(R.id.name);
		et.setText(myAddress.getContact());
		aq.find(R.id.tel).text(myAddress.getTelno());
		// The shown region is the three parts joined with no separator, e.g. "A" + "B" + "C" gives
		// "ABC". request only checks that this text is non-empty.
		aq.find(R.id.address).text(myAddress.getProvince()
				+myAddress.getCity()+myAddress.getDistrictq());
		aq.find(R.id.address_2).text(myAddress.getAddress());

		province = myAddress.getProvince();
		city = myAddress.getCity();
		district = myAddress.getDistrictq();
		addressno = myAddress.getAddress();
	}

	/**
	 * Runs on the worker thread. If parseData fails it returns only the entries parsed so far,
	 * possibly none, so the loops below build correspondingly fewer rows.
	 */
	private void initJsonData() {
		String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据
		ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
		options1Items = jsonBean;

		// Each province adds exactly one city list and one list of per-city area lists, in the
		// same order, so index i in all three lists refers to the same province.
		for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
			ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
			ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

			for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
				String CityName = jsonBean.get(i).getCityList().get(c).getName();
				cityList.add(CityName);//添加城市
				ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                /**
                 * 添加地区数据
                 */
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

				province_AreaList.add(city_AreaList);//添加该省所有地区数据
			}

            /**
             * 添加城市数据
             */
			options2Items.add(cityList);

            /**
             * 添加地区数据
             */
			options3Items.add(province_AreaList);
		}
		mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
	}
	private void initTitlebar(){
		// The title tells adding (no address passed) apart from editing.
		aq.find(R.id.titlebar_title).text(myAddress == null ? "新增收货地址" : "修改收货地址");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModifyAddressActivity.this.onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("保存");
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request();
			}
		});
		// Loading starts as soon as the title bar is ready, so the data is usually parsed before
		// the user taps choose.
		mHandler.sendEmptyMessage(MSG_LOAD_DATA);
		aq.find(R.id.choose).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否初始化成功
				if (isLoaded) {
					showPickerView();
				}

			}
		});
	}
	private EditText et;
	private String name,address,addressno,tel;
	/**
	 * Name and phone are trimmed, but the region text and detailed address are not. The checks run
	 * in order (region, detail, name, phone); the first empty value shows a toast and nothing is
	 * sent.
	 */
	private void request(){
		name = aq.find(R.id.name).getText().toString().trim();
		tel = aq.find(R.id.tel).getText().toString().trim();
		address = aq.find(R.id.address).getText().toString();
		addressno= aq.find(R.id.address_2).getText().toString();
		if (address.equals("")) {
			showToast("请选择地区");
		} else if (addressno.equals("")) {
			showToast("请输入详细地址");
		} else if (name.equals("")) {
			showToast("请输入姓名");
		} else if (tel.equals("")) {
			showToast("请输入电话号码");
		} else {
			// Only onResponse acts. On an error no message is shown and the screen stays open.
			MStringCallback callback = new MStringCallback() {

				@Override
				public void onError(Call arg0, Response arg1, Exception arg2, int arg3) {

				}

				@Override
				public JSONObject parseNetworkResponse(Response arg0, int arg1) {
					return null;
				}

				@Override
				public void onResponse(JSONObject arg0, int arg1) {
					showToast(myAddress == null ? "添加成功" : "修改成功");
					// RESULT_OK tells the opening screen to reload its list.
					setResult(RESULT_OK);
					finish();
				}
			};
			// A new address goes to addressAdd. An edit goes to addressmod, which also sends the
			// existing address's getAid().
			if (myAddress == null) {
				Global.addressAdd(this, province, city, district, addressno, name, tel, callback);
			} else {
				Global.addressmod(this, province, city,
						district, addressno, name, tel, myAddress.getAid(), callback);
			}
		}
	}
	/**
	 * Region parts that are sent on save. They are set by init for an existing address and
	 * replaced by each picker selection.
	 */
	String province;
	String city;
	String district;
	private void showPickerView() {// 弹出选择器

		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new
				OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3,
												View v) {
						//返回的分别是三个级别的选中位置
						String province = "";
						String city = "";
						String district = "";

						// Each level stays "" when its list is empty. For example, a province with
						// no cities yields city "" and district "".
						if (options1Items.size() > 0) {
							province = options1Items.get(options1).getPickerViewText();
						}
						if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
							city = options2Items.get(options1).get(options2);
						}
						if (options2Items.size() > 0
								&& options3Items.get(options1).size() > 0
								&& options3Items.get(options1).get(options2).size() > 0) {
							district = options3Items.get(options1).get(options2).get(options3);
						}
						ModifyAddressActivity.this.province = province;
						ModifyAddressActivity.this.city = city;
						ModifyAddressActivity.this.district = district;
						aq.find(R.id.address).text(province + city + district);
					}
				})
				.setTitleText("地区选择")
				.setSubmitColor(0xFF5B6268)//确定按钮文字颜色
				.setCancelColor(0xFF5B6268)//取消按钮文字颜色
				.setSubCalSize(16)
				.setTitleSize(16)
				.setContentTextSize(17)
				.build();
		// Cascading picker: choosing province p shows options2Items.get(p), and choosing city c
		// then shows options3Items.get(p).get(c).
		pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
		pvOptions.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		myAddress = (MyAddress) getIntent().getSerializableExtra("address");
		initTitlebar();
		if (myAddress != null) {
			init();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops any queued load messages so none are handled after the activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * Reads the text as a JSON array and converts each element to a JsonBean with Gson. On any
	 * exception it prints the trace, posts MSG_LOAD_FAILED and returns what it has built.
	 */
	public ArrayList<JsonBean> parseData(String result) {//Gson 解析
		ArrayList<JsonBean> detail = new ArrayList<>();
		try {
			JSONArray data = new JSONArray(result);
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
				detail.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
		}
		return detail;
	}
}
