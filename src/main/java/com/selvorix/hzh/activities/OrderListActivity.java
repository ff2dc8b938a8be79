/*
 * Shows the user's orders in a pull-to-refresh, paged XListView and runs the payment flow for a
 * chosen order. Each list load goes through request(), whose callbacks post message 0 (no data) or
 * 1 (data) to handleMessage, which builds or refreshes the OrderAdapter over the shared list.
 * Paying is a chain of calls: onOrderPay stores the order number, ifSetPwd checks that a payment
 * password exists, getPayWay loads the methods and posts message 12 to open a chooser, and pay()
 * opens a password popup whose save button calls payOrder. Depending on the pay type, payOrder
 * hands off to the WeChat or Alipay SDK or just reloads the list. Alipay results come back through
 * mHandler.
 */
package com.selvorix.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvorix.hzh.adapter.OrderAdapter;
import com.selvorix.hzh.baseact.BaseFragmentActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Order;
import com.selvorix.hzh.entities.PayWay;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.NiceChooser2;
import com.selvorix.hzh.ui.XListView;
import com.selvorix.hzh.utils.DateUtils;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.selvorix.scc.alipay.PayResult;
import com.selvorix.scc.wxapi.PayUtils;
import com.selvorix.scc.wxapi.WXPayModel;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseFragmentActivity implements Handler.Callback,
        OrderAdapter.OrderListener, XListView.IXListViewListener {

    /**
     * Built lazily on the first pay() call and reused afterwards; it wraps popupView from
     * initTitlebar.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView save;
    private TextView cancel;
    /**
     * Password field inside the popup; the dismiss listener clears it so a typed password is not
     * left for the next order.
     */
    private EditText pwd;
    /**
     * Overlay faded in while the password popup is open and faded out when it is dismissed,
     * through performAnimation.
     */
    private ImageView ivMask;


    private XListView listView;



    /**
     * The same list object is handed to OrderAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<Order> list = new ArrayList<Order>();
    /**
     * Replaced wholesale by each getPayWay response; filterList copies it for the chooser.
     */
    private ArrayList<PayWay> paylist = new ArrayList<PayWay>();

    /**
     * Page number of the last requested page, starting at 1; onLoadMore raises it and request's
     * error path lowers it again.
     */
    private int page = 1;
    /**
     * Set before every page-1 reload so the next successful response clears the list before
     * appending. It is reset only inside onResponse, so after a failed reload the following
     * success still clears.
     */
    private boolean ifNeedClean = false;
    private OrderAdapter adapter;
    /**
     * Bound to this activity's handleMessage in initListView; request and getPayWay callbacks post
     * 0, 1 and 12 to it.
     */
    private Handler handler;
    /**
     * Order number kept between onOrderPay and the chooser callback in message 12, which has no
     * other way to know which order is being paid.
     */
    private String docno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initTitlebar also inflates the popup and looks up its save, cancel and password views,
        // so it must run before pay() can be reached.
        initTitlebar();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after OrderDetailActivity or
        // SafetyActivity closes, so the list is always reloaded from page 1 with isfirst true.
        ifNeedClean = true;
        page = 1;
        request(true, page);
    }

    /**
     * Created at field initialisation on the main thread, so Alipay results posted from the
     * payment thread are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2 in payOrder.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // A successful payment reloads from page 1, so the order's new state
                        // replaces the old rows.
                        ifNeedClean = true;
                        page = 1;
                        request(true,page);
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
     * The what code for Alipay result messages sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 6;

    /**
     * Returns a new list with every entry of paylist in the same order, so the chooser gets its
     * own copy.
     */
    private ArrayList<PayWay> filterList() {
        ArrayList<PayWay> payWays = new ArrayList<>();
        for (PayWay pay : paylist) {
            payWays.add(pay);
        }
        return payWays;
    }


    /*
    获取支付方式
     */
    private void getPayWay(String type) {
        Global.getPayWay(this, type, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    paylist = JsonUtils.getPayway(data);
                    handler.sendEmptyMessage(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks whether a payment password has been set. Status "1" continues to getPayWay("1"); any
     * other status shows a prompt and opens SafetyActivity to set one.
     */
    private void ifSetPwd() {
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getJSONObject("data").getString("status").equals("1")) {
                        getPayWay("1");
                    } else {
                        showToast(R.string.paypwd_6);
                        goTo(SafetyActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitlebar() {
        aQuery.find(R.id.titlebar_title).text("我的订单");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivMask = (ImageView) findViewById(R.id.ivmask);
        // The popup view is inflated once here and reused by every pay() call.
        popupView = LayoutInflater.from(aQuery.getContext()).inflate(R.layout.popwindow_nbpay, null);
        save = (TextView) popupView.findViewById(R.id.save);
        cancel = (TextView) popupView.findViewById(R.id.cancel);
        pwd = (EditText)popupView.findViewById(R.id.pwd);
    }

    /**
     * Opens the password popup for one order; if it is already open it is left as it is. The
     * listeners are reassigned on each call, so save always uses this call's docno and payType.
     */
    private void pay(final String docno, final String payType) {
          if (popupWindow == null){
              // The last argument makes the popup focusable, which lets the password field take
              // keyboard input; the background drawable is set so outside taps can dismiss it.
              popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
              popupWindow.setOutsideTouchable(true);
              popupWindow.setBackgroundDrawable(new ColorDrawable());
              popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
          }
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
                performAnimation(true);
            }


        // Any dismissal, whether by save, cancel or an outside tap, fades the mask out and clears
        // the password.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                performAnimation(false);
                pwd.getText().clear();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = pwd.getText().toString();
                // An empty password keeps the popup open with a prompt; otherwise the payment
                // request is sent and the popup closed.
                if (password.equals("")) {
                    showToast("请输入密码");
                } else {
                    payOrder(docno, payType, password);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }



    /**
     * Sends the payment request and branches on payType: "2" and "4" parse a WeChat model and pass
     * it to PayUtils, "3" and "5" start Alipay, and any other type (the chooser only lets "1"
     * through) shows the server message and reloads page 1.
     */
    private void payOrder(String docno, final String payType, String paypwd) {
        Global.payOrder(this, docno, payType, paypwd, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(final JSONObject response, int id) {
                try {

                    if ("2".equals(payType) || "4".equals(payType)) {
                        WXPayModel model = JsonUtils.parse2Obj(response.getString("data"), WXPayModel.class);
                        new PayUtils(OrderListActivity.this).pay(model);
                    } else if ("3".equals(payType) || "5".equals(payType)) {
                        // payV2 waits for the user to finish in the Alipay UI, so it runs on its
                        // own thread. Its result map is sent to mHandler as SDK_PAY_FLAG, where
                        // the UI is updated.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String data = response.getJSONObject("data").getString("orderStr");
                                    PayTask alipay = new PayTask(OrderListActivity.this);
                                    Map<String, String> result = alipay.payV2(data, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        String msg = response.getString("msg");
                        showToast(msg);
                        ifNeedClean = true;
                        page = 1;
                        request(true,page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    /**
     * Posts the fade to the main thread's queue so it starts after the current work, such as
     * showing or dismissing the popup. Both directions last 300 ms; showing ends VISIBLE, hiding
     * ends GONE.
     */
    private void performAnimation(boolean isShow) {
        if (isShow) {
            new Handler().post(new Runnable() {
                public void run() {
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.VISIBLE);
                    animation.start();
                }
            });

        } else {
            new Handler().post(new Runnable() {
                public void run() {
                    AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.GONE);
                    animation.start();
                }
            });
        }
    }

    /**
     * Fetches one page of orders. The parameter page shadows the field, so the error path writes
     * the field through OrderListActivity.this.page. Example: a failed load of page 3 sets the
     * field back to 2, so the next load-more asks for page 3 again; a failed page 1 stays at 1.
     */
    private void request(boolean isfirst, int page) {
        Global.myOrderList(this, isfirst, page, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (page > 1) OrderListActivity.this.page = page - 1;
                // Message 0 shows the no-data image over whatever rows remain.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean){
                    list.clear();
                    ifNeedClean = false;
                }
                    try {
                        JSONObject data = response.getJSONObject("data");
                        ArrayList<Order> list_temp = JsonUtils.parse2OrderList(data.getString("list"));

                        // A page with fewer than 15 orders is taken as the last page and load-more
                        // is turned off. For example, 9 orders disables it and 15 keeps it on.
                        if (list_temp.size() < 15||data.equals("")){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                        list.addAll(list_temp);
                        // An empty list after appending means there is nothing to show, so message
                        // 0 shows the no-data image and tells an existing adapter. Returning here
                        // skips message 1, so no adapter is created.
                        if (list.size() == 0){
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        // Message 1 hides the no-data image and creates the adapter on the first
                        // call, or otherwise refreshes it.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                    finally {
                        // The refresh and load-more indicators are stopped in every outcome,
                        // including a parse failure.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }

            }
        });
    }


    protected void initListView() {
        // Binding the handler to this activity routes request and getPayWay messages to
        // handleMessage on the main thread.
        handler = new Handler(this);
        listView = (XListView) findViewById(R.id.lv);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position-1 skips the XListView header row; position 1 maps to list index 0.
                goTo(OrderDetailActivity.class,
                        new Intent().putExtra("docno", list.get(position-1).getDocno()));
            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aQuery.find(R.id.iv_nodata).visible();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                aQuery.find(R.id.iv_nodata).gone();
                if (adapter == null) {
                    adapter = new OrderAdapter(this, list, this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                listView.setRefreshTime(DateUtils.getTimeLabel(this));
                break;
            //选择支付方式
            case 12:
                // Only pay type "1" moves on to the password popup and keyboard; any other chosen
                // method only shows a not-yet-available message.
                NiceChooser2 niceChooser2 = new NiceChooser2(this, new NiceChooser2.IChooser() {
                    @Override
                    public void onChoosed(int position, PayWay data) {
                       if (data.getPayType().equals("1")){
                           pay(docno,data.getPayType());
                           showSoftInput();
                       }else{
                           showToast("此功能暂未开放");
                       }
                    }

                    @Override
                    public ArrayList<PayWay> getOptionList() {
                        return filterList();
                    }
                });
                niceChooser2.show();
                break;
            default:
                break;
        }
        // Returning false tells Handler that this callback did not fully consume the message.
        return false;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An item is removed only when the result carries isfav explicitly false; a missing extra
        // defaults to true and leaves the list alone. The position extra is the list index to
        // remove, and -1 means none was given.
        if (resultCode == RESULT_OK && data != null && !data.getBooleanExtra("isfav", true)) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOrderArrive(String docno, String type, final int position) {
        // The server message is shown and page 1 is reloaded with isfirst false; type tells the
        // server which operation to apply.
        Global.doOrder(this, true, docno, type, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                    ifNeedClean = true;
                    page = 1;
                    request(false,page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onOrderCancel(String docno, String type, final int position) {
        // Same request and reload as onOrderArrive; only the type passed in by the adapter
        // differs.
        Global.doOrder(this, true, docno, type, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                    ifNeedClean = true;
                    page = 1;
                    request(false, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onOrderDel(String docno, String type, int position) {

    }

    @Override
    public void onOrderPay(String type, String docno, int position) {
        // Stored before the asynchronous chain starts, because only message 12's chooser callback
        // goes on to use it.
        this.docno = docno ;
        ifSetPwd();
    }

    @Override
    public void onChargeBack(String docno, String type, int position) {

    }

    @Override public void onRefresh() {
        // Pull-to-refresh replaces the list with page 1 instead of appending to it.
        ifNeedClean = true;
        page = 1;
        request(false,page);
    }

    @Override public void onLoadMore() {
        // The page number is incremented before the request and goes back if the request fails.
        page++;
        request(false,page);
    }
}
