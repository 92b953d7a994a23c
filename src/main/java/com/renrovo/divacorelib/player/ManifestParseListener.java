/*
 * Receives the license URL taken from a parsed manifest, which may be null.
 */
package com.renrovo.divacorelib.player;

public interface ManifestParseListener {
    void onManifestParsed(String licenseUrl);
}
