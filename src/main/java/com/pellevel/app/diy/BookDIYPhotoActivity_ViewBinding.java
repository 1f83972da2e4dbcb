/*
 * Binds the views of the DIY photo screen into the fields of a BookDIYPhotoActivity and later
 * releases them. The constructor looks up each view by id in the given root and casts it to the
 * field's type. findRequiredViewAsType throws an exception that names the field when a view is
 * missing or has another type. unbind must follow a completed bind and may run only once: it drops
 * the target reference first and then nulls every field, so a second call throws.
 */
package com.pellevel.app.diy;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;
import com.pellevel.app.R;

/**
 * Implements Unbinder so the owner can release these views through unbind once it no longer needs
 * them.
 */
public class BookDIYPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have already been cleared.
   */
  private BookDIYPhotoActivity target;

  public BookDIYPhotoActivity_ViewBinding(BookDIYPhotoActivity target) {
    // The window's decor view is the root of the whole activity layout, so every view id in the
    // content view can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public BookDIYPhotoActivity_ViewBinding(BookDIYPhotoActivity target, View source) {
    this.target = target;

    target.book_diy_photo_back = Utils.findRequiredViewAsType(source, R.id.book_diy_photo_back, "field 'book_diy_photo_back'", FrameLayout.class);
    target.book_diy_take_photo = Utils.findRequiredViewAsType(source, R.id.book_diy_take_photo, "field 'book_diy_take_photo'", ImageView.class);
    target.book_diy_take_album = Utils.findRequiredViewAsType(source, R.id.book_diy_take_album, "field 'book_diy_take_album'", ImageView.class);
    target.book_diy_photo_confirm = Utils.findRequiredViewAsType(source, R.id.book_diy_photo_confirm, "field 'book_diy_photo_confirm'", TextView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.ll_recycler = Utils.findRequiredViewAsType(source, R.id.ll_recycler, "field 'll_recycler'", LinearLayout.class);
    target.book_diy_operate = Utils.findRequiredViewAsType(source, R.id.book_diy_operate, "field 'book_diy_operate'", ConstraintLayout.class);
    target.ll_editor = Utils.findRequiredViewAsType(source, R.id.ll_editor, "field 'll_editor'", LinearLayout.class);
    target.ll_right_rotate = Utils.findRequiredViewAsType(source, R.id.ll_right_rotate, "field 'll_right_rotate'", LinearLayout.class);
    target.ll_take_photo = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'll_take_photo'", LinearLayout.class);
    target.camera_view = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'camera_view'", CameraView.class);
    target.tv_prepare_title_hint = Utils.findRequiredViewAsType(source, R.id.tv_prepare_title_hint, "field 'tv_prepare_title_hint'", TextView.class);
    target.iv_middle_line = Utils.findRequiredViewAsType(source, R.id.iv_middle_line, "field 'iv_middle_line'", ImageView.class);
    // take_photo_list is bound as a plain View, so no type check is made on it.
    target.take_photo_list = Utils.findRequiredView(source, R.id.take_photo_list, "field 'take_photo_list'");
    // Field names and ids differ here: ll_take_photo_bg comes from book_diy_photo_page_bg, and
    // tv_page_num comes from book_diy_photo_page_num.
    target.ll_take_photo_bg = Utils.findRequiredViewAsType(source, R.id.book_diy_photo_page_bg, "field 'll_take_photo_bg'", LinearLayout.class);
    target.tv_page_num = Utils.findRequiredViewAsType(source, R.id.book_diy_photo_page_num, "field 'tv_page_num'", TextView.class);
    target.tv_photo = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tv_photo'", TextView.class);
    target.iv_editor_finish = Utils.findRequiredViewAsType(source, R.id.iv_editor_finish, "field 'iv_editor_finish'", ImageView.class);
    target.cl_delete = Utils.findRequiredViewAsType(source, R.id.cl_delete, "field 'cl_delete'", ConstraintLayout.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
  }

  @Override
  public void unbind() {
    BookDIYPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.book_diy_photo_back = null;
    target.book_diy_take_photo = null;
    target.book_diy_take_album = null;
    target.book_diy_photo_confirm = null;
    target.iv_photo = null;
    target.ll_recycler = null;
    target.book_diy_operate = null;
    target.ll_editor = null;
    target.ll_right_rotate = null;
    target.ll_take_photo = null;
    target.camera_view = null;
    target.tv_prepare_title_hint = null;
    target.iv_middle_line = null;
    target.take_photo_list = null;
    target.ll_take_photo_bg = null;
    target.tv_page_num = null;
    target.tv_photo = null;
    target.iv_editor_finish = null;
    target.cl_delete = null;
    target.iv_delete = null;
    target.tv_delete = null;
  }
}
