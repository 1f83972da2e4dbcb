/*
 * Generated ButterKnife binder that looks up the web view by id, stores it in the activity's
 * field, and clears it again on unbind.
 */
package com.pellevel.app.activity.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class SplashThreeActvity_ViewBinding implements Unbinder {
  private SplashThreeActvity target;


  @UiThread
  public SplashThreeActvity_ViewBinding(SplashThreeActvity target) {
    // Uses the window's decor view as the root, so the web view must be in the content already
    // set.
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public SplashThreeActvity_ViewBinding(SplashThreeActvity target, View source) {
    this.target = target;

    target.splashThreeWebview = Utils.findRequiredViewAsType(source, R.id.splash_three_webview, "field 'splashThreeWebview'", WebView.class);
  }


  @Override
  @CallSuper
  public void unbind() {
    SplashThreeActvity target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.splashThreeWebview = null;
  }
}
