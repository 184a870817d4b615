// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase): WeChat's answer to a request.
// WeChat is not installed on this host, so only a test makes one; errCode 0 means success.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /**
     * Only errCode is kept; the SDK's errStr, transaction and getType are absent.
     */
    public int errCode;
}
