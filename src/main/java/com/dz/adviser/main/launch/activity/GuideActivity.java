/*
 * Runs the first-launch guide: a swipeable pager with one GuideFragment per image listed in the
 * guide_resource array, followed by a hand-off to NewMainActivity. A single enterMainTask does the
 * hand-off. It stores GUIDE_1 = false in the sp_config preferences, starts the main screen and
 * finishes this one. Three paths reach it: a tap on the last page, two seconds of resting on the
 * last page, and the back key. Each path first removes any pending post of the task from the
 * shared app handler, so the task cannot run a second time from a stale post.
 */
package com.dz.adviser.main.launch.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.launch.adapter.GuidePagerAdapter;
import com.dz.adviser.main.launch.fragment.BaseGuideFragment;
import com.dz.adviser.main.launch.fragment.GuideFragment;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.widget.PageIndicator;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * Shared by the tap, timeout and back paths; it must stay a single instance so that
     * removeCallbacks can find and drop a pending post of it.
     */
    private Runnable enterMainTask = new Runnable() {
        @Override
        public void run() {
            //第一次启动
            SharedPrefsUtils.putBoolean(GuideActivity.this, "sp_config", "GUIDE_1", false);
            startActivity(new Intent(GuideActivity.this, NewMainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = false;
        setContentView(R.layout.activity_guide);

        // Resource ids are copied out before recycle, because a TypedArray can't be read once it
        // is recycled; an entry that isn't a resource yields 0.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.guide_resource);
        final int count = typedArray.length();
        int[] resArray = new int[count];
        int res = 0;
        for (int i = 0; i < count; i++) {
            res = typedArray.getResourceId(i, 0);
            resArray[i] = res;
        }
        typedArray.recycle();//回收TypedArray

        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        List<BaseGuideFragment> fragments = new ArrayList<>();

        GuideFragment fragment;

        for (int i = 0; i < count; i++) {
            fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            // Every page, the last one included, gets false for is_last_page; the last page is set
            // apart only by its click listener.
            bundle.putBoolean("is_last_page", false);
            bundle.putInt("im_res_id", resArray[i]);
            fragment.setArguments(bundle);
            // Only the final page reacts to a tap; with 3 images, only the fragment at index 2
            // gets the listener.
            if (i == count - 1) {
                fragment.setOnGuideClickListener(new GuideFragment.OnGuideClickListener() {
                    @Override
                    public void onGuideClick(View v) {
                        // Drops a pending timed post first, so the task runs once now rather than
                        // again after the delay.
                        BaseApp.getAppHandler().removeCallbacks(enterMainTask);
                        runOnUiThread(enterMainTask);
                    }
                });
            }
            fragments.add(fragment);
        }

        pager.setAdapter(new GuidePagerAdapter(fragmentManager, fragments));

        PageIndicator guideIndicator = (PageIndicator) findViewById(R.id.guide_indicator);
        guideIndicator.setViewPager(pager);
        guideIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe, and each call on the last page
                // removes and reposts the task. The two seconds therefore count from the last
                // scroll callback. With 3 pages, positions 0 and 1 cancel the task and position 2
                // schedules it.
                if (position == count - 1) {
                    BaseApp.getAppHandler().removeCallbacks(enterMainTask);
                    BaseApp.getAppHandler().postDelayed(enterMainTask, 2000);
                } else {
                    BaseApp.getAppHandler().removeCallbacks(enterMainTask);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back doesn't close the guide; it skips straight to the main screen the same way a tap on
        // the last page does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            BaseApp.getAppHandler().removeCallbacks(enterMainTask);
            runOnUiThread(enterMainTask);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
