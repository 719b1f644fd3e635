/*
 * Shows a strategy's revenue detail: a total revenue panel, an arc, a style-specific table, a
 * chart and a subscribe button that opens a payment popup. start puts the strategy code, name and
 * a style parsed from the code into the intent; initViews reads them, creates a StrategyDataLoader
 * as presenter and adds the four fragments, while initData and every pull-to-refresh call
 * requestData. The presenter answers through the DdpgViewCallback show methods, each of which hops
 * to the UI thread and hands data only to fragments that are added. A status broadcast triggers a
 * fresh subscription check.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.strategy.ddpg.callback.DdpgViewCallback;
import com.dz.adviser.main.strategy.ddpg.callback.StrategyDataLoader;
import com.dz.adviser.main.strategy.ddpg.fragment.RevenueArcFragment;
import com.dz.adviser.main.strategy.ddpg.fragment.RevenueChartFragment;
import com.dz.adviser.main.strategy.ddpg.fragment.RevenueTableFragment;
import com.dz.adviser.main.strategy.ddpg.fragment.RevenueTableFragmentFactory;
import com.dz.adviser.main.strategy.ddpg.fragment.TotalRevenueFragment;
import com.dz.adviser.main.strategy.ddpg.vo.DzArcVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzIsSubscribeVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzTotalRevenueVo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.payment.PaymentHelper;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PatternDetailActivity extends AppBaseActivity implements DdpgViewCallback, PaymentHelper.PaymentCallback{
	//策略风格，由策略代码解析
	private static final int STYLE_CS = 2;
	private static final int STYLE_MS = 1; //稳健
	private static final int STYLE_RS = 0; //激进
	/**
	 * Lower-cases the code and tests substrings in order; for example "ABC_LONG_PRUDENT" becomes
	 * "abc_long_prudent", matches long_prudent and gives STYLE_MS (1). Null, empty or unmatched
	 * codes give STYLE_RS (0), unlike the STYLE_CS default used by the field and readIntent.
	 */
	private static int parseStyle(String code) {
		int style = STYLE_RS;
		if(!TextUtils.isEmpty(code)) {
			code = code.toLowerCase(Locale.CHINA);
			if(code.contains("long_aggressive")) {
				style = STYLE_RS;
			} else if(code.contains("long_prudent")) {
				style = STYLE_MS;
			} else if(code.contains("long_defensive")) {
				style = STYLE_CS;
			}
		}
		return style;
	}
	
	private PaymentHelper payHelper;
	private Button subscribeButton = null;
	private BroadcastReceiver strategyReceiver;
	private TotalRevenueFragment totalRevenueFragment;
	private RevenueArcFragment arcFragment;
	private RevenueTableFragment tableFragment;
	private RevenueChartFragment chartFragment;
	private RefreshAndLoadView refreshView;
	private String stockCode = "";
	private String stockName = "";
	/**
	 * This default lasts only until readIntent; start always puts an explicit style, so the
	 * fallback matters only for intents built elsewhere.
	 */
	private int style = STYLE_CS;
	/**
	 * Null until showSubscribe delivers data; updateSubscribeTip shows the default tip for null.
	 */
	private DzIsSubscribeVo subscribeInfo = null;
	/**
	 * Passed to PaymentHelper on each subscribe tap; still null if the combo prices have not
	 * arrived yet.
	 */
	private List<DzPaymentComboVo> comboList = null;
	public static void start(Context context,String code,String name) {
		Intent intent = new Intent(context,PatternDetailActivity.class);
		// NEW_TASK lets start be called with a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("code",code);
		intent.putExtra("style", parseStyle(code));
		intent.putExtra("name",name);
		context.startActivity(intent);
	}

	/**
	 * Null info shows the default tip text; non-null info shows its remark, or hides the button
	 * when the remark is empty.
	 */
	private void updateSubscribeTip(DzIsSubscribeVo info) {
		if(info != null) {
			boolean empty = TextUtils.isEmpty(info.remark);
			Loggers.debugLogger.log(getClass().getSimpleName(), "remark: " + info.remark);
			if(empty) {
				subscribeButton.setVisibility(View.GONE);
			} else {
				subscribeButton.setVisibility(View.VISIBLE);
				subscribeButton.setText(info.remark);
			}
		} else {
			subscribeButton.setVisibility(View.VISIBLE);
			subscribeButton.setText(R.string.pattern_detail_subscribe_tip1);
		}
		// Checked last, so a disabled payment switch hides the button whatever the branches above
		// chose.
		if(PaySwitchUtil.isPayDisabled()){
			subscribeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Logged-out users go to the login screen; otherwise a fresh PaymentHelper is built on each
	 * tap with the current comboList and stockName as session code, and this activity receives its
	 * callbacks.
	 */
	private void onSubscribe(View v) {
		if (AppUtil.isLoggedIn()){
			payHelper = new PaymentHelper(PatternDetailActivity.this,comboList,stockCode);
			payHelper.setSessionCode(stockName);
			payHelper.setCallback(this);
			payHelper.showPaymentPopup();
		} else {
			startActivity(new Intent(PatternDetailActivity.this, LoginActivity.class));
		}
	}


	@Override
	public void onPaymentResult(int errCode, String errMsg, PaymentHelper.PaymentResult result) {
		Loggers.debugLogger.log(getClass().getSimpleName(), "onPaySuccess()");
		// Both payment outcomes only log and stop the refresh indicator; neither requests data
		// again.
		stopRefresh();
		
	}

	@Override
	public void onPaymentError(String reason) {
		Loggers.debugLogger.log(getClass().getSimpleName(), "onPayFail()");
		stopRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// payHelper exists only after a logged-in subscribe tap, so results arriving earlier are
		// dropped.
		if (payHelper != null) {
			payHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		style = intent.getIntExtra("style", STYLE_CS);
		// getStringExtra returns null for a missing extra, replacing the empty-string defaults.
		stockCode = intent.getStringExtra("code");
		stockName = intent.getStringExtra("name");
	}
	
	@Override
	public void showArc(final DzArcVo arcVo) {
		// Every show method drops data once destroyed2 is set, then posts to the UI thread because
		// the presenter may call from another thread.
		if(destroyed2) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arcFragment != null && arcFragment.isAdded()) {
					arcFragment.setArcVo(arcVo);
				}
			}
		});
	}

	@Override
	public void showSubscribe(final DzIsSubscribeVo vo) {
		if(destroyed2) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(chartFragment != null && chartFragment.isAdded()) {
					chartFragment.setSubscribeDays(vo);
				}
				if(totalRevenueFragment != null && totalRevenueFragment.isAdded()) {
					totalRevenueFragment.setSubscribeInfo(vo);
				}
				if(tableFragment != null && tableFragment.isAdded()){
					tableFragment.setSubscribeDays(vo);
				}
				// Stored so that initData's call to updateSubscribeTip uses the latest info if it
				// has already arrived.
				subscribeInfo = vo;
				updateSubscribeTip(vo);
			}
		});
	}

	@Override
	public void showTotalRevenue(final DzTotalRevenueVo vo) {
		if(destroyed2) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(totalRevenueFragment != null && totalRevenueFragment.isAdded()) {
					totalRevenueFragment.setTotalRevenue(vo);
				}
			}
		});
	}
	
	private void initFragments() {
		// The title is the name plus a fixed suffix; it is set on the header and also passed to
		// every fragment in the bundle.
		String title = updateTitle();
		Bundle bundle = new Bundle();
		bundle.putString("code",stockCode);
		bundle.putString("name",stockName);
		bundle.putString("title",title);
		// All four fragments share one bundle and are added to the same container in this order;
		// commitAllowingStateLoss keeps the commit from throwing if state has already been saved.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		totalRevenueFragment = new TotalRevenueFragment();
		totalRevenueFragment.setArguments(bundle);
		t.add(R.id.root_layout_id, totalRevenueFragment);
		arcFragment = new RevenueArcFragment();
		arcFragment.setArguments(bundle);
		t.add(R.id.root_layout_id, arcFragment);
		// The factory picks the table fragment for the style, so style must already be read from
		// the intent.
		tableFragment = RevenueTableFragmentFactory.create(style);
		tableFragment.setArguments(bundle);
		t.add(R.id.root_layout_id, tableFragment);
		chartFragment = new RevenueChartFragment();
		chartFragment.setArguments(bundle);
		t.add(R.id.root_layout_id, chartFragment);
		t.commitAllowingStateLoss();
	}
	private String updateTitle() {
		String title = stockName + getString(R.string.pattern_detail_title_suffix);
		titleText.setText(title);
		return title;
	}
	@Override
	public void showList(final List dataList, final String subTitle) {
		if(destroyed2) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(tableFragment != null && tableFragment.isAdded()) {
					tableFragment.setRows(dataList, subTitle);
				}
			}
		});
	}
	@Override
	public void showPaymentCombos(final List<DzPaymentComboVo> vo) {
		if(destroyed2) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only stored for the next subscribe tap; nothing is redrawn.
				comboList = vo;
			}
		});
	}

	@Override
	public void showChart(final List<g<cn.garnobex.androidcharts.c.b>> lines, final float max, final float min,
			final String from, final String to) {
		if(destroyed2) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(chartFragment != null && chartFragment.isAdded()) {
					chartFragment.setChartData(lines,max,min,from,to);
				}
			}
		});
	}

	private void requestData() {
		// The style selects which statistics are loaded; a value outside 0 to 2 loads none, yet
		// the subscription check and price query below still run.
		switch(style) {
		case STYLE_CS:
			presenter.loadCsStatistics(stockCode);
			break;
		case STYLE_MS:
			presenter.loadMsStatistics(stockCode);
			break;
		case STYLE_RS:
			presenter.loadRsStatistics(stockCode);
			break;
		}
		presenter.checkSubscribe(stockCode);
		presenter.queryComboPrice(stockCode);
	}

	private void stopRefresh() {
		// destroyed2 is tested again inside the runnable because the activity can be destroyed
		// between posting and running.
		if(!destroyed2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!destroyed2 && refreshView != null) {
						refreshView.setRefreshing(false);
					}
				}
			});
		}
	}
	@Override
	public void showResult(String url,JSONObject json, int connection_code, String s) {
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_pattern_detail,null);
	}

	@Override
	protected void initViews(final View contentView) {
		// The header refresh button is reused as a share button; its click calls showEmptyPage,
		// which this class overrides to share the app.
		refreshButton.setVisibility(View.INVISIBLE);
		refreshButton.setImageResource(R.drawable.icon_share_white);
		subscribeButton = (Button) contentView.findViewById(R.id.subscribe_id);
		View rootView = contentView.findViewById(R.id.root_layout_id);
		((ViewGroup)rootView).removeAllViews();
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmptyPage(v);
			}
		});
		presenter = new StrategyDataLoader(this, this);
		final RefreshAndLoadView refresh = (RefreshAndLoadView) contentView.findViewById(R.id.refresh_id);
		// Pull-to-refresh reloads everything and then forces the spinner off after 2000 ms,
		// whether or not the data has arrived.
		UiUtils.setupRefreshView(this, refresh, BaseApp.getAppHandler(),new ViewCallback() {
			@Override
			public void onViewReady(View view) {
				if (!destroyed2) {
					requestData();
					BaseApp.getAppHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!destroyed2) {
								refresh.setRefreshing(false);
							}
						}
					}, 2000);
				}
			}
		});
		refreshView = refresh;
		// readIntent must run before initFragments, which needs the code, name and style it fills
		// in.
		readIntent();
		initFragments();
	}

	@Override
	protected void initData() {
		// initData relies on subscribeButton, which initViews looks up.
		requestData();
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubscribe(v);
			}
		});
		updateSubscribeTip(subscribeInfo);
		registerStatusReceiver();
	}

	/**
	 * Set in onDestroy and cleared again in onResume; the show methods and stopRefresh skip their
	 * work while it is true.
	 */
	private boolean destroyed2 = false;
	private StrategyDataLoader presenter;

	private void registerStatusReceiver() {
		strategyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast with this action re-queries the subscription for the current
				// strategy code.
				if(intent.getAction().equals("action.update_strategy_status")){
					if(presenter != null) presenter.checkSubscribe(stockCode);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.update_strategy_status");
		registerReceiver(strategyReceiver, filter);
	}

	@Override
	protected void showEmptyPage(View v) {
		ShareUtils.shareApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed2 = true;
		// The receiver is null if initData never ran, so unregistering is skipped then.
		if(strategyReceiver != null){
			unregisterReceiver(strategyReceiver);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		destroyed2 = false;
	}

}
