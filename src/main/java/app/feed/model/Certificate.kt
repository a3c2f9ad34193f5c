/*
 * Certificate record holding an integer type, a list of media strings, optional extra text and a
 * status that defaults to 0.
 */
package app.feed.model

data class Certificate(
    val type: Int,
    val medium: List<String>,
    val extra: String?,
    val status: Int = 0
) {
    companion object {
        const val TYPE_OCC = 0
        const val TYPE_EDU = 1
        const val TYPE_CAR = 2
        const val TYPE_VID = 3
    }

    /**
     * Replaces the generated data-class text so the label reads Cert.
     */
    override fun toString(): String {
        return "Cert(type=$type, medium=$medium, extra=$extra, status=$status)"
    }
}
