/*
 * Binds BookDIYListActivity's eight header and delete-bar views by id and clears them again on
 * unbind.
 */
package com.pellevel.app.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class BookDIYListActivity_ViewBinding implements Unbinder {
  private BookDIYListActivity target;

  @UiThread
  public BookDIYListActivity_ViewBinding(BookDIYListActivity target) {
    // With no root view given, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDIYListActivity_ViewBinding(BookDIYListActivity target, View source) {
    this.target = target;

    // The field tv_top_right is bound to the view with id tv_content_right. Its click therefore
    // arrives in processClick under R.id.tv_content_right, the case that toggles share mode.
    target.tv_top_right = Utils.findRequiredViewAsType(source, R.id.tv_content_right, "field 'tv_top_right'", TextView.class);
    // Each lookup throws when the id is missing from the layout or the view is not of the given
    // class, so the layout must keep all eight ids.
    target.cl_delete = Utils.findRequiredViewAsType(source, R.id.cl_list_delete, "field 'cl_delete'", ConstraintLayout.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    target.tv_top_middle = Utils.findRequiredViewAsType(source, R.id.tv_top_middle, "field 'tv_top_middle'", TextView.class);
    target.tv_book_online = Utils.findRequiredViewAsType(source, R.id.tv_book_online, "field 'tv_book_online'", TextView.class);
    target.tv_book_diy = Utils.findRequiredViewAsType(source, R.id.tv_book_diy, "field 'tv_book_diy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDIYListActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields are reset to null, so any code that touches them after unbind will fail.
    target.tv_top_right = null;
    target.cl_delete = null;
    target.iv_delete = null;
    target.tv_delete = null;
    target.rl_back = null;
    target.tv_top_middle = null;
    target.tv_book_online = null;
    target.tv_book_diy = null;
  }
}
