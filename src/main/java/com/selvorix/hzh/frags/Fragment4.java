/*
 * Personal-centre page that shows the logged-in user's name, phone and avatar, and links rows to
 * profile, orders, friends, a support phone call and settings. The profile fields are filled when
 * the view is created and again on every onStart, so they reflect the current global user. Outside
 * code calls ifHaveNew, which posts a message so that the new-item badge is shown or hidden on the
 * thread that created the handler.
 */
package com.selvorix.hzh.frags;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvorix.hzh.activities.FriendsActivity;
import com.selvorix.hzh.activities.MyInfoActivity;
import com.selvorix.hzh.activities.OrderListActivity;
import com.selvorix.hzh.activities.SettingActivity;
import com.selvorix.hzh.baseact.BaseFragment;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.hzh.utils.SystemUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

/**
 * 个人中心页
 */
public class Fragment4 extends BaseFragment implements Handler.Callback{

    private CircleUserImageView civ;

    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.frag4;
    }

    @Override
    protected void initViews(View view) {

        // Bound to the looper of the thread running initViews; ifHaveNew relies on it being set
        // before it is called.
        handler = new Handler(this);
        civ = (CircleUserImageView)view.findViewById(R.id.iv_icon);
        // civ must be found before this call, because initview sets its image and click listener.
        initview();
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.rel_1);
        StatusBarUtil.topMarginStatusBarHeight(getContext(),relativeLayout);
        aq.find(R.id.r1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(MyInfoActivity.class);
            }
        });

        aq.find(R.id.r2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(OrderListActivity.class);
            }
        });

        aq.find(R.id.r3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(FriendsActivity.class);
            }
        });

        aq.find(R.id.r4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed service number to SystemUtils to start a call from the hosting
                // activity.
                SystemUtils.dialNumber(getActivity(), "4000000000");
            }
        });
        aq.find(R.id.r5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(SettingActivity.class);
            }
        });
    }

    private void initview(){

        // With no user, every field keeps its layout default, but the avatar click listener below
        // is still attached.
        if (Global.getUserInstance()!=null){
            //填充名字
            if (!Global.getUserInstance().getMemname().equals("")){
                aq.find(R.id.tv_name).text(Global.getUserInstance().getMemname());
            }
            //填充手机号码
            aq.find(R.id.tv_phonenumber).text(Global.getUserInstance().getPhone());
            //填充头像
            String iconurl=Global.getUserInstance().getIconimg();
            // A null or empty icon URL falls back to the bundled default photo.
            if(iconurl==null||"".equals(iconurl)){
                civ.setImageResource(R.mipmap.photo_default);
            }else{
                civ.setImageUrl3(iconurl);
            }
        }

        civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(MyInfoActivity.class);
            }
        });

    }

    @Override
    public void onStart() {
        // Reloads the profile fields each time the fragment starts again, for example after
        // returning from the info screen.
        initview();
        super.onStart();
    }

    /**
     * true posts message 1, which shows the badge; false posts message 0, which hides it.
     */
    public void ifHaveNew(boolean hasNew){
        if(hasNew){
            handler.sendEmptyMessage(1);
        }else{
            handler.sendEmptyMessage(0);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                aq.find(R.id.iv_havenew).gone();
                break;
            case 1:
                aq.find(R.id.iv_havenew).visible();
                break;
        }
        // Returning false lets the Handler's own handleMessage still run.
        return false;
    }

}
