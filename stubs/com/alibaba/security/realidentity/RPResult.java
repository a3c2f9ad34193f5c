// Stand-in for the Alibaba real-person verification SDK (RPSDK), which is not served from a Maven registry.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}
