/*
 * Butter Knife binding for the audio page row holder: the constructor finds the four row views by
 * id in the inflated item view and stores them in the holder's fields, and unbind sets those
 * fields back to null.
 */
package com.pellevel.app.diy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class BookDIYAudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookDIYAudioAdapter.ViewHolder target;

  public BookDIYAudioAdapter$ViewHolder_ViewBinding(BookDIYAudioAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.pageBg = Utils.findRequiredView(source, R.id.book_diy_audio_page_bg, "field 'pageBg'");
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_page_num, "field 'pageNum'", TextView.class);
    target.pageImg = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_page_image, "field 'pageImg'", ImageView.class);
    target.pageMark = Utils.findRequiredView(source, R.id.book_diy_audio_page_mark, "field 'pageMark'");
  }

  @Override
  public void unbind() {
    BookDIYAudioAdapter.ViewHolder target = this.target;
    // Because target is set to null just below, a second call to unbind reaches this check with
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageBg = null;
    target.pageNum = null;
    target.pageImg = null;
    target.pageMark = null;
  }
}
