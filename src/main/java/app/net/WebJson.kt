package app.net

import java.net.HttpURLConnection
import java.net.URL

/**
 * Returns the body as UTF-8 text, or null when the fetch fails for any reason, an HTTP error
 * status included. The flag goes to the connection's useCaches.
 */
fun fetchText(url: String, useCaches: Boolean): String? {

    try {
        val connection = URL(url).openConnection()
        connection.useCaches = useCaches

        if (connection is HttpURLConnection && connection.responseCode >= 400) {
            connection.disconnect()
            return null
        }

        return connection.getInputStream().use { it.readBytes().toString(Charsets.UTF_8) }
    }
    catch (ex: Exception) {
        return null
    }
}
