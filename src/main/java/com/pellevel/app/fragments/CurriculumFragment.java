/*
 * Shows three embedded H5Fragment pages under a tab bar, with their URLs fetched from the server.
 * When the user is logged in, initData requests "goclassh5url". The first successful response
 * builds the pager through initViews, while later ones post EventKCWebViewReload so the existing
 * pages reload, then offer the VIP purchase dialog. EventKC events either fetch again or just
 * re-check that dialog. A back press is passed through backWebView to the page under the current
 * pager item.
 */
package com.pellevel.app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.kecheng.Curriculum;
import com.pellevel.app.eventbus.EventKC;
import com.pellevel.app.eventbus.EventKCWebViewClick;
import com.pellevel.app.eventbus.EventKCWebViewReload;
import com.pellevel.app.home.SingleCallBack;
import com.pellevel.app.home.dialog.BuySvipDialog;
import com.pellevel.app.home.dialog.DialogDismissListener;
import com.pellevel.app.home.dialog.WebViewListener;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CurriculumFragment extends BaseFragment implements WebViewListener {
    private View mRootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Curriculum curriculum;

    /**
     * Null until the first successful fetch; initData uses its null state to decide between
     * building the pages and reloading them.
     */
    H5Fragment[] fragments; //内嵌H5数组

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onActivityCreated.
        mRootView = inflater.inflate(R.layout.fragment_shoppingmall, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean backWebView() {
        // The pager index matches the array index because the adapter returns fragments[position]
        // for each position.
        return fragments[viewPager.getCurrentItem()].h5GoBack();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);

        EventBus.getDefault().register(this);
        // Reset on every activity creation, so the VIP dialog may show again after the fragment is
        // re-created.
        showVIPDialog = true;
        // Without a login nothing is fetched here; a later EventKC triggers the fetch instead.
        if (SystemUtils.isLogin()) {
            initData();
        }

    }


    //TODO,是否执行一次
    private boolean showVIPDialog = true;

    /**
     * Non-null while a dialog is open. Together with showVIPDialog, it keeps at most one dialog at
     * a time, and no new one after the first is closed.
     */
    BuySvipDialog svipDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventKc(EventKC kc) {
        if (kc == null) {
            return;
        }

        // With no data yet, or when reload is requested, the data is fetched again; otherwise only
        // the dialog rule is checked.
        if (curriculum == null || kc.reload) {
            initData();
        } else {
            vipBuyDialog();
        }
    }

    void vipBuyDialog() {
        // All four must hold: dialogs still allowed, is_vip other than 1 (for example 0), tips
        // present, and no dialog already open.
        if (showVIPDialog && curriculum.is_vip != 1 && curriculum.tips != null && svipDialog == null) {
            svipDialog = new BuySvipDialog(getContext(), curriculum.tips, new DialogDismissListener() {
                @Override
                public void onDismiss() {
                    // Both closing paths clear showVIPDialog, which blocks further dialogs until
                    // re-creation; only dismissal opens the recharge screen.
                    showVIPDialog = false;
                    svipDialog = null;
                    RechangeVIPActivity.start(getContext());
                }

                @Override
                public void onCancel() {
                    svipDialog = null;
                    showVIPDialog = false;
                }
            });
            svipDialog.show();
        }
    }


    @Override
    protected void initData() {

        HashMap hashMap = new HashMap();
        // Falls back to "1" when no mobile number is stored.
        hashMap.put("mobile", SspPrefUtils.getString("mobile", "1"));
        RetrofitUtil.GetInstance().doGet("goclassh5url", hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                // A TypeToken is needed because the generic BaseEntity<Curriculum> type is erased
                // at runtime.
                BaseEntity<Curriculum> baseEntity = new Gson().fromJson(result, new TypeToken<BaseEntity<Curriculum>>() {
                }.getType());
                if (baseEntity != null) {
                    if (baseEntity.isSuccess()) {
                        curriculum = baseEntity.getData();

                        // Existing pages are told to reload rather than being rebuilt.
                        if (fragments != null) {
                            //数据刷新了
                            EventBus.getDefault().post(new EventKCWebViewReload(curriculum));
                            vipBuyDialog();
                        } else {
                            // A success with null data builds nothing, so fragments stays null and
                            // the next success tries again.
                            if (curriculum != null) {
                                //数据请求成功初始化页面
                                initViews();
                            }
                        }

                    } else {
                        // A server-side failure shows its message, while Error below does nothing,
                        // so transport failures leave the screen unchanged.
                        ToastUtils.showLong(baseEntity.getMsg());

                    }
                }
            }

            @Override
            public void Error(String result) {
            }
        });
    }

    @Override
    protected void initViews() {

        // The order must match titles below: position 0 shows the course URL with the first title,
        // 1 the play record, 2 the collection.
        fragments = new H5Fragment[]{H5Fragment.getInstance(curriculum.url, "课堂"), H5Fragment.getInstance(curriculum.playrecord, "记录"), H5Fragment.getInstance(curriculum.mycollect, "收藏")};
        final String[] titles = {"课堂", "记录", "收藏"};

        // The child fragment manager keeps the pages nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // On a tab's first selection it has no custom view yet, so a bold 20sp one is
                // inflated. Later selections restyle the existing view and post
                // EventKCWebViewClick with the tab's text.
                if (tab.getCustomView() == null) {
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tab_curriculum_item_text, null);
                    TextView tv = inflate.findViewById(R.id.tab_item_tv);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(tab.getText());

                    tab.setCustomView(tv);
                } else {
                    TextView customView = (TextView) tab.getCustomView();
                    customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    customView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    customView.setTextColor(getResources().getColor(R.color.white));

                    EventBus.getDefault().post(new EventKCWebViewClick(customView.getText().toString()));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected look: 16sp, normal weight, centered.
                TextView customView = (TextView) tab.getCustomView();
                customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                customView.setTextColor(getResources().getColor(R.color.white));
                customView.setGravity(Gravity.CENTER);
                customView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Rebuilds the tabs from the adapter's page titles, so the listener above must already be
        // attached when this runs.
        tabLayout.setupWithViewPager(viewPager);


        // Selecting tab 0 explicitly runs onTabSelected, so the first tab gets its custom bold
        // view.
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0);
        // The fragment is handed to SingleCallBack only after fragments is filled.
        SingleCallBack.getInstance().setInstance(this);
    }

    @Override
    public void processClick(View v) {

    }

}
