/*
 * ButterKnife binding for MarketMainQuotationFragmentA. The constructor fills the list, refresh
 * and search fields from the given view, and the required lookups throw when an id is missing or
 * has the wrong type. initView depends on all three being set before it adds the header, adapter
 * and listeners.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

public class MarketMainQuotationFragmentA_ViewBinding<T extends MarketMainQuotationFragmentA> implements Unbinder {
                                            protected T target;

                                            /**
                                             * Must run before initView touches listView or
                                             * mSearchView. MarketMainQuotationFragmentA calls
                                             * ButterKnife.bind first for this reason.
                                             */
                                            public MarketMainQuotationFragmentA_ViewBinding(T target, View source) {
                                                                this.target = target;

                                                                target.listView = Utils.findRequiredViewAsType(source, R.id.optional_stock_list_view, "field 'listView'", ListView.class);
                                                                target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", RefreshAndLoadView.class);
                                                                target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_id, "field 'mSearchView'", ImageView.class);
                                            }

                                            @Override
                                            @CallSuper
                                            public void unbind() {
                                                                T target = this.target;
                                                                // Unbinding twice throws, because target is cleared
                                                                // at the end of the first call.
                                                                if (target == null) throw new IllegalStateException("Bindings already cleared.");

                                                                // After this point, presenter callbacks that call
                                                                // refresh.finishRefresh would find the field null.
                                                                target.listView = null;
                                                                target.refresh = null;
                                                                target.mSearchView = null;


                                                                this.target = null;
                                            }
}
