package com.solrodor.model.rest

import com.solrodor.model.User

/**
 * Sent as {"user": {"email", "password", "activation_code", ...}}.
 */
class LoginRequest(var user: User)
