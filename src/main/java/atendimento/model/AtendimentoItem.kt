package atendimento.model

/**
 * A service channel row. Id 0 marks an ad slot.
 */
data class AtendimentoItem(val id: Int, val title: String?, val content: String?, val url: String?)
