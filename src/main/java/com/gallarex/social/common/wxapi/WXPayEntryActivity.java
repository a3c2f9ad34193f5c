/*
 * Receives WeChat SDK callbacks in a short-lived activity that has no layout of its own. Both
 * onCreate and onNewIntent give the incoming intent to the SDK's handleIntent, which calls back
 * into onReq or onResp on this object. Pay responses are handed to PaymentManager, and the
 * activity then closes itself. The API instance created in onCreate is kept so that later intents
 * can be handled with the same instance.
 */
package com.gallarex.social.common.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.common.internal.PaymentManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id passed here selects which registered WeChat app's responses this instance
        // accepts.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api = wxApi;
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest delivery rather than the intent the activity
        // was first started with.
        setIntent(intent);
        IWXAPI wxApi = this.api;
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Only pay commands reach PaymentManager, and the cast is valid only because the type
        // check comes first. Any other response type is dropped, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PaymentManager.INSTANCE.onWechatPayResult((PayResp) resp);
        }
        finish();
    }

}
