/*
 * Uses ButterKnife to fill the nine @BindView fields of WatchBookDIYActivity from a view tree and
 * to clear them again on unbind. Every lookup is required, so a missing id or a view of the wrong
 * type throws an error that names the field.
 */
package com.pellevel.app.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class WatchBookDIYActivity_ViewBinding implements Unbinder {
  private WatchBookDIYActivity target;

  @UiThread
  public WatchBookDIYActivity_ViewBinding(WatchBookDIYActivity target) {
    // With no root given, it searches the activity's whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WatchBookDIYActivity_ViewBinding(WatchBookDIYActivity target, View source) {
    this.target = target;

    // findRequiredView only checks that the view exists, while the AsType calls below also cast
    // the view to the field's declared class.
    target.blackMark = Utils.findRequiredView(source, R.id.black_mark, "field 'blackMark'");
    target.bookPager = Utils.findRequiredViewAsType(source, R.id.watch_book_pager, "field 'bookPager'", ViewPager.class);
    target.playStatusImg = Utils.findRequiredViewAsType(source, R.id.watch_book_play_status_img, "field 'playStatusImg'", ImageView.class);
    target.playStatusText = Utils.findRequiredViewAsType(source, R.id.watch_book_play_status_text, "field 'playStatusText'", TextView.class);
    target.voiceStatusImg = Utils.findRequiredViewAsType(source, R.id.watch_book_voice_status_img, "field 'voiceStatusImg'", ImageView.class);
    target.voiceStatusText = Utils.findRequiredViewAsType(source, R.id.watch_book_voice_status_text, "field 'voiceStatusText'", TextView.class);
    target.pageListLayout = Utils.findRequiredView(source, R.id.watch_book_page_list_layout, "field 'pageListLayout'");
    target.pageListView = Utils.findRequiredViewAsType(source, R.id.watch_book_page_list, "field 'pageListView'", RecyclerView.class);
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.watch_book_page_num, "field 'pageNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchBookDIYActivity target = this.target;
    // unbind works once, and calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before nulling the fields, so this binding no longer holds the activity.
    this.target = null;

    target.blackMark = null;
    target.bookPager = null;
    target.playStatusImg = null;
    target.playStatusText = null;
    target.voiceStatusImg = null;
    target.voiceStatusText = null;
    target.pageListLayout = null;
    target.pageListView = null;
    target.pageNum = null;
  }
}
