/*
 * Rx callback that saves a fetched user into UserSession only when its status is 0 or 4.
 */
package com.gallarex.social.view.activity.user

import app.model.filter.User
import com.gallarex.social.common.internal.UserSession

object CertificationStatusHandler : rx.functions.Action1<User> {
    override fun call(user: User?) {
        if (user!!.status == 0 || user.status == 4) {
            UserSession.saveUser(user)
        }
    }
}
