/*
 * Immutable value of an id and a param string, compared field by field.
 */
package app.model.filter

data class Order(val id: String, val param: String)
