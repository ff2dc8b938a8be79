/*
 * Loads one order by its document number and displays its status, contact, address, time, payment
 * method, memo, goods and amounts, with a logistics link when a waybill number exists. onCreate
 * reads docno from the intent and calls request. The request callback parses the response into
 * order and posts message 0, and handleMessage then fills the views on the handler's thread. A
 * result code of 100 from a started activity reloads the order. A password popup over a fading
 * mask is also prepared; it is built once and reused.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvorix.hzh.adapter.OrderDetailGoodAdapter2;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Order;
import com.selvorix.hzh.ui.HorizontalDetailTextView;
import com.selvorix.hzh.ui.Html5Activity;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.StaticListView;
import com.selvorix.hzh.utils.DensityUtil;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.NumberFomatUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements Handler.Callback{


    /**
     * Set at the end of onCreate so other code can reach the running screen; it keeps pointing at
     * this activity until it is replaced.
     */
    public static OrderDetailActivity instance;
    private Order order;
    private TextView tvb2,tvb3,tvb4,tvMemo;
    private HorizontalDetailTextView hdt1,hdt2,hdt3,hdt4,hdt5,hdt7,hdt0,hdt8;
    private ImageTextView itv2;
    private StaticListView slv3;
    private LayoutInflater layoutInflater;
    private View popupView;
    private PopupWindow popupWindow;
    private EditText  pwd;
    private Handler handler;
    private ImageView ivMask;
    /**
     * Document number from the launching intent, sent with each detail request.
     */
    private String docno;
    private LinearLayout.LayoutParams lp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail2);
        // Created on the UI thread in onCreate, so handleMessage runs there even when the network
        // callback does not.
        handler=new Handler(this);
        // Layout params of 30dp height with 5dp side margins.
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        lp2.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        docno=getIntent().getStringExtra("docno");
        initTitlebar();
        // handleMessage needs the views found by initTitlebar, which is why that call comes first;
        // the result of request arrives asynchronously.
        request();
        instance=this;
    }


    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("订单详情");
        ImageTextView itv1=(ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        itv2=(ImageTextView) findViewById(R.id.itv_2);
         layoutInflater=LayoutInflater.from(this);
         // The popup layout is inflated once here so pwd can be looked up before any popup is
         // shown; showPopupWindow reuses this same view.
         popupView = layoutInflater.inflate(
                R.layout.popwindow_nbpay, null);
        pwd=(EditText) popupView.findViewById(R.id.pwd);
        ivMask = (ImageView) findViewById(R.id.ivmask);
        tvb2=(TextView) findViewById(R.id.tv_b2);
        tvb3=(TextView) findViewById(R.id.tv_b3);
        tvb4=(TextView) findViewById(R.id.tv_b4);
        tvMemo=(TextView) findViewById(R.id.et_memo);
        slv3=(StaticListView) findViewById(R.id.slv_3);
        hdt0=(HorizontalDetailTextView) findViewById(R.id.hdt0);
        hdt1=(HorizontalDetailTextView) findViewById(R.id.hdt1);
        hdt2=(HorizontalDetailTextView) findViewById(R.id.hdt2);
        hdt3=(HorizontalDetailTextView) findViewById(R.id.hdt3);
        hdt4=(HorizontalDetailTextView) findViewById(R.id.hdt4);
        hdt5=(HorizontalDetailTextView) findViewById(R.id.hdt5);
        hdt7=(HorizontalDetailTextView) findViewById(R.id.hdt7);
        hdt8=(HorizontalDetailTextView) findViewById(R.id.hdt8);
    }


    /**
     * Must run only after order is parsed, since it reads the goods array from it; handleMessage
     * calls it in case 0.
     */
    private void setGoodList() {
        ArrayList<Order.GoodArray> goodArrays=order.getGoodarray();
        slv3.setAdapter(new OrderDetailGoodAdapter2(this,goodArrays));
    }

    private void performAnimation(boolean isShow) {
        // 动画
        if (isShow) {
            // Each fade is posted to a new Handler on the calling thread, so it starts after the
            // current message finishes; the mask fades over 300 ms to visible on show and to gone
            // on hide.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation alpha1 = new AlphaAnimation(0.0F, 1.0F);
                    alpha1.setDuration(300L);
                    ivMask.setAnimation(alpha1);
                    ivMask.setVisibility(View.VISIBLE);
                    alpha1.start();
                }
            });

        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
                    alpha.setDuration(300L);
                    ivMask.setAnimation(alpha);
                    ivMask.setVisibility(View.GONE);
                    alpha.start();
                }
            });
        }
    }

    private void showPopupWindow(String string){

        TextView tvSave=(TextView) popupView.findViewById(R.id.save);
        TextView tvCancel=(TextView) popupView.findViewById(R.id.cancel);

        // The window is created lazily and kept. Focusable is true so pwd can take input, and a
        // background drawable set together with outside touchable lets a touch outside dismiss it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Showing is skipped when the popup is already visible, so a second call starts no extra
        // fade-in, but the listeners below are set again on each call.
        if (!popupWindow.isShowing()) {
            // 弹出的位置,Gravity.CENTER_VERTICAL表示竖直居中，在Gravity.CENTER_HORIZONTAL表示水平居中，在Gravity.CENTER表示水平和竖直居中
            popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
            performAnimation(true);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal, whether from save, cancel or a touch outside, fades the mask
                // out and clears the password field.
                performAnimation(false);
                pwd.setText("");
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty password keeps the popup open and shows a toast; any other text just
                // dismisses it.
                if(pwd.getText().toString().equals("")){
                    showToast("请输入密码");
                }else{
                    if(popupWindow!=null){
                        popupWindow.dismiss();
                    }
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Case 0 is sent by request after order is parsed, so order is set here.
                hdt0.setText("订单状态:",order.getEnable());
                hdt1.setText("订单编号:",order.getDocno());
                hdt2.setText("联系人:", order.getName());
                hdt3.setText("联系电话:",order.getMobilephone());
                hdt4.setText("收货地址:",order.getAddress());
                hdt5.setText("下单时间:",order.getCreatTime());
                aq.find(R.id.shopname).text(order.getShopname());
                hdt7.setText("支付方式:", order.getPeisong());
                tvMemo.setText(order.getBz());
                setGoodList();
                // NumberFomatUtils formats two amounts: the cash amount on tvb3 and the SCC amount
                // on tvb2.
                tvb3.setText("¥："+NumberFomatUtils.formatFloat(order.getMoney()));
                tvb2.setText("SCC："+NumberFomatUtils.formatFloat(order.getSccMoney()));
                // A non-empty waybill number shows the hdt8 row and turns itv2 into a tracking
                // button; an empty one hides the row and leaves itv2 unchanged.
                if (!order.getNumber().equals("")){
                    hdt8.setVisibility(View.VISIBLE);
                    hdt8.setText("运单编号:",order.getNumber());
                    itv2.setText("查看物流");
                    itv2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the in-app web page on the public courier tracking query,
                            // built from the order's code type and waybill number.
                            goTo(Html5Activity.class,
                                    new Intent().putExtra("title", "物流详情")
                                            .putExtra("url", "https://m.kuaidi100.com/index_all.html?type="+order.getCodeType()+"&postid="+order.getNumber()));
                        }
                    });
                }else {
                    hdt8.setVisibility(View.GONE);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing by
        // default.
        return false;
    }


    /**
     * 加载订单详情
     */
    public void request() {
        Global.myOrderListDetail(this, true,docno , new MStringCallback() {
            @Override
            public void onResponse(JSONObject obj, int id) {
                try {
                    // The data field holds the order as a JSON string passed to
                    // JsonUtils.parse2Obj; if the field is missing, the exception is printed and
                    // no message is sent, so the views stay unfilled.
                    String str=obj.getString("data");
                    order=JsonUtils.parse2Obj(str, Order.class);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 triggers a reload; requestCode is not checked.
        if(resultCode==100){
           request();
        }
    }

}
