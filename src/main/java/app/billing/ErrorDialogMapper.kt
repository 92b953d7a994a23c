/*
 * Maps a billing error key string to an error dialog model with a shared title and a key-specific
 * message from a resource provider. Matching is on each constant's errorKey string, not its enum
 * name. With a null provider, both title and message stay null.
 */
package app.billing

import axis.android.sdk.client.ui.providers.ResourceProvider
import app.errors.ErrorStrings

object ErrorDialogMapper {
    fun buildErrorDialog(key: String, provider: ResourceProvider?, supportLink: String): ErrorDialogModel {
        val model = ErrorDialogModel()
        model.title = provider?.getString(ErrorStrings.TITLE)
        when (key) {
            // Three keys get their own message: this one, connection timeout and subscription
            // account refresh error.
            BillingErrorKey.UNAUTHORIZED.errorKey ->
                model.message = provider?.getString(ErrorStrings.UNAUTHORIZED_MESSAGE)
            // These eleven keys share the default message, the same text the else branch gives
            // unknown keys; for example, "sku_not_found" and an unlisted key both get
            // ErrorStrings.DEFAULT_MESSAGE.
            BillingErrorKey.IAP_ADAPTER_CONFIGURATION_NOT_FOUND.errorKey,
            BillingErrorKey.RECEIPT_ALREADY_MAPPED_TO_DIFF_USER.errorKey,
            BillingErrorKey.ANDROID_GET_PURCHASE_FAILED.errorKey,
            BillingErrorKey.TRANSACTION_HAPPENED_TOO_LONG_AGO.errorKey,
            BillingErrorKey.TRANSACTION_IS_PENDING.errorKey,
            BillingErrorKey.CALL_EXTERNAL_IAP_ADAPTER_FAILED.errorKey,
            BillingErrorKey.SKU_NOT_FOUND.errorKey,
            BillingErrorKey.ZUORA_API_CALL_FAILED.errorKey,
            BillingErrorKey.WRONG_RATEPLANCHARGE_CONFIRMATIION.errorKey,
            BillingErrorKey.NOPAYMENT_SUBSCRIPTION_PURCHASE.errorKey,
            BillingErrorKey.ACHNOWLEDGE_SUBSCRIPTION_FAILED.errorKey ->
                model.message = provider?.getString(ErrorStrings.DEFAULT_MESSAGE)
            BillingErrorKey.CONNECTION_TIMEOUT.errorKey ->
                model.message = provider?.getString(ErrorStrings.CONNECTION_TIMEOUT_MESSAGE)
            BillingErrorKey.SUBSCRIPTION_ACCOUNT_REFRESH_ERROR.errorKey ->
                model.message = provider?.getString(ErrorStrings.SUBSCRIPTION_REFRESH_MESSAGE)
            else ->
                model.message = provider?.getString(ErrorStrings.DEFAULT_MESSAGE)
        }
        return model
    }

    /**
     * Fields are mutable and start null, so buildErrorDialog fills them in after construction.
     */
    data class ErrorDialogModel(var title: String? = null, var message: String? = null)
    /**
     * The errorKey values are what buildErrorDialog compares incoming keys against; a key outside
     * this list falls through to the default message.
     */
    enum class BillingErrorKey(val errorKey: String) {
        UNAUTHORIZED("unauthorized"),
        IAP_ADAPTER_CONFIGURATION_NOT_FOUND("iap_adapter_configuration_not_found"),
        RECEIPT_ALREADY_MAPPED_TO_DIFF_USER("receipt_already_mapped_to_different_user"),
        ANDROID_GET_PURCHASE_FAILED("android_get_purchase_failed"),
        TRANSACTION_HAPPENED_TOO_LONG_AGO("transaction_happened_too_long_ago"),
        TRANSACTION_IS_PENDING("transaction_is_pending"),
        CALL_EXTERNAL_IAP_ADAPTER_FAILED("call_external_iap_adapter_failed"),
        SKU_NOT_FOUND("sku_not_found"),
        ZUORA_API_CALL_FAILED("zuora_api_call_failed"),
        WRONG_RATEPLANCHARGE_CONFIRMATIION("wrong_rateplancharge_configuration"),
        NOPAYMENT_SUBSCRIPTION_PURCHASE("error_nopayment_subscription_purchase"),
        ACHNOWLEDGE_SUBSCRIPTION_FAILED("acknowledge_subscription_failed"),
        CONNECTION_TIMEOUT("connection_timeout"),
        SUBSCRIPTION_ACCOUNT_REFRESH_ERROR("subscription_account_refresh_error")
    }
}
