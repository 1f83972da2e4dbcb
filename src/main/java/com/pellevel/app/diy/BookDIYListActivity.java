/*
 * Hosts two fragments in fl_content, BookOnlineFragment and BookDIYFragment, switched by two tab
 * labels, and keeps the visible tab across recreation. The top-right button is shared by both
 * fragments. Each tap toggles a share mode and broadcasts event 1045 with a "share" flag, and
 * event 1046 from a fragment sends back the selected count and whether the list is empty.
 * Registered MyTouchListener objects see every touch before normal dispatch.
 */
package com.pellevel.app.diy;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.fragments.BookDIYFragment;
import com.pellevel.app.fragments.BookOnlineFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDIYListActivity extends BaseActivity {
    ConstraintLayout cl_delete;
    ImageView iv_delete;
    TextView tv_top_right;

    TextView tv_delete;

    RelativeLayout rl_back;
    TextView tv_top_middle;

    TextView tv_book_online;
    TextView tv_book_diy;
    private BookDIYFragment bookDIYFragment;
    private BookOnlineFragment bookOnlineFragment;
    private String TAG = BookDIYListActivity.class.getSimpleName();

    /**
     * 0 means the online tab is showing and 1 the DIY tab; it is saved in onSaveInstanceState and
     * read back here.
     */
    private int currentPagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the fragments restored from the bundle replace whatever
        // the fields held. A missing DIY fragment is replaced by a new one that has not been
        // added.
        if (savedInstanceState != null&& savedInstanceState.containsKey("currentPagePosition")) {
            currentPagePosition = savedInstanceState.getInt("currentPagePosition");
            bookDIYFragment = (BookDIYFragment) getSupportFragmentManager().getFragment(savedInstanceState, "bookDIYFragment");
            if (bookDIYFragment == null) {
                bookDIYFragment = new BookDIYFragment();
            }
            bookOnlineFragment = (BookOnlineFragment) getSupportFragmentManager().getFragment(savedInstanceState, "bookOnlineFragment");

            // With tab 0, the online fragment is shown only if the DIY fragment is attached,
            // because an unattached one cannot be hidden.
            if (currentPagePosition == 0 && bookDIYFragment.isAdded()) {

                // commitAllowingStateLoss lets this commit go through even if the state has
                // already been saved.
                getSupportFragmentManager().beginTransaction()
                        .show(bookOnlineFragment)
                        .hide(bookDIYFragment)
                        .commitAllowingStateLoss();

            } else if (currentPagePosition == 1) {

                getSupportFragmentManager().beginTransaction()
                        .show(bookDIYFragment)
                        .hide(bookOnlineFragment)
                        .commitAllowingStateLoss();

            }
        }
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentPagePosition", currentPagePosition);
        // putFragment only accepts fragments attached to this manager, so each fragment is stored
        // only when added.
        if (bookDIYFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "bookDIYFragment", bookDIYFragment);
        }
        if (bookOnlineFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "bookOnlineFragment", bookOnlineFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_diy_list;
    }

    @Override
    public void initViews() {

        ButterKnife.bind(this);
        // Deletes non-empty files in the app's internal files directory whose names start with
        // "xmhd_" and end with ".jpg"; other files are left alone.
        File[] files=getFilesDir().listFiles();
        for (File file:files){
            if(file!=null&&file.length()>0&&file.getName().startsWith("xmhd_")&&file.getName().endsWith(".jpg")){
                file.delete();
            }
        }
        tv_book_online.setText(R.string.book_online);
        tv_book_diy.setText(R.string.book_diy);

        bookOnlineFragment = new BookOnlineFragment();
        bookDIYFragment = new BookDIYFragment();
        //添加bookOnlineFragment
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, bookOnlineFragment)
                    .commit();
        }
        // The shared button starts hidden; the DIY tab and event 1046 show it again.
        tv_top_right.setVisibility(View.GONE);
        tv_top_right.setText(R.string.share);

        tv_top_right.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_book_online.setOnClickListener(this);
        tv_book_diy.setOnClickListener(this);
    }

    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    /**
     * 注册touch事件
     */
    public void registerMyTouchListener(MyTouchListener mMyTouchListener) {
        myTouchListeners.add(mMyTouchListener);
    }

    /**
     * 取消注册
     */
    public void unRegisterMyTouchListener(MyTouchListener mMyTouchListener) {
        myTouchListeners.remove(mMyTouchListener);
    }

    /**
     * Listener return values are ignored and every event still goes through super, so listeners
     * can watch touches but cannot consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyTouchListener {
        boolean onTouchEvent(MotionEvent event);
    }

    @Override
    public void processClick(View views) {

        switch (views.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_book_online:
                // The selected tab is shown at 18sp and the other at 16sp.
                currentPagePosition = 0;
                if (bookDIYFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(bookDIYFragment).show(bookOnlineFragment).commit();
                }
                tv_book_online.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_book_diy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_top_right.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_book_diy:
                currentPagePosition = 1;
                // The DIY fragment is added on first use and only shown afterwards, so it is never
                // attached twice.
                if (!bookDIYFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_content, bookDIYFragment).hide(bookOnlineFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(bookOnlineFragment).show(bookDIYFragment).commit();
                }
                tv_book_online.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_book_diy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_top_right.setVisibility(View.VISIBLE);
                break;
            //两个fragment共享一个按钮,通过eventbus传递确定点击的是谁
            case R.id.tv_content_right:
                EventBean event = new EventBean();
                event.setEventId(1045);
                HashMap<String, Object> hashMap = new HashMap<>();
                if (tv_top_right.getText().toString().trim().equals(getString(R.string.share))) {
                    tv_top_right.setText(R.string.finish);
                    hashMap.put("share", true);
                    tv_top_middle.setVisibility(View.VISIBLE);
                    tv_book_online.setVisibility(View.GONE);
                    tv_book_diy.setVisibility(View.GONE);
                    tv_top_middle.setText(getString(R.string.share_check_size, 0));
                } else {
                    tv_top_middle.setVisibility(View.GONE);
                    tv_book_online.setVisibility(View.VISIBLE);
                    tv_book_diy.setVisibility(View.VISIBLE);
                    tv_top_right.setText(R.string.share);
                    hashMap.put("share", false);
                    hashMap.put("editorIndex", -1);
                }
                event.setMap(hashMap);
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetChanged(int netState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // "number" must hold an Integer for the int cast. "empty" set to true hides the shared
        // button and false shows it.
        if (event.getEventId() == 1046) {
            if (event.getMap() != null) {
                HashMap<String, Object> map = event.getMap();
                if (map.containsKey("number")) {
                    tv_top_middle.setText(getString(R.string.share_check_size,  (int) map.get("number")));
                }
                if (map.containsKey("empty")) {
                    if ((boolean) map.get("empty")) {
                        tv_top_right.setVisibility(View.INVISIBLE);
                    } else {
                        tv_top_right.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }
}
