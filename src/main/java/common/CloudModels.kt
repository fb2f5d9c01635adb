// Client side of the app's cloud server (stubs/ has the replacement): coupon and OCR answers (Gson).
package common

class CouponResponse(val data: CouponData?)
class CouponData(val floatCoupon: String?, val lockCoupon: String?, val notifyCoupon: String?)

/** One recognised text line and its box in image pixels. */
class OcrBlock(val text: String, val left: Int, val top: Int, val width: Int, val height: Int)

class OcrResponse(val data: OcrBlocks?)
class OcrBlocks(val blocks: List<OcrBlock>?)
