package app.data.models

/**
 * A news row. Id 0 marks an ad slot.
 */
data class LinkData(val id: Int, val title: String?, val label: String?, val imageUrl: String?, val url: String?)
