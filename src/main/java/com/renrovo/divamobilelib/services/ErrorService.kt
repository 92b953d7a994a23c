/*
 * Holds the single error currently shown and publishes every change on onError. Assigning error,
 * directly or through either error overload, sets errorDisplayed to whether an error is present
 * and emits the new value, including null. ErrorData is converted with dictionary lookups only
 * when it asks for translation.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divamobilelib.events.Stream
import diva.error.ErrorData
import app.clean.getMessageOrPlaceholder
import kotlin.properties.Delegates

class ErrorService(private val dictionary: DictionaryClean) : DivaService() {

    val onError = Stream<Error?>()
    var error by Delegates.observable<Error?>(null) { _, _, value ->
        errorDisplayed = value != null
        onError.emit(value)
    }
    var errorDisplayed: Boolean = false

    class Error(
        val message: String?,
        val ok: String?,
        val callback: (()->Unit)?
    )

    fun clear() {
        error = null
        errorDisplayed = false
    }

    /**
     * The title ends up in the ok field and the callback is always null for converted errors.
     */
    fun convertErrorDataToError(errorData : ErrorData): Error {
        return Error(
            if (errorData.needsTranslation)
                dictionary.getMessageOrPlaceholder(errorData.message)
            else
                errorData.message,
            if (errorData.needsTranslation)
                dictionary.getMessageOrPlaceholder(errorData.title)
            else
                errorData.title, null
        )
    }

    /**
     * The parent's disposal runs first, then the stream, then the error is cleared.
     */
    override fun dispose() {
        super.dispose()
        onError.dispose()
        error = null
    }

    fun error(errorData : ErrorData){
        error = convertErrorDataToError(errorData)
    }

    fun error(message: String?, ok: String?, callback: (()->Unit)?){
        error = Error(message, ok, callback)
    }
}
