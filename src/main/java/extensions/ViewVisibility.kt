package extensions

import android.view.View
import app.util2.isVisible
import app.util2.setVisible

/** Whether the view is shown; false hides it with GONE. */
var View.visible: Boolean
    get() = isVisible()
    set(value) = setVisible(value)
