package com.solrodor.model.rest

import com.solrodor.model.User

/**
 * Read from {"user": {...}}.
 */
class LoginResponse {
    var user: User? = null
}
