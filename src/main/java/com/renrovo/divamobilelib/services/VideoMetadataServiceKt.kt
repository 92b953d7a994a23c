/*
 * Supplies the default source selector and the conversion of a provider failure into a
 * DivaException.
 */
@file:JvmName("VideoMetadataServiceKt")

package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import diva.error.DivaException
import diva.error.ErrorData
import app.clean.invalidSource
import metadata.VideoMetadataResult

/**
 * Falls back to invalidSource when the source list is empty; dispose restores this selector.
 */
internal val videoMetadataSourceSelectorDefault =
    { videoMetadata: VideoMetadataClean -> videoMetadata.sources.firstOrNull() ?: invalidSource }

/**
 * Carries the failure's title and message, with a fixed "Ok" button label.
 */
internal fun VideoMetadataResult.Failure.toDivaException(): DivaException {

    return DivaException("",
        ErrorData(
            title = title,
            message = message,
            buttonOk = "Ok"
        )
    )

}
