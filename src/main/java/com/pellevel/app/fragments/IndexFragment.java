/*
 * Shows the home screen: image tiles that open the book, live-course and rank screens or post an
 * event, a vertical marquee of pushed messages fetched from the server, and a floating player icon
 * that follows the XmPlayerManager playing state. onCreateView inflates the layout, wires the
 * tiles to onClick and lets ButterKnife fill nonetLl, indexLl and indexBg. After that, IfNet swaps
 * between the content views and the no-network view. EventBus delivers event 1003 to rerun IfNet
 * and event 1018 to refresh the player icon, and the registration lasts from onAttach to onDetach.
 * Most tile and marquee actions check the network first, then send users who are not logged in to
 * LoginActivity.
 */
package com.pellevel.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.pellevel.app.R;
import com.pellevel.app.activity.CourseLiveActivity;
import com.pellevel.app.activity.EnglishAdActivity;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.RankActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.HomePushBean;
import com.pellevel.app.bean.VideoLiveBean;
import com.pellevel.app.core.soundplay.activity.PlayMainActivity;
import com.pellevel.app.diy.BookDIYListActivity;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.NetUtil;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.MarqueeItemView;
import com.pellevel.app.view.MarqueeViewVertical;
import com.pellevel.app.view.MaskableImageView;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class IndexFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * These three fields are filled by IndexFragment_ViewBinding when ButterKnife.bind runs and
     * are set back to null by unbind, so they are only usable between onCreateView and
     * onDestroyView. They are package-private so the binding class can write them.
     */
    LinearLayout nonetLl;
    RelativeLayout indexLl;
    RelativeLayout indexBg;

    private MaskableImageView first_page_rank;
    private MaskableImageView first_page_book;
    private MaskableImageView first_page_bookshelf;
    private MaskableImageView first_page_livevideo;
    private MaskableImageView first_page_house;
    private RelativeLayout rl_message;
    private MarqueeViewVertical marqueeItemView;
    private ImageView iv_first_page_message_close;
    /**
     * This is assigned in onActivityCreated, not onCreateView, so IfNet and playStatusIconCheck
     * need onActivityCreated to have run first. Its first child is the player icon.
     */
    private RelativeLayout floatview_root;
    Unbinder unbinder;
    /**
     * Holds the latest home push reply. The marquee click listener reads its message list by
     * position, so it must be the same list that was passed to startWithList.
     */
    private HomePushBean mHomePushBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so the subscription lasts for the whole attachment,
        // not just for the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index, container, false);
        first_page_rank = (MaskableImageView) view.findViewById(R.id.first_page_rank);
        first_page_book = (MaskableImageView) view.findViewById(R.id.first_page_book);
        first_page_bookshelf = (MaskableImageView) view.findViewById(R.id.first_page_bookshelf);
        first_page_livevideo = (MaskableImageView) view.findViewById(R.id.first_page_livevideo);
        first_page_house = (MaskableImageView) view.findViewById(R.id.first_page_house);
        rl_message= (RelativeLayout) view.findViewById(R.id.rl_message);
        marqueeItemView= (MarqueeViewVertical) view.findViewById(R.id.vertical_switch_textview1);
        iv_first_page_message_close = (ImageView) view.findViewById(R.id.iv_first_page_message_close);
        first_page_bookshelf.setOnClickListener(this);
        first_page_rank.setOnClickListener(this);
        first_page_livevideo.setOnClickListener(this);
        first_page_book.setOnClickListener(this);
        first_page_house.setOnClickListener(this);
        iv_first_page_message_close.setOnClickListener(this);
        // rl_message has no case in onClick, so a tap on the bar itself falls to default. Marquee
        // items are handled by the listener set in requestHomePush.
        rl_message.setOnClickListener(this);
        // This must follow inflation, because the binding fills nonetLl, indexLl and indexBg from
        // this view and IfNet dereferences them.
        unbinder = ButterKnife.bind(this, view);
        // Fires the push request as soon as the view exists. The reply updates marqueeItemView and
        // rl_message whenever it arrives.
        requestHomePush();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here rather than in onCreateView. Both IfNet below and playStatusIconCheck
        // touch it.
        floatview_root = (RelativeLayout)view.findViewById(R.id.floatview_root);
        ImageView ivGif = (ImageView) view.findViewById(R.id.gif_img);
        ImageView ivPlaying = (ImageView) view.findViewById(R.id.iv_sunflower);

        // The Glide load is skipped when the host activity is already destroyed.
        if (!SystemUtils.isDestroy(getActivity())) {
            Glide.with(getActivity()).load(R.drawable.xh).into(ivGif);
        }
        Glide.with(getActivity()).load(R.drawable.sunflower_playing).into(ivPlaying);
        // The playing icon opens the player screen for logged-in users and the login screen
        // otherwise. Unlike the tiles, it makes no network check.
        ivPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isLogin()){
                    PlayMainActivity.start(getActivity());
                }else{
                    Intent it=new Intent(getActivity(),LoginActivity.class);
                    startActivity(it);
                }
            }
        });

        // Runs after floatview_root is assigned and after the ButterKnife binding, both of which
        // it dereferences.
        IfNet();
        view.findViewById(R.id.tv_test_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Shared click handler for the tiles and the close button. The book and bookshelf tiles open
     * the same list screen. The house tile posts event 1037 with data "1" instead of starting a
     * screen, so the response is left to whichever subscriber handles that id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_page_book:
            case R.id.first_page_bookshelf:
                if (SystemUtils.isNetConnect(getActivity())) {
                    if (SystemUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), BookDIYListActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case R.id.first_page_house:
               if (SystemUtils.isNetConnect(getActivity())) {
                   if (SystemUtils.isLogin()){
                       EventBus.getDefault().post(new EventBean(1037,"1"));
                   }else{
                       startActivity(new Intent(getActivity(), LoginActivity.class));
                   }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case R.id.first_page_livevideo:
               if (SystemUtils.isNetConnect(getActivity())) {
                   if (SystemUtils.isLogin()){
                       CourseLiveActivity.start(getActivity());
                   }else{
                       startActivity(new Intent(getActivity(), LoginActivity.class));
                   }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case R.id.first_page_rank:
                if (SystemUtils.isNetConnect(getActivity())) {
                    if (SystemUtils.isLogin()){
                        RankActivity.start(getActivity());
                    }else{
                        startActivity(new Intent(getActivity(), LoginActivity.class));

                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            // Stops the marquee before hiding the bar so it does not keep flipping while
            // invisible. Nothing shows the bar again until requestHomePush runs with a new view.
            case R.id.iv_first_page_message_close:
                marqueeItemView.stopFlipping();
                rl_message.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on both pause and resume so the content and no-network views match the connection
        // state each time.
        IfNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        IfNet();
        // Refreshes the player icon on return, since playback may have changed while the screen
        // was away.
        playStatusIconCheck();
    }

    /**
     * When connected, shows indexLl and floatview_root, hides nonetLl and sets the page
     * background. When disconnected, it reverses this and clears the background with resource 0.
     * It requires the ButterKnife fields and floatview_root to be set.
     */
    private void IfNet() {
        if (NetUtil.isNetConnected(getContext())) {
            indexLl.setVisibility(View.VISIBLE);
            floatview_root.setVisibility(View.VISIBLE);
            nonetLl.setVisibility(View.GONE);
            indexBg.setBackgroundResource(R.mipmap.first_page_bg);
        } else {
            indexLl.setVisibility(View.GONE);
            floatview_root.setVisibility(View.GONE);
            nonetLl.setVisibility(View.VISIBLE);
            indexBg.setBackgroundResource(0);
        }
    }

    /**
     * 请求首页推送消息
     */
    private void requestHomePush() {
        // Posts to homePushv3 with no extra arguments and handles the reply in the listener below.
        RetrofitUtil.GetInstance().doPostMap("homePushv3", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String t) throws JSONException {
                // The anonymous TypeToken subclass captures the generic type so Gson can build a
                // BaseEntity whose data is a HomePushBean.
                Type type = new TypeToken<BaseEntity<HomePushBean>>() {
                }.getType();
                BaseEntity<HomePushBean> baseEntity = new Gson().fromJson(t, type);
                // Code 1 is treated as success. Any other code shows the server message as a toast
                // and leaves the bar as it was.
                if (baseEntity.getCode() == 1) {
                    mHomePushBean = baseEntity.getData();
                    // An is_show value of 1 starts the marquee and reveals the bar; any other
                    // value hides the bar.
                    if (baseEntity.getData().getIs_show()==1) {
                        marqueeItemView.startWithList(mHomePushBean.getPushMsg());
                        marqueeItemView.setOnItemClickListenerObj(new MarqueeViewVertical.OnItemClickListenerObj() {
                            @Override
                            public void onItemClick(int position, MarqueeItemView marqueeView) {
                                // position indexes the same pushMsg list that was given to
                                // startWithList, so marquee item 2 maps to pushMsg.get(2).
                                HomePushBean.PushMsgMemberInfoBean pushMsgMemberInfoBean = mHomePushBean.getPushMsg().get(position);
                                if (SystemUtils.isNetConnect(getActivity())) {
                                    if (SystemUtils.isLogin()){
                                        // Dispatches on the message type, 0 through 5; any other
                                        // value does nothing. For example, type 4 with a link
                                        // opens that link in H5PayActivity, and type 5 wraps
                                        // adv_id and link into an advert bean for
                                        // EnglishAdActivity. Type 0 also switches the book tile to
                                        // its selected image before opening the list.
                                        if (pushMsgMemberInfoBean.getType()==0){
                                            //书城
                                            first_page_book.setImageResource(R.mipmap.first_page_book_selected);
                                            startActivity(new Intent(getActivity(), BookDIYListActivity.class));
                                        }else if (pushMsgMemberInfoBean.getType()==1){
                                            //成长书屋
                                            EventBus.getDefault().post(new EventBean(1037,"1"));
                                        }else if (pushMsgMemberInfoBean.getType()==2){
                                            //直播
                                            CourseLiveActivity.start(getActivity());
                                        }else if(pushMsgMemberInfoBean.getType()==3){
                                            //排行
                                            RankActivity.start(getActivity());
                                        }else if (pushMsgMemberInfoBean.getType()==4){
                                            //跳转
                                            H5PayActivity.intoSspCommonWeb(getActivity(), pushMsgMemberInfoBean.getLink(),"",1);
                                        }else if (pushMsgMemberInfoBean.getType()==5){
                                            //广告
                                            VideoLiveBean.AdvMemberInfoBean advMemberInfoBean=new VideoLiveBean.AdvMemberInfoBean();
                                            advMemberInfoBean.setId(pushMsgMemberInfoBean.getAdv_id());
                                            advMemberInfoBean.setJump_port(pushMsgMemberInfoBean.getLink());
                                            EnglishAdActivity.start(getActivity(),advMemberInfoBean);
                                        }
                                    }else{
                                        Intent it=new Intent(getActivity(),LoginActivity.class);
                                        startActivity(it);
                                    }
                                } else {
                                    ToastUtils.showShort(R.string.app_network_anomaly);
                                }
                            }
                        });
                        rl_message.setVisibility(View.VISIBLE);
                    }else {
                        rl_message.setVisibility(View.GONE);
                    }
                }else{
                    ToastUtils.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void Error(String result) {
                // A failure only shows the error text as a toast; the bar's visibility is not
                // touched.
                ToastUtils.showShort(result);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields. A second unbind would throw, so this runs once per view.
        unbinder.unbind();
    }

    /**
     * Delivered on the main thread because both branches touch views. Event 1003 reruns the
     * network check, 1018 refreshes the player icon, and other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        if (eventBean.getEventId() == 1003){
            IfNet();
        }else if (eventBean.getEventId() == 1018){
            playStatusIconCheck();
        }
    }

    /**
     * Picks the animated or the waiting icon from XmPlayerManager's current isPlaying state. It
     * casts the first child of floatview_root to ImageView, so the layout must keep an ImageView
     * at index 0 there.
     */
    private void playStatusIconCheck() {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(getActivity());
        ImageView ivIcon = (ImageView) floatview_root.getChildAt(0);
        if (playerManager.isPlaying()) {
            if (!SystemUtils.isDestroy(getActivity())) {
                Glide.with(getActivity()).load(R.drawable.sunflower_playing).into(ivIcon);
            }
        } else {
            if (!SystemUtils.isDestroy(getActivity())) {
                Glide.with(getActivity()).load(R.drawable.sunflower_wait_play).into(ivIcon);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
