package pro.elrevio.ad.confirm

import android.app.Activity
import android.app.AlertDialog
import android.webkit.WebView
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/**
 * 下载确认弹窗：下载类广告点击后，在 WebView 里显示应用信息页（apkInfo），由用户确认或取消下载
 */
class AdSdkDownloadApkConfirmDialogWebView(
    val activity: Activity?,
    val type: Int,
    val apkInfo: String?,
    val callBack: DownloadConfirmCallBack?
) {
    fun show() {
        // Without a live activity there is nowhere to ask, so the download is not started.
        if (activity == null || activity.isFinishing) {
            callBack?.onCancel()
            return
        }
        val webView = WebView(activity)
        if (!apkInfo.isNullOrEmpty()) {
            webView.loadUrl(apkInfo)
        }
        AlertDialog.Builder(activity)
            .setView(webView)
            .setPositiveButton("立即下载") { _, _ -> callBack?.onConfirm() }
            .setNegativeButton("取消") { _, _ -> callBack?.onCancel() }
            .setOnCancelListener { callBack?.onCancel() }
            .show()
    }
}
