/*
 * Subclasses AccountContentFragment and overrides onViewCreated and onDestroyView only to call the
 * parent, adding no behaviour.
 */
package axis.android.sdk.app.drawer.fragment

import android.os.Bundle
import android.view.View

class BeinAccountContentFragment : AccountContentFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
