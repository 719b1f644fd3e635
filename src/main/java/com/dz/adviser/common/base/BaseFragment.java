/*
 * Base for fragments: it inflates the layout named by getLayoutId. In onViewCreated it then runs
 * initView, subscribes to the default EventBus with sticky delivery, and runs initData, in that
 * order. A NotifyEvent reaches onNotify only while the user-visible hint is true. Otherwise the
 * latest one is held and replayed when setUserVisibleHint turns true. The owning activity and
 * application are resolved in onCreate, and the bus registration is removed in onDestroy.
 */
package com.dz.adviser.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {
    /**
     * Shared placeholder instance whose hooks do nothing and whose layout id is 0.
     */
    public static final BaseFragment NOTHING = new NothingFragment();
    protected BaseActivity activity;
    protected DZApplication app;
    protected boolean resumeRegistered = false; // 是否在onResume绑定

    /**
     * Resolves only while either field is still null. If the host is not a BaseActivity, the cast
     * throws ClassCastException, which is caught and logged, and the fields stay as they were.
     */
    private void resolveActivity() {
        try {
            if (activity == null || app == null) {
                activity = (BaseActivity) getActivity();
                if (activity != null) {
                    app = (DZApplication) activity.getApplication();
                }
            }
        } catch (Exception e) {
            Loggers.debugLogger.error("BaseFragment", "activity no extend BaseActivity");
        }
    }

    protected boolean viewCreated = false;
    /**
     * Starts true; markVisible, markInvisible and setUserVisibleHint change it.
     */
    protected boolean visibleToUser = true;
    protected boolean viewReady = false;

    protected Handler handler = new Handler();

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    protected void onNotify(NotifyEvent event) {

    }

    public boolean handleMessage(String message) {
        return false;
    }

    protected NotifyEvent pendingEvent = null;

    public void markInvisible() {
        visibleToUser = false;
    }

    public void markVisible() {
        visibleToUser = true;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public final Handler getHandler() {
        return handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void onEventMainThread(NotifyEvent event) {
        // The fragment's user-visible hint defaults to true, so a fragment whose hint is never
        // changed handles events at once.
        boolean topLevel = getUserVisibleHint();
        if (topLevel) {
            onNotify(event);
        } else {
            pendingEvent = event;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting resumeRegistered to true stops only this registration; onViewCreated registers
        // regardless.
        if (!resumeRegistered && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewReady is set before initView and viewCreated only after initData, so code inside
        // those hooks sees the first as true and the second as false.
        viewReady = true;
        initView(view);
        // Registering after initView means sticky events delivered on registration find the views
        // already bound.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        initData();
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        Loggers.debugLogger.debug("BaseFragment", "Visible:" + isVisibleToUser + ", class=" + this);
        if (isVisibleToUser && pendingEvent != null) {
            onNotify(pendingEvent);
            pendingEvent = null;
        }
    }

    public static class NothingFragment extends BaseFragment {

        @Override
        protected void initData() {

        }

        @Override
        protected void initView(View view) {

        }

        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    public final int getColor(int id) {
        return UiUtils.getColorRes(id);
    }
}
