/*
 * Request configuration that reads values from an optional Settings object and otherwise falls
 * back to defaults. Path, encoding and enabled state each pair a local field with an override
 * flag, and the local value wins when settings is null or the flag is true. Without settings,
 * client, transport and HTTP config are null, while base URL, method and protocol get fixed
 * defaults.
 */
package telemetry;

import config.Settings;

import encoding.Encoding;

import okhttp3.g0_2;
import okhttp3.o_2;

import network.HttpMethod;
import network.Protocol;
import network.Transport;

// Values come from the settings unless the matching override flag is set.
public class DefaultConfig implements RequestConfig {
    /**
     * May stay null, which every getter checks before use.
     */
    public Settings settings;
    public boolean overridePath;
    public boolean overrideEncoding;
    public boolean overrideEnabled;
    public String path = "ctp";
    public Encoding encoding = Encoding.Gzip;
    public boolean enabled = true;

    public DefaultConfig() {
    }

    @Override
    public boolean isEnabled() {
        // Example: settings.enabled false and overrideEnabled false gives false; setting
        // overrideEnabled returns the local field instead, true by default.
        return settings != null && !overrideEnabled ? settings.enabled : enabled;
    }

    @Override
    public o_2 getClient() {
        return settings == null ? null : settings.getClient();
    }

    @Override
    public String getPath() {
        return settings != null && !overridePath ? settings.path : path;
    }

    @Override
    public Transport getTransport() {
        return settings == null ? null : settings.getTransport();
    }

    @Override
    public String getBaseUrl() {
        return settings == null ? "https://appgw.conviva.com" : settings.getBaseUrl();
    }

    @Override
    public g0_2 getHttpConfig() {
        return settings == null ? null : settings.getHttpConfig();
    }

    @Override
    public Encoding getEncoding() {
        return settings != null && !overrideEncoding ? settings.encoding : encoding;
    }

    @Override
    public HttpMethod getMethod() {
        return settings == null ? HttpMethod.POST : settings.getMethod();
    }

    @Override
    public Protocol getProtocol() {
        return settings == null ? Protocol.HTTPS : settings.getProtocol();
    }
}
