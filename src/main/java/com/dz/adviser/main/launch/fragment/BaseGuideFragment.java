/*
 * Common base type for guide pages, so the guide adapter can hold them uniformly.
 */
package com.dz.adviser.main.launch.fragment;

import com.dz.adviser.common.base.BaseFragment;

public abstract class BaseGuideFragment extends BaseFragment {

}
