package app.data.models

/**
 * A news row. Id 0 marks an ad slot; type holds the cover image url.
 */
data class LinkData(val id: Int, val title: String?, val label: String?, val type: String?, val url: String?)
