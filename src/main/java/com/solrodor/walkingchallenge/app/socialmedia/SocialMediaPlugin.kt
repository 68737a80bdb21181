package com.solrodor.walkingchallenge.app.socialmedia

/**
 * Implemented by all External Social Media Plugins
 */
interface SocialMediaPlugin {
    val label : String
    val needsLogin : Boolean

    fun performLogin(requestCode: Int)
    /**
     * completion is optional. When given, it receives the outcome and an optional message to
     * display.
     */
    fun performShare(content: SocialMediaShareContent, requestCode: Int, completion: ((success: Boolean, message: String?) -> Unit)? = null)
}
