/*
 * Host stand-in for the web engine: Robolectric's WebView renders nothing and never reports a
 * load. This shadow reports each page load (not javascript: calls) to the WebViewClient and the
 * WebChromeClient as a finished load, on the main thread, as the engine would.
 */
package stub.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    private String lastPage;

    /** The last page (not javascript: call) the view was asked to load, or null. */
    public String getLastPageUrl() {
        return lastPage;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        finishLoad(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        finishLoad(url);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        finishLoad(getLastLoadedUrl());
    }

    private void finishLoad(final String url) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        lastPage = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.onPageStarted(webView, url, null);
                }
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    chrome.onProgressChanged(webView, 100);
                }
                if (client != null) {
                    client.onPageFinished(webView, url);
                }
            }
        });
    }
}
