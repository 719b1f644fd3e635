/*
 * Binding helper that finds the required BannerView by id inside the source view and stores it on
 * the fragment, and clears it again on unbind.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.BannerView;

import dz.fyt.adviser.R;

public class BannerFragment_ViewBinding<T extends BannerFragment> implements Unbinder {
    protected T target;

    public BannerFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mBannerView = Utils.findRequiredViewAsType(source, R.id.bannerview, "field 'mBannerView'", BannerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind is allowed only once; a second call throws because target was already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBannerView = null;

        this.target = null;
    }
}
