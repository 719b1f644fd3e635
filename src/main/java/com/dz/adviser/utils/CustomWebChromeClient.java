package com.dz.adviser.utils;

import android.webkit.WebChromeClient;

/**
 * 自定义的WebChromeClient
 */
public class CustomWebChromeClient extends WebChromeClient {

}
