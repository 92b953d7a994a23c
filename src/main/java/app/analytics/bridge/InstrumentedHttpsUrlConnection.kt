/*
 * Extends the HTTP wrapper with the HTTPS-only accessors of an HttpsURLConnection, forwarding each
 * one to the same connection the base class wraps. getPeerPrincipal and getServerCertificates, the
 * two calls declared to throw on an unverified peer, run through InstrumentationUtils with the
 * inherited sendEvent, so they share the base class's one-time event.
 */
package app.analytics.bridge

import java.security.Principal
import java.security.cert.Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocketFactory

internal class InstrumentedHttpsUrlConnection(urlConn: HttpsURLConnection) : InstrumentedHttpUrlConnection(urlConn) {
    /**
     * Typed reference to the same object passed to the base constructor; it is needed because the
     * base field is private and typed as HttpURLConnection.
     */
    private val httpsConnection: HttpsURLConnection = urlConn

    fun getCipherSuite(): String {
        return httpsConnection.cipherSuite
    }

    fun getHostnameVerifier(): HostnameVerifier {
        return httpsConnection.hostnameVerifier
    }

    fun getLocalCertificates(): Array<Certificate?>? {
        return httpsConnection.localCertificates
    }

    fun getLocalPrincipal(): Principal? {
        return httpsConnection.localPrincipal
    }

    @Throws(SSLPeerUnverifiedException::class)
    fun getPeerPrincipal(): Principal {
        // Uses the same wrapper and callback as the base class's response-code read.
        return InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) { httpsConnection.peerPrincipal }
    }

    fun getSslSocketFactory(): SSLSocketFactory {
        return httpsConnection.sslSocketFactory
    }

    @Throws(SSLPeerUnverifiedException::class)
    fun getServerCertificates(): Array<Certificate> {
        return InstrumentationUtils.wrapWithTryCatchNoTarget(::sendEvent) { httpsConnection.serverCertificates }
    }

    fun setHostnameVerifier(verifier: HostnameVerifier?) {
        httpsConnection.hostnameVerifier = verifier
    }

    fun setSslSocketFactory(socketFactory: SSLSocketFactory?) {
        httpsConnection.sslSocketFactory = socketFactory
    }

}
