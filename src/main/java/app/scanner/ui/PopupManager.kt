/*
 * Decides when to show a reminder or coupon popup after the screen turns on or the device is
 * unlocked, and builds what that popup shows. registerScreenReceiver hooks screen-on and
 * user-present broadcasts to ScreenStateReceiver. setNeedShow leads to popIfEligible, which on an
 * IO coroutine picks a coupon, gates it through shouldShowPopup and checkIdle, records the show
 * time and starts the popup activity with the coupon in intent extras. All state lives in
 * PrefUtils keys: last used function, last show time, last open day, VIP page count and the
 * switch. buildCouponNotice turns a PopupParams into the text, image and deep link the popup
 * displays, with findLatestFile supplying the newest saved file for that link.
 */
package app.scanner.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.ixvafen.scanner.R
import com.ixvafen.scanner.popup.FloatNotifyActivity
import com.ixvafen.scanner.popup.PopupActivity
import com.ixvafen.scanner.popup.PopupServiceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object PopupManager {

    /**
     * Preference keys shared by the methods below. KEY_POPUP_SHOW_TIME_ is read and written as it
     * stands, while KEY_POPUP_CLICK_TIME_ is only a prefix that getPopupClickTimeKey completes
     * with a type number.
     */
    private const val KEY_LAST_USE_FUNCTION = "KEY_LAST_USE_FUNCTION"
    private const val KEY_POPUP_SHOW_TIME_ = "KEY_POPUP_SHOW_TIME_"
    private const val KEY_POPUP_CLICK_TIME_ = "KEY_POPUP_CLICK_TIME_"
    private const val KEY_POPUP_SWITCH = "KEY_POPUP_SWITCH"
    private const val KEY_LAST_OPEN_TIMESTAMP = "KEY_LAST_OPEN_TIMESTAMP"
    private const val KEY_OPEN_VIP_PAGE_COUNT = "KEY_OPEN_VIP_PAGE_COUNT"

    /**
     * Registers through the application context, so the receiver is not tied to any activity. Each
     * call registers a new ScreenStateReceiver instance.
     */
    fun registerScreenReceiver() {
        val intent = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        AppContextHolder.getApplicationContext().registerReceiver(ScreenStateReceiver(), intent)
        // recordFirstOpenTime writes only while the stored value is 0, so registering again keeps
        // the stored timestamp.
        PopupManager.recordFirstOpenTime()
    }


    /**
     * Checks run in order: the popup switch (on by default), a stored cloud coupon or else a
     * non-empty last used function, shouldShowPopup, then checkIdle. isFromFloat picks the
     * activity, the coupon and the tracked source name. The show time is taken at once, so one
     * wake (screen on, then unlock) pops once.
     */
    internal fun popIfEligible(
        isFromFloat: Boolean
    ) {
        // With the switch off, no coroutine starts and nothing is launched. The default of true
        // means a switch that was never set allows popups.
        if (PrefUtils.getBoolean(KEY_POPUP_SWITCH, true))
            CoroutineScope(Dispatchers.IO).launch {
                // A stored cloud background wins. Only when it is empty does the last used
                // function decide, and with both empty couponBean is null and nothing pops.
                val couponBean = buildCloudCoupon(isFromFloat) ?: buildLastCoupon()
                if (Log2.isDebug()) {
                    Log2.log("PopupManager", "pop: $couponBean")
                }
                // The lock is qualified with PopupManager because a bare this would be the
                // coroutine scope. It keeps two wakes racing on IO threads from both passing the
                // checks before either records the show time. The && short-circuits:
                // shouldShowPopup, and with it the day stamp written by isFirstOpenToday, runs
                // only when there is a coupon, and checkIdle runs only after that passes.
                val eligible = synchronized(this@PopupManager) {
                    (couponBean != null && shouldShowPopup() && checkIdle()).also { if (it) recordPopupShowTime() }
                }
                if (couponBean != null && eligible) {
                    val context = AppContextHolder.getApplicationContext()
                    // NEW_TASK is needed to start an activity from the application context.
                    // CLEAR_TASK clears any existing task for the activity, and
                    // EXCLUDE_FROM_RECENTS with NO_HISTORY keeps the popup out of recents and off
                    // the back stack once it is left.
                    val intent = Intent(
                        context,
                        if (isFromFloat) FloatNotifyActivity::class.java else PopupActivity::class.java
                    )
                        .putExtra("KEY_POP_TYPE", couponBean.showType)
                        .putExtra("KEY_LAST_FUNC", couponBean.lastFunction)
                        .putExtra("KEY_COUPON_TYPE", couponBean.couponType)
                        .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_HISTORY
                        )
                    IntentLauncher.launchActivity(
                        context,
                        intent,
                        R.mipmap.ic_launcher
                    )
                    EventTracker.track(
                        EventCategory.POPUP_EVENT.value,
                        EventTracker.getSessionId(),
                        "pop",
                        if (isFromFloat) "notice_board" else "lock_screen",
                        buildCouponParams(couponBean)
                    )
                }
            }
    }

    /**
     * ScreenStateReceiver: unlock asks for the lock-screen popup, a screen turned on while unlocked for the
     * floating notice; popIfEligible's checks decide.
     */
    fun setNeedShow(needShow: Boolean, isFromFloat: Boolean = false) {
        if (needShow) popIfEligible(isFromFloat)
    }

    /**
     * Turns each field into text for tracking: a showType of 1 becomes "1", and lastFunction
     * passes through unchanged.
     */
    fun buildCouponParams(couponBean: PopupParams): Map<String, String> {
        return mapOf(
            "show_type" to couponBean.showType.toString(),
            "last_function" to couponBean.lastFunction,
            "coupon_type" to couponBean.couponType.toString(),
        )
    }

    fun buildCouponNotice(
        couponBean: PopupParams,
        isText: Boolean = false
    ): PopupNotifyInfo {
        val context = AppContextHolder.getApplicationContext()
        val resources = context.resources
        // Function reminders get a title, description and deep link chosen by the last function.
        // Any other showType falls into the VIP coupon branch.
        val notifyInfo = if (couponBean.showType == PopupType.TYPE_FUNCTION.value) {
            var title: String
            var desc: String
            var path: String
            when (couponBean.lastFunction) {
                ScanFunctions.Function.SCAN.value -> {
                    // nextInt(1, 11) yields 1 to 10, and five of those are even, so each scan
                    // title shows about half the time.
                    title = if (Random.nextInt(1, 11) % 2 == 0) {
                        resources.getString(R.string.notify_title_scan)
                    } else {
                        resources.getString(R.string.notify_title_scan2)
                    }
                    desc = resources.getString(R.string.notify_desc_save)
                    // ifEmpty turns an empty path into null, so both a missing and an empty result
                    // fall back to the camera deep link for that function.
                    path = findLatestFile(resources.getString(R.string.file_scan))?.ifEmpty { null }
                        ?: "scanner://openCamera?function=${resources.getString(R.string.file_scan)}"
                }


                ScanFunctions.Function.OCR.value -> {
                    title = resources.getString(R.string.notify_title_ocr)
                    desc = resources.getString(R.string.notify_desc_export)
                    path = findLatestFile(resources.getString(R.string.ocr))?.ifEmpty { null }
                        ?: "scanner://openCamera?function=${resources.getString(R.string.ocr)}"
                }

                ScanFunctions.Function.TRANSLATION.value -> {
                    title = resources.getString(R.string.notify_title_trans)
                    desc = resources.getString(R.string.notify_desc_export)
                    path =
                        findLatestFile(resources.getString(R.string.take_photo_and_translation))?.ifEmpty { null }
                            ?: "scanner://openCamera?function=${resources.getString(R.string.take_photo_and_translation)}"

                }

                ScanFunctions.Function.CARD.value -> {
                    title = resources.getString(R.string.notify_title_trans)
                    desc = resources.getString(R.string.notify_desc_export)
                    path = "scanner://openCamera?function=证件"
                }

                ScanFunctions.Function.EXCEL.value -> {
                    title = resources.getString(R.string.notify_title_excel)
                    desc = resources.getString(R.string.notify_desc_save)
                    path = "scanner://openCamera?function=表格识别"
                }

                ScanFunctions.Function.CONVERSION.value -> {
                    title = resources.getString(R.string.notify_title_conv)
                    desc = resources.getString(R.string.notify_desc_contuite)
                    path = "scanner://openDocConvert"
                }

                else -> {
                    title = ""
                    desc = resources.getString(R.string.notify_desc_save)
                    path = ""
                }
            }

            PopupNotifyInfo(
                title = title,
                desc = desc,
                resId = R.drawable.white_rec_bg,
                lastFunction = couponBean.lastFunction,
                type = PopupType.TYPE_FUNCTION.value,
                mediaPath = path
            )
        } else {
            // isText chooses between the same two background keys that buildCloudCoupon reads.
            val bgUrl = if (isText) {
                PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_FLOAT", "")
            } else {
                PrefUtils.getString("SP_CLOUD_BG_COUPON_MONTHLY_LOCK", "")
            }
            // An empty background URL clears the coupon cache, yet the notice is still built, with
            // the local drawable and an empty imageUrl.
            if (TextUtils.isEmpty(bgUrl)) {
                PopupServiceImpl.clearCouponCache()
            }
            PopupNotifyInfo(
                resId = if (isText) R.drawable.ic_coupon_monthly_float else R.drawable.ic_coupon_monthly_lock,
                imageUrl = bgUrl,
                type = PopupType.TYPE_VIP.value,
                lastFunction = couponBean.lastFunction,
            )
        }
        return notifyInfo
    }

    /**
     * For example, type 3 yields "KEY_POPUP_CLICK_TIME_3", giving one click-time key per popup
     * type.
     */
    fun getPopupClickTimeKey(type: Int): String {
        return KEY_POPUP_CLICK_TIME_ + type
    }


    /**
     * Once the VIP page has been opened at least once, this offers a function reminder for the
     * last used function, which may be an empty string. Before that it returns null.
     */
    fun getVipCoupon(): PopupParams? {
        return if (getOpenVipPageCount() > 0)
            PopupParams(
                PopupType.TYPE_FUNCTION.value,
                getLastUseFunction(),
                CouldCoupon.CouponType.TYPE_NONE.value
            )
        else null

    }

    /**
     * Idle means the call state is 0, which is TelephonyManager.CALL_STATE_IDLE, and the device
     * mode is anything other than 2.
     */
    fun checkIdle(): Boolean {
        val context = AppContextHolder.getApplicationContext()
        return !isPhoneBusy(context) && (DeviceInfo.getDeviceMode() != 2)
    }

    /**
     * Returns the absolute path of the most recently modified entry. It returns null when the
     * folder is missing or holds nothing that matches.
     */
    fun findLatestFile(str: String): String? {
        val convertRecordDir = ImageFileHelper.convertRecordDir
        // This branch is taken only when str equals the literal exactly, so a resource string with
        // other text goes to the subfolder branch. It searches the record folder itself and keeps
        // only names that DocumentFileFilter accepts.
        if (TextUtils.equals(str, "文件扫描")) {
            File(
                convertRecordDir
            ).apply {
                if (listFiles()?.isNotEmpty() == true) {
                    listFiles(DocumentFileFilter)?.takeIf { it.isNotEmpty() }?.let {
                        return it.maxByOrNull { file -> file.lastModified() }!!.absolutePath
                    }
                }
            }
        } else {
            // Other functions look in a subfolder named after str and take the newest entry of any
            // kind, files and folders alike.
            File(convertRecordDir, str).apply {
                if (exists()) {
                    if (listFiles()?.isNotEmpty() == true)
                        return listFiles()!!.maxByOrNull { it.lastModified() }!!.absolutePath
                }
            }
        }
        return null
    }

    /**
     * Compares now with KEY_LAST_OPEN_TIMESTAMP, and stores now when the day has changed, so only
     * the first check of each day returns true.
     */
    fun isFirstOpenToday(): Boolean {
        val now = System.currentTimeMillis()
        val lastDay = PrefUtils.getLong(KEY_LAST_OPEN_TIMESTAMP, 0L)
        val firstToday = !ExpiryChecker.isSameDay(now, lastDay, 1)
        if (firstToday) PrefUtils.putLong(KEY_LAST_OPEN_TIMESTAMP, now)
        return firstToday
    }

    /** The VIP notice, when the cloud's coupon for this popup is stored; else none. */
    private fun buildCloudCoupon(isFromFloat: Boolean): PopupParams? {
        val bgUrl = PrefUtils.getString(if (isFromFloat) "SP_CLOUD_BG_COUPON_MONTHLY_FLOAT" else "SP_CLOUD_BG_COUPON_MONTHLY_LOCK", "")
        return if (TextUtils.isEmpty(bgUrl)) null
        else PopupParams(PopupType.TYPE_VIP.value, getLastUseFunction(), CouldCoupon.CouponType.TYPE_NONE.value)
    }

    /**
     * A function reminder for the last used function, or null when none has been recorded yet.
     */
    private fun buildLastCoupon(): PopupParams? {
        val lastUseFunction = getLastUseFunction()
        return if (!TextUtils.isEmpty(lastUseFunction)) {
            PopupParams(
                showType = PopupType.TYPE_FUNCTION.value,
                lastFunction = lastUseFunction,
                couponType = CouldCoupon.CouponType.TYPE_NONE.value
            )
        } else {
            null
        }
    }

    /**
     * lastTime is 0 until a popup was shown (popIfEligible records it as it pops); the interval
     * does not block then.
     */
    private fun shouldShowPopup(): Boolean {
        // The key is read without a type suffix, which is the same key recordPopupShowTime writes.
        val lastTime = PrefUtils.getLong(KEY_POPUP_SHOW_TIME_, 0L)
        val disable = lastTime != 0L && !ExpiryChecker.isIntervalOk(lastTime)
        // The first open of the day blocks the popup. Because isFirstOpenToday stores the new day,
        // a later wake on the same day can pop if the interval allows.
        val isFirstDay = PopupManager.isFirstOpenToday()
        if (Log2.isDebug()) {
            Log2.log("PopupManager", "isFirstDay: $isFirstDay, intervalIsOk: ${!disable}, lastShowTime: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(Date(lastTime))}")
        }
        return !disable && !isFirstDay
    }

    /**
     * popIfEligible calls this under its lock only after every check has passed, so the stamp
     * marks the latest popup it launched.
     */
    fun recordPopupShowTime() {
        val currentTimeMillis = System.currentTimeMillis()
        PrefUtils.putLong(KEY_POPUP_SHOW_TIME_, currentTimeMillis)
    }

    /**
     * Writes only when no stamp exists, so the day stamps that isFirstOpenToday stores are never
     * overwritten here.
     */
    fun recordFirstOpenTime() {
        val lastOpenTimestamp = PrefUtils.getLong(KEY_LAST_OPEN_TIMESTAMP, 0L)
        if (lastOpenTimestamp == 0L) {
            PrefUtils.putLong(KEY_LAST_OPEN_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * The elvis guards against a null from PrefUtils, so callers always get a String, empty when
     * nothing was recorded.
     */
    fun getLastUseFunction(): String {
        val function = PrefUtils.getString(KEY_LAST_USE_FUNCTION, "") ?: ""
        if (Log2.isDebug()) {
            Log2.log("PopupManager", "getLastUseFunction = $function")
        }
        return function
    }

    private fun isPhoneBusy(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val callState = tm.callState
        return callState != 0
    }

    /**
     * Opening the VIP page bumps a counter instead of replacing the last function, so the reminder
     * keeps pointing at the last other function used.
     */
    fun recordLastUseFunction(function: String, isChanged: Boolean) {
        if (TextUtils.equals(function, "vip")) {
            incrementVipPageCount()
        } else {
            PrefUtils.putString(KEY_LAST_USE_FUNCTION, function)
        }
    }

    /**
     * Reads and then writes, starting from a default of 0, so the first call stores 1.
     */
    private fun incrementVipPageCount() {
        val count = PrefUtils.getInt(KEY_OPEN_VIP_PAGE_COUNT, 0) + 1
        PrefUtils.putInt(KEY_OPEN_VIP_PAGE_COUNT, count)
        if (Log2.isDebug()) {
            Log2.log("PopupManager", "saveOpenVipPageCount: $count")
        }
    }

    private fun getOpenVipPageCount(): Int = PrefUtils.getInt(KEY_OPEN_VIP_PAGE_COUNT, 0)

    /**
     * Accepts only entries whose name contains the fixed substring. A null pathname or name gives
     * false.
     */
    private object DocumentFileFilter : FileFilter {
        override fun accept(pathname: File?): Boolean = pathname?.name?.contains("文档") == true
    }
}
