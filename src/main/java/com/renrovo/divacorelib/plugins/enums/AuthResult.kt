package com.renrovo.divacorelib.plugins.enums

/**
 * OK's message is optional, while UNAUTHORIZED always carries one.
 */
sealed class AuthResult {
    data class OK(val message: String? = null) : AuthResult()

    data class UNAUTHORIZED(val message: String) : AuthResult()
}
