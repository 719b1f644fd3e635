/*
 * Shows in-app banner notifications. Each show inflates a fresh layout, adds it full width to the
 * given root 48 dp from the top, fills in the title, content and an optional action, and records
 * the notification in a static insertion-ordered set. showAll replays every recorded notification
 * onto another root, and dismiss removes both the view and the record. Equality and hashing use
 * only a per-instance id from a shared counter, so the set holds each notification once no matter
 * how often it is shown. The optional slide-in waits until the layout has a height.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dz.fyt.adviser.R;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("ALL")
public class GlobalNotification {

	/**
	 * Supplies each notification's id, starting at 1.
	 */
	private static final AtomicInteger idGenerator = new AtomicInteger(1);
	/**
	 * Insertion order is kept, so showAll re-adds banners in the order they were first registered.
	 */
	private static Set<GlobalNotification> notifications = new LinkedHashSet<GlobalNotification>();

	static final Interpolator interpolator = new FastOutSlowInInterpolator();

	private CharSequence title;
	private CharSequence content;
	private CharSequence actionText;
	private View.OnClickListener actionListener;
	/**
	 * Fixed for the life of the instance; equals and hashCode depend only on this value.
	 */
	private long id = idGenerator.getAndIncrement();

	private GlobalNotificationLayout layout;

	public static void showAll(ViewGroup root) {
		// Iterates over a snapshot, so any change to the set made while showing does not affect
		// this loop.
		GlobalNotification[] array = new GlobalNotification[notifications.size()];
		array = notifications.toArray(array);
		for (GlobalNotification globalNotification : array) {
			globalNotification.show(root);
		}
	}

	public void dismiss() {
		// Only a layout that is still attached is removed and unregistered; calling this twice, or
		// before show, does nothing.
		if (layout != null && layout.getParent() instanceof ViewGroup) {
			((ViewGroup) layout.getParent()).removeView(layout);
			unregister();
		}
	}

	public void show(ViewGroup root) {
		show(root, false);
	}

	public void show(final ViewGroup root, final boolean animate) {

		// Dismiss any previous notification
		if (layout != null && layout.getParent() instanceof ViewGroup)
			((ViewGroup) layout.getParent()).removeView(layout);

		// A new layout is built on every call, so listeners and animations from an earlier call
		// stay with the discarded view.
		layout = new GlobalNotificationLayout(root.getContext());

		// Always true for the layout just created, so this block runs on every show.
		if (layout.getParent() == null) {
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			root.addView(layout, params);

            // The params are read back after addView, and the cast assumes the root keeps
            // margin-capable params.
            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)layout.getLayoutParams();

            lp.topMargin= UiUtils.dpToPx(48f);

            layout.setLayoutParams(lp);

			// If view is laid out the animate it now
			if (ViewCompat.isLaidOut(layout)) {
				if (animate)
					animateIn();
			}

			// Otherwise set a listener so we can animate once it has been laid out
			else {
				layout.setOnLayoutChangeListener(new GlobalNotificationLayout.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom) {
						// The listener clears itself first, so the slide-in runs at most once, on
						// the first changed layout pass.
						layout.setOnLayoutChangeListener(null);
						if (animate)
							animateIn();
					}
				});
			}

			// Registration happens whether or not the banner animates, so showAll and dismiss can
			// always find it.
			register();
		}

		layout.getTitleView().setText(title);
		layout.getContentView().setText(content);

		// A null or zero-length title hides the title row.
		if (TextUtils.isEmpty(title))
			layout.getTitleView().setVisibility(View.GONE);
		else
			layout.getTitleView().setVisibility(View.VISIBLE);

		TextView actionView = layout.getActionView();
		// The action appears only when both text and listener are present; otherwise neither the
		// button nor the banner body reacts to clicks.
		if (TextUtils.isEmpty(actionText) || actionListener == null) {
			actionView.setOnClickListener(null);
			actionView.setVisibility(View.GONE);
			layout.setOnClickListener(null);
		} else {
			actionView.setText(actionText);
			actionView.setVisibility(View.VISIBLE);
			// The wrapper runs the caller's listener and then dismisses. The same wrapper serves
			// both the button and the whole banner.
			View.OnClickListener newListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onClick(v);
					dismiss();
				}
			};
			actionView.setOnClickListener(newListener);
			layout.setOnClickListener(newListener);
		}


		// CLOSE button

		layout.getCloseView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				}
		);
	}

	public void register() {
		notifications.add(this);
	}

	public void unregister() {
		notifications.remove(this);
	}

	private void animateIn() {
		// Starts one full height above its final place; for example, a 120 px banner begins at
		// -120 and slides to 0 over 250 ms.
		layout.setTranslationY(-layout.getHeight());
		layout.animate()
				.translationY(0f)
				.setInterpolator(interpolator)
				.setDuration(250)
				.start();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GlobalNotification that = (GlobalNotification) o;

		return id == that.id;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int in the same way Long.hashCode does.
		return (int) (id ^ (id >>> 32));
	}

    // ---------------------------------------------

	public static class GlobalNotificationLayout extends LinearLayout {

		/**
		 * Internal callback fired from onLayout; show uses it to start the animation once the view
		 * has a size.
		 */
		interface OnLayoutChangeListener {
			void onLayoutChange(View v, int left, int top, int right, int bottom);
		}

		private TextView titleView;
		private View contentLayout;
		private TextView contentView;
		private TextView actionView;
		private ImageView closeView;

		private OnLayoutChangeListener layoutChangeListener;

		public GlobalNotificationLayout(Context context) {
			this(context, null);
		}

		/**
		 * Inflates the banner markup into this vertical LinearLayout and caches its child views.
		 * Being clickable, it consumes touches instead of passing them to views underneath.
		 */
		public GlobalNotificationLayout(Context context, AttributeSet attrs) {
			super(context, attrs);

			setOrientation(VERTICAL);
			setClickable(true);

			LayoutInflater.from(context).inflate(R.layout.global_notification, this);

			titleView = (TextView) findViewById(R.id.global_notification_title);
			contentLayout = findViewById(R.id.global_notification_content_layout);
			contentView = (TextView) findViewById(R.id.global_notification_content);
			actionView = (TextView) findViewById(R.id.global_notification_action);
			closeView = (ImageView) findViewById(R.id.global_notification_close);
		}

        // getters ---------------

		TextView getActionView() {
			return actionView;
		}

		ImageView getCloseView() {
			return closeView;
		}

		View getContentLayout() {
			return contentLayout;
		}

		TextView getContentView() {
			return contentView;
		}

		TextView getTitleView() {
			return titleView;
		}


		void setOnLayoutChangeListener(OnLayoutChangeListener layoutChangeListener) {
			this.layoutChangeListener = layoutChangeListener;
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			// Fires only on a layout pass where the position or size changed, and passes on that
			// pass's bounds.
			if (changed && layoutChangeListener != null)
				layoutChangeListener.onLayoutChange(this, l, t, r, b);
		}
	}
}
