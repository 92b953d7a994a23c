/*
 * Detail fragment whose up navigation acts like pressing the back button.
 */
package app.detail3

open class BaseDetailFragment : ItemDetailFragment() {

    override fun navigateUp() {
        requireActivity().onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
