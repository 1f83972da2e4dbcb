/*
 * Shows a fixed web page in a WebView with JavaScript, DOM storage and file access enabled. A back
 * icon closes the screen and a search icon opens SearchActiviy. initData configures the WebView,
 * loads the page, then makes the status bar translucent with the layout drawn beneath it. A
 * network status of -1 sends the user to LoginActivity.
 */
package com.pellevel.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.base.StatusBarUtil;
import com.pellevel.app.home.fragment.SimpleCardFragment;
import com.pellevel.app.utils.TouchUtils;

import java.util.ArrayList;

public class BookListActivity extends BaseActivity {

	private ArrayList<SimpleCardFragment> mFragments = new ArrayList<>();
	private ImageView mBack;
	private ImageView search;
	private WebView mWebView;

	public static void start(Context context) {
		Intent starter = new Intent(context, BookListActivity.class);
		context.startActivity(starter);
	}

	@Override
	public void initViews() {
		mBack = (ImageView) findViewById(R.id.book_back);
		search = (ImageView) findViewById(R.id.search);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initListener() {
		TouchUtils.setTouchDelegate(mBack, 200);
		setOnClick(mBack);
		setOnClick(search);

	}

	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	@Override
	public void initData() {
		//是否开启Dom存储API，默认为false。开启后，页面就可以使用Javascript的localStorage和sessionStorage
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		//设置支持js
		mWebView.getSettings().setJavaScriptEnabled(true);
		//设置网页内容自适应屏幕大小：
		mWebView.getSettings().setTextZoom(100);
		// Wide viewport together with overview mode applies the page's own viewport width and
		// starts zoomed out so the page fits the screen width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		//设置缓存
		mWebView.getSettings().setCacheMode(mWebView.getSettings().LOAD_DEFAULT); // 设置 缓存模式
		mWebView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		mWebView.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
		mWebView.getSettings().setBlockNetworkImage(false);
		//混合内容(http和https)按兼容模式处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, http scripts are not loaded inside https pages.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= 18) {
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		// With the app cache off, caching depends only on the LOAD_DEFAULT cache mode set above.
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.loadUrl("https://h5-server.example/web/wxH5/bookSeek.html?from=groupmessage&isappinstalled=0");
		// The root view stops padding for system windows before the status bar is made
		// translucent, so content is drawn under the bar.
		StatusBarUtil.setRootViewFitsSystemWindows(this, false);
		StatusBarUtil.setTranslucentStatus(this);
		// If setStatusBarDarkTheme reports failure, the status bar gets a fixed color instead.
		if (!StatusBarUtil.setStatusBarDarkTheme(this, isDarkTheme)) {
			StatusBarUtil.setStatusBarColor(this, 0x55000000);
		}

	}

	@Override
	public void processClick(View v) {
		switch (v.getId()) {
			case R.id.book_back:
				finish();
				break;
			case R.id.search:
				// Search opens on top of this screen, so the web page stays beneath it in the back
				// stack.
				Intent i = new Intent(this, SearchActiviy.class);
				startActivity(i);
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return (R.layout.activity_booklist);
	}

	@Override
	public void onNetChanged(int netStatus) {
		// Only status -1 is handled; the login screen receives isNet=3 as an extra.
		if (netStatus == -1) {
			Intent it = new Intent(BookListActivity.this, LoginActivity.class);//跳转登录页
			it.putExtra("isNet", 3);
			startActivity(it);
		}
	}
}
