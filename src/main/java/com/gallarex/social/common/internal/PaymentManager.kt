package com.gallarex.social.common.internal

import android.app.Activity
import com.gallarex.social.R
import com.gallarex.social.common.network.ApiClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Buys a product: the backend creates the order (PUT order), WeChat pay takes the payment, and
 * WXPayEntryActivity hands its answer to onWechatPayResult. Only a successful payment calls the
 * caller back; the caller then reloads the user to see the new level.
 */
object PaymentManager {

    /** Same app id as WXPayEntryActivity. */
    private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

    /** Payment method sent with the order. */
    private const val METHOD_WECHAT = 1

    /** The caller waiting for the payment under way. */
    @Volatile
    private var pending: (() -> Unit)? = null

    fun startPayment(activity: Activity, productId: Long, onPaid: () -> Unit) {
        ApiClient.instance.apiService.addOrder(productId, METHOD_WECHAT).mapResponse().subscribe({ order ->
            if (order == null || !sendToWechat(activity, order.param)) {
                showToast(activity, R.string.text_pay_unavailable)
            } else {
                pending = onPaid
            }
        }, { error ->
            showToast(activity, error.message ?: activity.getString(R.string.text_pay_unavailable))
        })
    }

    /** order.param holds WeChat's pay parameters as JSON (appid, partnerid, prepayid, package, noncestr, timestamp, sign). */
    private fun sendToWechat(activity: Activity, param: String): Boolean {
        val json: JsonObject = try {
            JsonParser.parseString(param).asJsonObject
        } catch (e: Exception) {
            return false
        }
        fun field(key: String): String? = json.get(key)?.takeIf { !it.isJsonNull }?.asString
        val appId = field("appid") ?: WX_APP_ID
        val req = PayReq()
        req.appId = appId
        req.partnerId = field("partnerid")
        req.prepayId = field("prepayid")
        req.packageValue = field("package") ?: "Sign=WXPay"
        req.nonceStr = field("noncestr")
        req.timeStamp = field("timestamp")
        req.sign = field("sign")
        val api = WXAPIFactory.createWXAPI(activity, appId)
        api.registerApp(appId)
        return api.sendReq(req)
    }

    /** errCode 0 is paid; anything else (-1 error, -2 cancelled) leaves the order unpaid. */
    fun onWechatPayResult(resp: PayResp) {
        val callback = pending
        pending = null
        if (resp.errCode == 0) {
            callback?.invoke()
        } else {
            showToast(APP.getAppContext(), R.string.text_pay_failed)
        }
    }
}
