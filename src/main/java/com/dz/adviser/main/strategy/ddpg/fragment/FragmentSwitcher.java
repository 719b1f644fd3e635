/*
 * Keeps a tag-keyed map of fragments that share one container view in the given activity, and
 * switches between them through support-library fragment transactions. addFragment attaches a
 * fragment to the container and records it in the map. showFragment hides every other mapped
 * fragment and shows the requested one. removeFragment detaches a fragment and drops it from the
 * map. Only fragments recorded by addFragment can be shown, so a tag must be added before it is
 * shown.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dz.adviser.common.base.BaseFragment;

import java.util.HashMap;
import java.util.Iterator;

public class FragmentSwitcher {
	private final FragmentActivity activity;
	private final int containerId;
	private final HashMap<String, BaseFragment> fragments;
	
	public FragmentSwitcher(FragmentActivity activity, int containerId){
		if(activity != null){
			this.activity = activity;
		}else {
			throw new NullPointerException("activity 不能为null。");
		}
		this.containerId = containerId;
		fragments = new HashMap<>();
	}
	
	public BaseFragment showFragment(String tag) {
		BaseFragment result = null;
		// An unknown tag returns the shared NOTHING placeholder without starting a transaction.
		// This includes null, since a HashMap accepts a null key.
		if (fragments.get(tag) == null) {
			return BaseFragment.NOTHING;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Iterator<String> tagIter = fragments.keySet().iterator();
		while (tagIter.hasNext()) {
			String t = tagIter.next();
			if (!t.equals(tag)) {
				BaseFragment tf = fragments.get(t);
				if (tf != null){
					ft.hide(tf);
				}
			}
		}
		result = fragments.get(tag);
		ft.show(result);
		ft.commit();

		return result;
	}

	public boolean addFragment(BaseFragment fragment, String tag) {
		if (tag == null || "".equals(tag) || fragment == null) {
			return false;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// If the manager already has a fragment under this tag, the new one is neither added nor
		// put into the map, yet the method still returns true.
		if (fm.findFragmentByTag(tag) == null) {
			ft.add(containerId, fragment, tag);
			fragments.put(tag, fragment);
		}
		ft.commit();
		
		return true;
	}

	public void removeFragment(String tag) {
		try {
			Fragment fragment = fragments.get(tag);
			if (fragment == null) {
				// Falls back to the manager's own lookup, so a fragment attached under this tag
				// but absent from the map can still be removed.
				fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
			}
			if(fragment != null){
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commit();
				fragments.remove(tag);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
