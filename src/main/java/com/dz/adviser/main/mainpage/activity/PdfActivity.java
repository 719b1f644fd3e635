/*
 * Displays a PDF downloaded from a URL. start puts "url" and "title" into the Intent; initViews
 * reads them and sets the title. initData fetches the file with HTTP GET and hands the response
 * stream to PDFView. Any status other than 200, or an IOException, leaves the view empty, and the
 * exception is only printed.
 */
package com.dz.adviser.main.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.utils.ThreadUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import dz.fyt.adviser.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 跳转到PDF浏览器
 */
public class PdfActivity extends AppBaseActivity {
	private PDFView pdfView;
	private String url;

	public static void start(Context context,String url,String title) {
		Intent intent = new Intent(context, PdfActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("title",title);
		context.startActivity(intent);
	}

	private void loadStream(InputStream is) {
		// Vertical swiping and double-tap are on, the view opens at the first page, and
		// annotations are not rendered. Every listener is empty, so load errors are not reported.
		pdfView.fromStream(is).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
				.onDraw(new OnDrawListener() {
					@Override
					public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

					}
				}).onLoad(new OnLoadCompleteListener() {
					@Override
					public void loadComplete(int page) {

					}
				}).onPageChange(new OnPageChangeListener() {
					@Override
					public void onPageChanged(int page, int pageCount) {

					}
				}).onPageScroll(new OnPageScrollListener() {
					@Override
					public void onPageScrolled(int page, float positionOffset) {

					}
				}).onError(new OnErrorListener() {
			@Override
			public void onError(Throwable t) {

			}
		}).enableAnnotationRendering(false)
				.password((String) null)
				.scrollHandle((ScrollHandle) null)
				.load();
	}

	@Override
	protected View createContentView(LayoutInflater mInflater) {
		// Inflated with a null root; AppBaseActivity decides where the view is attached.
		return mInflater.inflate(R.layout.activity_pdf,null);
	}

	@Override
	protected void initViews(View baseView) {
		pdfView = (PDFView) baseView.findViewById(R.id.pdf_view_id);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		// titleText is provided by AppBaseActivity.
		titleText.setText(title);
	}

	@Override
	protected void initData() {
		// The download runs on the executor; loadStream sets up the view, so it is posted to the UI
		// thread.
		ThreadUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection httpURLConnection=null;
				try {
					URL urlD=new URL(url);
					httpURLConnection= (HttpURLConnection) urlD.openConnection();
					httpURLConnection.setRequestMethod("GET");
					httpURLConnection.setDoInput(true);
					// The connect timeout is 10 seconds and the read timeout is 60 seconds.
					httpURLConnection.setConnectTimeout(10000);
					httpURLConnection.setReadTimeout(60000);
					httpURLConnection.connect();
					int responseCode=httpURLConnection.getResponseCode();
					// Only exactly 200 loads the document. Any other code, including other 2xx
					// codes, ends silently.
					if(responseCode==200){
						// The stream is read later on the UI thread, after this runnable has
						// returned.
						final InputStream is=httpURLConnection.getInputStream();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadStream(is);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
