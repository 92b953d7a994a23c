package plugin

import com.renrovo.divacorelib.plugins.enums.DisabledReason

/**
 * Pairs a DisabledReason error type with a readable message. As a data class it compares by value.
 */
data class PluginError (val errorType: DisabledReason, val errorMessage: String)
