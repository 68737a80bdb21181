package com.solrodor.model

/**
 * Each entry pairs a host with an SSL flag, and every URL is built as scheme + "://" + domain.
 */
enum class HekaBackend private constructor(val domain: String, val isSsl: Boolean) {
    HEROKU_PRODUCTION("cloudssl.backend-one.example", true),
    AWS_PRODUCTION("server.backend-two.example", true),
    HEROKU_TEST("test.backend-one.example", true),
    AWS_TEST("test.backend-two.example", true),
    KAZIRIMAX_DEVELOPMENT("devbox.example:3000", false),
    // The backend stand-in (stubs/backend) on this machine.
    LOCAL("127.0.0.1:8976", false);

    fun restUrl(): String {
        return (if (isSsl) "https" else "http") + prefixed()
    }

    fun wsUrl(): String {
        return (if (isSsl) "wss" else "ws") + prefixed() + "/websocket"
    }

    fun absoluteUrl(relativePath: String): String
    {
        // The path is appended verbatim, so it must begin with "/" to form a valid URL.
        return restUrl() + relativePath
    }

    private fun prefixed(): String {
        return "://$domain"
    }

    companion object
    {
        // This is mutable global state: reassigning it changes every later URL that makeURL
        // builds.
        var DEFAULT : HekaBackend = AWS_PRODUCTION
    }
}
