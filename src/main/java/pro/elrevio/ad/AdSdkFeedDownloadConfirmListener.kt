/*
 * Shows a download confirmation dialog whenever the feed-ad SDK asks to confirm an APK download,
 * handing the SDK's callback to the dialog.
 */
package pro.elrevio.ad

import android.app.Activity

import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener

import pro.elrevio.ad.confirm.AdSdkDownloadApkConfirmDialogWebView

/**
 * 信息流下载确认类
 */
class AdSdkFeedDownloadConfirmListener: DownloadConfirmListener {
    override fun onDownloadConfirm(
        context: Activity?,
        type: Int,
        apkInfo: String?,
        callback: DownloadConfirmCallBack?
    ) {
        AdSdkDownloadApkConfirmDialogWebView(context, type, apkInfo, callback).show()
    }
}
