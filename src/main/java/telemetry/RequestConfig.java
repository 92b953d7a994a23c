/*
 * Getter-only contract for how and where requests are sent; DefaultConfig implements it and
 * returns null for client, transport and HTTP config when it has no settings.
 */
package telemetry;

import encoding.Encoding;

import okhttp3.g0_2;
import okhttp3.o_2;

import network.HttpMethod;
import network.Transport;
import network.Protocol;

public interface RequestConfig {
    boolean isEnabled();

    o_2 getClient();

    String getPath();

    Transport getTransport();

    String getBaseUrl();

    g0_2 getHttpConfig();

    Encoding getEncoding();

    HttpMethod getMethod();

    Protocol getProtocol();
}
