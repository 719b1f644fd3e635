/*
 * Subscriptions menu with two items, one for strategies and one for stock picks, each opening its
 * screen through AppUtil. The stock-pick item checks login first and starts LoginActivity when the
 * user is not logged in. start passes an "action" extra, which initViews uses to open one of the
 * two screens automatically one second after setup, without the login check.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.widget.SettingsItem;

import dz.fyt.adviser.R;

/**
 * 我的订购
 * 
 */
public class MySubscribeActivity extends AppBaseActivity {

	/**
	 * title and action are sent as extras. An action of "open_my_strategy" or
	 * "open_my_stock_chosen" selects the auto-open, and any other value opens nothing.
	 */
	public static void start(Context context, String title, String action){
 		Intent intent = new Intent(context, MySubscribeActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("action", action);
		context.startActivity(intent);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_my_subscribe, null);
	}

	@Override
	protected void initViews(View view) {
		SettingsItem strategyItem = (SettingsItem)view.findViewById(R.id.item_my_strategy);
		SettingsItem myStockChosenItem = (SettingsItem)view.findViewById(R.id.item_my_stock_chosen);

		strategyItem.setIconSize(30, 30);
		myStockChosenItem.setIconSize(30, 30);

		strategyItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStrategy();
			}
		});

		myStockChosenItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(AppUtil.isLoggedIn()){
					openStockChosen();
				}else{
					LoginActivity.start(MySubscribeActivity.this);
				}
			}
		});

		String action = getIntent().getStringExtra("action");
		if ("open_my_strategy".equals(action)) {
			// Posted on the shared app handler with a 1000 ms delay. For example, action
			// "open_my_strategy" opens the strategy screen about one second after initViews.
			BaseApp.getAppHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openStrategy();
				}
			}, 1000);
		} else if ("open_my_stock_chosen".equals(action)) {
			BaseApp.getAppHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openStockChosen();
				}
			}, 1000);
		}
	}

	@Override
	protected void initData() {
		// The refresh button is hidden but keeps its layout space, because it is set to INVISIBLE
		// rather than GONE.
		refreshButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 打开我的策略
	 */
	private void openStrategy(){
		AppUtil.openMyStrategy(MySubscribeActivity.this);
	}

	/**
	 * 打开我的选股
	 */
	private void openStockChosen(){
		AppUtil.openMyStock(MySubscribeActivity.this);
	}
}
