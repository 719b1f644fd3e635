/*
 * ButterKnife binding for IndexFragment. The constructor looks up the layout container and the
 * three MarketIndexItem tiles by id in the given view and writes them into the target's fields.
 * The required-view lookups fail with an exception naming the field when an id is missing or has
 * the wrong type. This is why those fields cannot be private.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.quatation.hshome.widget.MarketIndexItem;

import dz.fyt.adviser.R;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
                                            protected T target;

                                            /**
                                             * Must run before any IndexFragment code that reads
                                             * the tiles. IndexFragment calls ButterKnife.bind at
                                             * the start of initView for this reason.
                                             */
                                            public IndexFragment_ViewBinding(T target, View source) {
                                                                this.target = target;

                                                                target.indexLayout = Utils.findRequiredView(source, R.id.index_layout_id, "field 'indexLayout'");
                                                                target.shIndex = Utils.findRequiredViewAsType(source, R.id.sh_index, "field 'shIndex'", MarketIndexItem.class);
                                                                target.szIndex = Utils.findRequiredViewAsType(source, R.id.sz_index, "field 'szIndex'", MarketIndexItem.class);
                                                                target.startUpIndex = Utils.findRequiredViewAsType(source, R.id.start_up_index, "field 'startUpIndex'", MarketIndexItem.class);
                                            }

                                            @Override
                                            @CallSuper
                                            public void unbind() {
                                                                T target = this.target;
                                                                // A second unbind throws instead of silently doing
                                                                // nothing, because target is cleared at the end of
                                                                // the first call.
                                                                if (target == null) throw new IllegalStateException("Bindings already cleared.");

                                                                // After this point the target's view fields are
                                                                // null, so a callback that runs late, such as a
                                                                // delayed resolveActivity retry, sees unbound tiles.
                                                                target.shIndex = null;
                                                                target.szIndex = null;
                                                                target.startUpIndex = null;
                                                                target.indexLayout = null;


                                                                this.target = null;
                                            }
}
