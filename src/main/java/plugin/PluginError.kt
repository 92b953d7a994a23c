package plugin

import com.renrovo.divacorelib.plugins.enums.b_2

/**
 * Pairs a b_2 error type with a readable message. As a data class it compares by value.
 */
data class PluginError (val errorType: b_2, val errorMessage: String)
