/*
 * Shared helpers for the app's screens: bottom pickers for location, date and single options,
 * image selection, view visibility and keyboard control, text formatting, and Rx response
 * handling. The two option pickers and the date picker build a picker with the same cancel/confirm
 * texts, colours and sizes, then pass a string back through the caller's onResult. selectLocation
 * reads the location choices from raw JSON resources. The image helpers set up the shared
 * ImagePicker before starting ImageGridActivity for a result. The Rx extensions move work to the
 * io scheduler and deliver results on the main thread unless the caller opts out.
 */
@file:JvmName("CommonUtilsKt")
@file:JvmMultifileClass

package com.gallarex.social.common.internal

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonParser
import com.gallarex.social.R
import com.gallarex.social.common.d.PickerImageLoader
import com.gallarex.social.common.network.ResponseCodeFilter
import com.gallarex.social.common.network.ResponseDataExtractor
import com.gallarex.social.view.activity.MultiSelectorActivity
import com.elrimex.picker.ImageGridActivity
import com.elrimex.picker.ImagePicker
import app.config.Response
import jp.wasabeef.glide.transformations.BlurTransformation
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Builds two parallel lists: a key in singles and the sub-list at the same index in subs. The
 * result is "single,sub". For example, picking option1 = 2 and option2 = 0 gives
 * "${singles[2]},${subs[2][0]}".
 */
internal fun selectLocation(context: Context, single: String?, sub: String?, unlimited: Boolean = false, onlyMainland: Boolean = false, overseas: Boolean = false, onResult: (String) -> Unit) {
    val parser = JsonParser()
    val rawSingle = context.resources.openRawResource(R.raw.location).readBytes()
    val singleObj = parser.parse(String(rawSingle)).asJsonObject
    if (overseas) {
        // overseas entries live in a separate resource and are merged in under their own key
        val rawSub = context.resources.openRawResource(R.raw.location_extra).readBytes()
        val subObj = JsonParser().parse(String(rawSub)).asJsonObject
        singleObj.add("海外", subObj.get("海外").asJsonArray)
    }
    val singles = singleObj.keySet().toMutableList()
    val subs = mutableListOf<MutableList<String>>()
    for (s in singles) {
        // With unlimited, each sub-list gets the unlimited text at index 0, so any region can be
        // picked without a sub-entry.
        subs.add(singleObj.get(s).asJsonArray.map { e -> e.asString }.toMutableList().apply {
            if (unlimited) this.add(0, context.getString(R.string.text_unlimited))
        })
    }
    // onlyMainland adds only this top entry and leaves the sub-lists as they are. The paired
    // one-item list keeps subs aligned with singles after the insert at index 0.
    if (unlimited || onlyMainland) {
        singles.add(0, context.getString(R.string.text_unlimited))
        subs.add(0, mutableListOf(context.getString(R.string.text_unlimited)))
    }
    // A non-blank single is looked up among the listed keys, and its index picks the sub-list for
    // sub; one not listed opens on the first key.
    var idx1 = if (single.isNullOrBlank()) 0 else maxOf(0, singles.indexOf(single))
    var idx2 = if (sub.isNullOrBlank()) 0 else subs[idx1].indexOf(sub)
    OptionsPickerBuilder(context, OnOptionsSelectListener { option1, option2, _, _ -> onResult.invoke("${singles[option1]},${subs[option1][option2]}") }).apply {
        setSelectOptions(idx1, idx2)
        setCancelText(context.getString(R.string.text_cancel))
        setSubmitText(context.getString(R.string.text_confirm))
        setSubmitColor(context.resources.getColor(R.color.accent))
        setCancelColor(context.resources.getColor(R.color.accent))
        setTextColorCenter(context.resources.getColor(R.color.text))
        setContentTextSize(14)
        setSubCalSize(14)
        setTitleSize(14)
        setLineSpacingMultiplier(2.75f)
    }.build<String>().apply {
        setPicker(singles, subs)
    }.show()
}

/**
 * Both ends are included, so numberRange(18, 20, "cm") gives ["18cm", "19cm", "20cm"]. A start
 * above the end gives an empty list.
 */
internal fun numberRange(startInclusive: Int, endInclusive: Int, unit: String = ""): List<String> {
    val l = mutableListOf<String>()
    for (i in startInclusive..endInclusive) l.add("$i$unit")
    return l
}

/**
 * Any value other than the first literal, including an empty string, maps to that first literal.
 */
internal fun oppositeGender(gender: String): String {
    return if (gender == "女") {
        "男"
    } else {
        "女"
    }
}

/**
 * joinToString puts ", " between the hex pairs, and the two replaces remove it. For example, bytes
 * 0x0a and 0xff become "0a, ff" and then "0aff", so the result is 32 lowercase hex characters.
 */
internal fun md5(value: String): String {
    return MessageDigest
            .getInstance("MD5")
            .digest(value.toByteArray())
            .joinToString { "%02x".format(it) }
            .replace(",", "")
            .replace(" ", "")
}

/**
 * matches needs the whole string to fit: 11 digits, starting with 1, with a second digit of 3, 4,
 * 5, 7, 8 or 9. For example, "13800000000" passes, while "12800000000" and a 12-digit string fail.
 */
internal fun isPhoneNumber(value: String): Boolean {
    return "1[345789]\\d{9}".toRegex().matches(value)
}

/**
 * Returns true if either the GPS or the network provider is on.
 */
internal fun isLocationEnabled(context: Context): Boolean {
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    return gps || network
}

/**
 * Subscribes on the io scheduler and observes on the main thread, so the extractor's map runs on
 * the main thread. With disabledScheduling, the caller's threading is kept and only the map is
 * added.
 */
internal fun <T> Observable<Response<T>>.mapResponse(disabledScheduling: Boolean = false): Observable<T> {
    return if (disabledScheduling) {
        this.map(ResponseDataExtractor())
    } else {
        this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(ResponseDataExtractor())
    }
}

/**
 * Keeps the Response wrapper and runs each item through ResponseCodeFilter.checkResponse, with the
 * same threading choice as mapResponse.
 */
internal fun <T> Observable<Response<T>>.mapResponseAndSchedule(disabledScheduling: Boolean = false): Observable<Response<T>> {
    return if (disabledScheduling) {
        this.map { ResponseCodeFilter<T>().checkResponse(it) }
    } else {
        this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { ResponseCodeFilter<T>().checkResponse(it) }
    }
}

internal fun hideKeyboard(textView: EditText) {
    val inputMgr = textView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMgr.hideSoftInputFromWindow(textView.windowToken, 0)
    // Clearing focus after hiding the keyboard leaves no field focused.
    textView.clearFocus()
}

/**
 * A true condition hides the view as GONE, or as INVISIBLE to keep its layout space. A false
 * condition makes it VISIBLE again, so the same call can toggle the view both ways.
 */
internal fun hide(view: View, replacedWithInvisible: Boolean = false, condition: () -> Boolean) {
    view.visibility = if (condition.invoke()) {
        if (replacedWithInvisible) View.INVISIBLE else View.GONE
    } else {
        View.VISIBLE
    }
}

internal fun hide(view: View, replacedWithInvisible: Boolean = false) {
    view.visibility = if (replacedWithInvisible) View.INVISIBLE else View.GONE
}

// The screens' short form: view.hide() is hide(view).
fun View.hide() = hide(this)

/**
 * readLine drops line breaks, so lines are joined with no separator. On an IOException, whatever
 * was read before the failure is returned, which is "" if the asset cannot be opened.
 */
internal fun readAssetText(context: Context, fileName: String): String {
    val buffer = StringBuilder()
    try {
        val reader = BufferedReader(InputStreamReader(context.assets.open(fileName)))
        while (true) {
            buffer.append(reader.readLine() ?: break)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return buffer.toString()
}

/**
 * Settings go to the instance returned by ImagePicker.getInstance, with camera shown and at most 9
 * images per selection. Callers then set the mode before starting the picker activity.
 */
private fun createPicker(): ImagePicker {
    val imagePicker = ImagePicker.getInstance()
    imagePicker.setImageLoader(PickerImageLoader())
    imagePicker.setShowCamera(true)
    imagePicker.setSelectLimit(9)
    return imagePicker
}

/**
 * The current selection goes in the "IMAGES" extra. The result arrives in the activity's
 * onActivityResult under requestCode.
 */
fun selectImage(activity: Activity, requestCode: Int, selected: ArrayList<String> = arrayListOf()) {
    createPicker().apply {
        setMultiMode(true)
        setRearCamera(false)
    }
    activity.startActivityForResult<ImageGridActivity>(requestCode, "IMAGES" to selected)
}

fun selectImage(fragment: Fragment, requestCode: Int, selected: ArrayList<String> = arrayListOf()) {
    createPicker().apply {
        setMultiMode(true)
        setRearCamera(false)
    }
    // Started through the fragment, so the result is delivered to the fragment's onActivityResult
    // rather than only the host activity's.
    fragment.startActivityForResult(fragment.requireActivity().intentFor<ImageGridActivity>("IMAGES" to selected), requestCode)
}

/**
 * Single mode with the chosen camera side. The "TAKE" extra carries showThumbnailOnTakenImage.
 */
fun selectImageWithCamera(activity: Activity, requestCode: Int, rearCamera: Boolean, showThumbnailOnTakenImage: Boolean) {
    createPicker().apply {
        setMultiMode(false)
        setRearCamera(rearCamera)
    }
    activity.startActivityForResult<ImageGridActivity>(requestCode, "TAKE" to showThumbnailOnTakenImage)
}

/**
 * Blank entries are dropped, each kept entry gets a trailing comma, and the last character is cut
 * off. For example, ["a", " ", "b"] becomes "a,b," and then "a,b". With nothing kept, substring(0,
 * -1) throws and the catch returns "".
 */
fun joinNonEmpty(tags: Collection<String>): String {
    val buffer = StringBuilder()
    val nonEmpty = tags.filter { !it.isBlank() }
    for (i in nonEmpty) {
        buffer.append(i).append(",")
    }
    return try {
        val str = buffer.toString()
        str.substring(0, str.lastIndex)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Base64.DEFAULT wraps lines and ends with a newline. trim removes only that final newline, so
 * line breaks inside long output stay.
 */
fun toBase64(text: String): String {
    return Base64.encodeToString(text.toByteArray(), Base64.DEFAULT).trim()
}

/**
 * Uses the application context so the toast does not hold the fragment. A null or detached
 * fragment shows nothing and returns null.
 */
fun showToast(fragment: Fragment?, @StringRes msg: Int) = fragment?.context?.applicationContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }

fun showToast(fragment: Fragment?, msg: CharSequence?) = fragment?.context?.applicationContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }

fun showToast(context: Context?, @StringRes msg: Int) = context?.applicationContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }

fun showToast(context: Context?, msg: CharSequence?) = context?.applicationContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }

/**
 * A null time formats as epoch 0 in the device's default time zone.
 */
fun formatDate(d: Long?, pattern: String): String {
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(d ?: 0))
}

/**
 * Works in whole seconds and checks years (365 days), then months (30 days), days, hours and
 * minutes. It returns at the first unit with a count above zero. For example, 90000 s gives 0
 * years and 0 months, then 1 day. A time now or in the future gives the first literal, and more
 * than 10 years gives a fixed literal.
 */
fun formatTimeAgo(d: Long): String {
    val now = Date()
    val ago = (now.time - d) / 1000
    if (ago <= 0L) return "刚刚"
    //年前
    val years = ago / 31536000
    if (years > 0) return "${if (years > 10) "很久以前" else "${years}年前"}"
    //月前
    val months = ago / 2592000
    if (months > 0) return "${months}个月前"
    //天前
    val days = ago / 86400
    if (days > 0) return "${days}天前"
    //小时前
    val hours = ago / 3600
    if (hours > 0) return "${hours}小时前"
    //分钟前
    val minutes = ago / 60
    if (minutes > 0) return "${minutes}分钟前"
    //秒前
    if (ago <= 0) return ""
    return "${ago}秒前"
}

/**
 * The distance is cut to an Int, and when takes the first range that matches. So 100 falls in the
 * first branch and 1000 in the second. For example, 2500.7 becomes 2500, which shows as 2500 /
 * 1000 = 2 in the larger unit. Negative values and values above 500000 reach else.
 */
fun formatDistance(distance: Double?): String {
    return when (val dist = distance?.toInt()) {
        null -> ""
        in 0..100 -> "<100米"
        in 100..1000 -> "${dist}米"
        in 1000..500000 -> "${dist / 1000}千米"
        else -> ">500千米"
    }
}

fun show2(v: View) {
    v.visibility = View.VISIBLE
}

fun showKeyboard(et: EditText) {
    val inputMgr = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The focus and keyboard request run on the UI thread after a 200 ms wait on a background
    // thread. Inside uiThread, it is the InputMethodManager receiver. The caret is then moved to
    // the end of the text.
    inputMgr.doAsync {
        Thread.sleep(200)
        uiThread {
            et.requestFocus()
            it.showSoftInput(et, 0)
            et.setSelection(et.length())
        }
    }
}

/**
 * fixed turns off Glide's crossfade, so the image appears with no animation over the placeholder.
 */
internal fun setImage(imageView: ImageView, @DrawableRes res: Int, fixed: Boolean = true) {
    Glide.with(imageView).load(res).placeholder(R.drawable.ui_holder).let {
        if (fixed) it.dontAnimate() else it
    }.into(imageView)
}

internal fun setImage(imageView: ImageView, url: String?, prefix: Boolean = true, blur: Boolean = false, fixed: Boolean = true) {
    // With prefix, url is treated as a path and added after the CDN base from AppConfigStore.
    // Without it, url is loaded as is.
    Glide.with(imageView).load(if (prefix) "${AppConfigStore.INSTANCE.getCdnUrl()}$url" else url).placeholder(R.drawable.ui_holder).let { builder ->
        if (fixed) builder.dontAnimate() else builder
    }.apply {
        if (blur) {
            // Blur radius 48 with sampling 2, applied on top of the request built above.
            apply(RequestOptions.bitmapTransform(BlurTransformation(48, 2)))
        }
    }.into(imageView)
}

fun selectTime(context: Context, default: Long?, onResult: (String) -> Unit) {
    // With no default, the picker opens 24 years before today. Otherwise it opens at the given
    // epoch millis.
    val start = Calendar.getInstance().apply {
        if (default == null) {
            set(Calendar.YEAR, get(Calendar.YEAR) - 24)
        } else {
            timeInMillis = default
        }
    }
    // Selectable dates run from 60 years ago to 18 years ago, counted from today's date.
    val min = Calendar.getInstance().apply {
        set(Calendar.YEAR, get(Calendar.YEAR) - 60)
    }
    val max = Calendar.getInstance().apply {
        set(Calendar.YEAR, get(Calendar.YEAR) - 18)
    }
    TimePickerBuilder(context, OnTimeSelectListener { date, _ -> onResult.invoke(date.time.toString()) })
            .apply {
                // Shows only the year, month and day columns. The result is the picked date's
                // epoch millis as a decimal string.
                setType(booleanArrayOf(true, true, true, false, false, false))
                setDate(start)
                setRangDate(min, max)
                setCancelText(context.getString(R.string.text_cancel))
                setSubmitText(context.getString(R.string.text_confirm))
                setSubmitColor(context.resources.getColor(R.color.accent))
                setCancelColor(context.resources.getColor(R.color.accent))
                setTextColorCenter(context.resources.getColor(R.color.text))
                setContentTextSize(14)
                setSubCalSize(14)
                setTitleSize(14)
                setLineSpacingMultiplier(2.75f)
            }
            .build()
            .show()
}

/**
 * Works on a copy, so inserting the unlimited text at index 0 leaves data unchanged. The index
 * from default is looked up in that copy, so it counts the inserted entry.
 */
fun selectSingle(context: Context, data: List<String>, default: String?, unlimited: Boolean = false, onResult: (String) -> Unit) {
    val v = data.toMutableList()
    if (unlimited) {
        v.add(0, context.getString(R.string.text_unlimited))
    }
    val idx = when {
        default.isNullOrBlank() -> 0
        else -> v.indexOf(default)
    }
    OptionsPickerBuilder(context, OnOptionsSelectListener { option1, _, _, _ -> onResult.invoke(v[option1]) }).apply {
        setSelectOptions(idx)
        setCancelText(context.getString(R.string.text_cancel))
        setSubmitText(context.getString(R.string.text_confirm))
        setSubmitColor(context.resources.getColor(R.color.accent))
        setCancelColor(context.resources.getColor(R.color.accent))
        setTextColorCenter(context.resources.getColor(R.color.text))
        setContentTextSize(14)
        setSubCalSize(14)
        setTitleSize(14)
        setLineSpacingMultiplier(2.75f)
    }.build<String>().apply {
        setPicker(v)
    }.show()
}

fun selectMulti(activity: Activity, requestCode: Int, @StringRes title: Int, data: List<String>, selected: List<String>?) {
    // The title resource is resolved to text here. data and selected go to MultiSelectorActivity,
    // and the result comes back under requestCode.
    MultiSelectorActivity.LAUNCHER.start(activity, requestCode, activity.getString(title), data, selected)
}
