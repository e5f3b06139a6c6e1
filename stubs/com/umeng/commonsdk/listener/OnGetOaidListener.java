// Stand-in for Umeng's OAID listener (see com/umeng/commonsdk/UMConfigure.java).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
