/*
 * Holds a topic that Gson builds from JSON. The SerializedName annotations map keys such as
 * content, photos and concern onto description, cover and follow. The topic can also be written to
 * and rebuilt from a Parcel by field position.
 */
package app.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Topic(
    val id: Long,
    val title: String,
    @SerializedName("content")
    val description: String?,
    @SerializedName("photos")
    val cover: String,
    @SerializedName("concern")
    var follow: Boolean,
    @SerializedName("concernCount")
    var followCount: Int = 0,
    @SerializedName("takeCount")
    var joinCount: Int = 0
): Parcelable{

    override fun describeContents() = 0

    /**
     * Fields are written in constructor order so that createFromParcel can read them back
     * positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeLong(id)
            it.writeString(title)
            it.writeString(description)
            it.writeString(cover)
            // The follow flag is written as 1 or 0.
            it.writeInt(if(follow)1 else 0)
            it.writeInt(followCount)
            it.writeInt(joinCount)
        }

    }

    companion object CREATOR: Parcelable.Creator<Topic?>{
        /**
         * Arguments are read positionally in write order. The `!!` on title and cover restores
         * their non-null types.
         */
        override fun createFromParcel(parcel: Parcel) = Topic(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
        )

        override fun newArray(p0: Int): Array<Topic?> = arrayOfNulls(p0)
    }


}
