/*
 * Shows a list of city names read from the "cities.json" asset and lets the user pick one, which
 * is sent back to the caller under "city" with RESULT_OK. initView loads the names, marks the
 * caller's current city with a tick and scrolls to it, then attaches the search listeners. Typing
 * or submitting in the search box replaces the shown list with the names containing the query.
 * Tapping a row reports the name shown in that row, even when the list is filtered.
 */
package com.gallarex.social.view.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonParser
import com.gallarex.social.R
import app.feed.presenter2.EmptyPresenter
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.readAssetText
import com.gallarex.social.common.internal.show
import kotlinx.android.synthetic.main.activity_citywander.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CityWanderActivity : BaseActivity<BaseView, EmptyPresenter>() {

    override fun createPresenter() = null
    override fun getLayoutId() = R.layout.activity_citywander

    /**
     * Full list of names from the asset, filled once by loadCities; search results are built from
     * it and never change it.
     */
    private val cities = mutableListOf<String>()

    /**
     * City passed in by the caller; the adapter compares each row with it to decide where the tick
     * goes.
     */
    private val cityName by lazy {
        intent.getStringExtra("city") ?: ""
    }

    private val pageTitle by lazy {
        intent.getStringExtra("title") ?: "位置漫游"
    }

    //搜索
    private fun initListeners() {
        searchview.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Keeps names containing the query as a case-sensitive substring, so "an" matches
            // "Xi'an" but not "An". An empty query matches every name and brings back the full
            // list.
            override fun onQueryTextSubmit(query: String): Boolean {
                val content = arrayListOf<String>().apply {
                    cities.forEach {
                        if (it.contains(query)) add(it)
                    }
                }
                mAdapter.setNewData(content)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val content = arrayListOf<String>().apply {
                    cities.forEach {
                        if (it.contains(newText)) add(it)
                    }
                }
                mAdapter.setNewData(content)
                return true
            }

        })
        title_left.onClick { finish() }
    }

    //本地城市列表
    fun loadCities() {
        val text = readAssetText(this, "cities.json")
        val cityArray = JsonParser.parseString(text).asJsonArray
        cityArray.forEach { jsonElement ->
            cities.add(jsonElement.asJsonObject["name"].asString)
        }
    }

    override fun initView() {
        // Must run before indexOf and setNewData, or the list would be empty and the index would
        // be -1.
        loadCities()
        title_middle.text = pageTitle

        // indexOf gives -1 when the caller's city is not in the list.
        val selectedIndex = cities.indexOf(cityName)

        mAdapter = CityAdapter()
        recyclerview.apply {
            layoutManager = LinearLayoutManager(this@CityWanderActivity)
            mAdapter.setEmptyView(R.layout.view_nomatchdata, recyclerview)
            mAdapter.setOnItemClickListener { adapter, _, position ->
                setResult(RESULT_OK, Intent().putExtra("city", adapter.data[position] as String))
                finish()
            }
            this.adapter = mAdapter
        }
        mAdapter.setNewData(cities)
        recyclerview.scrollToPosition(selectedIndex)

        //搜索框背景
        searchview.findViewById<View>(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT)

        // Runs after mAdapter is assigned, because the listeners call setNewData on it.
        initListeners()

    }

    inner class CityAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_citywander) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<TextView>(R.id.tv_cityname).text = item
            // The tick is shown only on rows whose text equals the caller's city exactly. It is
            // hidden on every other row so that recycled views do not keep an old tick.
            item.equals(cityName).apply {
                val tick = helper.getView<View>(R.id.iv_tick)
                if (this) tick.show()
                else hide(tick)
            }
        }
    }

    lateinit var mAdapter: CityAdapter
}
