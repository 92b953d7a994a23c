/*
 * Abstract binding for a screen that pairs an app bar and a toolbar with a back image, a
 * swipe-to-refresh container, a WebView and a content-loading progress bar. All six are held as
 * public final fields assigned once in the constructor. Code using the binding reaches these views
 * through the fields instead of by id lookup, and the binding adds no other state.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public abstract class WebViewBindingBase extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView backButton;

  public final ContentLoadingProgressBar progressBar;

  public final SwipeRefreshLayout refreshLayout;

  public final Toolbar toolbar;

  public final WebView webView;

  protected WebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backButton, ContentLoadingProgressBar progressBar,
      SwipeRefreshLayout refreshLayout, Toolbar toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.webView = webView;
  }
}
