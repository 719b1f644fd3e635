/*
 * Runs the main screen: it inflates a layout with a view pager and a bottom tab bar, fills the
 * pager with fragments, and keeps currentPage in step with tab selections so that exactly one
 * fragment is marked visible. The tab set depends on two switches, the pay restriction and trade
 * visibility: with both on there are six tabs, otherwise five, and tab 4 then maps to page 5, the
 * user page. Local broadcasts drive message badges, logout resets and jumps to other tabs or
 * screens. At launch, push intents, upgrade checks, activity ads and system dialogs run in a
 * chain: ads open only on the home page, and system dialogs follow when no ads load or after the
 * ad screen closes.
 */
package com.dz.adviser.main.launch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.callback.ErrorCallback;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.base.Refreshable;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.common.getui.PushClickHandler;
import com.dz.adviser.main.account.upgrade.UpgradeHandler;
import com.dz.adviser.main.launch.adapter.MyFragmentPagerAdapter;
import com.dz.adviser.main.mainpage.activity.HdActivity;
import com.dz.adviser.main.mainpage.banner.ActiveAdLoader;
import com.dz.adviser.main.mainpage.fragment.DiscoveryFragment;
import com.dz.adviser.main.mainpage.fragment.MainPageFragment;
import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.main.mainpage.vo.SystemDialogData;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.main.my.fragment.MyFragment;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.notice.SystemDialogManager;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.game.ui.GuessGameFrameLayout;
import com.dz.adviser.main.quatation.hshome.fragment.MarketFragment;
import com.dz.adviser.main.strategy.StrategyFragment;
import com.dz.adviser.main.trade.activity.JYDActivity;
import com.dz.adviser.main.trade.fragment.TradeFragment;
import com.dz.adviser.utils.ActivityStack;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.UriBridge;
import com.dz.adviser.widget.NoScrollViewPager;
import com.jpeng.jptabbar.JPTabBar;

import dz.fyt.adviser.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a lifecycle handler for the host activity and as the target for tab selections, which
 * tabBar routes into onPageSelected.
 */
public class MainViewHandler extends BaseHandler implements ViewPager.OnPageChangeListener {
	private NoScrollViewPager viewPager;
	private JPTabBar tabBar;

	/**
	 * Holds a logical page number from 0 to 5, not the raw tab index; in the five-tab layouts the
	 * last tab is still page 5.
	 */
	private int currentPage = 0;
	/**
	 * Gates system dialogs together with the foreground check in canShowDialogs; the shown code
	 * only ever resets it to false.
	 */
	private boolean suppressDialogs = false;
	private SystemDialogManager dialogPresenter = null;

	private TextView registerTipView = null;
	private BroadcastReceiver receiver;
	/**
	 * Holds ads that loaded while another tab was current; flushPendingAds opens them once the
	 * home page becomes visible again.
	 */
	private List<ActiveAdData> pendingAds = null;
	/**
	 * Makes startOnce do its work only on the first call for this handler.
	 */
	private boolean firstStart = true;

	//fragments
	private MainPageFragment mainPageFragment;
	private MarketFragment marketFragment;
	private DiscoveryFragment discoveryFragment;
	private StrategyFragment strategyFragment;
	private TradeFragment tradeFragment;
	private MyFragment myFragment;
	private View rootLayout;
	private View signInLayout;
	private UpgradeHandler accountPresenter;
	/**
	 * Stays null when the activity does not implement Refreshable, and the home fragment then gets
	 * no page callback.
	 */
	private Refreshable activityCallback;

	MainViewHandler(Activity activity) {
		super(activity);
		try {
			// A failing cast throws ClassCastException, which is caught here, so construction
			// still succeeds.
			this.activityCallback = (Refreshable) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View createView(Activity activity) {
		return LayoutInflater.from(activity).inflate(R.layout.main_ebscn, null);
	}

	@Override
	public void onViewCreated(Activity activity, Bundle savedInstanceState, View view) {
		initViews(view);
		suppressDialogs = false;
	}

	/**
	 * Badges the last tab, which is index 5 in the six-tab layout and index 4 otherwise; nothing
	 * happens while pay is restricted.
	 */
	private void showMessageBadge() {
		if (isNotRestricted()) {
			if (isTradeShown()) {
				tabBar.showCircleBadge(5);
			} else {
				tabBar.showCircleBadge(4);
			}
		}
	}

	private void hideMessageBadge() {
		if (isNotRestricted()) {
			if (isTradeShown()) {
				tabBar.hideBadge(5);
			} else {
				tabBar.hideBadge(4);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// handleJumpUrl reads the activity's current intent through getLaunchIntent, while the
		// jump-to-island check below uses the intent passed in.
		handleJumpUrl();
		boolean handled = handleJinYinDaoIntent(intent);
		if (handled) {
			Loggers.debugLogger.log("MainViewHandler", "事件已经处理");
		}

		// Posting defers the push check to a later pass of the app handler. The false argument
		// means no upgrade request, unlike the delayed check in scheduleLoginCheck.
		BaseApp.getAppHandler().post(new Runnable() {
			@Override
			public void run() {
				Intent intent = activity.getIntent();
				checkPushIntent(intent, false);
			}
		});
	}

	/**
	 * A non-empty "to_jyd" extra is turned into a local broadcast instead of acting directly. This
	 * class's receiver answers it with openJinYinDao, so it has effect only once startOnce has
	 * registered that receiver.
	 */
	private boolean handleJinYinDaoIntent(Intent intent) {
		boolean handled = false;

		String jydStr = intent.getStringExtra("to_jyd");
		if (!TextUtils.isEmpty(jydStr)) {
			//定位金银岛
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.jump_to_jinyindao"));
			handled = true;
		}

		return handled;
	}

	/**
	 * Builds the trade page address from the H5 server, the session id and, for a real logged-in
	 * user, the account. For example, with server S, session abc and a guest, it gives
	 * S/choose_trade.html?sessionCode=abc&mobile=.
	 */
	private String buildTradeUrl() {
		String url;
		DZApplication application = getApp();
		url = application.getUrlDataConfig().getH5_SERVER() + "/choose_trade.html";
		String mobile = (application.isRealUserLogined()) ? application.getAccount() : "";
		url += "?sessionCode=" + application.getSessionId() + "&mobile="+mobile;
		return url;
	}

	private void handleJumpUrl() {
		Intent intent = getLaunchIntent();
		String url = intent.getStringExtra("jump_url");
		if (!TextUtils.isEmpty(url)) {
			//进行跳转
			Intent intent2 = UriBridge.buildIntentFromUri(activity, url);
			if (intent2 == null) {
				return;
			}
			activity.startActivity(intent2);
		}
	}

	/**
	 * The upgrade handler is created lazily, once, and reused on later calls. Its error callback
	 * goes on to loadActiveAds, which continues the launch chain when no upgrade is shown.
	 */
	private void showAccountLogin() {
		BaseApp.getAppHandler().post(new Runnable() {
			@Override
			public void run() {
				if (accountPresenter == null) {
					accountPresenter = new UpgradeHandler(activity, new ErrorCallback() {
						@Override
						public void onError(int code, String errMsg) {
							loadActiveAds();
						}
					}, false);
				}
				accountPresenter.checkUpgrade();
			}
		});
	}

	@Override
	public void onActivityStarted(Activity paramActivity) {
	}

	@Override
	public void onActivityResumed(Activity paramActivity) {
		DZApplication.getApplication().getKeepData().setAppActive(true);

		// A "page" extra of -1 means no tab was requested. Any other value is stored raw and then
		// mapped, so with five tabs a requested 4 ends up as page 5.
		int page = getLaunchIntent().getIntExtra("page", -1);
		if (page != -1) {
			currentPage = page;
			mapPageIndex(page);
			tabBar.setSelectTab(page);
			// Writes -1 back so the same intent does not reselect the tab on every later resume.
			getLaunchIntent().putExtra("page", -1);

		}

		//取消升级
		if (accountPresenter != null && (accountPresenter.isInstalled() || accountPresenter.isDownloadOk())) {
			// Once the upgrade is installed or its download is complete, a local cancel broadcast
			// is sent to other receivers.
			AppUtil.sendLocalBroadcast(activity, "action.cancel");
		}
	}

	@Override
	public void onActivityPaused(Activity paramActivity) {
	}

	@Override
	public void onActivityStopped(Activity paramActivity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity paramActivity,
											Bundle paramBundle) {
	}

	//判断配置是否需要进行限制
	private boolean isNotRestricted() {
		// Uses the overload that takes the application; setHomeVisible and setupSignInLayout call
		// the no-argument overload.
		boolean disablePay = PaySwitchUtil.isPayDisabled(getApp());
		return !disablePay;
	}

	private boolean isTradeShown() {
		return APIConfig.isShowTrade();
	}

	/**
	 * Only method 263 with code 0 is handled; every other event falls through the switch
	 * unchanged.
	 */
	public void onEventMainThread(UserEvent event) {
		int method = event.method;
		switch (method) {
			case 263:
				DZApplication application = DZApplication.getApplication();
				if (event.code == 0) {
					if (AppUtil.isLoggedIn()) {
						//正式用户则更新信息
						Loggers.debugLogger.log("MainViewHandler", "正式用户通知");
						// A user already logged in uploads the device token with the stored guest
						// id, while a guest has its current user id saved as the guest id.
						UserRepository.getInstance(activity).uploadDeviceToken(application.getKeepData().getGuestUserId());
					} else {
						//更新游客账号
						application.getKeepData().setGuestUserId(application.getUserId());
						Loggers.debugLogger.log("MainViewHandler", "游客登录通知");
					}

					// In both cases, push registration runs half a second later on the app
					// handler.
					BaseApp.getAppHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							//绑定Push账号
							UserRepository.getInstance(activity).registerPushClient();
						}
					}, 500);
				}
				break;
		}
	}

	private void configureBadge(int pos, String text, int color, boolean show) {
		// Applied to tab pos: the badge text, then the color, the padding 5 dp and the drag flag,
		// the last three through the tab's badge helper.
		tabBar.showBadge(pos, text);
		tabBar.getTabAtPosition(pos).getBadgeViewHelper().setBadgeBgColorInt(color);
		tabBar.getTabAtPosition(pos).getBadgeViewHelper().setBadgePaddingDp(5);
		tabBar.getTabAtPosition(pos).getBadgeViewHelper().setDragable(show);
	}

	private void initViews(View view) {
		// The register tip is wired before the pager because setHomeVisible, which
		// refreshPageVisibility calls below, writes to it.
		registerTipView = (TextView) view.findViewById(R.id.guest_register_tip_id);
		registerTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserRegisterActivity.start(activity, null, "注册", true);
			}
		});

		boolean isLogin = AppUtil.isLoggedIn();
		registerTipView.setVisibility(isLogin ? View.GONE : View.VISIBLE);

		rootLayout = view.findViewById(R.id.root_layout_id);
		viewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
		tabBar = (JPTabBar) view.findViewById(R.id.tabbar);

		// 初始化fragments
		initFragments();

		setupTabs();

		tabBar.setContainer(viewPager);
		tabBar.setTabListener(new com.jpeng.jptabbar.OnTabSelectListener() {
			@Override
			public void onClickMiddle(View tab) {
			}

			@Override
			public void onTabSelect(int position) {
				onPageSelected(position);
			}
		});

		// Starts on the home page. Page 0 maps to 0 in every layout.
		currentPage = 0;
		mapPageIndex(currentPage);

		// Index 4 is the trade tab only when both switches are on, which is why the badge is set
		// up only in that case.
		if (isNotRestricted()) {
			if (isTradeShown()) {
				configureBadge(4, getString(R.string.text_brokerage_expenses), -65536, false);
			}
		}

		//控制各个Fragment的可见性
		refreshPageVisibility();
		applyStatusBarPadding();
	}

	/**
	 * Each branch marks exactly one fragment visible and the rest invisible; a value outside 0 to
	 * 5 changes nothing. Page 0 also opens ads that were held while another tab was current.
	 */
	private void refreshPageVisibility() {
		if (currentPage == 0) {
			setHomeVisible(true);
			setMarketVisible(false);
			setStrategyVisible(false);
			setDiscoveryVisible(false);
			setTradeVisible(false);
			setMyVisible(false);

			flushPendingAds();
		} else if (currentPage == 3) {
			// The discovery URL is passed on each time the page is shown and the flag is then
			// cleared; onNotifyEvent sets it again after login.
			discoveryFragment.loadIfReady(H5UrlUtil.discoverMoreUrl());
			discoveryFragment.setShouldLoad(false);

			setHomeVisible(false);

			setMarketVisible(false);
			setStrategyVisible(false);

			setDiscoveryVisible(true);
			setTradeVisible(false);
			setMyVisible(false);

		} else if (currentPage == 4) {
			setHomeVisible(false);
			setMarketVisible(false);
			setStrategyVisible(false);
			setDiscoveryVisible(false);
			setTradeVisible(true);
			setMyVisible(false);
		} else if (currentPage == 5) {
			setHomeVisible(false);
			setMarketVisible(false);
			setStrategyVisible(false);
			setDiscoveryVisible(false);
			setTradeVisible(false);
			setMyVisible(true);
		} else if (currentPage == 1) {
			setHomeVisible(false);

			setMarketVisible(true);
			setStrategyVisible(false);

			setDiscoveryVisible(false);
			setTradeVisible(false);
			setMyVisible(false);
		} else if (currentPage == 2) {
			setHomeVisible(false);

			setMarketVisible(false);
			setStrategyVisible(true);

			setDiscoveryVisible(false);
			setTradeVisible(false);
			setMyVisible(false);
		}
	}

	private void setHomeVisible(boolean visible) {
		setFragmentVisible(mainPageFragment, visible);
		// signInLayout stays null until setupSignInLayout runs in initAfterStart. It follows home
		// visibility, but it is always hidden while pay is disabled.
		if (signInLayout != null) {
			signInLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (PaySwitchUtil.isPayDisabled()) {
				signInLayout.setVisibility(View.GONE);
			}
		}

		// For guests, the tip shows only while home is visible and a tip text exists; the text is
		// set even when the view is hidden.
		if (!AppUtil.isLoggedIn()) {
			String tip = DZApplication.getApplication().getKeepData().getRegisterTip();
			registerTipView.setVisibility((!visible || TextUtils.isEmpty(tip)) ? View.GONE : View.VISIBLE);
			setRegisterTip(tip);
		} else {
			registerTipView.setVisibility(View.GONE);
		}
	}


	private void initAfterStart() {
		//启动完成
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getApp().setServiceStarted(true);
			}
		}, 1000);//启动延时		

		ActivityStack.getInstance().finishOthers(NewMainActivity.class);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen metrics are measured from the default display and stored on the application for
		// other code to read.
		getApp().setDisplayMetrics(dm);

		handleJumpUrl();

		setupSignInLayout();
	}

	private void initDataSync() {
		// Market data loads on a background executor so the UI thread is not blocked.
		ThreadUtils.getExecutor().execute(new Runnable() {
			public void run() {
				MarketUtils.loadMarkets(activity);
			}
		});
	}

	private void registerReceivers() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				DZApplication app = DZApplication.getApplication();
				if ("action.receive_new_message".equals(action)) {
					if (app.isRealUserLogined()) {
						// A missing "msg_type" defaults to 1000. The badge appears only when the
						// user fragment reports that it handled the type.
						int msgType = intent.getIntExtra("msg_type", 1000);

						if (myFragment != null && myFragment.handleMessage("" + msgType)) {
							showMessageBadge();
						}
						//处理实盘消息
						if (mainPageFragment != null &&
								PushClickHandler.isStockMsg(msgType)) {
							mainPageFragment.showRedPointIcon();
						}
					}
				} else if (action.equals("action.update_message_state")) {
					if (app.isRealUserLogined()) {

						// The badge is cleared only when neither normal nor strategy messages
						// remain. The home icon and the user fragment are reset once normal
						// messages are gone, whatever the strategy state.
						if (!app.getKeepData().hasNewNormalMessage() && !app.getKeepData().hasNewStrategyMessage()) {
							hideMessageBadge();
						}

						if (!app.getKeepData().hasNewNormalMessage()) {
							if (mainPageFragment != null) {
								mainPageFragment.showWarningIcon();
							}

							if (myFragment != null) {
								myFragment.resolveActivity();
							}

						}
					}

				} else if (action.equals("action.user_logout")) {
					hideMessageBadge();

					if (mainPageFragment != null) {
						mainPageFragment.showWarningIcon();
					}

					if (myFragment != null) {
						myFragment.resolveActivity();
					}

					//登出
					resetToHome();


				} else if (action.equals("action.jump_to_jinyindao")) {
					//金银岛
					openJinYinDao();
				} else if (action.equals("action.jump_to_live")) {
					//自动切换到直播间
					switchToLive();

				} else if (action.equals("action.jump_to_trade")) {
					switchToTrade();

				} else if ("HdActivity_finished".equals(action)) {
					// The ad screen closing continues the chain with system dialogs for logged-in
					// users.
					if (AppUtil.isLoggedIn()) {
						showSystemDialogs();
					}

					try {
						((BaseActivity) activity).clearPendingEvent();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("PushInfoShownActivity_finished".equals(action)) {
					// Closing the push info screen leads to the upgrade check.
					showAccountLogin();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.receive_new_message");
		filter.addAction("action.update_message_state");
		filter.addAction("action.user_logout");
		filter.addAction("action.jump_to_jinyindao");
		filter.addAction("action.jump_to_live");
		filter.addAction("action.jump_to_trade");
		filter.addAction("HdActivity_finished");
		filter.addAction("PushInfoShownActivity_finished");
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
	}

	/**
	 * Reads the record written by saveMessageState, in the form account_normal_strategy. For
	 * example, "abc_1_0" splits into abc, 1 and 0, so one second later the badge and red point
	 * come back for type 1000, while type 1300 is not restored.
	 */
	private void restoreMessageState() {
		if (AppUtil.isLoggedIn()) {
			String account = DZApplication.getApplication().getAccount();
			String state = SharedPrefsUtils.getString(activity, "sp_data", account + "_rp", "");

			String[] items = state.split("_");
			// The first part must match the current account, so a record from another account
			// restores nothing.
			if (account.equals(items[0])) {
				if (items.length > 1 && items[1].equals("1")) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							showMessageBadge();
							if (myFragment != null) {
								myFragment.handleMessage("" + 1000);
							}

							//更新红点
							if (mainPageFragment != null) {
								mainPageFragment.showRedPointIcon();
							}
						}
					}, 1000);
				}
				if (items.length > 2 && items[2].equals("1")) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							showMessageBadge();
							if (myFragment != null) {
								myFragment.handleMessage("" + 1300);
							}
						}
					}, 1000);
				}
			}
		}
	}

	private void unregisterReceivers() {
		// receiver is null when startOnce never ran, and then there is nothing to unregister.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		}
	}

	//调整状态栏高度
	private void applyStatusBarPadding() {
		// Only on API 19 and later is the root pushed down by the status bar height; older
		// releases get no padding.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rootLayout.setPadding(0, UiUtils.getStatusBarHeight(activity), 0, 0);
				}
			});
		}
	}

	/**
	 * Calls before initViews are ignored. A non-null drawable takes priority over the color.
	 */
	void changeStatusBar(Drawable drawable, int color) {
		if (rootLayout != null) {
			if (drawable != null) {
				rootLayout.setBackgroundDrawable(drawable);
			} else {
				rootLayout.setBackgroundDrawable(new ColorDrawable(color));
			}
		}
	}

	/**
	 * Tab order must match the fragment order built in initFragments. The restricted layout and
	 * the layout without trade are the same five tabs; trade adds a tab at index 4 and moves the
	 * user tab to index 5.
	 */
	private void setupTabs() {
		if (!isNotRestricted()) {
			tabBar.setTitles(R.string.menu_home, R.string.menu_market, R.string.menu_info, R.string.menu_discovery, R.string.menu_user)
					.setNormalIcons(R.mipmap.menu_home_up, R.mipmap.menu_quote_up, R.mipmap.menu_info_up, R.mipmap.menu_discovery_up, R.mipmap.menu_user_up)
					.setSelectedIcons(R.mipmap.menu_home_down, R.mipmap.menu_quote_down, R.mipmap.menu_info_down, R.mipmap.menu_discovery_down, R.mipmap.menu_user_down)
					.generate();
		} else {
			if (isTradeShown()) {
				tabBar.setTitles(R.string.menu_home, R.string.menu_market, R.string.menu_info, R.string.menu_discovery, R.string.menu_trade, R.string.menu_user)
						.setNormalIcons(R.mipmap.menu_home_up, R.mipmap.menu_quote_up, R.mipmap.menu_info_up, R.mipmap.menu_discovery_up, R.mipmap.menu_trade_up, R.mipmap.menu_user_up)
						.setSelectedIcons(R.mipmap.menu_home_down, R.mipmap.menu_quote_down, R.mipmap.menu_info_down, R.mipmap.menu_discovery_down, R.mipmap.menu_trade_down, R.mipmap.menu_user_down)
						.generate();
			} else {
				tabBar.setTitles(R.string.menu_home, R.string.menu_market, R.string.menu_info, R.string.menu_discovery, R.string.menu_user)
						.setNormalIcons(R.mipmap.menu_home_up, R.mipmap.menu_quote_up, R.mipmap.menu_info_up, R.mipmap.menu_discovery_up, R.mipmap.menu_user_up)
						.setSelectedIcons(R.mipmap.menu_home_down, R.mipmap.menu_quote_down, R.mipmap.menu_info_down, R.mipmap.menu_discovery_down, R.mipmap.menu_user_down)
						.generate();
			}
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Unregistering here keeps the broadcast manager from holding the receiver after the
		// activity is gone. The dialog manager is stopped only if one was created.
		getApp().exitMainActivity();
		unregisterReceivers();
		if (dialogPresenter != null) {
			dialogPresenter.stop();
		}
		suppressDialogs = false;
	}

	private void setupSignInLayout() {
		// Assumes the root view contains this frame; the click opens feedback and not a sign-in
		// flow.
		GuessGameFrameLayout frameLayout = (GuessGameFrameLayout) getRootView().findViewById(R.id.main_page_sign_in_id);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtil.openFeedback(activity);
			}
		});

		signInLayout = frameLayout;
		if (PaySwitchUtil.isPayDisabled()) {
			frameLayout.setVisibility(View.GONE);
		}
	}

	private void showSystemDialogs() {

		// The dialog manager is created once and started again on each call. When dialogs cannot
		// be shown, the loaded items are only logged and not kept for later.
		if (dialogPresenter == null) {
			dialogPresenter = new SystemDialogManager(new ListCallback<SystemDialogData>() {
				@Override
				public void onResult(List<SystemDialogData> dataList) {
					if (canShowDialogs()) {
						//需要显示金币弹窗
						for (SystemDialogData dialogData : dataList) {
							showSystemDialog(dialogData);
						}
					} else {
						Loggers.debugLogger.log("Main", "暂时不展示金币弹窗");
						for (SystemDialogData dialogData : dataList) {
							Loggers.debugLogger.log("Main", "" + dialogData);
						}
					}
				}
			});
		}
		//执行
		dialogPresenter.start();
	}

	private void showSystemDialog(SystemDialogData dialogData) {
		if (dialogPresenter != null) {
			dialogPresenter.show(activity, dialogData);
		}
	}

	/**
	 * Dialogs need both the suppression flag cleared and the app in the foreground.
	 */
	private boolean canShowDialogs() {
		//在后台时不展示
		return !suppressDialogs &&
				AppUtil.isAppInForeground(getApp());
	}

	/**
	 * 回到首页
	 */
	private void resetToHome() {
		selectHomeTab();

		if (mainPageFragment != null) {
			mainPageFragment.resolveActivity();
		}
	}

	/**
	 * 展示在线交易
	 */
	private void switchToTrade() {
		// Runs only when both switches are on, because only then is index 4 the trade tab.
		// currentPage is set directly instead of going through mapPageIndex.
		if (isNotRestricted() && isTradeShown()) {
			currentPage = 4;
			tabBar.setSelectTab(4, false);
			viewPager.setCurrentItem(4, false);
		}
	}

	private void setRegisterTip(String tip) {
		// The tip text is kept as is and followed by a comma and the link. For example, "Tip"
		// becomes "Tip, <u>…注册立享！…</u>".
		tip += ", ";
		String html = "<u><font color=#0084FF>注册立享！</font></u>";
		String text = tip + html;
		registerTipView.setText(UiUtils.fromHtml(text));
	}

	/**
	 * 回到首页
	 */
	private void selectHomeTab() {
		currentPage = 0;
		tabBar.setSelectTab(0, false);
		// The false passed to the ViewPager turns off smooth scrolling, so the page changes at
		// once.
		viewPager.setCurrentItem(0, false);
	}

	private void switchToLive() {
		//自动切换到直播间
		currentPage = 2;
		tabBar.setSelectTab(2, false);
		viewPager.setCurrentItem(2, false);

		if (strategyFragment != null) {
			strategyFragment.reload();
		}
	}

	private void openJinYinDao() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The jump-to-island screen opens only while pay is not restricted; otherwise the
				// broadcast does nothing.
				if (isNotRestricted()) {
					//金银岛
					String url = H5UrlUtil.jinyingdaoUrl();
					JYDActivity.launch(activity, url, getString(R.string.menu_jyd));
				}
			}
		});
	}

	void syncSettings() {
		AppUtil.initPush(getApp());
	}

	/**
	 * Saves badge state only for a real logged-in user. For account abc with normal messages but
	 * no strategy messages, it stores "abc_1_0" under the key "abc_rp" in "sp_data".
	 */
	void saveMessageState() {
		DZApplication app = DZApplication.getApplication();

		if (app.isRealUserLogined()) {
			String account = app.getAccount();
			String state = account + "_";
			state += app.getKeepData().hasNewNormalMessage() ? "1" : "0";
			state += "_";
			state += app.getKeepData().hasNewStrategyMessage() ? "1" : "0";
			SharedPrefsUtils.putString(activity, "sp_data", account + "_rp", state);
		}
	}

	/**
	 * Returns to home, then refreshes the home banners and the user info, each only if its
	 * fragment exists.
	 */
	void resetAndRefresh() {
		//选中，回到首页
		selectHomeTab();
		if (mainPageFragment != null) {
			mainPageFragment.refreshBannersOnly();
		}

		//刷新用户信息
		if (myFragment != null) {
			myFragment.scheduleLoginRefresh();
		}
	}

	/**
	 * currentPage is always 5, the user page, while the tab index is 5 with six tabs and 4 with
	 * five, which keeps it consistent with mapPageIndex.
	 */
	private void switchToDefaultTab() {
		currentPage = 5;
		if (isNotRestricted()) {
			if (isTradeShown()) {
				tabBar.setSelectTab(5, false);
				viewPager.setCurrentItem(5, false);
			} else {
				tabBar.setSelectTab(4, false);
				viewPager.setCurrentItem(4, false);
			}
		} else {
			tabBar.setSelectTab(4, false);
			viewPager.setCurrentItem(4, false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * 加载Fragment
	 */
	private void initFragments() {
		// The order is home, market, strategy, discovery, trade if present, then user. It matches
		// the tab titles and the page numbers used in refreshPageVisibility.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mainPageFragment = new MainPageFragment();
		marketFragment = new MarketFragment();
		discoveryFragment = new DiscoveryFragment();
		strategyFragment = new StrategyFragment();
		myFragment = new MyFragment();
		if (activityCallback != null) {
			mainPageFragment.setPageCallback(activityCallback);
		}

		mFragments.add(mainPageFragment);
		mFragments.add(marketFragment);
		mFragments.add(strategyFragment);
		mFragments.add(discoveryFragment);

		if (isNotRestricted() && isTradeShown()) {
			//加入交易页面
			tradeFragment = new TradeFragment();
			// The trade fragment is given its URL when it is created, so a session change
			// afterwards is not reflected in it.
			tradeFragment.loadUrl(buildTradeUrl());

			//交易键
			mFragments.add(tradeFragment);

			// ViewPager keeps this many pages on each side of the current one. Both limits are at
			// least the page count minus one, so every fragment stays attached.
			viewPager.setOffscreenPageLimit(6);
		} else {
			viewPager.setOffscreenPageLimit(5);
		}

		mFragments.add(myFragment);
		viewPager.setScrollable(true);

		// 初始化Fragment适配器, 这里传入FragmentManager参数
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		MyFragmentPagerAdapter mydapter = new MyFragmentPagerAdapter(fm, mFragments);

		viewPager.setAdapter(mydapter);
	}

	private void setMarketVisible(boolean visible) {
		setFragmentVisible(marketFragment, visible);
	}

	private void setStrategyVisible(boolean visible) {
		setFragmentVisible(strategyFragment, visible);
	}

	private void setDiscoveryVisible(boolean visible) {
		setFragmentVisible(discoveryFragment, visible);
	}

	private void setTradeVisible(boolean visible) {
		setFragmentVisible(tradeFragment, visible);
	}

	private void setMyVisible(boolean visible) {
		setFragmentVisible(myFragment, visible);
	}

	/**
	 * A null fragment is skipped, which covers tradeFragment in the five-tab layouts.
	 */
	private void setFragmentVisible(BaseFragment fragment, boolean visible) {
		if (fragment != null) {
			if (visible) {
				fragment.markVisible();
			} else {
				fragment.markInvisible();
			}
		}
	}

	/**
	 * Order on first start: receivers, then restored badges, the background market load, and the
	 * start-up work that sets up the sign-in layout.
	 */
	void startOnce() {
		if (firstStart) {
			firstStart = false;
			registerReceivers();
			//离线消息状态恢复
			restoreMessageState();
			initDataSync();
			initAfterStart();
		}
	}

	/**
	 * Always returns true; the result of the push check arrives one second later. If the push
	 * intent is not handled, the upgrade check runs next and then leads on to ads.
	 */
	public boolean scheduleLoginCheck() {
		BaseApp.getAppHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean result = checkPushIntent(activity.getIntent(), true);
				if (!result) {
					Loggers.debugLogger.log("MainViewHandler", "request()");
					showAccountLogin();
				}
			}
		}, 1000);
		return true;
	}

	public Intent getLaunchIntent() {
		return activity.getIntent();
	}

	/**
	 * When the push handler reports an error, the pager falls back to the user tab.
	 */
	private boolean checkPushIntent(Intent intent, boolean requestAppUpgrade) {
		PushClickHandler pushClickHandler = new PushClickHandler(activity, intent, requestAppUpgrade);
		return pushClickHandler.handleIntent(new ErrorCallback() {
			@Override
			public void onError(int code, String error) {
				switchToDefaultTab();
			}
		});
	}

	protected void onNotifyEvent(NotifyEvent event) {
		Loggers.debugLogger.log("MainViewHandler", "onHandleNotifyEvent() event code=" + event.code + ", obj=" + event.obj + ", call=" + event.caller);
		int code = event.code;
		// After either login code, badges and ads are reloaded and the discovery page is flagged
		// for reload.
		if (code == NotifyEvent.LOGIN_SUCCESS || code == NotifyEvent.REQUEST_ADV_AFTER_LOGIN_SUCCESS) {
			//重新恢复信息
			restoreMessageState();
			loadActiveAds();

			//发现页需重新加载
			if (discoveryFragment != null) {
				discoveryFragment.setShouldLoad(true);
			}
		}
	}

	private void loadActiveAds() {
		new ActiveAdLoader(activity).loadActiveAds(new ListResultHandler<ActiveAdData>() {
			@Override
			public void dispatch(List<ActiveAdData> list, int errorCode, String errorMsg) {
				// A load with data on the home page opens the ad screen at once; on any other page
				// the list is kept for flushPendingAds. An error or an empty list goes straight to
				// system dialogs for logged-in users.
				if (errorCode == 0 && list.size() > 0) {
					//只在第一页才会显示
					if (currentPage == 0) {
						openActiveAdList(list);
						pendingAds = null;
					} else {
						pendingAds = list;
					}
				} else {
					if (AppUtil.isLoggedIn()) {
						showSystemDialogs();
					}
				}
			}
		});
	}

	private void openActiveAdList(List<ActiveAdData> list) {
		Intent in = new Intent(activity, HdActivity.class);
		Bundle bundle = new Bundle();
		// The cast requires a list that is Serializable, or a ClassCastException is thrown before
		// the screen starts.
		bundle.putSerializable("mCusActivityList", (Serializable) list);
		in.putExtras(bundle);
		activity.startActivity(in);
	}

	private void flushPendingAds() {
		if (pendingAds != null) {
			openActiveAdList(pendingAds);
			pendingAds = null;
		}
	}

	/**
	 * Returns true only when the discovery or trade page consumes the back press in its own
	 * history. Every other page returns false and leaves back handling to the caller.
	 */
	boolean handleBackPressed() {
		boolean result = false;
		if (currentPage == 0) {
			//不处理
		} else if (currentPage == 1) {
			Loggers.debugLogger.log("MainViewHandler", "nothing go back, page=" + currentPage);
		} else if (currentPage == 3) {
			//尝试将发现页返回
			result = discoveryFragment.goBack();
		} else if (currentPage == 4) {
			//尝试将交易H5返回
			if (tradeFragment != null) {
				result = tradeFragment.goBack();
			}
		} else if (currentPage == 5) {
			Loggers.debugLogger.log("MainViewHandler", "nothing go back, page=" + currentPage);
		}
		return result;
	}

	@Override
	public void onPageSelected(int position) {
		mapPageIndex(position);
		refreshPageVisibility();
	}

	/**
	 * Turns a tab index into a page number. With six tabs the mapping is identity; otherwise 0 to
	 * 3 stay the same and 4 becomes 5. A value with no case leaves currentPage as it was.
	 */
	private void mapPageIndex(int originPage) {
		if (isNotRestricted()) {
			if (isTradeShown()) {

				// 0 首页， 1 行情，2 资讯，5 我的
				switch (originPage) {
					case 0:
						currentPage = 0;
						break;
					case 1:
						currentPage = 1;
						break;
					case 2:
						currentPage = 2;
						break;
					case 3:
						currentPage = 3;
						break;
					case 4:
						currentPage = 4;
						break;
					case 5:
						currentPage = 5;
						break;
				}
			} else {
				// 0 首页， 1 行情，2 资讯，3,,发现, 5 我的
				switch (originPage) {
					case 0:
						currentPage = 0;
						break;
					case 1:
						currentPage = 1;
						break;
					case 2:
						currentPage = 2;
						break;
					case 3:
						currentPage = 3;
						break;
					case 4:
						// Without trade, tab 4 is the user tab, so it becomes page 5 to match
						// refreshPageVisibility.
						currentPage = 5;
						break;
				}
			}
		} else {
			// 0 首页， 1 行情，2 资讯，5 我的
			switch (originPage) {
				case 0:
					currentPage = 0;
					break;
				case 1:
					currentPage = 1;
					break;
				case 2:
					currentPage = 2;
					break;
				case 3:
					currentPage = 3;
					break;
				case 4:
					currentPage = 5;
					break;
			}
		}
	}

}
