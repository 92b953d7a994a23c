/*
 * Decides where the app goes once startup finishes: it either blocks with a forced-update dialog
 * or routes onward. navigateToHome shows the dialog on its first call, but only if an upgrade is
 * required, the device is connected and the platform is not Huawei. In that case it clears
 * firstLaunch, so every later onResume runs the same check again. Otherwise navigateOnStart either
 * re-checks start state after a first-start language change, or finishes this activity and opens a
 * deep link, the profile switcher or home, then records app-ready.
 */
package axis.android.sdk.app.startup.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.todtv.tod.R
import app.config.Platform
import app.config.PlatformConfig
import app.dialog.CommonUtils
import app.dialog.showDialog
import app.startup.StartupFragment
import app.ui4.ActivityLauncher
import kotlin.system.exitProcess

class StartupBeinFragment : StartupFragment() {
    /**
     * Cleared only when navigateToHome shows the update dialog. While it stays true, onResume does
     * no routing of its own.
     */
    private var firstLaunch: Boolean = true

    private fun navigateOnStart() {
        // A true result means a first-start language change happened, so the start-state check
        // runs again instead of leaving the screen.
        if (viewModel.setLanguageIfFirstStart(requireContext())) {
            viewModel.checkStartState()
        } else {
            // The activity is finished first, but its intent is still read afterwards to find a
            // deep link.
            requireActivity().finish()

            val data = requireActivity().intent.data
            // No URI in the launch intent means a normal launch, which goes to profile switching
            // or home. Otherwise the URI itself is opened.
            if (data == null) {
                if (viewModel.shouldSwitchProfile()) {
                    ActivityLauncher.openSwitchProfile(requireActivity(), true)
                } else {
                    ActivityLauncher.openHome(requireActivity())
                }
            } else {
                ActivityLauncher.openUri(requireActivity(), data)
            }
            viewModel.trackAppReady()
        }
    }

    // Update dialog: OK opens the store page, the back key closes the app
    private fun showExitDialog(activity: FragmentActivity) {
        activity.showDialog {
            setDialogView {
                setLayout { R.layout.app_update }

                this@showDialog.setTheme { R.style.CustomDialogStyle }
                setFirstButton(R.id.btn_ok) {
                    dismiss()
                    CommonUtils.openPlayStore(activity, "com.example.app")
                }
                setSecondButton(R.id.btn_no) { dismiss() }
            }
        }
            .setOnKeyListener(
                { dialogInterface, i, keyEvent ->
                    onExitKey(activity, dialogInterface, i, keyEvent)
                })
    }

    private fun onExitKey(
        activity: FragmentActivity,
        dialogInterface: DialogInterface,
        i: Int,
        keyEvent: KeyEvent
    ): Boolean {
        // Back finishes the task and ends the process. Every other key returns false so the dialog
        // handles it as usual.
        if (i == KeyEvent.KEYCODE_BACK) {
            activity.finishAndRemoveTask()
            exitProcess(0)
        }
        return false
    }

    /**
     * Inflates getLayoutId() directly without calling super, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        // On later resumes, for example after returning from the store, the upgrade condition is
        // checked again, so the dialog keeps reappearing until it no longer applies.
        if (!firstLaunch) {
            if (viewModel.isForceUpgradeRequired() && viewModel.isConnected() && PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                val activity = requireActivity()
                showExitDialog(activity)
            } else {
                navigateOnStart()
            }
        }
        super.onResume()
    }

    override fun navigateToHome() {
        if (firstLaunch && viewModel.isForceUpgradeRequired() && viewModel.isConnected() && PlatformConfig.defaultPlatform != Platform.HUAWEI) {
            val activity = requireActivity()
            showExitDialog(activity)
            firstLaunch = false
        } else {
            navigateOnStart()
        }
    }

}
