/*
 * Feed post model that Android can pass between components through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, with booleans stored as 1 or
 * 0 ints. Adding, removing or reordering a field on one side without the other makes every later
 * read return the wrong value.
 */
package app.feed.model

import android.os.Parcel
import android.os.Parcelable
import app.feed.Topic
import app.model.filter.User

data class Feed(
    val id: Long,
    var user: User,
    val topic: Topic?,
    val content: String?,
    val medium: MutableList<String>,
    val secret: Boolean,
    var thumb: Boolean,
    var thumbCount: Int,
    var commentCount: Int,
    val createTime: Long,
    var isFrame: Boolean
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // User's fields are written inline, not wrapped, so the reader must call
        // User.createFromParcel at exactly this point.
        user.writeToParcel(parcel, 0)
        // A presence flag comes first: a null topic writes only 0, and the reader then skips Topic
        // parsing.
        if (topic != null) {
            parcel.writeInt(1)
            topic.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(content)
        parcel.writeStringList(medium)
        parcel.writeInt(if (secret) 1 else 0)
        parcel.writeInt(if (thumb) 1 else 0)
        parcel.writeInt(thumbCount)
        parcel.writeInt(commentCount)
        parcel.writeLong(createTime)
        parcel.writeInt(if (isFrame) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Feed> {
        override fun createFromParcel(parcel: Parcel): Feed = Feed(
            parcel.readLong(),
            User.createFromParcel(parcel),
            if (parcel.readInt() != 0) Topic.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.createStringArrayList()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<Feed?> = arrayOfNulls(size)
    }
}
