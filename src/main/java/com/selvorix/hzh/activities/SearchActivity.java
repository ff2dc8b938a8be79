/*
 * Lets the user type a keyword or pick an earlier one, then hands it to SearchActivity2 together
 * with the chosen search type. Past keywords are kept as one comma-joined string under "history"
 * in private preferences. save prepends a new keyword and clear empties the string; both then call
 * refresh, which rebuilds the list adapter, the item clicks and the footer from that string. The
 * search type starts as "name" and the popup menu switches it to "shopname" or back.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.selvorix.hzh.adapter.MArrayAdapter2;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.MenuItem;
import com.selvorix.hzh.ui.PopupMenuForSearch;
import com.selvorix.scc.R;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

	/**
	 * One intent is reused for every search, so each doSearch overwrites its "keyword" and "type"
	 * extras. onNewIntent swaps in the incoming intent, and any other extras it holds then travel
	 * along too.
	 */
	private Intent intent;
	private ListView lv;
	private MArrayAdapter2 adapter_history;

	private EditText auto;
	private String type = "name";
	private View footerView;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		intent = new Intent();
		initTitlebar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		this.intent = intent;
		super.onNewIntent(intent);
	}

	private void initTitlebar() {

		lv = (ListView) findViewById(R.id.lv);
		auto = (EditText) findViewById(R.id.auto);

		// The footer is added once and kept across refreshes; refresh only rewrites its label and
		// its click listener.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer, null);

		tv_name = (TextView) footerView.findViewById(R.id.tv_name);

		lv.addFooterView(footerView);

		refresh();

		ImageTextView backButton = (ImageTextView) findViewById(R.id.itv_1);
		backButton.setImageResource(R.mipmap.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		((Button) findViewById(R.id.btn_search)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The emptiness check uses the trimmed text, but the untrimmed text is what gets
				// saved and searched.
				if ("".equals(auto.getText().toString().trim())) {
					showToast("请输入关键字");
					return;
				}
				save();
				doSearch(auto.getText().toString());

			}
		});

		aq.find(R.id.choose).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUp(v);

			}
		});

		auto.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event can be null for IME actions, so it is null-checked before its key code
				// is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					if ("".equals(auto.getText().toString().trim())) {
						showToast("请输入关键字");
						return true;
					}
					save();
					doSearch(auto.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	private void refresh() {
		String history = getSharedPreferences("com.selvorix.scc", MODE_PRIVATE)
				.getString("history", "");


		if (!"".equals(history)) {

			// Keywords come out newest first because save prepends. For example, "c,a,b" gives
			// rows c, a, b, and item clicks index this same array, so a row position maps directly
			// to its keyword.
			final String[] historyItems = history.split(",");

			adapter_history = new MArrayAdapter2(aq, historyItems);
			lv.setAdapter(adapter_history);

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					doSearch(historyItems[position]);

				}
			});
			tv_name.setText("清除全部搜索记录");

			footerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					clear();
				}
			});

		} else {
			// An empty history still gets a fresh empty adapter, so earlier rows disappear, and
			// the footer stops reacting to taps.
			adapter_history = new MArrayAdapter2(aq, new String[]{});

			lv.setAdapter(adapter_history);
			tv_name.setText("暂无搜索记录");

			footerView.setOnClickListener(null);

		}
	}

	private void save() {
		String savestr = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("com.selvorix.scc", MODE_PRIVATE);
		String history = sp.getString("history", "");
		// On an empty history, split yields one empty string, which can only match an empty
		// keyword.
		String[] historys = history.split(",");

		for (int i=0; i<historys.length; i++) {

			// An exact match returns here, without moving the keyword to the front and without
			// refreshing.
			if (historys[i].equals(savestr)) {
				return;
			}

		}

		// Example: history "a,b" plus keyword "c" stores "c,a,b". With no history the stored "c,"
		// splits back to just ["c"], because split drops trailing empty strings.
		StringBuilder sb = new StringBuilder(savestr + ",").append(history);

		sp.edit().putString("history", sb.toString()).commit();

		refresh();
	}

	private void clear() {

		SharedPreferences sp = getSharedPreferences("com.selvorix.scc", MODE_PRIVATE);

		sp.edit().putString("history", "").commit();

		refresh();
	}

	private void doSearch(String keyword) {

		intent.putExtra("keyword", keyword);
		intent.putExtra("type", type);

		goTo(SearchActivity2.class, intent);

	}

	private void showPopUp(View attachView) {

		PopupMenuForSearch popupMenuForSearch = new PopupMenuForSearch(this);
		popupMenuForSearch.add(0, "商品", ContextCompat.getDrawable(this, R.mipmap.search_good));
		popupMenuForSearch.add(1, "店铺", ContextCompat.getDrawable(this, R.mipmap.search_shop));
		popupMenuForSearch.showDropDown(attachView);
		popupMenuForSearch.setOnItemSelectedListener(new PopupMenuForSearch.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MenuItem menuItem) {

				// Only item ids 0 and 1 change the type; any other id leaves it as it was.
				if (menuItem.getItemId() == 0) {
					type = "name";
					aq.find(R.id.tv_name).text("商品");
				} else if (menuItem.getItemId() == 1) {
					type = "shopname";
					aq.find(R.id.tv_name).text("店铺");
				}
			}
		});
	}

}
