/*
 * Home fragment that shows the user's cash and contribution values, the remaining days, and a
 * WaterView of collectable balls, and opens web pages for details. Network callbacks store results
 * in fields and post a message code to a Handler, and handleMessage then updates the views: 6 for
 * balances, 1 for a non-empty ball list, 0 for an empty one and 2 after a collect that leaves
 * balls. reFresh requests both balances and balls; it runs once from initViews and again on each
 * pull-to-refresh. When WaterView reports a collected ball, collectJifen sends its cid, counts it
 * off listSize and reloads balances. A SoundPool is built in initViews and released in
 * onDestroyView.
 */
package com.selvorix.hzh.frags;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.selvorix.hzh.activities.FirstPageWebActivity;
import com.selvorix.hzh.activities.QuickPickupActivity;
import com.selvorix.hzh.adapter.ContributionAdapter3;
import com.selvorix.hzh.adapter.NewsAdapter;
import com.selvorix.hzh.baseact.BaseFragment;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Contribution;
import com.selvorix.hzh.entities.News;
import com.selvorix.hzh.entities.Water;
import com.selvorix.hzh.ui.WaterView;
import com.selvorix.hzh.utils.DensityUtil;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.smoothrefreshlayout.MaterialSmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// 首页
public class Fragment1 extends BaseFragment implements Handler.Callback,WaterView.WaterListener {
    private WaterView mWaterView;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    /**
     * Replaced by the list from each ball response, so it can become null. handleMessage reads its
     * size only under code 1, which is sent only when the list is non-null and non-empty.
     */
    private List<Water.MWater> mWaters = new ArrayList<>();
    private Handler handler;
    private Water water;
    private ContributionAdapter3 adapter;
    private String userIdAndGuid;
    private NewsAdapter newsAdapter;
    /**
     * Set to the list size in code 1, decremented once per successful collect, and reset to 0 when
     * a pull-to-refresh begins.
     */
    private int listSize = 0;  // 首页能量球的数量

    private ArrayList<Contribution> list = new ArrayList<>();
    private ArrayList<News> list_news = new ArrayList<>();

    private RelativeLayout rel_1,rel_create;

    private String cash;  // 我的聚能值
    private String contribution; //  我的贡献值
    private String day;  // 剩余自动回收时间

    private SoundPool soundPool;
    private int soundId;

    public Fragment1() {
        super();
        // Produces "<userId>&guid=<guid>", which is appended after "userId=" in each page address
        // so both values reach the page. It is built once, from the user Global holds when the
        // fragment is constructed.
        userIdAndGuid = Global.getUserInstance().getUserId()+"&guid="+Global.getUserInstance().getGuid();
    }

    private void startPulseAnimation() {
        //第一个参数分别为 x轴的初始值和结束值；
        //第二个参数表示 在x轴的初始值为p0+(p1-p0)*50%；
        //第三个参数分别为 y轴的初始值和结束值；
        //第四个参数表示 在y轴的初始值为p2+(p3-p2)*50%；也就是坐标的中心点；
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With REVERSE mode and INFINITE repeats, the panel grows to 120% over 1.5 s and shrinks
        // back over the next 1.5 s, until handleMessage calls clearAnimation.
        scaleAnimation.setDuration(1500);//设置动画持续时间
        scaleAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        AnimationSet as = new AnimationSet(false);//创建动画集
        as.addAnimation(scaleAnimation);//把动画插入到动画集
        rel_create.startAnimation(as);//开始动画
    }

    @Override
    protected void initViews(View v) {
        // The Handler uses this fragment as its callback and is created on the thread that runs
        // initViews; callbacks post codes here so that all view changes go through handleMessage.
        handler = new Handler(this);

        rel_1 = (RelativeLayout) v.findViewById(R.id.rel_1);
        rel_create = (RelativeLayout) v.findViewById(R.id.rel_create);
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_1);
        mWaterView = (WaterView) v.findViewById(R.id.wv_water);
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) v.findViewById(R.id.srl);
        mWaterView.setWaterListener(this);

        //gif缩放
        RelativeLayout rel_gif = (RelativeLayout) v.findViewById(R.id.rel_gif);
        RelativeLayout.LayoutParams rel_gifParams = (RelativeLayout.LayoutParams) rel_gif.getLayoutParams();
        // Sets the gif container's height to the value from DensityUtil.getScreenWidth, so the
        // area is as tall as that width.
        rel_gifParams.height = DensityUtil.getScreenWidth(getActivity());
        rel_gif.setLayoutParams(rel_gifParams);

        reFresh();


        aq.find(R.id.rel_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for result with code 2; onActivityResult reloads balances only for codes
                // 1 and 10.
                goToForResult(FirstPageWebActivity.class, new Intent().putExtra("url", "https://app.portal.example/z_html_page/contribution_value/available_integral.html?userId="+userIdAndGuid).putExtra("flag","0"), 2);
            }
        });

        aq.find(R.id.rel_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(FirstPageWebActivity.class, new Intent().putExtra("url", "https://app.portal.example/z_html_page/contribution_value/contribution_value.html?userId="+userIdAndGuid).putExtra("flag","0"));
            }
        });

        aq.find(R.id.iv_p1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1: when this page returns, onActivityResult calls getscc so the cash value
                // is read again.
                goToForResult(FirstPageWebActivity.class, new Intent().putExtra("url", "https://app.portal.example/z_html_page/contribution_value/enhance_value.html?userId="+userIdAndGuid).putExtra("flag","1"), 1);
            }
        });

        aq.find(R.id.iv_p2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(FirstPageWebActivity.class, new Intent().putExtra("url", "https://app.portal.example/z_html_page/invite_friends/invite_friends.html?userId="+userIdAndGuid+"&source=1").putExtra("flag","1"));
            }
        });


        // SoundPool.Builder needs API 21; older versions fall back to the constructor on the music
        // stream. Both allow up to three sounds to play at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(3).build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        // load returns the id that playSound uses later. Loading completes in the background, so a
        // play issued before it finishes may be silent.
        soundId = soundPool.load(getContext(), R.raw.sound, 1);

        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setMode(1);
        smoothRefreshLayout.autoRefresh(false);
        // Give a color scheme to the indicator.
        smoothRefreshLayout.getDefaultHeader().setColorSchemeColors(0xff2e93ff, 0xffff0000, 0xff00ff00, 0xff000000);

        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Resetting to 0 makes the next code 1 see a count mismatch, so setWaters runs
                // even if the server returns as many balls as before.
                listSize = 0;
                reFresh();
            }

            @Override
            public void onRefreshComplete() {
            }
        });
        // The GifDrawable constructor can throw, for example an IOException; a failure here is
        // only logged, and the image view keeps its layout content.
        try {  // try设置gif动画
            GifImageView imageView = (GifImageView) v.findViewById(R.id.iv);
            GifDrawable gifDrawable = new GifDrawable( getResources(), R.mipmap.sccbg );
            // 循环播放
            gifDrawable.setLoopCount(65535);
            imageView.setImageDrawable( gifDrawable );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cash, contribution and day values; on success it stores them and posts code 6.
     * Errors and parse failures are dropped, leaving the previous values on screen.
     */
    private void getscc() {
        Global.userIndividualAccount(getContext(), new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // getJSONObject and getString throw JSONException when a key is missing, so
                    // code 6 is sent only if every lookup succeeds.
                    JSONObject data = response.getJSONObject("data");
                    // 聚能值
                    cash = data.getString("cash");
                    // 贡献值
                    contribution = data.getString("contribution");
                    // 剩余自动 兑换时间
                    day = data.getString("day");

                    handler.sendEmptyMessage(6);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    // 获取水滴的数量
    private void getJifen(boolean isShow) {
        // Ends the pull-to-refresh indicator on both error and response, so this request, not
        // getscc, decides when the spinner stops.
        Global.contributionIntegralList(getContext(), isShow, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                smoothRefreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                smoothRefreshLayout.refreshComplete();
                try {
                    String data = response.getString("data");
                    // The list of the parsed Water becomes mWaters; a null or empty list selects
                    // code 0, which shows the pulsing create panel, and any other list selects
                    // code 1.
                    water = JsonUtils.parse2Obj(data, Water.class);
                    mWaters = water.getList();
                    if (mWaters==null || mWaters.size()==0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * Called from onCollected for each ball WaterView reports. On success it counts the ball off
     * listSize and reloads balances; on error the count is unchanged. Example: with 3 balls, the
     * first two collects take listSize to 2 and then 1 and send code 2, and the third takes it to
     * 0 and sends code 0.
     */
    public void collectJifen(String cid) {
        Global.collectIntegral(getContext(), cid, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The > 0 guard keeps listSize from going negative if a response arrives after a
                // pull-to-refresh has already reset it to 0.
                if (listSize > 0) {
                    listSize--;
                    if (listSize == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
                getscc();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:  // 能量球
                // Both branches hide the create panel; only a change in count pushes the list to
                // WaterView. Example: with listSize 2, a server list of 2 leaves the view as it
                // is, while a list of 3 calls setWaters.
                if (listSize != mWaters.size()) {
                    mWaterView.setWaters(mWaters);
                    rel_create.clearAnimation();
                    rel_create.setVisibility(View.GONE);
                } else {
                    rel_create.clearAnimation();
                    rel_create.setVisibility(View.GONE);
                }
                listSize = mWaters.size();
                break;
            case 0:
                startPulseAnimation();
                aq.find(R.id.rel_create).visible();
                break;
            case 2:  // 关闭能量球
                rel_create.clearAnimation();
                rel_create.setVisibility(View.GONE);
                break;
            case 6:

                aq.find(R.id.tv_jifen).text(cash);
                aq.find(R.id.tv_gongxian).text(contribution);
                aq.find(R.id.tv_day).text("剩余"+day+"天");

                // The listener is attached only after balances load and is replaced on each code
                // 6, so it reads the latest day value; until then this view has no click action
                // set here.
                aq.find(R.id.iv_p3).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 剩余天数为0时打开快速领取页面，否则收取全部能量球
                        if (day.equals("0")) {
                            // A day value of "0" opens the quick pickup page with code 10, whose
                            // return reloads balances; any other value asks WaterView to collect
                            // every ball.
                            goToForResult(QuickPickupActivity.class, 10);
                        } else {
                            mWaterView.collectAll();
                        }
                    }
                });

                break;
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1) {  // 强化聚能值
            getscc();
        } else if (requestCode==10) {  // 兑换
            getscc();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag1;
    }

    public void reFresh() {
        getscc();
        getJifen(false);
    }

    @Override
    public void onCollected(String produceValue,String cid) {
        collectJifen(cid);
    }

    private void playSound() {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * The pool is released together with the view and rebuilt only by the next initViews, so
     * playSound must not run between those two points.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        soundPool.release();
    }

    /**
     * Fired by WaterView when a collect begins, so the sound plays before the server confirms the
     * collect.
     */
    @Override
    public void onCollectStart() {
        playSound();
    }
}
