package app.model.filter

/**
 * The VIP banner page under its other name; one class serves both adapters.
 */
typealias FilterItem = app.core.data.model.filter.BannerItem
