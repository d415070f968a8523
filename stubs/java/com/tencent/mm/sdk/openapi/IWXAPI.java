/* Stand-in for the WeChat SDK's IWXAPI: the app only declares a field of this type and never calls it. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
