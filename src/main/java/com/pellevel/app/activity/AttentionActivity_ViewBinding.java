/*
 * Binds two ImageViews of AttentionActivity by id from a root view, failing through
 * Utils.findRequiredViewAsType if either is missing or of another type, and clears both fields
 * again in unbind.
 */
package com.pellevel.app.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class AttentionActivity_ViewBinding implements Unbinder {
  private AttentionActivity target;

  public AttentionActivity_ViewBinding(AttentionActivity target) {
    // With no view given, the lookups run against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AttentionActivity_ViewBinding(AttentionActivity target, View source) {
    this.target = target;

    target.productFinish = Utils.findRequiredViewAsType(source, R.id.attention_finish, "field 'productFinish'", ImageView.class);
    target.attentionBc = Utils.findRequiredViewAsType(source, R.id.attention_bc, "field 'attentionBc'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttentionActivity target = this.target;
    // unbind works only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productFinish = null;
    target.attentionBc = null;
  }
}
