/*
 * Shows the stored real name and a masked ID number for a user who is already certified, with only
 * a back button.
 */
package com.selvorix.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

public class CertificationActivity2 extends BaseActivity {

    /**
     * Returns null for null or empty input, otherwise the number with each digit that has four
     * digits on both sides replaced by a star, for example "123456789012345678" becomes
     * "1234**********5678". A non-digit stops the digits around it from matching, so they stay
     * visible.
     */
    public static String idCardReplaceWithStar(String idCard) {
        if (idCard == null || idCard.isEmpty()) {
            return null;
        }
        return replaceAction(idCard,"(?<=\\d{4})\\d(?=\\d{4})");
    }

    private static String replaceAction(String nativeStr,String regexText){
        return nativeStr.replaceAll(regexText,"*");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification2);

        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("实名认证");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq.find(R.id.tv_1).text(Global.getUserInstance().getRealname());
        aq.find(R.id.tv_2).text(idCardReplaceWithStar(Global.getUserInstance().getIdcard()));
    }
}
