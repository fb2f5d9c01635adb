// Client side of the app's cloud server (stubs/ has the replacement): the answers the callers read (Gson).
package app.scanner.ui

/**
 * Gson fills these from the response JSON by field name, through the client's naming strategy; an
 * absent field arrives as null, even where the Kotlin type is non-null.
 */
class UploadResultBean(val data: UploadResult?)
class UploadResult(val url: String?)

class PullResultBean(val data: PullResult?)
class PullResult(val status: Int, val url: String)

class FormResultBean(val data: FormResult?)
class FormResult(val status: Int, val content: FormContent?)
class FormContent(val pages: List<FormPage>)
/**
 * A page's rows, header and footer cells; each list is null when the answer omits it.
 */
class FormPage(val rows: List<BodyBean>?, val header: List<BodyBean>?, val footer: List<BodyBean>?)

class VipInfo(val data: VipData)
class VipData(val remainDays: Int, val expireDate: String, val level: Int?)

class OrderResponse(val data: OrderData?)
/**
 * Every payment field is optional; trackParams is a flat string map.
 */
class OrderData(
    val orderNo: String?, val payInfo: String?, val signInfo: String?, val prepayId: String?,
    val nonceStr: String?, val timeStamp: String?, val sign: String?, val trackParams: Map<String, String>?
)

class OrderStateResponse(val data: PayResult?)

/** An order state (code 0 pending, 1 paid), or an Alipay SDK result map (resultStatus). */
class PayResult(val code: Int) {
    /**
     * Set only by the map constructor, so it is null for an order state read from JSON.
     */
    private var resultStatus: String? = null

    /**
     * Builds from an SDK result map; code stays 0, only the resultStatus entry is kept, and it is
     * null if that entry is absent.
     */
    constructor(result: Map<String, String>) : this(0) {
        resultStatus = result["resultStatus"]
    }

    fun getResultStatus(): String? = resultStatus
}

class QuotaResponse(val quota: Quota?)
class Quota(
    val userCount: Int, val excelCount: Int?, val translationCount: Int?,
    val limitCount: Int?, val idCardCount: Int?
)

class LanguageListResponse(val languages: List<LanguageData>?)
/**
 * Serializable, so a language can travel in an Intent or Bundle.
 */
class LanguageData(val language: String, val abbr: String) : java.io.Serializable

class TranslateTaskResponse(val data: TranslateTask?)
class TranslateTask(val taskId: String)
class ResultData(val status: Int, val items: List<TranslateSegment>?)
class TranslateSegment(val text: String)

class UpgradeResponse(val data: UpgradeData?)
class UpgradeData(val version: String?, val newest: Boolean, val url: String?)
