/*
 * Lets the user look up another member by phone number and send a friend request. The search
 * button or the keyboard search action reads the trimmed number, and a non-empty one is sent to
 * the server. The parsed Friend is stored in a field, and message 0 makes handleMessage show the
 * result panel with name, phone and avatar. The add button appears only when the friend's flag is
 * "2"; pressing it posts the friend id and shows the server's "msg" as a toast.
 */
package com.selvorix.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Friend;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddActivity extends BaseActivity implements Handler.Callback {
    private CircleUserImageView civ;
    private EditText searchPhonenum;
    /**
     * Last search result. It is written by the search callback and read by handleMessage and by
     * the add button's listener.
     */
    private Friend friend;
    Handler searchHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Created on the main thread before any search can start, so the result display runs on
        // that thread.
        searchHandler = new Handler(this);
        initTitlebar();
    }
    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("添加好友");// 设置标题
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        civ = (CircleUserImageView) findViewById(R.id.iv_icon);
        searchPhonenum = (EditText) findViewById(R.id.searchPhonenum);
        aq.find(R.id.search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriend(true);
            }
        });
        searchPhonenum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware search key. Other actions
                // return false so default editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchFriend(true);
                    return true;
                }
                return false;
            }
        });
    }

    private void searchFriend(boolean b) {
        // Read fresh on each search; whitespace-only input trims to empty and sends no request.
        String phone = aq.find(R.id.searchPhonenum).getText().toString().trim();
        if (!phone.equals("")) {
            Global.searchfriendslist(this, b, phone, new MStringCallback() {
                @Override
                public void onError(Call arg0, Response arg1, Exception arg2, int id) {

                }

                @Override
                public void onResponse(JSONObject arg0, int id) {
                    try {
                        // "data" is read as a string and parsed into a Friend. A missing key
                        // throws, is printed, and sends no message, so the panel keeps its
                        // previous state.
                        String data = arg0.getString("data");
                        friend = JsonUtils.parse2Obj(data, Friend.class);
                        searchHandler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public JSONObject parseNetworkResponse(Response arg0, int id) {
                    return null;
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        aq.find(R.id.rel).visible();
        // Only flag "2" shows and binds the add button; any other value hides it. The listener
        // reads the friend field at click time, so it always uses the latest search result.
        if (friend.getFlag().equals("2")) {
            aq.find(R.id.addF).visible();
            aq.find(R.id.addF).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFriend(true, friend.getFriendId());
                }
            });
        } else {
            aq.find(R.id.addF).gone();
        }
        aq.find(R.id.name).text(friend.getMemname());
        aq.find(R.id.phone).text(friend.getPhone());
        civ.setImageUrl3(friend.getImgurl());
        return false;
    }

    private void addFriend(boolean b, String friendId) {
        // Only the friend id is sent. The server's "msg" is shown as-is whatever the outcome,
        // while network errors show nothing.
        Global.addFriend(this, b, friendId, new MStringCallback() {
            @Override
            public void onError(Call arg0, Response arg1, Exception arg2, int id) {

            }

            @Override
            public void onResponse(JSONObject arg0, int id) {
                try {
                    String msg = arg0.getString("msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response arg0, int id) {
                return null;
            }
        });
    }
}
