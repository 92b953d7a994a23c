/*
 * Wraps the web view layout: a ConstraintLayout root holding one CustomWebView. inflate creates
 * the layout detached, adds it to parent only when asked, and binds it. bind throws with the
 * resource name if the web view id is absent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.CustomWebView;

public final class WebViewBinding {
  private final ConstraintLayout rootView;

  public final CustomWebView webView;

  private WebViewBinding(ConstraintLayout rootView, CustomWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  public View getRootView() {
    return getRoot();
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(ResourceIds.LayoutIds.web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.Ids.web_view_content;
      CustomWebView webView = (CustomWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast without a check, so a non-ConstraintLayout root throws ClassCastException
      // even though the web view was found.
      return new WebViewBinding((ConstraintLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
