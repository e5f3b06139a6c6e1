// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the app's privacy switches handed to
// init. The wrapper only passes one on.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
}
