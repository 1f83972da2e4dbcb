/*
 * ButterKnife binding for BookDIYAudioActivity. The constructor looks up each view id under a root
 * view, by default the window's decor view, and assigns it to the activity's package-visible
 * fields; unbind clears them again.
 */
package com.pellevel.app.diy;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;
import com.pellevel.app.view.BookDIYAudioSeekBar;

public class BookDIYAudioActivity_ViewBinding implements Unbinder {
    private BookDIYAudioActivity target;

    @UiThread
    public BookDIYAudioActivity_ViewBinding(BookDIYAudioActivity target) {
        // Uses the whole window as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BookDIYAudioActivity_ViewBinding(BookDIYAudioActivity target, View source) {
        this.target = target;

        // Each required lookup checks that the id exists and, where a class is given, that it has
        // that type; the quoted field name appears in the failure message. mask is fetched without
        // a type.
        target.pageListView = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_page_list_view, "field 'pageListView'", RecyclerView.class);
        target.pageNumHint = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_page, "field 'pageNumHint'", TextView.class);
        target.confirm = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_confirm, "field 'confirm'", TextView.class);
        target.mask = Utils.findRequiredView(source, R.id.book_diy_audio_mask, "field 'mask'");

        target.pageImage = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_page_img, "field 'pageImage'", ImageView.class);
        target.audioRecordProgress = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_progress_bar, "field 'audioRecordProgress'", BookDIYAudioSeekBar.class);
        target.operate = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_operate, "field 'operate'", LinearLayout.class);
        target.audioPlayImage = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_play_img, "field 'audioPlayImage'", ImageView.class);
        target.audioPlayText = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_play_text, "field 'audioPlayText'", TextView.class);
        target.record = Utils.findRequiredViewAsType(source, R.id.book_diy_audio_record, "field 'record'", ImageView.class);
    }

    @Override
    public void unbind() {
        BookDIYAudioActivity target = this.target;
        if (target == null) {
            // A second unbind fails, because the first one clears the target reference.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Fields are nulled so the activity stops holding its views after unbinding.
        target.pageListView = null;
        target.pageNumHint = null;
        target.confirm = null;
        target.mask = null;

        target.pageImage = null;
        target.audioRecordProgress = null;
        target.operate = null;
        target.audioPlayImage = null;
        target.audioPlayText = null;
        target.record = null;
    }
}
