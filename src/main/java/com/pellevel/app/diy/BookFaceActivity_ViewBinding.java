/*
 * Fills the four view fields of BookFaceActivity from a root view, throwing an exception that
 * names the field when an id is missing or has another type. unbind clears them and may run only
 * once.
 */
package com.pellevel.app.diy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;
import com.pellevel.app.R;

public class BookFaceActivity_ViewBinding implements Unbinder {
  private BookFaceActivity target;

  public BookFaceActivity_ViewBinding(BookFaceActivity target) {
    // With no root given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public BookFaceActivity_ViewBinding(BookFaceActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_take_photo = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'll_take_photo'", LinearLayout.class);
    target.ll_album = Utils.findRequiredViewAsType(source, R.id.ll_album, "field 'll_album'", LinearLayout.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
  }

  @Override
  public void unbind() {
    BookFaceActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.ll_take_photo = null;
    target.ll_album = null;
    target.cameraView = null;
  }
}
