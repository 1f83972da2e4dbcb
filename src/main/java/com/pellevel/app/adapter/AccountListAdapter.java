/*
 * Binds account rows (name, mobile, avatar and an optional delete button) into a RecyclerView
 * through the BGA base adapter. The avatar comes from a fixed table of six bundled icons, chosen
 * by the account's avatar type. One shared flag decides for every row whether the delete button
 * shows, and changing it rebinds all rows. Taps on the delete button reach the host through the
 * base adapter's item-child click listener.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.ChildAccountBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

/**
 * 账户列表
 */
public class AccountListAdapter extends BGARecyclerViewAdapter<ChildAccountBean> {

    /**
     * Indexed by avatar type 0 to 5, so the order here must match the type values; fillData checks
     * that range before indexing.
     */
    private int[] mUserIcons = {
            R.mipmap.iv_add_boy,
            R.mipmap.iv_add_girl,
            R.mipmap.iv_add_father,
            R.mipmap.iv_add_mother,
            R.mipmap.iv_add_grandfather,
            R.mipmap.iv_add_grandmother};

    /**
     * Read on every bind; change it only through isShowDelete so that rows already on screen are
     * redrawn.
     */
    private boolean mIsShowDelete;

    public AccountListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_account_list);
    }
    public void isShowDelete(boolean bool){
        mIsShowDelete=bool;
        // Needed because visibility is applied only in fillData; without a full refresh, rows
        // already bound keep the old state.
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, final int viewType) {
        super.setItemChildListener(helper, viewType);
        // Registers the delete view so its taps go to the item-child click listener along with the
        // row position.
        helper.setItemChildClickListener(R.id.tv_delete);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ChildAccountBean model) {
        helper.setText(R.id.tv_name, model.getName());
        helper.setText(R.id.tv_phone, model.getMobile());
        ImageView avatar = helper.getImageView(R.id.iv_avator);
        TextView delect = helper.getTextView(R.id.tv_delete);
        //不同的男孩女孩爸爸妈妈爷爷奶奶人物形象
        if (model.getAvatar_type()>=0&&model.getAvatar_type()<=5) {
            // A type outside 0 to 5, such as -1 or 6, skips the load, and the avatar view keeps
            // whatever image it last held.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(MyApp.getInstance()).load(mUserIcons[model.getAvatar_type()]).apply(options).into(avatar);
        }
        if(mIsShowDelete){
            //设置右边距
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) delect.getLayoutParams();
            relativeLayoutParams.setMargins(0,0,MeasureUtil.dp2px(mContext,10),0);
            delect.setLayoutParams(relativeLayoutParams);
            //显示 delect
            delect.setVisibility(View.VISIBLE);
        }else{
            delect.setVisibility(View.GONE);
        }

    }
}
