/*
 * Authentication outcome: Ok with an optional message, Unauthorized with a required one.
 */
package com.renrovo.divacorelib.plugins.enums

sealed class AuthResult {
    data class Ok(val message: String? = null) : AuthResult()

    data class Unauthorized(val message: String) : AuthResult()
}
