package app.core.data.model.filter

/**
 * One choice in an option list (OptionListAdapter reads the field directly from Java).
 */
data class OptionItem(@JvmField val item: String)
