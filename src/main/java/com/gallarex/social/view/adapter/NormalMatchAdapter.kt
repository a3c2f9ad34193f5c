/*
 * Feeds a list of User records into list rows built from item_matchnormal, filling avatar,
 * nickname, age and city, occupation, badges and a status icon for each. The adapter reads
 * straight from the list passed to its constructor, so replaceItems and outside changes to that
 * list act on the same storage. getView inflates a row only when no recycled view is given, keeps
 * a ViewHolder in its tag, and bindItem then fills the row through the holder's cached lookups.
 * Taps on the avatar and the regret button go to the NormalMatchListener given at construction.
 */
package com.gallarex.social.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.model.filter.User
import com.gallarex.social.R
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.setImage
import org.jetbrains.anko.sdk27.coroutines.onClick

class NormalMatchAdapter (private val context: Context, data : MutableList<User>, val listener : NormalMatchListener) : BaseAdapter() {
    /**
     * This is the same reference as the constructor argument, not a copy, so the caller's list
     * sees every change made here.
     */
    val items : MutableList<User> = data


    fun replaceItems(data : List<User>) {
        items.clear()
        items.addAll(data)
        // Tells the attached list view that the old data is no longer valid, so it rebuilds its
        // rows from getCount and getView.
        notifyDataSetInvalidated()
    }


    /**
     * Caches the child views of one row, so binding a recycled row again skips findViewById.
     */
    class ViewHolder(private val itemView: View) {
        // Child views already looked up, keyed by view id
        private val views = SparseArray<View>()

        /**
         * The cast is unchecked, so asking for the wrong type fails only where the caller uses the
         * result. A lookup that finds nothing stores null and is retried on the next call.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getView(viewId: Int): T {
            var view: View? = views.get(viewId)
            if (view == null) {
                view = itemView.findViewById<View>(viewId)
                views.put(viewId, view)
            }
            return view as T
        }
    }

    override fun getItem(position: Int): User {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The id comes from User.hashCode, so two equal users in the list report the same id.
        return items[position].hashCode().toLong()
    }

    override fun getCount(): Int {
        return items.count()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var itemView = convertView
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_matchnormal, parent, false)
            itemView.tag = ViewHolder(itemView)
        }

        // When position is past the end of the list, the row is returned unbound and keeps
        // whatever it showed last.
        if (position < items.size) {
            val holder = itemView!!.tag as ViewHolder
            bindItem(holder, items[position])
        }
        return itemView!!
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(holder: ViewHolder, user : User) {
        hide(holder.getView<View>(R.id.round_text), true)//新/热门
        val imageView = holder.getView<ImageView>(R.id.riv_avatar)
        setImage(imageView, user.avatar, true)

        // The handler is set again on each bind, so a recycled row reports the user it shows now,
        // not the one it was first built for.
        imageView.onClick {
            listener.onUserClick(user)
        }

        if (user.real) {
            holder.getView<ImageView>(R.id.img_zhenren).visibility=View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.img_zhenren).visibility=View.GONE
        }

        holder.getView<TextView>(R.id.tv_nick).text="${user.nick}"

        // A level of 1 or more shows the svip badge and hides the vip one; a level of 0 or below
        // does the reverse.
        if (user.level > 0) {
            holder.getView<ImageView>(R.id.img_sy_vip).visibility=View.GONE
            holder.getView<ImageView>(R.id.img_sy_svip).visibility=View.VISIBLE
        }else{

            holder.getView<ImageView>(R.id.img_sy_vip).visibility=View.VISIBLE
            holder.getView<ImageView>(R.id.img_sy_svip).visibility=View.GONE
        }
        // For example, age 25 and city "Lyon" give "25/Lyon".
        holder.getView<TextView>(R.id.tv_location).text=user.age.toString()+"/"+user.city
        // TextUtils.isEmpty treats both null and "" as empty, and either one falls back to the
        // fixed default occupation text.
        holder.getView<TextView>(R.id.tv_intro).text = if (TextUtils.isEmpty(user.occupation)) {
            "职业 自由职业者"
        } else {
            "职业 " + user.occupation
        }
        //后悔
        holder.getView<View>(R.id.iv_regret).onClick {
            listener.onRegretClick()
        }


        val imgSy = holder.getView<ImageView>(R.id.img_life_sy)
        // Any line value that contains "Offline" anywhere picks the first icon; every other value
        // picks the second.
        if (user.line.contains("Offline")) {
            imgSy.setImageResource(R.mipmap.icon_sy_nhy)
        } else {
            imgSy.setImageResource(R.mipmap.icon_sy_hy)
        }
        val ivSvip = holder.getView<ImageView>(R.id.img_sy_svip)
        if (user.level > 0) {
            ivSvip.visibility = View.VISIBLE
        } else {
            ivSvip.visibility = View.GONE
        }
    }

    /**
     * onUserClick receives the user bound to the tapped row; onRegretClick carries no row data.
     */
    interface NormalMatchListener{
        fun onUserClick(user: User)
        fun onRegretClick()
    }
}
