/*
 * View binding for the single text item layout. inflate builds Layouts.itemText, and bind finds
 * the one required StartDrawableTextView, throwing if it is absent. The root view must be a
 * ConstraintLayout.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import axis.android.sdk.uicomponents.widget.StartDrawableTextView;

import resources.Layouts;
import resources.ViewIds;

public final class ItemTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StartDrawableTextView textView;

  private ItemTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull StartDrawableTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to the parent only when asked, so a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(Layouts.itemText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first missing view.
    missingId: {
      id = ViewIds.textView;
      // A view under this id of another type fails the cast with ClassCastException instead of the
      // missing-view error.
      StartDrawableTextView textView = (StartDrawableTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException when it is not a ConstraintLayout.
      return new ItemTextBinding((ConstraintLayout) rootView, textView);
    }
    // Reached only through the break above, and names the missing id in the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
