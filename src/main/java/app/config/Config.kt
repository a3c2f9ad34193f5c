/*
 * Holds settings as immutable data classes: a review flag, a host, notification texts, four page
 * entries, option lists split by sex where they differ, and products per sex plus one join
 * product. Only the notification class adds logic.
 */
package app.config

import com.gallarex.social.common.internal.joinNonEmpty

/**
 * As a data class, equality, hashCode and copy cover every property, including the nested lists.
 */
internal data class Config constructor(
    val review: Boolean,

    val host: String,

    val im: NotifyConfig,

    val html: Html,

    val option: Option,

    val productMale: List<Product>,

    val productFemale: List<Product>,

    val productJoin: Product,
) {
    data class Html(
        val help: String,
        val term: String,
        val privacy: String,
        val member: String
    ) {

    }

    data class NotifyConfig(

        val hi: String,
        val feed_infomation: String,
        val notification: String,

        val visitor: String,
        val follow: String,

        val attender: String,
        val attending: String,

        val comment: String,
        val thumb: String,
        val publishFeed: String,

        val service: List<String>,
    ) {
        /**
         * Replaces the generated toString with no field names: the ten string fields are joined by
         * commas in declaration order, followed by the service list passed through joinNonEmpty.
         */
        override fun toString(): String {
            return "${hi},${feed_infomation},${notification}," +
                    "${visitor},${follow},${attender},${attending},${comment},${thumb},${publishFeed},${joinNonEmpty(service)}"

        }
    }

    data class Option(
        val occupationMale: List<String>,
        val occupationFemale: List<String>,
        val tagMale: List<String>,
        val tagFemale: List<String>,

        val hiMale: List<String>,
        val hiFemale: List<String>,

        val coupleAttitudeMale: List<String>,
        val coupleAttitudeFemale: List<String>,

        val income: List<String>,
        val emotion: List<String>,
        val sexAttitude: List<String>,

        val skill: List<String>,

        val report: List<String>,
    )


    /**
     * duration is nullable, so a product may lack one; price and salePrice are separate Float
     * values.
     */
    data class Product(
        val id: Long,

        val name: String,
        val description: String,
        val recommend: Boolean,
        val duration: Int?,
        val price: Float,
        val salePrice: Float
    )

}
