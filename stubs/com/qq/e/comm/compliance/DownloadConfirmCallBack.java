// Stand-in for the GDT ad SDK (com.qq.e): the app's answer to a download-confirm request.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
