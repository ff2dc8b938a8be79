/*
 * Home page that loads three independent data sets from the server (new goods, menu categories and
 * slideshow images) and shows them in two grids and a banner. Each request's callback replaces its
 * own list in place. The goods and menu callbacks then post a message to the handler, which builds
 * each grid's adapter on the first reply and only notifies it on later ones. The slideshow
 * callback rebuilds the banner directly through showPic. A pull-to-refresh reruns all three
 * requests, and whichever goods or menu reply arrives first ends the refresh animation. The
 * handler must exist before any request starts, because the callbacks post to it.
 */
package com.selvorix.hzh.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selvorix.hzh.activities.CartActivity2;
import com.selvorix.hzh.activities.GoodDetailForWebActivity;
import com.selvorix.hzh.activities.GoodsListActivity;
import com.selvorix.hzh.activities.OrderListActivity;
import com.selvorix.hzh.activities.SearchActivity;
import com.selvorix.hzh.activities.ShopDetailActivity;
import com.selvorix.hzh.adapter.MenuAdapter;
import com.selvorix.hzh.adapter.NewGoodsAdapter;
import com.selvorix.hzh.baseact.BaseFragment;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.NewGoods;
import com.selvorix.hzh.entities.ShopMenu;
import com.selvorix.hzh.entities.SlideShow;
import com.selvorix.hzh.ui.AutoScrollTextView;
import com.selvorix.hzh.ui.FirstpageHtml5Activity;
import com.selvorix.hzh.ui.StaticGridView;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import me.dkzwm.smoothrefreshlayout.MaterialSmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class Fragment3 extends BaseFragment implements Handler.Callback{


    /**
     * Created lazily in handleMessage case 1 on the first goods reply, then reused so later
     * replies only call notifyDataSetChanged.
     */
    private NewGoodsAdapter adapter;

    private StaticGridView staticGridView;

    private StaticGridView staticGridView2;

    /**
     * Slide entities from the latest slideshow reply, replaced as a whole each time; banner clicks
     * index it by position, so it stays aligned with imageUrls.
     */
    private ArrayList<SlideShow> list = new ArrayList<>();

    /**
     * Backing list of the goods adapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same object.
     */
    private ArrayList<NewGoods> newgoods_list = new ArrayList<>();

    /**
     * Backing list of menuAdapter, kept in place for the same reason as newgoods_list.
     */
    private ArrayList<ShopMenu> menu_list = new ArrayList<>();

    /**
     * Refilled by each slideshow response, so a reply that comes after a refresh has started
     * does not add its images twice.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    private MenuAdapter menuAdapter;

    private String str_news;

    private AutoScrollTextView tv_1;

    private RelativeLayout rel_1;//标题栏布局

    /**
     * Last text applied to tv_1; handleMessage compares against it so the scrolling view is
     * re-initialised only when the text actually changes.
     */
    private String temp_newText = "";

    private Handler handler;

    private Banner banner;

    private MaterialSmoothRefreshLayout smoothRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.frag3;
    }

    @Override
    protected void initViews(View view) {
        // Bound to the looper of the thread running initViews; it is created before the requests
        // below because their callbacks post to it.
        handler =new Handler(this);
        rel_1=(RelativeLayout)view.findViewById(R.id.rel_1);
        banner=(Banner)view.findViewById(R.id.banner);
        staticGridView=(StaticGridView)view.findViewById(R.id.staticGridView);
        staticGridView2=(StaticGridView)view.findViewById(R.id.staticGridView2);
        smoothRefreshLayout=(MaterialSmoothRefreshLayout) view.findViewById(R.id.srl);
        StatusBarUtil.topMarginStatusBarHeight(getContext(),rel_1);
        init();
        // The three requests run independently and may answer in any order, since each one fills
        // only its own list.
        newproducts(true);
        getShopMenu(false);
        getSlideshow(true);
    }

    private void init(){
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the detail page address from the current user's id and guid plus the
                // tapped item's shop and parent. Position indexes newgoods_list directly, which
                // works because that list is the grid adapter's own data.
                goTo(GoodDetailForWebActivity.class,
                        new Intent().putExtra("mUrl",
                                "https://app.shop.example/z_html_page/commodity_details/detail_index.html?userId="+Global.getUserInstance().getUserId() +
                                        "&guid="+Global.getUserInstance().getGuid()+"&shop="+newgoods_list.get(position).getShop()+"&parent="+newgoods_list.get(position).getParent()+
                                        "&status="+"S"+"&app="+"02")
                                .putExtra("shopId",newgoods_list.get(position).getShop()));
            }
        });
        //按钮
        staticGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the goods list filtered by the tapped menu entry, passing its id as "type"
                // and its name as "typeName".
                goTo(GoodsListActivity.class,new Intent().putExtra("type", menu_list.get(position).getId()).putExtra("typeName", menu_list.get(position).getName()));
            }
        });

        aq.find(R.id.rel_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens with an empty menu id and an empty city, so no category or city
                // filter is preset.
                goTo(SearchActivity.class, new Intent().putExtra("menuid", "").putExtra("city",""));
            }
        });
        aq.find(R.id.iv_menu).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(OrderListActivity.class);
            }
        });

        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setMode(1);
        smoothRefreshLayout.autoRefresh(false);
        // Four ARGB colours that the refresh header cycles through.
        smoothRefreshLayout.getDefaultHeader().setColorSchemeColors(0xff2E58FF, 0xffff0000,0xff00ff00, 0xff000000);//设置刷新颜色
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // reFresh clears goods before refetching; imageUrls is cleared here too.
                reFresh();
                imageUrls.clear(); //防止数据重复添加
                getSlideshow(false); //图片更新
            }

            @Override
            public void onRefreshComplete() {
            }
        });

        aq.find(R.id.tocar).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(CartActivity2.class);
            }
        });
    }

    /**
     * Called after every slideshow reply. It re-applies the loader, the image list and the click
     * handler, then restarts the banner so the new images appear.
     */
    private void showPic(){

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageUrls);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A slide whose type is "1" opens a shop by its id and name; any other type opens
                // a web page at the slide's standby URL.
                if (list.get(position).getType().equals("1")){
                    goTo(ShopDetailActivity.class,
                            new Intent().putExtra("shopId", list.get(position).getShop())
                                    .putExtra("shopName",list.get(position).getShopname()));
                } else {
                    goTo(FirstpageHtml5Activity.class,
                            new Intent().putExtra("url", list.get(position).getStandby()));
                }
            }
        });
        banner.start();
    }

    /**
     * The banner passes each entry of imageUrls as path; Glide loads it straight into the slide's
     * ImageView with animation turned off.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).dontAnimate().into(imageView);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message codes: 0 updates the news ticker, 1 the goods grid and 2 the menu grid.
        switch (message.what){
            case 0:
                // For example, if str_news is "A" and temp_newText is "", the ticker is set and
                // re-initialised and "A" is stored. A second message with "A" then does nothing.
                if(!temp_newText.equals(str_news)){
                    tv_1.setText(str_news);
                    tv_1.init(getActivity().getWindowManager());
                    temp_newText=str_news;
                }
                break;
            case 1:
                if(adapter==null){
                    adapter = new NewGoodsAdapter(getContext(), newgoods_list);
                    staticGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if(menuAdapter==null){
                    menuAdapter = new MenuAdapter(getContext(), menu_list);
                    staticGridView2.setAdapter(menuAdapter);
                } else {
                    menuAdapter.notifyDataSetChanged();
                }

                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this one.
        return false;
    }


    public void getSlideshow(boolean isShow){
        Global.storeSlideshow(getContext(), isShow, new MStringCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try{
                    // Expects a reply shaped as data.imgList. On a JSONException the error is only
                    // logged and the banner keeps its previous images.
                    JSONObject jo = jsonObject.getJSONObject("data");
                    list = JsonUtils.getSlideShow(jo.getString("imgList"));
                    // One URL per slide.
                    imageUrls.clear();
                    for (int i = 0; i < list.size(); i++) {
                        imageUrls.add(list.get(i).getImgurl());
                    }
                    // Runs only after imageUrls is fully rebuilt, so the banner never shows a
                    // partial list.
                    showPic();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Slideshow errors leave the refresh indicator alone; only the goods and menu
            // callbacks end it.
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    public void newproducts(boolean isShow){
        Global.newproducts(getContext(), isShow, new MStringCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try{
                    // The "data" field is read as a string and parsed into goods by JsonUtils.
                    String data = jsonObject.getString("data");
                    ArrayList<NewGoods> temp = JsonUtils.getNewGood(data);
                    // Replaced, so a reply that comes after reFresh has started is not doubled.
                    newgoods_list.clear();
                    newgoods_list.addAll(temp);
                    // Both this and the menu reply call refreshComplete, so the spinner stops as
                    // soon as either one answers.
                    smoothRefreshLayout.refreshComplete();
                    // The adapter work goes through the handler and so runs on the thread that
                    // created it in initViews.
                    handler.sendEmptyMessage(1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
               smoothRefreshLayout.refreshComplete();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    public void getShopMenu(boolean isShow){
        Global.ShopMenu(getContext(), isShow, new MStringCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try{
                    String data = jsonObject.getString("data");
                    ArrayList<ShopMenu> temp = JsonUtils.getMenu(data);
                    // As with goods, the menu list is cleared here, so repeated calls never
                    // duplicate entries even without reFresh.
                    menu_list.clear();
                    menu_list.addAll(temp);
                    // Unlike the goods reply, this posts the grid update before ending the
                    // refresh; the two steps do not depend on each other.
                    handler.sendEmptyMessage(2);
                    smoothRefreshLayout.refreshComplete();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                smoothRefreshLayout.refreshComplete();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }



    /**
     * Empties the goods list straight away, then requests goods and menu again. The menu list
     * stays as it is until its reply replaces it, and the slideshow is requested by the refresh
     * listener rather than here.
     */
    public void reFresh(){

        newgoods_list.clear();
        newproducts(false);
        getShopMenu(false);

    }

}
