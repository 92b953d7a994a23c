/*
 * Binds the backAware layout to typed fields through the data binding library. The fields are a
 * root BackAwareConstraintLayout, two Guidelines and four FrameLayouts, plus a
 * DivaFragmentQuadViewModel and its State held as bound variables. Every static inflate and bind
 * method ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * ResourceIds.LayoutIds.backAware, and the binding the library returns is cast to this abstract
 * type. The two setters are abstract, and the getters only read the protected fields.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.BackAwareConstraintLayout;
import com.renrovo.divamobilelib.ui.DivaFragmentQuadViewModel;

public abstract class BackAwareBinding extends ViewDataBinding {
  @NonNull
  public final BackAwareConstraintLayout backAwareLayout;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final FrameLayout topLeftFrame;

  @NonNull
  public final FrameLayout topRightFrame;

  @NonNull
  public final FrameLayout bottomLeftFrame;

  @NonNull
  public final FrameLayout bottomRightFrame;

  /**
   * Nothing in this class assigns this or viewStateListener, so getViewState and
   * getViewStateListener return null until something else stores a value.
   */
  protected DivaFragmentQuadViewModel viewState;

  protected DivaFragmentQuadViewModel.State viewStateListener;

  /**
   * _localFieldCount goes straight to ViewDataBinding along with the binding component and root.
   * The seven views are stored as handed in, with no lookup or null check here.
   */
  protected BackAwareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackAwareConstraintLayout backAwareLayout, Guideline topGuideline, Guideline bottomGuideline,
      FrameLayout topLeftFrame, FrameLayout topRightFrame, FrameLayout bottomLeftFrame,
      FrameLayout bottomRightFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backAwareLayout = backAwareLayout;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.topLeftFrame = topLeftFrame;
    this.topRightFrame = topRightFrame;
    this.bottomLeftFrame = bottomLeftFrame;
    this.bottomRightFrame = bottomRightFrame;
  }

  public abstract void setViewState(DivaFragmentQuadViewModel viewState);

  public abstract void setViewStateListener(DivaFragmentQuadViewModel.State viewStateListener);

  public DivaFragmentQuadViewModel getViewState() {
    return viewState;
  }

  public DivaFragmentQuadViewModel.State getViewStateListener() {
    return viewStateListener;
  }

  @NonNull
  public static BackAwareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the library's default component on to the two-argument form. That form inflates with
    // no parent and attachToRoot false, so the root gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BackAwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackAwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only if the binding the library creates for the backAware layout extends this
    // class. With attachToRoot true, the inflated view is also added to root.
    return (BackAwareBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.backAware, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static BackAwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (BackAwareBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.backAware, null, false, bindingComponent);
  }

  public static BackAwareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackAwareBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds a view that is already inflated instead of inflating one, so the view must come from
    // the backAware layout.
    return (BackAwareBinding)ViewDataBinding.bind(bindingComponent, view, ResourceIds.LayoutIds.backAware);
  }
}
