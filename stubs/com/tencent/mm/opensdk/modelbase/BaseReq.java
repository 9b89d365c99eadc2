/* Stand-in for WeChat's open SDK (sign-in, share and pay are not rebuilt): the base of every request. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
