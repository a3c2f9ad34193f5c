/*
 * Holds the criteria for filtering a feed: age, height and income ranges, location, four yes/no
 * flags, a target user id and a gender. The criteria can pass between Android components as a
 * Parcel. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back by position in that same order. Any field added or moved must change in both places at
 * the same spot.
 */
package app.feed

import android.os.Parcel
import android.os.Parcelable
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.oppositeGender

/**
 * Unset ranges default to ages 18–60, heights 140–200 and incomes 0–100. Every field except gender
 * stays mutable after construction.
 */
data class MixtureFilter(public var minAge: Int = 18,
                        public var maxAge: Int = 60,
                        public var minHeight: Int = 140,
                        public var maxHeight: Int = 200,
                        public var minIncome: Int = 0,
                                                                                    public var maxIncome: Int = 100,

                        public var province: String? = null,
                        public var city: String? = null,



                        public var income: String? = null,
                        public var occ: Boolean = false,
                        public var edu: Boolean = false,
                        public var car: Boolean = false,
                        public var vid: Boolean = false,

                        public var who: Long? = null,
                        // Defaults to the opposite of the current user's gender unless the filter targets the current user
                        public val gender: String? = if (who != UserSession.getUserId()) oppositeGender(UserSession.getGender()) else null,
): Parcelable{

    fun finalIncome(): String? {
        return if(UserSession.getGender() == "男"){
            null
        }else {
            null
        }
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel exactly, because Parcel fields
     * carry no names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeInt(minAge)
            it.writeInt(maxAge)
            it.writeInt(minHeight)
            it.writeInt(maxHeight)
            it.writeInt(minIncome)
            it.writeInt(maxIncome)
            it.writeString(province)
            it.writeString(city)
            it.writeString(income)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // nonzero value as true.
            it.writeInt(if(occ)1 else 0)
            it.writeInt(if(edu)1 else 0)
            it.writeInt(if(car)1 else 0)
            it.writeInt(if(vid)1 else 0)
            // A presence flag goes before the nullable id. For example, who = 42 writes 1 and then
            // 42L, while null writes only 0. The `!!` is needed because a var property cannot be
            // smart-cast.
            if(who != null){
                it.writeInt(1)
                it.writeLong(who!!)
            } else it.writeInt(0)

            // writeString accepts null, so a missing gender round-trips as null.
            it.writeString(gender)
        }



    }

    /**
     * The companion is named CREATOR so the framework finds it as the class's static CREATOR
     * field.
     */
    companion object CREATOR: Parcelable.Creator<MixtureFilter?>{
        /**
         * Gender is passed in explicitly, so its session-based default is not evaluated. A
         * restored filter keeps the gender that was written, even if the session has changed.
         */
        override fun createFromParcel(parcel: Parcel) = MixtureFilter(
                minAge = parcel.readInt(),
                maxAge = parcel.readInt(),
                minHeight = parcel.readInt(),
                maxHeight = parcel.readInt(),
                minIncome = parcel.readInt(),
                maxIncome = parcel.readInt(),
                province = parcel.readString(),
                city = parcel.readString(),
                income = parcel.readString(),
                occ = parcel.readInt() != 0,
                edu = parcel.readInt() != 0,
                car = parcel.readInt() != 0,
                vid = parcel.readInt() != 0,
                who = if(parcel.readInt() != 0)  parcel.readLong() else null,
                gender = parcel.readString()

        )

        /**
         * Returns an array of p0 null slots.
         */
        override fun newArray(p0: Int): Array<MixtureFilter?> = arrayOfNulls(p0)
    }


}
