package com.solrodor.model.rest

/**
 * Fields marked with this are left out when Gson writes a request body.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SkipSerialization
