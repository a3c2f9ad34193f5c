/*
 * Carries a feed filter, an optional who id plus a gender, as a Parcelable. The gender defaults to
 * oppositeGender of the session gender unless who equals the session user id, where it stays null;
 * parcel-restored copies take the stored gender instead. The writer and the parcel constructor
 * must keep the same field order.
 */
package app.feed

import android.os.Parcel
import android.os.Parcelable
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.oppositeGender

data class FeedFilter(
        var who: Long? = null,
        val gender: String? = if (who == null || who != UserSession.userId) oppositeGender(UserSession.gender) else null
) : Parcelable {
    // A leading int flag marks whether a who value follows
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A local copy of the var lets the smart cast to Long hold.
        val who = this.who
        if (who != null) {
            parcel.writeInt(1)
            parcel.writeLong(who)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(gender)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedFilter> {
        override fun createFromParcel(parcel: Parcel): FeedFilter {
            return FeedFilter(parcel)
        }

        override fun newArray(size: Int): Array<FeedFilter?> {
            return arrayOfNulls(size)
        }
    }

}
