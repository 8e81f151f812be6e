/*
 * Fetches a url's body as text for callers that treat null as failure; use closes the stream even
 * when reading throws.
 */
package app.net

import java.net.URL

/**
 * Returns the body as UTF-8 text, or null when the fetch fails for any reason, an HTTP error
 * status included (getInputStream throws on those). The flag goes to the connection's useCaches.
 */
fun fetchText(url: String, useCaches: Boolean): String? {

    try {
        val connection = URL(url).openConnection()
        connection.useCaches = useCaches

        return connection.getInputStream().use { it.readBytes().toString(Charsets.UTF_8) }
    }
    catch (ex: Exception) {
        return null
    }
}
