/*
 * Builds the first page. On view creation it subscribes to EventBus, shows an ad banner and an ad
 * dialog, and requests a remote JSON configuration whose list entry feeds the XBanner carousel. It
 * also wires three cards and a delete control to listener objects and sets up a flow-layout list
 * of used items. That list is filled from UsedStore by loadItems, which runs on every resume and
 * whenever the matching String event arrives on the main thread. The network callback writes data,
 * bannerList and the banner, and bannerView is assigned before the request is executed.
 */
package app.ui.main.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.main.adapter.UsedListAdapter;
import com.app.main.data.UsedStore;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.flowlayout.FlowLayoutManager;
import com.dorralin.plus.R;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.bumptech.glide.Glide;
import com.net.http.callback.HttpCallback;
import android.widget.ImageView;

import app.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.elrevio.ad.AdSdkBanner;
import pro.elrevio.ad.AdSdkDialog;

/**
 * 第一页
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("NonConstantResourceId")
public class HomeFragment extends Fragment {

    /**
     * Holds the whole parsed configuration. It is replaced on each successful response and stays
     * empty if parsing fails at the first step.
     */
    @SuppressWarnings({"CanBeFinal", "RedundantSuppression"})
    public HashMap<String, Object> data = new HashMap<>();
    /**
     * Holds the carousel entries as loose maps. Each one needs both the image key and the address
     * key, or building the BannerItem list throws.
     */
    @SuppressWarnings({"CanBeFinal", "RedundantSuppression"})
    public ArrayList<HashMap<String, Object>> bannerList = new ArrayList<>();
    @SuppressWarnings({"CanBeFinal", "RedundantSuppression"})
    public XBanner bannerView;
    @SuppressWarnings({"CanBeFinal", "RedundantSuppression"})
    public ConstraintLayout usedLayout;
    public RecyclerView usedList;
    public UsedListAdapter usedAdapter;

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.page1_fragment, container, false);

        // 视图可能被重复创建，避免重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        bannerView = view.findViewById(R.id.banner_view);

        // The ad banner is placed into its container and the ad dialog is shown every time the
        // view is created, not just once per fragment.
        AdSdkBanner banner = new AdSdkBanner(getActivity(), null);
        banner.showIn((ViewGroup) view.findViewById(R.id.adContainer_banner));

        AdSdkDialog dialog = new AdSdkDialog(getActivity(), null);
        dialog.show();

        // The request address comes from a string resource, and the response is handled
        // asynchronously by the callback below.
        HttpRequest request =
                HttpRequest.create(getContext(),
                        getString(R.string.配置链接));
        request.setHeader("Charset", "UTF-8");
        request.callback = new HttpCallback() {
            @Override
            public void onResult(String str, Exception error) {
                try {
                    // Any exception here, from a null str to a missing key, lands in the catch and
                    // leaves the banner unset, though data and bannerList may already be replaced.
                    data = new Gson().fromJson(str, new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                    // The list value is serialized back to JSON and parsed again so that Gson's
                    // generic LinkedTreeMap becomes a typed list of HashMaps. If the key is
                    // absent, the JSON text is "null" and bannerList becomes null, so the size
                    // call below throws.
                    bannerList = new Gson().fromJson(new Gson().toJson(data.get("轮播列表")),
                            new TypeToken<ArrayList<HashMap<String, Object>>>() {
                            }.getType());

                    List<BannerItem> persons = new ArrayList<>();

                    // Values come out of Gson as Object, so toString is used. A numeric field
                    // would come back as a Double and print like "1.0".
                    for (int i = 0; i < bannerList.size(); i++) {
                        persons.add(new BannerItem(bannerList.get(i).get("轮播图片").toString(), bannerList.get(i).get("轮播地址").toString()));

                    }

                    bannerView.setBannerData(R.layout.item_banner, persons);
                    // The cast to ImageView assumes the root of item_banner is an ImageView. Glide
                    // is bound to this fragment, so image loads follow its lifecycle.
                    bannerView.mAdapter = new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View page, int position) {
                            Glide.with(HomeFragment.this).load(((BannerItem) model).getXBannerUrl()).into((ImageView) page);
                        }
                    };
                } catch (Exception e) {
                    // 配置获取或解析失败时不显示轮播
                }
            }
        };
        request.execute();


        MaterialCardView mhysCard = view.findViewById(R.id.mhys);
        MaterialCardView mhys1Card = view.findViewById(R.id.mhys1);
        MaterialCardView ysssCard = view.findViewById(R.id.ysss);

        // These fields are read later by loadItems, which is why they are stored rather than kept
        // as locals.
        usedLayout = view.findViewById(R.id.con_use_layout);
        RelativeLayout rvUseLayout = view.findViewById(R.id.iv_del_use);
        usedList = view.findViewById(R.id.recycler_use);

        mhysCard.setOnClickListener(new MhysCardListener(this));
        mhys1Card.setOnClickListener(new Mhys1CardListener(this));
        ysssCard.setOnClickListener(new YsssCardListener(this));

        // The delete listener receives the fragment, so it can reach the fields above.
        view.findViewById(R.id.iv_del_use).setOnClickListener(new DelUseClickListener(this));

        FlowLayoutManager flowlayout = new FlowLayoutManager();
        //设置布局管理器（流式布局）
        usedList.setLayoutManager(flowlayout);
        //创建适配器
        usedAdapter = new UsedListAdapter(new ArrayList<>());
        usedList.setAdapter(usedAdapter);

        //点击事件监听器
        usedAdapter.itemListener = new UseItemListener(this);


        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Unregistering here matches the guarded register in onCreateView, so a recreated view
        // does not add a second subscription.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        Log.e("11111", "111111111");
        // Refreshes the used list on every resume; relies on usedLayout and usedAdapter from onCreateView,
        // which runs first.
        loadItems();
        super.onResume();

    }

    @SuppressWarnings({"NotifyDataSetChanged", "deprecation"})
    public final void loadItems() {
        List<String> items = UsedStore.getInstance().getUsedList();
        // With, for example, two stored entries, the section is shown and the adapter gets that
        // list and redraws. With zero entries, only the section is hidden, and the adapter keeps
        // its previous items.
        if (items.size() > 0) {
            usedLayout.setVisibility(View.VISIBLE);
            usedAdapter.items = items;
            usedAdapter.notifyDataSetChanged();
        } else {
            usedLayout.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("deprecation")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setComName(String nameInfo) {
        // Any other String posted on the bus is ignored, and equals is called on nameInfo, so a
        // null event would throw.
        if (nameInfo.equals("刷新首页")) {
            Log.e("接收到消息", nameInfo);
            loadItems();
        }
    }


    /**
     * Holds one carousel entry. Only imageUrl is exposed to XBanner through getXBannerUrl, while
     * linkUrl is kept on the item for other code to read.
     */
    public static class BannerItem
            implements BaseBannerInfo {
        public String imageUrl;
        public String linkUrl;

        public BannerItem(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }

        /**
         * The picture the banner shows.
         */
        @Override
        public String getXBannerUrl() {
            return imageUrl;
        }
    }
}
