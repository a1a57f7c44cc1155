/*
 * Pairs each social media platform with its Android app package name and a URL prefix string.
 */
package com.dalmeria.inevent.enums

enum class SocialMediaPlatform (val packageName: String, val urlPrefix: String) {

    FACEBOOK("com.facebook.katana", "fb://facewebmodal/f?href="),
    LINKEDIN("com.linkedin.android", ""),
    TWITTER("com.twitter.android", ""),
    INSTAGRAM("com.instagram.android", "");

}
