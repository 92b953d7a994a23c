/*
 * Mutable holder for a DRM license URL, token and headers, compared field by field.
 */
package com.renrovo.divacorelib.models

data class DRMData (var licenseUrl: String = "", var token: String = "", var headers: Map<String, String> = emptyMap()) {
    constructor(licenseUrl: String): this(licenseUrl, "", emptyMap())
    constructor(licenseUrl: String , token: String): this(licenseUrl, token, emptyMap())

    /**
     * Overloads rather than overrides equals(Any?); after the size check, one pass over this map
     * proves both maps match, so {a=1} against {a=2} fails at the value test.
     */
    fun equals(new: DRMData): Boolean {
        if(this.licenseUrl != new.licenseUrl)
            return false
        if(this.token != new.token)
            return false
        if(headers.size != new.headers.size) {
            return false
        }
        for(entry in headers) {
            if(!new.headers.containsKey(entry.key)) {
                return false
            }
            if(new.headers[entry.key] != entry.value) {
                return false
            }
        }
        return true
    }

    fun valid(): Boolean {
        return licenseUrl.isEmpty()
    }
}
