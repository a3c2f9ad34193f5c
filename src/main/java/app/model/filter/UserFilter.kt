/*
 * Holds mutable search criteria (age, height and income ranges, four nullable strings, four flags)
 * as a Parcelable. writeToParcel writes the fields in declaration order, and CREATOR reads them
 * back in that same order, so the two must change together.
 */
package app.model.filter

import android.os.Parcel
import android.os.Parcelable

import com.gallarex.social.common.internal.UserSession

data class UserFilter(
        var minAge: Int = 18,
        var maxAge: Int = 60,
        var minHeight: Int = 140,
        var maxHeight: Int = 200,
        var minIncome: Int = 0,
        var maxIncome: Int = 100,

        var province: String? = null,
        var city: String? = null,
        var income: String? = null,
        var real: String? = null,

        var occ: Boolean = false,
        var edu: Boolean = false,
        var car: Boolean = false,
        var vid: Boolean = false
) : Parcelable {


    // The gender check is evaluated but its result is not used; always returns null.
    fun finalIncome(): String? = (UserSession.CurrentUser.gender == "男")
     .let {
         null
     }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is the wire format, since reads are positional: reordering or inserting
        // one write shifts every later read.
        parcel.writeInt(minAge)
        parcel.writeInt(maxAge)
        parcel.writeInt(minHeight)
        parcel.writeInt(maxHeight)
        parcel.writeInt(minIncome)
        parcel.writeInt(maxIncome)

        // Null strings are allowed here and come back as null from readString.
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(income)
        parcel.writeString(real)

        // Each flag is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (occ) 1 else 0)
        parcel.writeInt(if (edu) 1 else 0)
        parcel.writeInt(if (car) 1 else 0)
        parcel.writeInt(if (vid) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserFilter> = object : Parcelable.Creator<UserFilter> {
            // For example, the fifth readInt fills minIncome, matching the fifth write.
            override fun createFromParcel(source: Parcel): UserFilter = UserFilter(
             source.readInt(),
             source.readInt(),
             source.readInt(),
             source.readInt(),
             source.readInt(),
             source.readInt(),
             source.readString(),
             source.readString(),
             source.readString(),
             source.readString(),
             source.readInt() != 0,
             source.readInt() != 0,
             source.readInt() != 0,
             source.readInt() != 0
            )
            override fun newArray(size: Int): Array<UserFilter?> = arrayOfNulls(size)
        }
    }
}
