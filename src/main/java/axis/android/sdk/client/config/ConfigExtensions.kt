/*
 * Extensions on ConfigActions that read a list id from the general custom fields and the IAP
 * switch from the regional UI config.
 */
@file:JvmName("ConfigExtensions")

package axis.android.sdk.client.config

import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey

fun ConfigActions.getListId(propertyKey: PropertyKey): Int {
    val customFields = ListUtils.getCustomProperties(configModel.general?.customFields)
    return customFields.getIntPropertyValue(propertyKey)
}

/**
 * A missing config at any level counts as IAP disabled.
 */
fun ConfigActions.isIAPDisabled(): Boolean =
    configModel?.appConfig?.regional?.ui?.disableIap ?: true
