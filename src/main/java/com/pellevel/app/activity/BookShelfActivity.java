/*
 * Hosts two fragment pages in a CustomScrollViewPager tied to a SlidingTabLayout. Back, whether
 * from the toolbar button or the system key, does not close the screen here. Instead it posts an
 * EventBus event with code 1026 that carries which tab is showing. The activity also takes the
 * result of request code 1001, turns the returned image URI into a path and opens
 * CropImageViewActivity with it.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.pellevel.app.R;
import com.pellevel.app.adapter.FragmentAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.fragments.BookShelftFragment;
import com.pellevel.app.fragments.BookStoreFragment;
import com.pellevel.app.utils.PhotoUtils;
import com.pellevel.app.view.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookShelfActivity extends BaseActivity {
	private static final String TAG = "BookShelfActivity";
	public static void start(Context context) {
		Intent starter = new Intent(context, BookShelfActivity.class);
		context.startActivity(starter);
	}

	private RelativeLayout rl_back;
	private SlidingTabLayout tab_layout;
	private CustomScrollViewPager mViewpager;
	private List<Fragment> mFragment = new ArrayList<>();
	/**
	 * Titles pair with mFragment by index, so their order must match the order in which initData
	 * adds the fragments.
	 */
	private String[] mTitles = {"阅读书单", "个人书架"};

	@Override
	public void initViews() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
		mViewpager = (CustomScrollViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initListener() {
		rl_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mFragment.add(new BookStoreFragment());
		mFragment.add(new BookShelftFragment());
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mActivity);
		adapter.setFragment(mFragment);
		mViewpager.setAdapter(adapter);
		tab_layout.setViewPager(mViewpager, mTitles);
	}

	@Override
	public void processClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				backPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	private void backPressed(){
		// Tab 0 posts "1" and any other tab posts "2" as the event's value.
		if(mViewpager.getCurrentItem() == 0){
			EventBus.getDefault().post(new EventBean(1026, "1"));
		}else{
			EventBus.getDefault().post(new EventBean(1026, "2"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// data.getData() is the returned image URI, which PhotoUtils converts into a file path
			// for the crop screen.
			String url = PhotoUtils.getPicturePath(mActivity, data.getData());
			CropImageViewActivity.start(mActivity, url);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_bookshelf;
	}

	@Override
	public void onNetChanged(int netStatus) {

	}

}
