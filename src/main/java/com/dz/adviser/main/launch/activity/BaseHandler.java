/*
 * Base for one screen part driven by an activity's lifecycle events. onActivityCreated stores the
 * saved state. createView later builds the view through the abstract createView(Activity), then
 * runs onViewCreated and onViewResume with that stored state; if it runs before onActivityCreated,
 * both hooks get null. The other lifecycle callbacks are empty for subclasses to override.
 */
package com.dz.adviser.main.launch.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dz.adviser.application.DZApplication;

/**
 * One side of NewMainActivity's ViewSwitcher (the splash or the main view). The activity hands
 * its lifecycle calls on to the side that is showing. createView() builds the side's view and then
 * runs onViewCreated and onViewResume on it; the side's own work starts from those two.
 */
public abstract class BaseHandler implements Application.ActivityLifecycleCallbacks {

	protected Activity activity;

	/**
	 * The state given to onActivityCreated, handed on to onViewCreated and onViewResume.
	 */
	private Bundle savedInstanceState;

	private View view;

	public BaseHandler(Activity activity) {
		this.activity = activity;
	}

	public abstract View createView(Activity activity);

	/**
	 * The built view is stored before the hooks run, so getView already works inside them.
	 */
	public View createView() {
		view = createView(activity);
		onViewCreated(activity, savedInstanceState, view);
		onViewResume(activity, savedInstanceState, view);
		return view;
	}

	public void onViewCreated(Activity activity, Bundle savedInstanceState, View view) {
	}

	public void onViewResume(Activity activity, Bundle savedInstanceState, View view) {
	}

	/**
	 * getView and getRootView return the same view, null until createView has run.
	 */
	public View getView() {
		return view;
	}

	public View getRootView() {
		return view;
	}

	public DZApplication getApp() {
		return DZApplication.getApplication();
	}

	public String getString(int resId) {
		return activity.getString(resId);
	}

	protected void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Only the state is kept; the activity passed here is ignored in favour of the one given
		// to the constructor.
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
