/*
 * A Retrofit interface for Garmin that declares no requests.
 */
package com.solrodor.model.rest

interface RestGarmin
