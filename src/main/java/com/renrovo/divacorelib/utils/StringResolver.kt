package com.renrovo.divacorelib.utils

import android.content.Context

/**
 * Fills "{tag}" placeholders in urls and templates (TemplateEngine syntax) from the entries set
 * here and the engine's defaults (platform, device, density, ...). A resolver built from another's
 * values uses the application context of the first one built with a context.
 */
class StringResolver(values: Map<String, String> = emptyMap()) {
    private val values = HashMap(values)
    private val templates = HashMap<String, String>()
    constructor(context: Context) : this() {
        appContext = context.applicationContext ?: context
    }

    fun addEntry(key: String, value: String) {
        values[key] = value
    }

    fun addVariable(key: String, value: String) = addEntry(key, value)

    fun removeVariable(key: String) {
        values.remove(key)
    }

    operator fun set(key: String, value: String) = addEntry(key, value)

    fun getValues(): Map<String, String> = HashMap(values)

    /** Entries whose values are themselves templates, resolved against the entries. */
    fun getTemplates(): Map<String, String> = HashMap(templates)

    fun addTemplates(templates: Map<String, String>) {
        this.templates.putAll(templates)
    }

    fun resolve(template: String): String {
        val engine = TemplateEngine(appContext)
        values.forEach { (k, v) -> engine.setValue(k, v) }
        templates.forEach { (k, t) -> engine.setValue(k, engine.resolve(t)) }
        return engine.resolve(template)
    }

    companion object {
        private var appContext: Context? = null
    }
}
