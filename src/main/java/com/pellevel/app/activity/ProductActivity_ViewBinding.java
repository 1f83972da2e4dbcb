/*
 * Connects ProductActivity's annotated fields and click handler to its views. The constructor
 * looks up each view by id, casts it to the field's type and assigns it. For the seven clickable
 * ids it also keeps the view here and installs a listener that forwards to target.onViewClicked.
 * unbind reverses this: it clears the activity's fields, removes each listener and drops the held
 * views, and it works only once.
 */
package com.pellevel.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class ProductActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null to mark the bindings as cleared.
   */
  private ProductActivity target;

  private View rlBackView;
  private View productHzView;
  private View productGzhView;
  private View productBcView;
  private View productServiceView;
  private View productYsView;
  private View iconView;

  public ProductActivity_ViewBinding(ProductActivity target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the id is not in the layout.
    // castView throws in the same way when the view is not of the expected type.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onViewClicked'");
    target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    rlBackView = view;
    // Each clickable view gets a debouncing listener, which drops rapid repeat clicks before
    // forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_hz, "field 'productHz' and method 'onViewClicked'");
    target.productHz = Utils.castView(view, R.id.product_hz, "field 'productHz'", LinearLayout.class);
    productHzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_gzh, "field 'productGzh' and method 'onViewClicked'");
    target.productGzh = Utils.castView(view, R.id.product_gzh, "field 'productGzh'", LinearLayout.class);
    productGzhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_bc, "field 'productBc' and method 'onViewClicked'");
    target.productBc = Utils.castView(view, R.id.product_bc, "field 'productBc'", ImageView.class);
    productBcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_service, "field 'productService' and method 'onViewClicked'");
    target.productService = Utils.castView(view, R.id.product_service, "field 'productService'", TextView.class);
    productServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_ys, "field 'productYs' and method 'onViewClicked'");
    target.productYs = Utils.castView(view, R.id.product_ys, "field 'productYs'", TextView.class);
    productYsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_title and tv_about have no click handler, so they are only assigned to the activity and
    // not held here.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'iv_icon' and method 'onViewClicked'");
    target.iv_icon = Utils.castView(view, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_about = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tv_about'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_back = null;
    target.productHz = null;
    target.productGzh = null;
    target.productBc = null;
    target.productService = null;
    target.productYs = null;
    target.tv_title = null;
    target.iv_icon = null;
    target.tv_about = null;

    // Removing the listeners stops the views from holding the activity through the forwarding
    // listeners after unbinding.
    rlBackView.setOnClickListener(null);
    rlBackView = null;
    productHzView.setOnClickListener(null);
    productHzView = null;
    productGzhView.setOnClickListener(null);
    productGzhView = null;
    productBcView.setOnClickListener(null);
    productBcView = null;
    productServiceView.setOnClickListener(null);
    productServiceView = null;
    productYsView.setOnClickListener(null);
    productYsView = null;
    iconView.setOnClickListener(null);
    iconView = null;
  }
}
