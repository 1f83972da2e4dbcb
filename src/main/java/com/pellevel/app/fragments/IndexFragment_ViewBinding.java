/*
 * Fills the three ButterKnife fields of IndexFragment from the inflated view and clears them again
 * on unbind. A missing or wrongly typed view makes findRequiredViewAsType fail at bind time.
 */
package com.pellevel.app.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellevel.app.R;

public class IndexFragment_ViewBinding implements Unbinder {
    private IndexFragment target;

    public IndexFragment_ViewBinding(IndexFragment target, View source) {
        this.target = target;

        target.nonetLl = Utils.findRequiredViewAsType(source, R.id.nonet_ll, "field 'nonetLl'", LinearLayout.class);
        target.indexLl = Utils.findRequiredViewAsType(source, R.id.index_ll, "field 'indexLl'", RelativeLayout.class);
        target.indexBg = Utils.findRequiredViewAsType(source, R.id.index_bg, "field 'indexBg'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        IndexFragment target = this.target;
        // Because target is nulled right after this check, a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nonetLl = null;
        target.indexLl = null;
        target.indexBg = null;
    }
}
