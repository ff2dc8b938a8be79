/*
 * Second tab fragment that shows contribution images, three ranking values and a menu of other
 * services, and reloads all three when created and on pull-to-refresh. reFresh starts three
 * requests, and each success fills a field or a shared list and posts a code to the Handler: 1 for
 * contributions, 2 for the ranking, 3 for the menu. handleMessage binds the data, creating each
 * adapter once and only notifying it afterwards. Tapping a menu item picks the target screen from
 * that item's service id.
 */
package com.selvorix.hzh.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selvorix.hzh.activities.ContributionActivity;
import com.selvorix.hzh.activities.GetUpWebActivity;
import com.selvorix.hzh.adapter.ContributionAdapter2;
import com.selvorix.hzh.adapter.OtherApplicationsAdapter;
import com.selvorix.hzh.baseact.BaseFragment;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Contribution;
import com.selvorix.hzh.entities.MenuShow;
import com.selvorix.hzh.entities.MyRanking;
import com.selvorix.hzh.ui.Html5Activity;
import com.selvorix.hzh.ui.SCCForWebActivity;
import com.selvorix.hzh.ui.StaticListView;
import com.selvorix.hzh.ui.StaticScrollView;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import me.dkzwm.smoothrefreshlayout.MaterialSmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends BaseFragment implements Handler.Callback {
    private StaticListView slv;
    private ContributionAdapter2 adapter;
    /**
     * The adapter is built on this exact list, so responses clear and refill it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<Contribution> list = new ArrayList<>();
    /**
     * Same in-place rule as list. Item clicks also read from it by position, so it must match what
     * slv2 shows.
     */
    private ArrayList<MenuShow> list2 = new ArrayList<>();
    private StaticListView slv2;
    private OtherApplicationsAdapter adapter2;
    private Handler handler;
    private RelativeLayout rel;
    private String aboardUrl = "";
    private StaticScrollView ss;
    private MyRanking myRanking;

    private MaterialSmoothRefreshLayout smoothRefreshLayout;

    public Fragment2() {
        super();
        // Page address for service id "02", built once from the user id and guid Global holds when
        // the fragment is constructed.
        aboardUrl = "https://app.portal.example/z_html_page/aboard_train/aboard_index.html?userId="+ Global.getUserInstance().getUserId()+"&guid="+Global.getUserInstance().getGuid();
    }

    @Override
    protected void initViews(View v) {
        handler = new Handler(this);
        rel = (RelativeLayout) v.findViewById(R.id.rel);
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel);
        slv = (StaticListView) v.findViewById(R.id.slv);
        slv2 = (StaticListView) v.findViewById(R.id.slv2);
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) v.findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setMode(1);
        smoothRefreshLayout.autoRefresh(false);
        // Give a color scheme to the indicator.
        smoothRefreshLayout.getDefaultHeader().setColorSchemeColors(0xff2e93ff, 0xffff0000, 0xff00ff00, 0xff000000);

        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                reFresh();
            }

            @Override
            public void onRefreshComplete() {
            }
        });

        reFresh();

        aq.find(R.id.tv2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ContributionActivity.class);
            }
        });

        slv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches on the tapped item's service id string; "01", "02" and "03" each open a
                // different screen, and any other id does nothing.
                switch (list2.get(position).getServiceId()) {
                    case "01":
                        goTo(Html5Activity.class, new Intent().putExtra("title", "SCC钱包").putExtra("url", "http://wallet.example"));
                        break;
                    case "02":
                        goTo(GetUpWebActivity.class, new Intent().putExtra("url", aboardUrl));
                        break;
                    case "03":
                        // Service "03" opens SCCForWebActivity with the item's own name as its
                        // title and a right-hand label; the page address carries the current user
                        // id and guid.
                        goTo(SCCForWebActivity.class, new Intent().putExtra("mUrl", "https://app.portal.example/z_html_page/scc/exchange_scc.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid()).putExtra("title", list2.get(position).getName()).putExtra("righttitle", "提取记录").putExtra("flag","1"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 我的贡献值
    public void getContributionList(boolean isShow) {
        // This is the only request that calls refreshComplete, on error and on response, so the
        // spinner can stop while the ranking or menu request is still pending.
        Global.contributionCumulative(getContext(), isShow, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                smoothRefreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                smoothRefreshLayout.refreshComplete();
                try {
                    JSONObject data = response.getJSONObject("data");
                    String imgList = data.getString("imgList");
                    // JsonUtils.getContribution turns the imgList string into Contribution
                    // entries. list is cleared only after parsing succeeds, so a JSONException
                    // keeps the previous rows.
                    ArrayList<Contribution> contributions = JsonUtils.getContribution(imgList);
                    list.clear();
                    list.addAll(contributions);
                    handler.sendEmptyMessage(1);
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

    private void getMyRanking(boolean isShow) {
        Global.myRanking(getContext(), isShow, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    // myRanking is replaced on each success, and code 2 then copies three of its
                    // values into the tv_2, tv_4 and tv_6 text views.
                    myRanking = JsonUtils.parse2Obj(data, MyRanking.class);
                    handler.sendEmptyMessage(2);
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

    private void getOtherA() {  // 获取菜单图标
        // Passes false directly, so this request does not take the isShow flag that the other two
        // receive.
        Global.getMenuImg(getContext(), false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    ArrayList<MenuShow> menuShows = JsonUtils.getOtherA(data);
                    // Cleared only after JsonUtils.getOtherA succeeds, so a failed response leaves
                    // the previous menu in place.
                    list2.clear();
                    list2.addAll(menuShows);
                    handler.sendEmptyMessage(3);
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

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:  // 我的成就
                // The first response creates and attaches the adapter, and later ones only notify
                // it; this works only because list is refilled in place.
                if (adapter == null) {
                    adapter = new ContributionAdapter2(getContext(), list);
                    slv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:  // 我的贡献值
                aq.find(R.id.tv_2).text(myRanking.getRonum());
                aq.find(R.id.tv_4).text(myRanking.getAllro());
                aq.find(R.id.tv_6).text(myRanking.getUsercontribution());
                break;
            case 3:  // 其他
                if (adapter2 == null) {
                    adapter2 = new OtherApplicationsAdapter(getContext(), list2);
                    slv2.setAdapter(adapter2);
                } else {
                    adapter2.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag2;
    }

    /**
     * Each of the three requests posts its own code, and each case in handleMessage touches only
     * its own views, so the order of the responses does not matter.
     */
    public void reFresh() {
        getContributionList(false);
        getMyRanking(false);
        getOtherA();
    }
}
