// Client side of the app's cloud server (stubs/ has the replacement): the upgrade check.
package app.scanner.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IUpgradeService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import java.io.File

/**
 * Retrofit turns check(v) into GET upgrade/check?version=v against the base address that
 * CloudConfig.create uses.
 */
interface UpgradeApi {
    @GET("upgrade/check")
    fun check(@Query("version") version: String): Call<UpgradeResponse>
}

/**
 * Asks the server for the newest version; the server's answer is kept as the upgrade version. A newer one is
 * offered, downloaded through the upgrade service and handed to the installer.
 */
object UpgradeManager {
    /**
     * Empty until the first answer with data arrives, and kept across checks.
     */
    private var version = ""
    /**
     * The latest check only, held so that requestUpgrade can cancel it.
     */
    private var call: Call<UpgradeResponse>? = null

    fun getUpgradeVersion(): String = version

    /** Called as cancelUpgrade: drops a check still under way. */
    fun requestUpgrade() {
        call?.cancel()
        call = null
    }

    fun checkUpgrade(activity: Activity, toast: Boolean) {
        // versionName can be null, in which case an empty version is sent.
        val running = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        val check = CloudConfig.create(UpgradeApi::class.java).check(running)
        call = check
        check.enqueue(object : Callback<UpgradeResponse> {
            override fun onResponse(call: Call<UpgradeResponse>, response: Response<UpgradeResponse>) {
                // A missing body or missing data ends the check silently, leaving the stored
                // version as it was.
                val data = response.body()?.data ?: return
                version = data.version ?: ""
                // The toast is shown only when the caller asked for feedback and the server
                // reports no newer version.
                if (toast && data.newest) Toast.makeText(activity, "Already the newest version", Toast.LENGTH_SHORT).show()
                // An offer needs a newer version and a download URL, and an activity that is not
                // closing, since it opens a dialog on it.
                if (!data.newest && data.url != null && !activity.isFinishing) offer(activity, data.url, version)
            }

            // Network errors and cancellation by requestUpgrade both land here and are ignored.
            override fun onFailure(call: Call<UpgradeResponse>, t: Throwable) {}
        })
    }

    private fun offer(activity: Activity, url: String, newVersion: String) {
        PermissionDialog(activity).setTitle(activity.getString(R.string.upgrade_title_text)).setMessage(newVersion)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { _, _ ->
                val service = ARouter.getInstance().build("/upgrade/UpgradeService").navigation() as IUpgradeService
                // The package is always fetched again (overwrite true) into cacheDir/upgrade, with
                // the version in its file name.
                service.downloadUpgradePackage(url, File(activity.cacheDir, "upgrade"), "scanner-$newVersion.apk", true, object : DownloadCallback {
                    override fun onStart() {}
                    override fun onProgress(i: Int) {}
                    override fun onFailure() {}
                    override fun onFinished(file: File?) {
                        if (file == null) return
                        // The APK is passed to the installer as a content URI from the
                        // FileProvider at packageName + ".fileprovider", with read permission
                        // granted.
                        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    }
                })
            }).show()
    }
}
