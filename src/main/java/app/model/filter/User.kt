package app.model.filter

import android.os.Parcel
import android.os.Parcelable

/**
 * A member's profile as the backend sends it (GET user/{id} and every user list). Every field has a
 * default, so Gson builds it through the no-argument constructor and absent keys keep the default.
 */
data class User(
    var id: Long = 0,
    var nick: String? = null,
    var avatar: String? = null,
    var gender: String = "",
    // 0 = no membership, above 0 = VIP
    var level: Int = 0,
    // 0 normal, 1 profile to fill in, 2 blocked, 3 disabled, 4 entry fee unpaid, 5 normal
    var status: Int = 0,
    var age: Int? = null,
    // epoch milliseconds
    var birthday: Long? = null,
    var province: String? = null,
    var city: String? = null,
    var occupation: String? = null,
    var intro: String? = null,
    var income: String? = null,
    var height: Int? = null,
    var weight: Int? = null,
    var coupleAttitude: String? = null,
    var sexAttitude: String? = null,
    var tag: List<String>? = null,
    var skill: List<String>? = null,
    var emotion: String? = null,
    // index into the option lists of ProfileActivity
    var smoking: Int? = null,
    var drinking: Int? = null,
    var driving: Int? = null,
    var qq: String? = null,
    var wechat: String? = null,
    var phone: String = "",
    var follow: Boolean = false,
    var followerCount: Int = 0,
    var followingCount: Int = 0,
    var visitorCount: Int = 0,
    var friend: Boolean = false,
    // end of the membership, epoch milliseconds
    var expireTime: Long = 0,
    var real: Boolean = false,
    // "Offline" or an online label
    var line: String = "Offline",
    // kilometres from the viewer
    var distance: Double? = null,
    var constellation: String? = null,
    var constellationIcon: String? = null,
    var visitTime: Long? = null,
    var hi: Boolean = false,
    var vidPassed: Boolean = false,
    var vidExtra: String? = null,
    var socialStatus: Boolean = false,
    var goddess: Int = 0
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Parcel reads positionally, so this write order must match createFromParcel exactly.
     * Nullable numbers and lists go through writeValue, which keeps null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(nick)
        parcel.writeString(avatar)
        parcel.writeString(gender)
        parcel.writeInt(level)
        parcel.writeInt(status)
        parcel.writeValue(age)
        parcel.writeValue(birthday)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(occupation)
        parcel.writeString(intro)
        parcel.writeString(income)
        parcel.writeValue(height)
        parcel.writeValue(weight)
        parcel.writeString(coupleAttitude)
        parcel.writeString(sexAttitude)
        parcel.writeValue(tag)
        parcel.writeValue(skill)
        parcel.writeString(emotion)
        parcel.writeValue(smoking)
        parcel.writeValue(drinking)
        parcel.writeValue(driving)
        parcel.writeString(qq)
        parcel.writeString(wechat)
        parcel.writeString(phone)
        parcel.writeInt(if (follow) 1 else 0)
        parcel.writeInt(followerCount)
        parcel.writeInt(followingCount)
        parcel.writeInt(visitorCount)
        parcel.writeInt(if (friend) 1 else 0)
        parcel.writeLong(expireTime)
        parcel.writeInt(if (real) 1 else 0)
        parcel.writeString(line)
        parcel.writeValue(distance)
        parcel.writeString(constellation)
        parcel.writeString(constellationIcon)
        parcel.writeValue(visitTime)
        parcel.writeInt(if (hi) 1 else 0)
        parcel.writeInt(if (vidPassed) 1 else 0)
        parcel.writeString(vidExtra)
        parcel.writeInt(if (socialStatus) 1 else 0)
        parcel.writeInt(goddess)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        private val loader: ClassLoader? = User::class.java.classLoader

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): User = User(
            id = parcel.readLong(),
            nick = parcel.readString(),
            avatar = parcel.readString(),
            gender = parcel.readString() ?: "",
            level = parcel.readInt(),
            status = parcel.readInt(),
            age = parcel.readValue(loader) as Int?,
            birthday = parcel.readValue(loader) as Long?,
            province = parcel.readString(),
            city = parcel.readString(),
            occupation = parcel.readString(),
            intro = parcel.readString(),
            income = parcel.readString(),
            height = parcel.readValue(loader) as Int?,
            weight = parcel.readValue(loader) as Int?,
            coupleAttitude = parcel.readString(),
            sexAttitude = parcel.readString(),
            tag = parcel.readValue(loader) as List<String>?,
            skill = parcel.readValue(loader) as List<String>?,
            emotion = parcel.readString(),
            smoking = parcel.readValue(loader) as Int?,
            drinking = parcel.readValue(loader) as Int?,
            driving = parcel.readValue(loader) as Int?,
            qq = parcel.readString(),
            wechat = parcel.readString(),
            phone = parcel.readString() ?: "",
            follow = parcel.readInt() != 0,
            followerCount = parcel.readInt(),
            followingCount = parcel.readInt(),
            visitorCount = parcel.readInt(),
            friend = parcel.readInt() != 0,
            expireTime = parcel.readLong(),
            real = parcel.readInt() != 0,
            line = parcel.readString() ?: "Offline",
            distance = parcel.readValue(loader) as Double?,
            constellation = parcel.readString(),
            constellationIcon = parcel.readString(),
            visitTime = parcel.readValue(loader) as Long?,
            hi = parcel.readInt() != 0,
            vidPassed = parcel.readInt() != 0,
            vidExtra = parcel.readString(),
            socialStatus = parcel.readInt() != 0,
            goddess = parcel.readInt()
        )

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }
}
