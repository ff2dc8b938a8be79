// Stand-in for ShareSDK's OnekeyShare: with no WeChat client here, showing the share says that
// WeChat is missing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void show(Context context) {
        Toast.makeText(context, "微信客户端未安装", Toast.LENGTH_SHORT).show();
    }
}
