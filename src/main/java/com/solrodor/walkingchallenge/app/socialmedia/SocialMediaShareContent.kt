package com.solrodor.walkingchallenge.app.socialmedia

import android.net.Uri

// Generic Data Package for all Export Types
data class SocialMediaShareContent(
    var hashtag: String?,
    var handle: String?,
    var text: String?,
    var photo: Uri?,
    var link: String?
)
