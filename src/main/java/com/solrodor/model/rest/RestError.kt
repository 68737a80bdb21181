package com.solrodor.model.rest

/**
 * An error body: {"message": "..."}.
 */
class RestError {
    var message: String = ""
}
