/*
 * Binds BookDIYInfoActivity's five form views by id and clears them again on unbind.
 */
package com.pellevel.app.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class BookDIYInfoActivity_ViewBinding implements Unbinder {
  private BookDIYInfoActivity target;

  @UiThread
  public BookDIYInfoActivity_ViewBinding(BookDIYInfoActivity target) {
    // With no root view given, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDIYInfoActivity_ViewBinding(BookDIYInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout change is
    // caught here rather than later as a null field.
    target.bookNameEdit = Utils.findRequiredViewAsType(source, R.id.book_diy_info_name, "field 'bookNameEdit'", EditText.class);
    target.bookAuthorEdit = Utils.findRequiredViewAsType(source, R.id.book_diy_info_author, "field 'bookAuthorEdit'", EditText.class);
    target.bookPublisherEdit = Utils.findRequiredViewAsType(source, R.id.book_diy_info_publisher, "field 'bookPublisherEdit'", EditText.class);
    target.tv_select_age = Utils.findRequiredViewAsType(source, R.id.tv_select_age, "field 'tv_select_age'", TextView.class);
    target.book_diy_info_age = Utils.findRequiredViewAsType(source, R.id.book_diy_info_age, "field 'book_diy_info_age'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDIYInfoActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookNameEdit = null;
    target.bookAuthorEdit = null;
    target.bookPublisherEdit = null;
    target.tv_select_age = null;
    target.book_diy_info_age = null;
  }
}
