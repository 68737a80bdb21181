/*
 * Declares a configuration type with no fields or methods.
 */
package com.solrodor.model

class AirshipConfig
