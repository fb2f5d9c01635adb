// Client side of the app's cloud server (stubs/ has the replacement): the upgrade check.
package app.scanner.ui

import android.app.Activity
import android.widget.Toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface UpgradeApi {
    @GET("upgrade/check")
    fun check(@Query("version") version: String): Call<UpgradeResponse>
}

/** Asks the server for the newest version; the server's answer is kept as the upgrade version. */
object UpgradeManager {
    private var version = ""
    private var call: Call<UpgradeResponse>? = null

    fun getUpgradeVersion(): String = version

    /** Called as cancelUpgrade: drops a check still under way. */
    fun requestUpgrade() {
        call?.cancel()
        call = null
    }

    fun checkUpgrade(activity: Activity, toast: Boolean) {
        val running = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        val check = CloudConfig.create(UpgradeApi::class.java).check(running)
        call = check
        check.enqueue(object : Callback<UpgradeResponse> {
            override fun onResponse(call: Call<UpgradeResponse>, response: Response<UpgradeResponse>) {
                val data = response.body()?.data ?: return
                version = data.version ?: ""
                if (toast && data.newest) Toast.makeText(activity, "Already the newest version", Toast.LENGTH_SHORT).show()
            }

            override fun onFailure(call: Call<UpgradeResponse>, t: Throwable) {}
        })
    }
}
