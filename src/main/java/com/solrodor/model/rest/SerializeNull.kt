package com.solrodor.model.rest

/**
 * Fields marked with this are written as null instead of being left out (SerializableAsNullConverter).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializeNull
