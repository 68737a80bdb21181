/*
 * The in-memory store answers every read. The saved map mirrors it as one JSON object per cookie,
 * and each change rewrites the whole preferences file from saved. The constructor rebuilds both
 * the store and saved from the stored JSON, so cookies from an earlier run are there before the
 * first request.
 */
package com.solrodor.model.rest

import android.content.Context
import org.json.JSONObject
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * A cookie store kept in memory and mirrored to SharedPreferences, so the session cookies
 * survive a restart.
 */
class PersistentCookieStore(context: Context) : CookieStore {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val store: CookieStore = CookieManager().cookieStore
    /**
     * Keyed by key(cookie), so a new cookie with the same name, domain and path replaces the
     * earlier entry.
     */
    private val saved = LinkedHashMap<String, JSONObject>()

    init {
        for (value in prefs.all.values) {
            // Each value is the JSON for one cookie written by add; an empty domain, path or uri
            // string stands for null.
            val o = JSONObject(value as String)
            val cookie = HttpCookie(o.getString("name"), o.getString("value"))
            cookie.domain = o.optString("domain").ifEmpty { null }
            cookie.path = o.optString("path").ifEmpty { null }
            cookie.maxAge = o.getLong("maxAge")
            cookie.secure = o.getBoolean("secure")
            cookie.isHttpOnly = o.getBoolean("httpOnly")
            cookie.version = o.getInt("version")
            val uri = o.optString("uri").ifEmpty { null }?.let { URI(it) }
            store.add(uri, cookie)
            saved[key(cookie)] = o
        }
    }

    /**
     * A cookie named s with a null domain and the path / gives "s|null|/".
     */
    private fun key(cookie: HttpCookie) = "${cookie.name}|${cookie.domain}|${cookie.path}"

    private fun save() {
        // Clears everything first, so entries removed from saved also disappear from the
        // preferences; apply writes in the background.
        val editor = prefs.edit().clear()
        saved.forEach { (k, o) -> editor.putString(k, o.toString()) }
        editor.apply()
    }

    @Synchronized
    override fun add(uri: URI?, cookie: HttpCookie) {
        store.add(uri, cookie)
        // A max age of 0 deletes the cookie
        if (cookie.maxAge == 0L) saved.remove(key(cookie)) else saved[key(cookie)] = JSONObject()
            .put("uri", uri?.toString() ?: "")
            .put("name", cookie.name)
            .put("value", cookie.value)
            .put("domain", cookie.domain ?: "")
            .put("path", cookie.path ?: "")
            .put("maxAge", cookie.maxAge)
            .put("secure", cookie.secure)
            .put("httpOnly", cookie.isHttpOnly)
            .put("version", cookie.version)
        // Rewrites every cookie on each add, so a reply that sets three cookies saves three times.
        save()
    }

    /**
     * Reads come from memory only; the preferences are read just in the constructor.
     */
    override fun get(uri: URI): List<HttpCookie> = store.get(uri)

    override fun getCookies(): List<HttpCookie> = store.cookies

    override fun getURIs(): List<URI> = store.urIs

    @Synchronized
    override fun remove(uri: URI?, cookie: HttpCookie): Boolean {
        // The stored copy is dropped even when the in-memory remove returns false.
        saved.remove(key(cookie))
        save()
        return store.remove(uri, cookie)
    }

    @Synchronized
    override fun removeAll(): Boolean {
        saved.clear()
        save()
        return store.removeAll()
    }

    companion object {
        private const val PREFS_NAME = "cookies"
    }
}
