/*
 * Binds each User into a home-list row: avatar, nickname, VIP badge, profile tags, distance, city,
 * badges, online icon and click handlers. getItemCount can cap the list at five rows, depending on
 * the session user's level and a flag set through setLimitFlag, which also redraws the list.
 * convert fills one row per bind and calls fillTags, which turns buildTagList's strings into views
 * made by createTagView. Clicks go to getListener() with a data index, and each row's views are
 * reset on every bind because rows are recycled.
 */
package com.gallarex.social.view.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.filter.User
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show2
import com.gallarex.social.view.activity.user.VipActivity
import com.gallarex.social.view.pop.SocialListPop
import com.lxj.xpopup.XPopup
import com.noober.background.drawable.DrawableCreator
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * showDistance defaults to false, so distance text stays hidden unless the caller asks for it.
 */
class UserAdapter2(
    private val showDistance: Boolean = false
) : BaseAdapter<User, BaseViewHolder>(R.layout.item_homeuser) {

    /**
     * The empty default keeps the cap off until setLimitFlag("yes") is called.
     */
    private var limitFlag: String = ""

    override fun getItemCount(): Int {
        // A null session user gives a null level, which is not 0, so the full size is returned;
        // with level 0, the flag "yes" and 8 items this returns 5, while 3 items still give 3.
        if (UserSession.getUser()?.level == 0 && limitFlag == "yes") {
            if (data.size > 5) {
                return 5
            }
            return data.size
        }
        return data.size
    }

    override fun convert(helper: BaseViewHolder, item: User) {
        // Subtracting the header count turns the adapter position into an index into data; it is
        // captured here and passed to the click listeners.
        val pos = helper.layoutPosition - headerLayoutCount
        val img = helper.getView<ImageView>(R.id.iv_avatar)
        setImage(img, item.avatar)
        helper.getView<View>(R.id.mRootLayout).onClick {
            getListener()?.onUserItemClick(pos, item)
        }
        helper.setText(R.id.tv_nick, item.nick)

        // The VIP badge shows only while the app config is not loaded and the item's level is
        // above 0; every other case shows tv_vip_non.
        if (!AppConfigStore.INSTANCE.isLoaded() && item.level > 0) {
            show2(helper.getView<View>(R.id.tv_vip))
            hide(helper.getView<View>(R.id.tv_vip_non))
        } else {
            hide(helper.getView<View>(R.id.tv_vip))
            show2(helper.getView<View>(R.id.tv_vip_non))
        }

        val flexboxLayout: FlexboxLayout = helper.getView(R.id.flexbox)
        flexboxLayout.fillTags(item)

        val tv_distance = helper.getView<TextView>(R.id.tv_distance)
        // Above 100 the value is cut to an integer with a space, so 153.7 gives "153 km"; at 100
        // or below it is printed as is, so 2.5 gives "2.5km".
        item.distance?.let {
            if (showDistance) {
                show2(tv_distance)
                if (it > 100) {
                    tv_distance.text = "${it.toInt()} km"
                } else {
                    tv_distance.text = "${it}km"
                }
            } else {
                hide(tv_distance)
            }
        } ?: kotlin.run {
            hide(tv_distance)
        }

        // 聊天入口
        helper.getView<View>(R.id.iv_chat).onClick {
            getListener()?.onUserAvatarClick(pos, item)
        }

        helper.setText(R.id.txt_city_user, item.city)

        // The icon needs socialStatus plus at least one non-empty wechat or qq value.
        if (item.socialStatus && (TextUtils.isEmpty(item.wechat) == false || TextUtils.isEmpty(item.qq) == false)) {
            helper.getView<ImageView>(R.id.img_see_num).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.img_see_num).visibility = View.GONE
        }

        helper.getView<View>(R.id.img_see_num).onClick {
            XPopup.Builder(mContext)
                .asCustom(SocialListPop(mContext, item))
                .show()
        }

        // A recycled row drops the badges of the user it showed before.
        helper.getView<ImageView>(R.id.img_nvshen).setImageDrawable(null)
        helper.getView<ImageView>(R.id.img_renzheng).setImageDrawable(null)
        // goddess == 1 sets both badges; otherwise real sets only the certification badge.
        if (item.goddess == 1) {
            setImage(helper.getView(R.id.img_nvshen), R.mipmap.icon_xiannv)
            setImage(helper.getView(R.id.img_renzheng), R.mipmap.icon_zhenren)
        } else if (item.real) {
            setImage(helper.getView(R.id.img_renzheng), R.mipmap.icon_zhenren)
        }

        // Any line value other than "Offline" counts as online; which icon appears depends on the
        // session user's hasLevel, not on the item.
        if (item.line != "Offline") {
            if (!UserSession.hasLevel()) {
                helper.getView<ImageView>(R.id.img_life).visibility = View.VISIBLE
                helper.getView<View>(R.id.img_life_vip).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.img_life_vip).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.img_life).visibility = View.GONE
            }
        } else {
            helper.getView<View>(R.id.img_life_vip).visibility = View.GONE
            helper.getView<ImageView>(R.id.img_life).visibility = View.GONE
        }

        helper.getView<View>(R.id.img_life).onClick {
            VipActivity.start(mContext)
        }

    }


    private fun FlexboxLayout.fillTags(item: User) {
        val tags = buildTagList(item)
        // The layout is reused across binds, so old tags are removed before new ones are added.
        this.removeAllViews()
        val d1 = DrawableCreator.Builder()
            .setSizeHeight(17f)
            .setSizeWidth(1f)
            .setSolidColor(Color.parseColor("#222222")).build()
        val d2 = DrawableCreator.Builder()
            .setSolidColor(Color.parseColor("#ffffff")).build()
        tags.forEach { tag ->
            this.addView(createTagView(tag, d2, 12f, false))
        }
    }

    /**
     * Each tag is text at half opacity with no horizontal padding and 3dp of vertical padding.
     */
    private fun createTagView(
        text: String,
        bg: Drawable,
        textSize: Float,
        select: Boolean
    ): TextView {
        return TextView(mContext).apply {
            setBackgroundDrawable(bg)
            setTextColor(Color.parseColor("#222222"))
            alpha = 0.5f
            setText(text)
            setTextSize(textSize)

            val ph: Int = SizeUtils.dp2px(0f)
            val pv: Int = SizeUtils.dp2px(3f)
            setPadding(ph, pv, ph, pv)
        }
    }

    /**
     * Tags keep the order age, height, occupation, and null or blank values are skipped; age 25,
     * height 170 and no occupation give ["25岁", "170cm"].
     */
    private fun buildTagList(
        item: User
    ): List<String> {
        val list = mutableListOf<String>()


        item.age?.let {
            list.add("${it}岁")
        }
        item.height?.let {
            list.add("${it}cm")
        }
        if (!item.occupation.isNullOrBlank()) {
            list.add(item.occupation!!)
        }
        return list
    }


    fun setLimitFlag(string: String) {
        this.limitFlag = string
        // A full redraw is needed so getItemCount is read again with the new flag.
        notifyDataSetChanged()
    }
}
