// Stand-in for material-dialogs' DialogAction (com.afollestad.material-dialogs ships only as an AAR).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
