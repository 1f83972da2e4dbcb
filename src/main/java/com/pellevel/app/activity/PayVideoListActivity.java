/*
 * A paged list of paid video items built on BaseListActivity. This class supplies the request URL,
 * parameters, Gson type, row layout and row binding; the base class drives the loading and calls
 * getBeanData with the parsed data. The "type" extra is read into mType before super.initData, so
 * the first request already carries it, and the "name" extra becomes the page title. Tapping a row
 * opens the detail screen for that item's id.
 */
package com.pellevel.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.PayVideoBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PayVideoListActivity extends BaseListActivity<PayVideoBean, PayVideoBean.ListMemberInfoBean> {
    private int mType;

    @Override
    public void initData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        // super.initData comes after mType is set because getRequestParams reads mType when the
        // base class builds a request.
        super.initData();
    }

    @Override
    protected String getPageTitle() {
        Intent intent = getIntent();
        return intent.getStringExtra("name");
    }

    @Override
    protected boolean isLoadMore() {
        return true;
    }

    @Override
    protected HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        // Pages sent to the server are one-based: an mCurrentPage of 0 requests page "1". Both
        // parameters go out as strings.
        map.put("page", String.valueOf(mCurrentPage + 1));
        map.put("type", String.valueOf(mType));
        return map;
    }

    @Override
    protected Type getGsonType() {
        return new TypeToken<BaseEntity<PayVideoBean>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        return "getMore";
    }

    @Override
    protected void getBeanData(PayVideoBean beanData, boolean refresh) {
        // On refresh, an empty ListMemberInfoBean is appended as a trailing element. Each page is
        // then inserted before the last element, so that element stays at the end. For example,
        // [A, B, blank] plus page [C, D] inserts at index 2 and gives [A, B, C, D, blank]. The
        // list must hold at least one element when this runs.
        if (refresh) {
            mBeanList.add(new PayVideoBean.ListMemberInfoBean());
        }
        mBeanList.addAll(mBeanList.size() - 1, beanData.getList());
        mAdapter.setData(mBeanList);
    }

    @Override
    protected void onListItemClick(View v, int position, PayVideoBean.ListMemberInfoBean itemBean) {
        super.onListItemClick(v, position, itemBean);
        PayMoneyVideoDetailActivity.start(mActivity, String.valueOf(itemBean.getId()));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_paymoney_video;
    }

    @Override
    protected View getAdapterView(BGAViewHolderHelper helper, int position, PayVideoBean.ListMemberInfoBean bean) {
        // Rows are recycled, so every branch sets the label's visibility explicitly. is_free 0
        // shows "已购" only when has_pay is 1; is_free 1 shows "免费"; any other is_free value hides
        // the label.
        if (bean.getIs_free() == 0) {
            if (bean.getHas_pay() == 1) {
                helper.setVisibility(R.id.tv_item_videolive_label, View.VISIBLE);
                helper.setText(R.id.tv_item_videolive_label, "已购");
            } else {
                helper.setVisibility(R.id.tv_item_videolive_label, View.GONE);
            }
        } else if (bean.getIs_free() == 1) {
            helper.setVisibility(R.id.tv_item_videolive_label, View.VISIBLE);
            helper.setText(R.id.tv_item_videolive_label, "免费");
        } else {
            helper.setVisibility(R.id.tv_item_videolive_label, View.GONE);
        }
        helper.getTextView(R.id.tv_price).setText(String.valueOf(bean.getGold()));
        helper.setText(R.id.tv_episode_no, bean.getNum());
        helper.setText(R.id.tv_title, bean.getTitle());
        helper.setText(R.id.tv_intro, bean.getDes());
        helper.setText(R.id.tv_look_num, bean.getSalenum());
        ImageView iv_item_avator = helper.getView(R.id.iv_item_avator);
        // The cover loads through the application context, with corners rounded by 10 dp converted
        // to pixels for this device.
        Glide.with(MyApp.getInstance()).load(bean.getCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10))))
                .into(iv_item_avator);
        return null;
    }
}
