/*
 * Shows an ad detail screen for the item passed in the launching intent. initData reads that item,
 * posts its id to the path named by its jump_port and fills the image pager, header texts and a
 * rounded tip image from the parsed reply. The button opens a panel that slides up with a step
 * list. Tapping a step copies its subtitle to the clipboard and opens a confirm popup that can
 * launch WeChat. initData uses the pager found in initViews, so initViews must run first.
 */
package com.pellevel.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.EngilshAdCopyAdapter;
import com.pellevel.app.adapter.EnglishAdAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.EnglishAdBean;
import com.pellevel.app.bean.VideoLiveBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.viewpager.GalleryViewPager;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;

/**
 * <p>英语广告页面</p>
 */
public class EnglishAdActivity extends BaseActivity {

    /**
     * Views looked up in initViews; later methods use them without null checks.
     */
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_des;
    private TextView tv_label;
    private ImageView iv_englishad_xm_logo;
    private TextView tv_add_wx;
    private CircleIndicator indicator;
    private GalleryViewPager viewPager;
    private ImageView iv_ad_add_tips;
    private RelativeLayout rl_copy_list;
    private RelativeLayout rl_copy_content;
    private TextView tv_title_text;
    private RecyclerView recyclerview;
    /**
     * Created by regToWx at the start of initData; the popup's OK button asks it whether the
     * WeChat client is installed.
     */
    private IWXAPI api;


    /**
     * The item travels as the "data" parcelable extra, and initData reads it back under the same
     * key.
     */
    public static void start(Activity activity, VideoLiveBean.AdvMemberInfoBean advInfoBean) {
        Intent intent = new Intent(activity, EnglishAdActivity.class);
        intent.putExtra("data", advInfoBean);
        activity.startActivity(intent);
    }

    /**
     * Backing list shared with the pager adapter; requestData appends the response images to it.
     */
    private List<String> mImgList = new ArrayList<>();
    private EnglishAdAdapter mEnglishAdAdapter;
    /**
     * Null until a reply with code 1 arrives; processClick and setView check it before reading
     * nested fields.
     */
    private EnglishAdBean mEnglishAdBean;
    /**
     * Read from the intent; its id and jump_port decide which request is sent.
     */
    private VideoLiveBean.AdvMemberInfoBean mAdvInfoBean;


    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_des = findViewById(R.id.tv_des);
        tv_label = findViewById(R.id.tv_label);
        iv_englishad_xm_logo = findViewById(R.id.iv_englishad_xm_logo);
        tv_add_wx = findViewById(R.id.tv_add_wx);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewpager);
        iv_ad_add_tips = findViewById(R.id.iv_ad_add_tips);
        rl_copy_list = findViewById(R.id.rl_copy_list);
        rl_copy_content = findViewById(R.id.rl_copy_content);
        tv_title_text = findViewById(R.id.tv_title_text);
        recyclerview = findViewById(R.id.recyclerview);

        //根据屏幕宽度改变图片宽高
        iv_ad_add_tips.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes before the view is measured report zero sizes, so they are skipped and
                // the listener stays registered.
                if (iv_ad_add_tips.getMeasuredHeight() > 0 && iv_ad_add_tips.getMeasuredWidth() > 0) {
                    iv_ad_add_tips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_ad_add_tips.getLayoutParams();
                    params.width = AndroidUtils.getScreenWidth(mActivity) - AndroidUtils.dip2px(mActivity, 30);
                    // Example on a 1080px wide screen at density 3: width = 1080 - 90 = 990, and
                    // height = (int)(1080 * 1.0437) - 90 = 1127 - 90 = 1037.
                    params.height = (int) (AndroidUtils.getScreenWidth(mActivity) * 1.0437f) - AndroidUtils.dip2px(mActivity, 30);
                    iv_ad_add_tips.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_add_wx.setOnClickListener(this);
        rl_copy_list.setOnClickListener(this);
    }

    @Override
    public void initData() {
        regToWx();
        mAdvInfoBean = getIntent().getParcelableExtra("data");
        // A missing extra ends the activity at once, before the adapter is built or any request is
        // sent.
        if (mAdvInfoBean == null) {
            finish();
            return;
        }
        mEnglishAdAdapter = new EnglishAdAdapter(mActivity, mImgList);
        viewPager.setPageMargin(AndroidUtils.dip2px(mActivity, 10));//设置页卡间距
        viewPager.setOffscreenPageLimit(2);//一次加载3页
        viewPager.setCurrentItem(0);//第一次打开来到第一页
        viewPager.setAdapter(mEnglishAdAdapter);

        requestData();
    }


    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add_wx:
                // The panel opens only after a successful reply that has at least one step; a tap
                // before that, or with an empty step list, does nothing.
                if (mEnglishAdBean != null && mEnglishAdBean.getButton() != null && mEnglishAdBean.getButton().getContent() != null && mEnglishAdBean.getButton().getContent().getStep() != null && !mEnglishAdBean.getButton().getContent().getStep().isEmpty()) {
                    //弹出复制列表
                    followStepDialog();
                }
                break;
            // The container hides only when the exit slide ends, so it stays visible while the
            // panel moves out.
            case R.id.rl_copy_list:
                //隐藏复制列表
                exitAnim();
                break;
            default:
                break;
        }
    }


    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_ad;
    }


    /**
     * Posts {"id": item id} to the jump_port path and parses the reply as a BaseEntity wrapping an
     * EnglishAdBean. Code 1 counts as success; any other code shows the server message as a toast.
     * The loading dialog is dismissed on both the success path and the error path.
     */
    private void requestData() {
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", mAdvInfoBean.getId());
        RetrofitUtil.GetInstance().doPostMap(mAdvInfoBean.getJump_port(), null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String Data) throws JSONException {
                loadingDialogDismiss();
                // The anonymous subclass keeps the generic argument available at runtime, so Gson
                // builds the nested EnglishAdBean rather than a plain map.
                Type type = new TypeToken<BaseEntity<EnglishAdBean>>() {
                }.getType();
                BaseEntity<EnglishAdBean> entity = new Gson().fromJson(Data, type);
                if (entity.getCode() == 1) {
                    mEnglishAdBean = entity.getData();
                    if (entity.getData().getImg() != null) {
                        // Images are appended rather than replaced, and the indicator is attached
                        // only once the adapter holds them.
                        mImgList.addAll(entity.getData().getImg());
                        mEnglishAdAdapter.setDatas(mImgList);
                        indicator.setViewPager(viewPager);
                    }
                    // Runs even when the reply has no images, so the texts and tip image still
                    // fill in.
                    setView();
                } else {
                    ToastUtils.showShort(entity.getMsg());
                }

            }

            @Override
            public void Error(String Message) {
                loadingDialogDismiss();
                ToastUtils.showShort(Message);
            }
        });

    }

    /**
     * Copies the top section's title, subtitle and tags and the button name into their views, then
     * loads the addqun image into the tip view with 10dp rounded corners.
     */
    private void setView() {
        if (mEnglishAdBean != null) {
            tv_title.setText(mEnglishAdBean.getTop().getTitle());
            tv_des.setText(mEnglishAdBean.getTop().getTop_subtitle());
            tv_label.setText(mEnglishAdBean.getTop().getTags());
            tv_add_wx.setText(mEnglishAdBean.getButton().getName());
            // Glide refuses to start a load for a destroyed activity, so the load is skipped if
            // the reply arrives after the screen has closed.
            if (!SystemUtils.isDestroy(mActivity)) {
                Glide.with(mActivity).load(mEnglishAdBean.getAddqun()).apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)))).into(iv_ad_add_tips);
            }
        }

    }

    /**
     * 注册wxapi到微信
     */
    private void regToWx() {
        // The third argument turns on signature checking; registering the id lets later SDK calls
        // reach the WeChat client.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Shows the container and builds a new adapter on every open, bound to the current step list.
     * It then slides the panel up from 300dp below its resting place to 0 over 500ms.
     */
    private void followStepDialog() {
        rl_copy_list.setVisibility(View.VISIBLE);
        EngilshAdCopyAdapter mAdCopyAdapter = new EngilshAdCopyAdapter(recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerview.addItemDecoration(new DefaultItemDecoration(0));
        recyclerview.setAdapter(mAdCopyAdapter);

        tv_title_text.setText(mEnglishAdBean.getButton().getContent().getBtnc_title());
        mAdCopyAdapter.setData(mEnglishAdBean.getButton().getContent().getStep());

        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_copy_content, "translationY",
                AndroidUtils.dip2px(mActivity, 300), 0);
        animator.setDuration(500);
        animator.start();
        // position indexes the same step list given to the adapter. Each child click copies that
        // step's subtitle first, then opens the popup with that step's button_content.
        mAdCopyAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                //获取剪切板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 设置内容到剪切板
                cmb.setText(mEnglishAdBean.getButton().getContent().getStep().get(position).getSubtitle());
                //显示关注公众号弹窗
                followPublicNoDialog(mEnglishAdBean.getButton().getContent().getStep().get(position).getButton_content());
            }
        });

    }

    /**
     * Reverse of the opening slide: the panel moves from 0 down to 300dp over 500ms.
     */
    private void exitAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_copy_content, "translationY",
                0, AndroidUtils.dip2px(mActivity, 300));
        animator.setDuration(500);
        animator.start();
        // Attaching after start still works, because the end callback is delivered later on the
        // same thread.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rl_copy_list.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 关注公众号dialog
     */
    private void followPublicNoDialog(String content) {
        View inflate = View.inflate(this, R.layout.dialog_follow_publicno, null);
        final PopupLayout popupLayout = PopupLayout.init(this, inflate);

        TextView tvOk = inflate.findViewById(R.id.tv_ok);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(content);

        popupLayout.setUseRadius(true);//使用radius
        popupLayout.setWidth(260, true);//自定义宽度
        popupLayout.show(PopupLayout.POSITION_CENTER);//居中显示

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the install check, so the popup closes whichever branch
                // follows.
                popupLayout.dismiss();
                if (api.isWXAppInstalled()) {
                    //跳转到微信
                    Intent intent = new Intent();
                    // Explicit component for the WeChat launcher activity; with ACTION_MAIN, the
                    // launcher category and NEW_TASK, this opens the client as a launcher icon tap
                    // would.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else { //没安装
                    ToastUtils.showShort("您还未安装微信客户端");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗
                popupLayout.dismiss();

            }
        });
    }
}
