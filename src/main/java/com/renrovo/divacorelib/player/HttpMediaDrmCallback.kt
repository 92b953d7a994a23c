package com.renrovo.divacorelib.player

import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.renrovo.divacorelib.utils.JsonParser
import com.google.common.collect.ImmutableMap
import java.util.UUID
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSourceInputStream
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.StatsDataSource
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
/**
 * A [MediaDrmCallback] that makes requests using [HttpDataSource] instances.
 *
 * @param licenseUrl The default license URL. Used for key requests that do not specify their own
 * license URL.
 * @param forceDefaultLicenseUrl Whether to force use of [licenseUrl] for key requests that
 * include their own license URL.
 * @param dataSourceFactory A factory from which to obtain [DataSource] instances.
 */
class HttpMediaDrmCallback(
    licenseUrl: String?,
    private val forceDefaultLicenseUrl: Boolean,
    private val dataSourceFactory: DataSource.Factory
) : MediaDrmCallback {
    private val licenseUrl: String?
    private val keyRequestProperties: MutableMap<String, String>

    init {
        // When forceDefaultLicenseUrl is set, licenseUrl must be non-empty, since
        // executeKeyRequest would then ignore the request's own URL and have nothing to use.
        Assertions.checkArgument(!forceDefaultLicenseUrl || !TextUtils.isEmpty(licenseUrl))
        this.licenseUrl = licenseUrl
        keyRequestProperties = HashMap()
    }

    /**
     * @param licenseUrl The default license URL. Used for key requests that do not specify their own
     * license URL.
     * @param dataSourceFactory A factory from which to obtain [DataSource] instances.
     */
    constructor(
        licenseUrl: String?,
        dataSourceFactory: DataSource.Factory
    ) : this(
        licenseUrl,
        false,
        dataSourceFactory
    )

    @Throws(MediaDrmCallbackException::class)
    override fun executeProvisionRequest(
        uuid: UUID,
        request: ExoMediaDrm.ProvisionRequest
    ): ByteArray {
        // The provisioning payload travels as a query parameter rather than a body, so execute
        // gets a null httpBody while still issuing a POST.
        val url = request.getDefaultUrl() + "&signedRequest=" + Util.fromUtf8Bytes(request.getData())
        return execute(dataSourceFactory, url,  /* httpBody= */null, emptyMap<String, String>())
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        var url: String? = request.getLicenseServerUrl()
        // The request's own license URL wins unless the default is forced or the request URL is
        // empty.
        if (forceDefaultLicenseUrl || TextUtils.isEmpty(url)) {
            url = licenseUrl
        }
        // Both URLs can be empty; failing here with an empty Uri keeps execute from reaching its
        // non-null assertion on url.
        if (TextUtils.isEmpty(url)) {
            throw MediaDrmCallbackException(
                  DataSpec.Builder()
                        .setUri(Uri.EMPTY)
                        .build(),
                  Uri.EMPTY,
                  ImmutableMap.of(),  /* bytesLoaded= */
                  0,
                  IllegalStateException("No license URL")
            )
        }
        val requestProperties: MutableMap<String, String> = HashMap()
        // PlayReady expects a SOAP XML body and ClearKey a JSON body; any other scheme is sent as
        // raw bytes.
        requestProperties["Content-Type"] =
              if ((C.PLAYREADY_UUID == uuid)) "text/xml" else if (C.CLEARKEY_UUID == uuid) "application/json" else "application/octet-stream"
        if ((C.PLAYREADY_UUID == uuid)) {
            requestProperties["SOAPAction"] =
                  "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"
        }
        // Caller headers are copied after the defaults, so a caller-set Content-Type or SOAPAction
        // replaces them. The tracking token is added last and overrides a caller header of the
        // same name.
        synchronized(keyRequestProperties) {
            requestProperties.putAll(keyRequestProperties)
            if (trackingToken.isNotEmpty()) {
                requestProperties.put(
                    TRACKING_TOKEN_HEADER,
                    trackingToken
                )
            }
        }
        return execute(dataSourceFactory, url, request.getData(), requestProperties)
    }

    /**
     * Clears all headers that were being forwarded to the license server.
     */
    fun clearKeyRequestProperties() {
        synchronized(keyRequestProperties) { keyRequestProperties.clear() }
    }

    /**
     * Clears a header that was being forwarded to the license server.
     */
    fun clearKeyRequestProperty(name: String) {
        Assertions.checkNotNull(name)
        synchronized(keyRequestProperties) { keyRequestProperties.remove(name) }
    }

    /**
     * Sets a header that will be forwarded to the license server.
     */
    fun setKeyRequestProperty(name: String, value: String) {
        Assertions.checkNotNull(name)
        Assertions.checkNotNull(value)
        synchronized(keyRequestProperties) { keyRequestProperties.put(name, value) }
    }

    companion object {
        private const val MAX_REDIRECTS = 5
        private const val TRACKING_TOKEN_HEADER = "x-dt-csl-tracking-token"
        private const val RENEWAL_INFO_HEADER = "x-dt-csl-renewal-info"
        private const val TAG = "DivaHttpMediaDrmCallback"
        /**
         * Kept in the companion object, so every instance shares one token and each license or
         * provisioning response overwrites it.
         */
        private var trackingToken: String = ""

        /**
         * @param dataSourceFactory The factory from which to obtain [DataSource] instances.
         * @param url The url to request.
         * @param httpBody The body of the request.
         * @param requestProperties Request properties to add to the request.
         * @return The response data.
         * @throws MediaDrmCallbackException If there was a data transfer error. This includes the case
         * of the response code indicating a failure.
         */
        @Throws(MediaDrmCallbackException::class)
        private fun execute(
            dataSourceFactory: DataSource.Factory,
            url: String?,
            httpBody: ByteArray?, requestProperties: Map<String, String>
        ): ByteArray {
            val dataSource: StatsDataSource =
                  StatsDataSource(dataSourceFactory.createDataSource())
            // Counts only the 307/308 follow-ups made by this loop; getRedirectUrl stops at
            // MAX_REDIRECTS.
            var redirectCount = 0
            val dataSpec: DataSpec = DataSpec.Builder()
                  .setUri(url!!)
                  .setHttpRequestHeaders(requestProperties)
                  .setHttpMethod(DataSpec.HTTP_METHOD_POST)
                  .setHttpBody(httpBody)
                  .setFlags(DataSpec.FLAG_ALLOW_GZIP)
                  .build()
            var currentDataSpec: DataSpec = dataSpec
            try {
                // Each pass retries against the latest redirect target. The loop ends only by
                // returning the body or throwing.
                while (true) {
                    val inputStream: DataSourceInputStream = DataSourceInputStream(dataSource, currentDataSpec)
                    try {
                        return Util.toByteArray(inputStream)
                    } catch (e: HttpDataSource.InvalidResponseCodeException) {
                        val redirectUrl: String? = getRedirectUrl(e, redirectCount)
                        if (redirectUrl == null) {
                            throw e
                        }
                        redirectCount++
                        currentDataSpec = currentDataSpec.buildUpon().setUri(redirectUrl).build()
                    } finally {
                        // Read the CSL tracking token and renewal info returned by the license server.
                        if (dataSource.getResponseHeaders().containsKey(TRACKING_TOKEN_HEADER)) {
                            val headerFields: List<String>? =
                                  dataSource.getResponseHeaders().get(TRACKING_TOKEN_HEADER)
                            trackingToken = headerFields?.first().toString()
                        } else {
                            // A response without the header clears the token, so it is echoed to
                            // the server only while the server keeps sending it.
                            trackingToken = ""
                        }
                        if (dataSource.getResponseHeaders().containsKey(RENEWAL_INFO_HEADER)) {
                            val listRenewalInfoHeaders: List<String>? =
                                  dataSource.getResponseHeaders().get(RENEWAL_INFO_HEADER)
                            val encodedRenewalInfo: String = listRenewalInfoHeaders?.first().toString()
                            // The renewal info is Base64-encoded JSON and is only logged here;
                            // nothing else reads it.
                            val decodedBytes: ByteArray = Base64.decode(encodedRenewalInfo, Base64.DEFAULT)
                            val decodedString: String = String(decodedBytes)
                            val json = JsonParser.fromJson(decodedString, CslRenewalInfo::class.java)
                            Log.d(
                                TAG,
                                "Castlab CSL checks, next one will be after: " + json?.nextCheckAfter
                            )
                        }
                        // Closing in finally happens after the headers are read, on success,
                        // redirect and error alike.
                        Util.closeQuietly(inputStream)
                    }
                }
            } catch (e: Exception) {
                // Every failure, including a refused or exhausted redirect, is reported against
                // the first dataSpec rather than the last redirect target, with headers and bytes
                // read from the data source.
                throw MediaDrmCallbackException(
                      dataSpec,
                      Assertions.checkNotNull(dataSource.getLastOpenedUri()),
                      dataSource.getResponseHeaders(),  /* bytesLoaded= */
                      dataSource.getBytesRead(),
                      e
                )
            }
        }

        private fun getRedirectUrl(
            exception: HttpDataSource.InvalidResponseCodeException, manualRedirectCount: Int
        ): String? {
            val responseCode: Int = exception.responseCode
            // Only 307/308 redirects are followed here, up to MAX_REDIRECTS.
            if (responseCode != 307 && responseCode != 308 || manualRedirectCount >= MAX_REDIRECTS) {
                return null
            }
            val headerFields: Map<String, List<String>> = exception.headerFields
            // Only the first Location value is used. A missing or empty header ends redirection,
            // and the original error is rethrown.
            val locationHeaders: List<String>? = headerFields["Location"]
            return if (locationHeaders == null || locationHeaders.isEmpty()) {
                null
            } else locationHeaders[0]
        }
    }
}
