/*
 * Host stand-in for the web engine: Robolectric's WebView renders nothing and never reports a
 * load. This shadow reports each page load (not javascript: calls) to the WebViewClient and the
 * WebChromeClient as a finished load, on the main thread, as the engine would. As on a device, a
 * javascript: call runs in the page and leaves the page's URL (getUrl) as it was, and a page of
 * the stand-in server gets its document's title (getTitle, onReceivedTitle); no script runs. A
 * destroyed view reports nothing.
 */
package stub.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    private String pageUrl;
    private String pageTitle;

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
        // The headers are not sent when titleOf fetches the page, whereas a device's WebView sends
        // them with the page request.
        finishLoad(url);
    }

    @Implementation
    @Override
    protected String getUrl() {
        // Gives the URL exactly as loaded, with no redirect followed, whereas a device's WebView
        // reports the URL it ended on.
        return pageUrl;
    }

    @Implementation
    @Override
    protected String getTitle() {
        return pageTitle;
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        finishLoad(pageUrl);
    }

    private void finishLoad(final String url) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        pageUrl = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (wasDestroyCalled()) {
                    return;
                }
                String title = titleOf(url);
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.onPageStarted(webView, url, null);
                }
                pageTitle = title;
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    // Only 100 is reported, and a failed fetch still ends in onPageFinished with
                    // no onReceivedError; a device reports progress in steps and calls
                    // onReceivedError.
                    chrome.onProgressChanged(webView, 100);
                    if (title != null) {
                        chrome.onReceivedTitle(webView, title);
                    }
                }
                if (client != null) {
                    client.onPageFinished(webView, url);
                }
            }
        });
    }

    /** The title of a page the stand-in server serves (the pages of other hosts stay untitled). */
    private static String titleOf(String url) {
        String h5 = System.getProperty("adviser.server.trade");
        if (h5 == null || !url.startsWith(h5 + "/")) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(out.toString("UTF-8"));
                return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&#39;", "'").replace("&amp;", "&") : null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
