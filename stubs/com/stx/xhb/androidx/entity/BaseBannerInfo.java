// Stand-in for XBanner (com.stx.xhb.androidx), which no registry serves: one banner entry.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();
}
