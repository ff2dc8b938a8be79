/*
 * Shows the signed-in user's name, phone number and avatar, all read from the shared user object
 * in Global, and opens the profile edit screen. Because initview also runs in onResume, coming
 * back from the edit screen redraws the views from whatever that object holds at that moment.
 */
package com.selvorix.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

/**
 * 个人信息 的信息界面
 */
public class MyInfoActivity extends BaseActivity {

    private CircleUserImageView civ;


    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("个人信息");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyInfoActivity.this.onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setText("编辑资料");
        itv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTo(MyInfoEditActivity.class);// 个人信息  编辑界面
            }
        });
    }

    private void initview() {
        civ = (CircleUserImageView) findViewById(R.id.iv_icon);
        // Each call reads Global.getUserInstance() again rather than keeping a copy, so changes
        // made to the shared user elsewhere appear on the next call.
        aq.find(R.id.tv_name).text(Global.getUserInstance().getMemname());// 名字
        aq.find(R.id.tv_phonenumber).text(Global.getUserInstance().getPhone());// 电话号码
        civ.setImageUrl3(Global.getUserInstance().getIconimg());// 头像Url
    }

    /**
     * 此处为 创建 个人信息界面是的 初始化操作，
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        initTitlebar();
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start both onCreate and onResume call initview, so the views are filled twice.
        // Later resumes refresh them.
        initview();
    }

}
