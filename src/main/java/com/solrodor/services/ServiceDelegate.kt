package com.solrodor.services

/**
 * Receives the outcome of a service call. Every method has an empty default, so implementers
 * override only what they need.
 */
interface ServiceDelegate {
    fun serviceFinished(service: AbstractService) {}
    fun serviceProgress(service: AbstractService, progress: Int) {}
    fun serviceFailed(service: AbstractService, message: String) {}
}
