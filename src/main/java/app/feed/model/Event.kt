/*
 * Wraps one EventAction value, so a single event type can carry any of seven actions.
 */
package app.feed.model

data class Event(val type: EventAction) {
    enum class EventAction {
        ACTION_SIGN_IN,
        ACTION_SIGN_OUT_PASSIVE,
        ACTION_CLOSED_USER,
        ACTION_SIGN_OUT_INITIATIVE,
        ACTION_CONTACT_UPDATE,
        ACTION_SIGN,
        ACTION_FINISH_BYMAIN
    }
}
