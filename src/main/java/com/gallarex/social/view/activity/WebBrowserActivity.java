/*
 * Opens a URL in an embedded WebView with an optional title bar. The URL comes from the "url"
 * extra, or else from the intent's data string with its scheme changed to https. The bar shows the
 * "title" extra and is later updated with page titles that the WebView reports. Back goes through
 * the page history first and closes the activity only when no history is left. Callers start it
 * through LAUNCHER, which packs both extras.
 */
package com.gallarex.social.view.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.widget.ActionBar;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import app.feed.presenter2.EmptyPresenter;

/**
 * 简单的WebView，可关闭当前Activity
 */
public final class WebBrowserActivity extends BaseActivity<BaseView, EmptyPresenter> {

    private static final String PARAM_TITLE = "title";
    private static final String PARAM_URL = "url";

    /**
     * The only Launcher instance, because its constructor is private.
     */
    public static final Launcher LAUNCHER = new Launcher();

    /**
     * URL chosen in initView and loaded once at its end. It stays null when neither an extra nor
     * intent data is present, and then nothing is loaded.
     */
    private String currentUrl;
    private HashMap<Integer, View> viewCache;

    public WebBrowserActivity() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected EmptyPresenter createPresenter() {
        // Returns null, so the base class is given no presenter for this screen.
        return null;
    }

    @Override
    protected void initView() {
        //标题栏
        String title = getIntent().getStringExtra(PARAM_TITLE);
        // A null or blank title leaves the bar untouched. Titles reported by the page can still
        // set it later.
        if (title != null && !StringsKt.isBlank(title)) {
            ActionBar webActionBar = (ActionBar) findCachedViewById(R.id.webActionBar);
            webActionBar.setTitleText(title, () -> {
                onBackPressed();
                return Unit.INSTANCE;
            });
            // A tap anywhere on the bar finishes the activity at once, while the bar's own back
            // action goes through onBackPressed.
            webActionBar.setOnClickListener(view -> finish());
        }

        String url;
        if (getIntent().getStringExtra(PARAM_URL) == null) {
            String dataString = getIntent().getDataString();
            url = dataString != null ? dataString.replace("youer://", "https://") : null;
        } else {
            url = getIntent().getStringExtra(PARAM_URL);
        }
        this.currentUrl = url;

        WebView webView = (WebView) findCachedViewById(R.id.mWebView);
        WebSettings settings = webView.getSettings();
        // 100 pins page text at normal size, so the system font scale does not enlarge it.
        settings.setTextZoom(100);
        // A cached copy is used whenever one exists, even a stale one, and the network is used
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Setting a plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    String pageUrl = view.getUrl();
                    if (pageUrl == null) {
                        throw new NullPointerException();
                    }
                    // A title that is contained in the page URL is skipped, so URL-like titles do
                    // not replace a real one. Any other non-empty title replaces the bar text.
                    if (!pageUrl.contains(title)) {
                        ((ActionBar) WebBrowserActivity.this.findCachedViewById(R.id.webActionBar))
                                .setTitleText(title, () -> {
                                    WebBrowserActivity.this.onBackPressed();
                                    return Unit.INSTANCE;
                                });
                    }
                }
            }
        });

        String urlToLoad = this.currentUrl;
        if (urlToLoad != null) {
            webView.loadUrl(urlToLoad);
        }
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        WebView webView = (WebView) findCachedViewById(R.id.mWebView);
        // Back goes one step through the page history first. Only when no history is left does it
        // fall back to the activity's normal back handling.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void launch(Context context, String title, String url) {
            // A null context is ignored. Otherwise title and url travel as the "title" and "url"
            // extras, which initView reads back.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, WebBrowserActivity.class,
                        new Pair[]{TuplesKt.to(PARAM_TITLE, title), TuplesKt.to(PARAM_URL, url)});
            }
        }
    }
}
