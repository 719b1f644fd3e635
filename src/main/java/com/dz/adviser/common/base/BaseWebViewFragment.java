/*
 * Hosts a WebView inside a sub-tab fragment and routes messages from the page to native handlers.
 * initView builds the handler chain GlobalCommandHandler, then ViewCommandHandler, then the
 * optional interceptor, and applies clients, listeners, header visibility and cache mode that
 * callers may have set before the view existed. onJsCall and onNativeCommand both go through
 * dispatchEvent: the chain sees each message first, and what it leaves goes to the external
 * listener if one is set, else to the subclass's handleEvent. onAttach takes the payment callback,
 * right-bar listener and container provider from the host activity, and initData loads whatever
 * URL was stored before the view was ready.
 */
package com.dz.adviser.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsCommandListener;
import com.dz.adviser.common.js.JsHandler;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.js.MyWebView;
import com.dz.adviser.common.js.handler.GlobalCommandHandler;
import com.dz.adviser.common.js.handler.RightBarListener;
import com.dz.adviser.common.js.handler.ViewCommandHandler;
import com.dz.adviser.main.mainpage.fragment.SubTabFragment;
import com.dz.adviser.utils.JsWebViewClient;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.WebViewSetup;
import com.dz.adviser.utils.payment.PaymentHelper.PaymentCallback;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import dz.fyt.adviser.R;

/**
 * WebView容器基类，在SubTabFragment基础上包装了以下能力。
 * 1.WebView加载
 * 2.提供WebViewClient, WebChromeClient接口，由子类覆盖
 * 3.配置好WebView，可直接显示页面
 * */
public class BaseWebViewFragment extends SubTabFragment implements JsCommandListener {
	/**
	 * Null until initView runs; every public setter below checks it and otherwise stores its value
	 * in a field for initView to apply.
	 */
	protected MyWebView webView;
	/**
	 * Last requested URL; loadUrl stores it even without a view so initData can load it later, and
	 * goBack replaces it with the page the history returns to.
	 */
	protected String currentUrl;
    protected FrameLayout headerLayout;
    private boolean headerVisible = true;
    private int cacheMode = WebSettings.LOAD_DEFAULT;

	/**页面主内容显示的容器*/
	protected ViewGroup contentContainer;
	protected View placeholderView;

	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	protected PaymentCallback activityCallback;
	protected RightBarListener jsEventListener;

	private ContainerProvider containerProvider;

    /**用于访问js方法以及java发起交互的对象*/
    protected GlobalCommandHandler webViewBridge;
    protected ViewCommandHandler jsBridge;
	protected JsHandler jsInterceptor;

	/**
	 * Optional interface of the host activity, picked up in onAttach, that supplies a container to
	 * wrap the WebView in.
	 */
	interface ContainerProvider {
		ViewGroup getContainer();
	}

	/**
	 * Default null means nothing is added to the header layout; subclasses return their own header
	 * view.
	 */
	protected View createHeaderView(Context context) {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_webview;
	}

	@Override
	protected void initView(View root) {
		ButterKnife.bind(this, root);
		webView = (MyWebView) root.findViewById(R.id.webview);
		// Chain order is global handler, then view handler, then jsInterceptor; jsInterceptor is
		// still null here unless setEventInterceptor ran earlier.
		webViewBridge = new GlobalCommandHandler(getActivity(), webView);
		jsBridge = new ViewCommandHandler(getActivity());
		jsBridge.setNextHandler(jsInterceptor);
		// Pushes the values onAttach captured from the activity into the newly created jsBridge,
		// which did not exist when they were read.
		setActivityCallback(activityCallback);
		setRightBarListener(jsEventListener);

		webViewBridge.setNextHandler(jsBridge);

        headerLayout = (FrameLayout) root.findViewById(R.id.webview_header_layout);
		placeholderView = new View(getActivity());
		placeholderView.setBackgroundColor(getColor(R.color.white));
		placeholderView.setLayoutParams(webView.getLayoutParams());

		WebViewSetup.setupJsWebView(webView, this);
		// A chrome client is only installed if one was stored, while a WebViewClient is always
		// set, falling back to JsWebViewClient.
		if(null != webChromeClient) webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(null != webViewClient ? webViewClient : new JsWebViewClient());
		
		View headerView = createHeaderView(getActivity());
		if (null != headerView) {
			headerLayout.addView(headerView);
		}
		
		// When a container is supplied it takes the WebView's slot in the parent at the same index
		// and the WebView moves inside it; for example, a WebView at child index 1 leaves the
		// container at index 1 with the WebView as its child. A null container leaves the layout
		// untouched.
		contentContainer = resolveActivity();
		if (null != contentContainer) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			int position = parent.indexOfChild(webView);
			parent.removeView(webView);
			parent.addView(contentContainer, position);
			contentContainer.addView(webView);
		}
		// Applies a setHeaderVisible call made before the view existed.
		headerLayout.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
		// Runs after the default clients are set, so an override may replace them, and before
		// onPageReady so the hook sees a configured view.
		configureWebView(webView);
		setupBridge(webView);
		onPageReady();
	}

	/**
	 * Before initView the client is kept and applied there; afterwards it is applied at once.
	 */
	public final void setWebChromeClient(WebChromeClient vsc) {
		if (null != webView) {
			webView.setWebChromeClient(vsc);
		} else {
			webChromeClient = vsc;
		}
	}
	
	/**
	 * Uses the stored cacheMode, so a setCacheMode made before the view existed still takes effect
	 * here.
	 */
	protected void configureWebView(WebView webView) {
		WebSettings ws = webView.getSettings();
		ws.setCacheMode(cacheMode);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);// 控制webview是否支持网页多层次缩放
	}

	public final void setWebViewClient(WebViewClient vsc) {
		if (null != webView) {
			webView.setWebViewClient(vsc);
		} else {
			webViewClient = vsc;
		}
	}

	public void setRightBarListener(RightBarListener jsEventListener) {
		this.jsEventListener = jsEventListener;
		jsBridge.setRightBarListener(jsEventListener);
	}

	/**
	 * Stored for initView, and relinked as jsBridge's next handler at once when the chain already
	 * exists.
	 */
	public void setEventInterceptor(JsHandler interceptor) {
		this.jsInterceptor = interceptor;
		if (null != jsBridge) {
			jsBridge.setNextHandler(jsInterceptor);
		}
	}

	private void setupBridge(BridgeWebView webView) {
	}

	/** 接收来自webview的js消息。*/
	private JsCommandListener externalListener;
	/**
	 * When set, this listener receives every message the handler chain does not consume, and
	 * handleEvent is then never called.
	 */
	public final void setExternalListener(JsCommandListener externalListener) {
		this.externalListener = externalListener;
	}

	@Override
	public void onJsCall(final String data, JsCallback callback) {
		dispatchEvent(data, callback);
	}

	@Override
	public final void onNativeCommand(String command) {
		// Native commands carry no callback from the page, so a fresh JsCallback is passed.
		dispatchEvent(command, new JsCallback());
	}

	/**
	 * Both branches first offer the parsed message to webViewBridge, which passes it down the
	 * chain; a consumed message is only logged. The result of handleEvent is only used for
	 * logging, not returned.
	 */
	private void dispatchEvent(final String data, final JsCallback callback) {
		JsNativeParser parser = new JsNativeParser(data);
		if (null != externalListener) {
			boolean isIntercededByInnerCommandHandler = webViewBridge.handle(parser, callback);
			if (!isIntercededByInnerCommandHandler) {
				// 交给外部web消息处理器处理。
				externalListener.onJsCall(data, callback);
			} else {
				// 该消息已被内部命令处理器处理完毕。
				Loggers.debugLogger.debug("web", "事件已被拦截（外部接口）" + parser.getCommand());
			}
		} else {
			boolean isIntercededByInnerCommandHandler = webViewBridge.handle(parser, callback);
			if (!isIntercededByInnerCommandHandler) {
				// 交给内部web消息处理器处理。
				boolean isHandled = handleEvent(parser, data, callback);
				Loggers.debugLogger.debug("web", (isHandled ? "事件已处理：" : "事件未处理：") + parser.getCommand());
			} else {
				// 该消息已被内部命令处理器处理完毕。
				Loggers.debugLogger.debug("web", "事件已被拦截（内部接口）" + parser.getCommand());
			}
		}
	}

	/**内部处理js的请求。子类继承实现。*/
	protected boolean handleEvent(JsNativeParser parser, String data, JsCallback callback) {
		return false;
	}

	public final void bindJsCallback(String name, JsCallback callback) {
		if(null != webView) WebViewSetup.callJs(webView, name, callback);
	}

 	@Override
	protected void initData() {
		if (null != currentUrl) webView.loadUrl(currentUrl);
	}

    public void setJavaScriptEnabled(boolean enable) {
        if (null != webView) webView.getSettings().setJavaScriptEnabled(enable);
    }

	/**
	 * Also kept in the field so a later configureWebView applies the same mode.
	 */
	public void setCacheMode(int cacheMode) {
		if(null != webView) {
			webView.getSettings().setCacheMode(cacheMode);
		}
		this.cacheMode = cacheMode;
	}
	
	/**
	 * Returns the activity's container, or null when the activity does not implement
	 * ContainerProvider.
	 */
	protected ViewGroup resolveActivity() {
		return null != containerProvider ? containerProvider.getContainer() : null;
	}

	protected void onPageReady() {}

	/**在固定区域展示新的view，原视图区的webview会被隐藏，如有需要，请使用#showWebView启用Fragment的WebView*/
	public void replaceWithView(View appendView) {
		if (null != appendView) {
			overlayView = appendView;
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (null != parent) {
				parent.removeView(webView);
				parent.addView(appendView);
			}
		}
		if (null != headerLayout) {
			headerLayout.setVisibility(View.GONE);
		}
	}
	private View overlayView;
	
	/**显示WebView*/
	public void showWebView() {
		if (null != overlayView) {
			ViewGroup parent = (ViewGroup) overlayView.getParent();
			if (null != parent) {
				parent.removeView(overlayView);
				parent.addView(webView);
			}
		}
		if (null != headerLayout) {
			headerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**用JsBridge管理onActivityResult的响应*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != jsBridge) {
			jsBridge.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setHeaderVisible(boolean bVisible) {
		headerVisible = bVisible;
		if(null != headerLayout) {
			headerLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setActivityCallback(PaymentCallback callback) {
		this.activityCallback = callback;
		jsBridge.setPaymentCallback(callback);
	}

	public boolean loadUrl(String url) {
		return loadUrl(url, false);
	}

	/**
	 * Returns true when the load was started, false when only the URL was stored for initData;
	 * with doClearHistory the history is cleared before the new load.
	 */
	public boolean loadUrl(String url, boolean doClearHistory) {
		if (null != webView) {
			if (doClearHistory) {
				webView.clearHistory();
			}

			webView.loadUrl(url);

			currentUrl = url;

			return true;
		}

		currentUrl = url;
		return false;
	}

	/**
	 * Returns false, and leaves currentUrl unchanged, when there is no view or no history to go
	 * back to.
	 */
	public boolean goBack() {
		if (null != webView && webView.canGoBack()) {
			webView.goBack();
			currentUrl = webView.getUrl();
			return true;
		} else {
			return false;
		}
	}

	/** 重新载入当前页 */
	public void reload() {
		// Reloads by loading currentUrl again, so a page reached by in-page navigation is replaced
		// by the last URL set through this class.
		if (null != currentUrl && null != webView) {
			webView.loadUrl(currentUrl);
		}
	}

	public String getCurrentUrl() {
		return currentUrl;
	}
	
	public final WebView getWebView() {
		return webView;
	}

	@Override
	public void onAttach(Activity activity) {
		try{
			activityCallback = (PaymentCallback) activity;
		} catch(Exception e) {
			Loggers.debugLogger.error(getClass().getSimpleName(), e.toString());
		}
		try{
			jsEventListener = (RightBarListener) activity;
		} catch(Exception e) {
			Loggers.debugLogger.error(getClass().getSimpleName(), e.toString());
		}
		try{
			containerProvider = (ContainerProvider) activity;
		} catch(Exception e) {
			Loggers.debugLogger.error(getClass().getSimpleName(), e.toString());
		}
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/**网页需要释放掉。*/
		webView.reload();
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void markInvisible() {/*暂停js事件*/
		super.markInvisible();
		setJavaScriptEnabled(false);
	}
	
	@Override
	public void markVisible() {/*恢复js事件*/
		super.markVisible();
		setJavaScriptEnabled(true);
	}
}
