/*
 * Screen that lists payment ways and price options fetched from the server, lets the user pick one
 * of each, and can turn a chosen option into an order paid through WeChat or Alipay. onCreate
 * creates the callback handler first, then starts the price and pay-way requests. Their network
 * callbacks store the parsed lists and post messages 1 and 2, and handleMessage builds or
 * refreshes the two adapters on the handler's thread. Item clicks update the shared fields
 * selectPosition, selectPosition2, payType and rid, which the inner adapters read when drawing
 * rows. mackorder fetches a payment string and payOrder hands it to the WeChat helper or to
 * Alipay's PayTask, whose result comes back through mHandler.
 */
package com.selvorix.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selvorix.hzh.baseact.BaseActivity2;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.PayWay;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.StaticGridView;
import com.selvorix.hzh.ui.StaticListView;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.selvorix.scc.alipay.PayResult;
import com.selvorix.scc.wxapi.PayUtils;
import com.selvorix.scc.wxapi.WXPayModel;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *快速提卷
 */
public class QuickPickupActivity extends BaseActivity2 implements Handler
        .Callback {

    private IWXAPI api;
    private ImageView ivMask;
    private PopupWindow popupWindow;
    private View popupView;
    private EditText pwd;
    private TextView save;
    private TextView cancel;
    private StaticListView slv;
    private StaticGridView staticGridView;
    private PickupAdapter adapter;
    private PriceAdapter adapter2;
    private Handler handler;
    /**
     * Pay ways from the last getPayWay response; replaced as a whole on each response and indexed
     * by the clicked row position to set payType.
     */
    private ArrayList<PayWay> paylist = new ArrayList<>();
    private ArrayList<PayWay.Price> priceList = new ArrayList<>();
    /**
     * Read by PickupAdapter.getView, which checks the radio button of only the matching row.
     */
    private int selectPosition = 0;//选中的位置
    /**
     * Index of the selected price in priceList; PriceAdapter draws that cell with the select1
     * background and white text, and every other cell with select2 and app_color.
     */
    private int selectPosition2 = 0;
    /**
     * Set in onCreate, so getInstance returns the most recently created screen, or null before any
     * has been created.
     */
    private static QuickPickupActivity instance = null;
    /**
     * Starts empty, takes the first price's rid once the price list arrives, and then the rid of
     * each clicked price.
     */
    private String rid = "";//金额id
    /**
     * Pay type of the chosen way, defaulted to the first way when the list loads; payOrder
     * branches on it, with "2" taking the WeChat path and "3" the Alipay path.
     */
    private String payType = "";

    public static QuickPickupActivity getInstance() {
        return instance;
    }

    /**
     * Requests the pay ways for the given type; on success it stores the list, defaults payType to
     * the first entry and posts message 1 so the list is drawn on the handler's thread. Errors and
     * JSON failures leave the screen unchanged.
     */
    private void getPayWay(String type) {
        Global.getPayWay(QuickPickupActivity.this, type, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e,
                    int id) {

            }

            @Override
            public void onResponse(JSONObject o, int id) {
                try {
                    String array = o.getString("data");
                    paylist = JsonUtils.getPayway(array);
                    
                    if(paylist.size() != 0){
                        payType = paylist.get(0).getPayType();
                    }
                    // Posted even when the list is empty, so an empty list still gets an adapter;
                    // adapters are only touched from handleMessage.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response,
                    int id) {
                return null;
            }
        });
    }

    /**
     * Requests the price options; the list field inside data is parsed into priceList, and message
     * 2 asks handleMessage to show the first price and build the grid.
     */
    private void getPriceList() {
        Global.getPriceList(QuickPickupActivity.this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e,
                    int id) {

            }

            @Override
            public void onResponse(JSONObject o, int id) {
                try {
                    JSONObject object = o.getJSONObject("data");
                    String list = object.getString("list");
                    priceList = JsonUtils.getPriceList(list);
                    // Defaults rid to the first price, matching selectPosition2 = 0; an empty list
                    // leaves rid and the price grid as they are.
                    if (priceList.size() == 0) {
                        return;
                    }
                    rid = priceList.get(0).getRid();
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response,
                    int id) {
                return null;
            }
        });
    }

    /**
     * Wires the back button, the pay-password popup views, both selection widgets and the pay
     * button; it runs before the requests start, so the click handlers exist before any data
     * arrives.
     */
    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back_white);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this,itv1);

        ivMask = (ImageView) findViewById(R.id.ivmask);
        // Inflated without a parent; only its save, cancel and pwd children are looked up here.
        popupView = LayoutInflater.from(aq.getContext()).inflate(R
                .layout.popwindow_nbpay, null);
        save = (TextView) popupView.findViewById(R.id.save);
        cancel = (TextView) popupView.findViewById(R.id.cancel);
        pwd = (EditText) popupView.findViewById(R.id.pwd);

        slv = (StaticListView) findViewById(R.id.slv);
        slv.setOnItemClickListener(new AdapterView.OnItemClickListener
                () {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The clicked row index doubles as the paylist index because PickupAdapter shows
                // the list in order; the refresh moves the checked radio to the new row.
                payType = paylist.get(position).getPayType();
                selectPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        staticGridView = (StaticGridView) findViewById(R.id
                .staticGridView);
        staticGridView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Example: clicking the cell at position 1 whose money is 50 sets rid to that
                // price's rid and the total to ¥50, then redraws the grid to move the highlight.
                rid = priceList.get(position).getRid();
                aq.find(R.id.tv_money).text("¥"+priceList.get(position).getMoney());
                selectPosition2 = position;
                adapter2.notifyDataSetChanged();
            }
        });

        aq.find(R.id.tv_pay).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button only shows a long toast saying the feature is not yet open; it
                // does not call mackorder.
                Toast.makeText(getBaseContext(),"此功能暂未开放",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Places an order for the given code and pay type; the response's data carries the payment
     * string, which is handed to payOrder.
     */
    private void mackorder(String prizeCode, final String pyType) {

        Global.mackorder(this, prizeCode, pyType, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, final Exception e, int id) {


            }

            @Override
            public void onResponse(JSONObject o, int id) {


                try {
                    String info;
                    // For type "3" the string sits in data.orderStr; for any other type data
                    // itself is the string, for example the JSON that payOrder parses into
                    // WXPayModel.
                    if (pyType.equals("3")){
                        JSONObject data = o.getJSONObject("data");
                        info = data.getString("orderStr");
                    }else {
                        info = o.getString("data");
                    }

                    payOrder(info);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so it runs whether or not the response parsed.
                showSoftInput();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * Branches on the field payType, the currently selected way, rather than on the type passed to
     * mackorder; a value other than "2" or "3" does nothing.
     */
    private void payOrder(final String payInfo){
        if ("2".equals(payType)) {

            WXPayModel model = JsonUtils.parse2Obj(payInfo,WXPayModel.class);

            PayUtils payUtils = new PayUtils(this);
            payUtils.pay(model);
        } else if ("3".equals(payType)) {
            // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and sends
            // its result map to mHandler, which handles it on the main thread where the UI may be
            // touched.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {

                    PayTask alipay = new PayTask
                            (QuickPickupActivity.this);
                    Map<String, String> result = alipay.payV2(payInfo,
                            true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }



    /**
     * Message code for mHandler; the same value 1 on the other handler does not clash, because
     * each handler receives only the messages sent to it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the activity on the main thread, so its messages are handled there.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String,
                            String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // The screen closes only after success; any other status keeps it open for
                        // another try.
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 显示或隐藏遮罩
     *
     * @param flag true 显示  false 关闭
     */
    private void performAnimation(boolean flag) {
        // Each branch posts to a new Handler on the calling thread, so the fade runs after the
        // current message; it lasts 300 ms from transparent to opaque or back, with visibility
        // switched as it starts.
        if (flag) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(300);
                    ivMask.setAnimation(alphaAnimation);
                    ivMask.setVisibility(View.VISIBLE);
                    alphaAnimation.start();
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(300);
                    ivMask.setAnimation(alphaAnimation);
                    ivMask.setVisibility(View.GONE);
                    alphaAnimation.start();
                }
            });

        }
    }

    /**
     * Runs on the thread that created handler. Messages 1 and 2 create each adapter on the first
     * response and only refresh it afterwards. Returning false lets the Handler also call its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (adapter == null) {
                    adapter = new PickupAdapter(this, paylist);
                    slv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Index 0 is safe here because message 2 is posted only after a non-empty price
                // list.
                aq.find(R.id.tv_money).text("¥"+priceList.get(0).getMoney());
                if (adapter2 == null) {
                    adapter2 = new PriceAdapter(this, priceList);
                    staticGridView.setAdapter(adapter2);
                } else {
                    adapter2.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pickup);
        instance = this;
        // Created before the requests start, because their callbacks post to it; it binds to this
        // thread's looper and routes messages to handleMessage.
        handler = new Handler(this);
        initTitlebar();
        // The two requests run in parallel and each posts its own message, so the order of their
        // replies does not matter.
        getPriceList();
        getPayWay("2");
    }

    /**
     * Views of one pay-way row, cached in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView nameText;
        ImageView iconView;
        RadioButton selectRadio;
    }

    /**
     * Adapter for the pay-way list; it keeps the list it was given, using an empty one for null,
     * and reads the activity's selectPosition to check rows.
     */
    public class PickupAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PayWay> list;

        public PickupAdapter(Context context, ArrayList<PayWay> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
            this.context = context;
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
        public View getView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout
                                .list_item_pickupway, null);
                holder.nameText = (TextView) convertView.findViewById
                        (R.id.tv_name);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.selectRadio = (RadioButton) convertView
                        .findViewById(R.id.id_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PayWay way = list.get
                    (position);
            holder.nameText.setText(way.getRemark());
            // Type "2" rows get the WeChat icon and type "3" rows the Alipay icon; no icon is set
            // here for any other type.
            if (way.getPayType().equals("2")){
                holder.iconView.setImageResource(R.mipmap.wxpay);
            }else if (way.getPayType().equals("3")){
                holder.iconView.setImageResource(R.mipmap.alipay);
            }


            // Every row's state is set explicitly, because a recycled row may still hold its
            // previous checked state.
            if (selectPosition == position)
                holder.selectRadio.setChecked(true);
            else
                holder.selectRadio.setChecked(false);
            return convertView;
        }
    }

    /**
     * Grid adapter for the price options, built like PickupAdapter but highlighting the cell at
     * selectPosition2; it draws with the activity's getDrawable and getResources.
     */
    public class PriceAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PayWay.Price> list;

        public PriceAdapter(Context context, ArrayList<PayWay.Price> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
            this.context = context;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_price, null);

                holder.priceText = (TextView) convertView.findViewById(R.id.tv_1);
                holder.remarkText = (TextView) convertView.findViewById(R.id.tv_2);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            PayWay.Price price = list.get
                    (position);
            holder.priceText.setText("¥"+price.getMoney());
            holder.remarkText.setText(price.getRemark());


            if (selectPosition2 == position){
                holder.itemLayout.setBackground(getDrawable(R.drawable.bg_pick_select1));
                holder.priceText.setTextColor(getResources().getColor(R.color.white));
                holder.remarkText.setTextColor(getResources().getColor(R.color.white));
            }

            else{
                holder.itemLayout.setBackground(getDrawable(R.drawable.bg_pick_select2));
                holder.priceText.setTextColor(getResources().getColor(R.color.app_color));
                holder.remarkText.setTextColor(getResources().getColor(R.color.app_color));
            }

            return convertView;
        }
    }

    /**
     * Views of one price cell, cached in the cell's tag.
     */
    public class ViewHolder2 {
        TextView priceText;
        TextView remarkText;
        RelativeLayout itemLayout;
    }
}
