// Stand-in for the Alibaba real-person verification SDK (RPSDK), which is not served from a Maven registry.
package com.alibaba.security.realidentity;

public interface RPEventListener {
    // code: the verification result code; msg: its description
    void onFinish(RPResult result, String code, String msg);
}
