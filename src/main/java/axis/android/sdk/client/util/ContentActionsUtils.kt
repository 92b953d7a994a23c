package axis.android.sdk.client.util

import app.model3.SingleSignOnRequest.Provider
import axis.android.sdk.client.config.ConfigModel

object ContentActionsUtils {

    /**
     * True when the config's regional identity names this sign-in provider (its wire value, any
     * letter case).
     */
    @JvmStatic
    fun isProvider(configModel: ConfigModel, provider: Provider): Boolean =
        configModel.appConfig?.regional?.identity?.provider.equals(provider.toString(), true)
}
