package app.model.filter

/**
 * Member counts from GET /user/number, shown on the entry-fee page: all and VIP women, all and
 * VIP men.
 */
data class UserExtra(
    val women: Int = 0,
    val better_women: Int = 0,
    val man: Int = 0,
    val better_man: Int = 0
)
