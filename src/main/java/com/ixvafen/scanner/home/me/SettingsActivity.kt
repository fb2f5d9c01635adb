/*
 * Shows the settings screen: a back button, an icon-change entry, a cache-size row that clears the
 * cache when tapped, and a five-row list built by buildSettingsItems. List clicks are routed by
 * the title resource of the tapped row, so the order of buildSettingsItems decides which action
 * each position triggers. Most clicks are also reported to EventTracker under this page's key and
 * event-source key. The cancel-agreement row sends a background HTTP request and shows its result
 * as a toast.
 */
package com.ixvafen.scanner.home.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IUpgradeService
import com.ixvafen.scanner.router.interfaces.IVipService
import com.usercenter.UserAccountManager
import com.usercenter.phonesign.activity.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import app.scanner.ui.AppContextHolder
import app.scanner.ui.BaseActivity
import app.scanner.ui.CacheManager
import app.scanner.ui.CloseAccountDialog
import app.scanner.ui.CommonParams
import app.scanner.ui.DeviceInfo as DeviceUtils
import app.scanner.ui.EventSource
import app.scanner.ui.EventTracker
import app.scanner.ui.HttpService
import app.scanner.ui.R
import app.scanner.ui.SettingsAdapter
import app.scanner.ui.SettingsItem
import app.scanner.ui.ToastUtils

class SettingsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var settingsBack: ImageView
    private lateinit var settingsCacheSize: TextView
    private lateinit var settingsListView: ListView
    private lateinit var settingsAdapter: SettingsAdapter
    /**
     * The service is looked up through its ARouter path only when first read, which happens only
     * when the cancel-agreement row is tapped. The cast throws if navigation returns anything
     * other than an IVipService.
     */
    private val vipServiceLazy = lazy { ARouter.getInstance().build("/vip/VipServiceImpl").navigation() as IVipService }
    private val vipService: IVipService
        get() = vipServiceLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // initViews must run first because setupList reads settingsListView, a lateinit field that
        // throws UninitializedPropertyAccessException while unset.
        this.initViews()
        this.setupList()
    }

    override fun getPageKey(): String {
        return "_ksm_setup"
    }

    override fun getEventSourceKey(): String {
        return EventSource.SETTING.key
    }

    private fun setupList() {
        this.settingsAdapter = SettingsAdapter(
            this,
            this.buildSettingsItems()
        )
        this.settingsListView.adapter = this.settingsAdapter
        this.settingsListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                index: Int,
                itemId: Long
            ) {
                // The list is rebuilt on each click and indexed by position, so index 0 maps to
                // check_updates, 1 to privacy_agreement, 2 to user_agreement, and so on. This
                // matches the rows on screen only while the adapter and this lookup both use the
                // same buildSettingsItems order.
                val itemTitle = this@SettingsActivity.buildSettingsItems()[index].titleRes
                val checkUpdates = R.string.check_updates
                if (itemTitle == checkUpdates) {
                    EventTracker.EventTrackerInstance.trackEvent(
                        this@SettingsActivity.getPageKey(),
                        this@SettingsActivity.getEventSourceKey(),
                        "click",
                        "check_update"
                    )
                    (ARouter.getInstance().build("/upgrade/UpgradeService").navigation() as IUpgradeService)
                        .checkUpgrade(this@SettingsActivity, true)
                } else if (itemTitle == R.string.privacy_agreement) {
                    EventTracker.EventTrackerInstance.trackEvent(
                        this@SettingsActivity.getPageKey(),
                        this@SettingsActivity.getEventSourceKey(),
                        "click",
                        "privacy_agreement"
                    )
                    this@SettingsActivity.openWebPage(
                        this@SettingsActivity,
                        this@SettingsActivity.getString(R.string.privacy_agreement),
                        "http://docs.example/legal/privacy_statement.html"
                    )
                } else if (itemTitle == R.string.user_agreement) {
                    EventTracker.EventTrackerInstance.trackEvent(
                        this@SettingsActivity.getPageKey(),
                        this@SettingsActivity.getEventSourceKey(),
                        "click",
                        "user_agreement"
                    )
                    this@SettingsActivity.openWebPage(
                        this@SettingsActivity,
                        this@SettingsActivity.getString(R.string.user_agreement),
                        "http://docs.example/legal/user_license.html"
                    )
                } else if (itemTitle == R.string.close_account) {
                    EventTracker.EventTrackerInstance.trackEvent(
                        this@SettingsActivity.getPageKey(),
                        this@SettingsActivity.getEventSourceKey(),
                        "click",
                        "cancel"
                    )
                    // With no logged-in user the dialog is not built, and a login prompt toast
                    // appears instead.
                    if (UserAccountManager.user != null) {
                        CloseAccountDialog(
                            this@SettingsActivity,
                            object : CloseAccountDialog.OnConfirmListener {
                                override fun onConfirm() {
                                }

                            }
                        )
                    } else {
                        ToastUtils.showToast(this@SettingsActivity, R.string.please_login, 0)
                    }
                } else if (itemTitle == R.string.close_cancelagreement) {
                    // The request is sent only when the VIP service reports a valid membership;
                    // otherwise a fixed message is shown and no network call is made. Unlike the
                    // other rows, this branch sends no tracking event.
                    if (this@SettingsActivity.vipService.isVipValid()) {
                        this@SettingsActivity.sendCancelAgreementRequest()
                    } else {
                        ToastUtils.showMessage(
                            this@SettingsActivity,
                            "\u60a8\u8fd8\u4e0d\u662f\u4f1a\u5458\uff0c\u5982\u6709\u7591\u95ee\u8bf7\u8054\u7cfb\u5ba2\u670d"
                        )
                    }
                }
            }
        })
    }

    /**
     * Each item carries a title resource, a secondary text, an empty third field and the shared
     * arrow drawable. Only the update row gets the app version name as its secondary text. The
     * click handler in setupList depends on this order and on the titles being distinct.
     */
    fun buildSettingsItems(): List<SettingsItem> {
        val dividerRes = R.string.check_updates
        val updateLabel = DeviceUtils.getVersionName()
        val iconRes = R.drawable.home_login_arrows
        return listOf<SettingsItem>(
            SettingsItem(dividerRes, updateLabel, "", iconRes),
            SettingsItem(R.string.privacy_agreement, "", "", iconRes),
            SettingsItem(R.string.user_agreement, "", "", iconRes),
            SettingsItem(R.string.close_account, "", "", iconRes),
            SettingsItem(
                R.string.close_cancelagreement,
                "",
                "",
                iconRes
            )
        )
    }

    private fun initViews() {
        this.settingsBack = this.findViewById<View>(R.id.settings_back) as ImageView
        this.settingsListView = this.findViewById(R.id.settings_listview)
        this.settingsCacheSize = this.findViewById(R.id.settings_cache_size)
        // The icon and back views are handled by this activity's onClick, while the cache row gets
        // its own listener below.
        this.findViewById<View>(R.id.settings_icon).setOnClickListener(this)
        // An empty cache shows the default label instead of the size
        if (TextUtils.equals(this.getCacheSize(), "0.0Byte")) {
            this.settingsCacheSize.setText(R.string.cache_size)
        } else {
            // getCacheSize is evaluated a second time here instead of reusing the first result.
            // When it fails, it returns an empty string, which does not match the check above, so
            // the label is set to empty text.
            this.settingsCacheSize.text = this.getCacheSize()
        }
        this.settingsBack.setOnClickListener(this)
        this.findViewById<View>(R.id.settings_cache).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                EventTracker.EventTrackerInstance.trackEvent(
                    this@SettingsActivity.getPageKey(),
                    this@SettingsActivity.getEventSourceKey(),
                    "click",
                    "clear_cache"
                )
            // The toast is shown before clearCache runs. The label is then reset to the default
            // text rather than measured again.
            Toast.makeText(this@SettingsActivity, "\u6e05\u7406\u6210\u529f", Toast.LENGTH_SHORT).show()
                this@SettingsActivity.clearCache()
                this@SettingsActivity.settingsCacheSize.setText(R.string.cache_size)
            }
        })
    }

    /**
     * Converts CacheManager's reported size to text. Any exception is printed and turned into an
     * empty string, which initViews shows as it is.
     */
    fun getCacheSize(): String {
        return try {
            CacheManager().getCacheSize(this).toString()
        } catch (exception: Exception) {
            exception.printStackTrace()
            ""
        }
    }

    fun clearCache() {
        val cacheManager = CacheManager()
        cacheManager.clearCache(this)
    }

    /**
     * The given context is used only to build the intent; this activity starts it. WebViewActivity
     * receives the title and address under the TITLE and URL extras.
     */
    fun openWebPage(context: Context, titleString: String, url: String) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("TITLE", titleString)
        intent.putExtra("URL", url)
        startActivity(intent)
    }

    fun sendCancelAgreementRequest() {
        // GlobalScope with the IO dispatcher keeps the blocking execute call off the main thread.
        // The request is not cancelled when this activity finishes.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // With no logged-in user, the safe call yields null, and the concatenation inserts
                // the text null as the query value.
                val url =
                    "http://api.example:9002/daikou/cancel?qihoo_id=" + UserAccountManager.user?.id
            // Common parameters are appended to the URL before the request is built. execute
            // blocks this IO thread until a response arrives.
            val response = HttpService.getDefaultHttpClient().newCall(
                Request.Builder().url(
                    CommonParams.INSTANCE.appendCommonParamsToUrlString(url)
                ).build()
            )
                .execute()
                val responseBody = response.body()
                val responseText = if (responseBody != null) responseBody.string() else ""
                // Only a body exactly equal to success counts as success; a missing body, an empty
                // body or any other text shows the failure message. Network or read exceptions are
                // only printed, so no toast appears in that case. Both toasts switch back to Main
                // and use the context from AppContextHolder instead of this activity.
                if ("success" == responseText) {
                    GlobalScope.launch(Dispatchers.Main) {
                        ToastUtils.showMessage(AppContextHolder.getContext(), "\u89e3\u7ea6\u6210\u529f")
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        ToastUtils.showMessage(AppContextHolder.getContext(), "\u89e3\u7ea6\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d")
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    override fun onClick(view: View?) {
        val clickedId = view?.id
        // The null check covers a null view. Ids other than back and icon are ignored.
        if (clickedId != null && clickedId == R.id.settings_back) {
            this.finish()
        } else if (clickedId != null && clickedId == R.id.settings_icon) {
            EventTracker.EventTrackerInstance.trackEvent(
                this@SettingsActivity.getPageKey(),
                this@SettingsActivity.getEventSourceKey(),
                "click",
                "icon"
            )
            this.startActivity(Intent(this, XmbChangeIconActivity::class.java))
        }
    }

    companion object LAUNCHER {
        /**
         * Starts this activity from the given context with no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }
}
