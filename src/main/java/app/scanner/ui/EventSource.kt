/*
 * Names the page an analytics event comes from. Each constant's value is its own name in lower
 * case; for example, WEBVIEW gives "webview".
 */
package app.scanner.ui

/** Where an analytics event comes from (the page). */
enum class EventSource(val value: String) {
    /**
     * Ordinals follow declaration order, so a new entry placed mid-list shifts the ordinals of
     * those after it.
     */
    CONVERSION("conversion"),
    CONVERTING("converting"),
    CONVERT_RES("convert_res"),
    EXCEL_EFFECT("excel_effect"),
    EXCEL_SUCCESS("excel_success"),
    E_SIGNATURE_EDIT("e_signature_edit"),
    FEEDBACK("feedback"),
    FILEPAGE_EDIT("filepage_edit"),
    FILE_COMPLETE("file_complete"),
    FILE_IMPORT("file_import"),
    FILE_PAGE("file_page"),
    FILE_PREVIEW("file_preview"),
    FILE_SHOW("file_show"),
    GUIDE_DEMO("guide_demo"),
    IMAGE_DETAIL("image_detail"),
    IMPORT_RESULT("import_result"),
    MOVE_FILE("move_file"),
    NOTIFICATION_BAR("notification_bar"),
    OCR("ocr"),
    OCR_EXPORT_SUCCESS("ocr_export_success"),
    PERSONAL("personal"),
    PHOTO_GRAPH("photo_graph"),
    PHOTO_PREVIEW("photo_preview"),
    PHOTO_PROCESS("photo_process"),
    RECORD("record"),
    RECORD_EDIT("record_edit"),
    SCAN_PAGE("scan_page"),
    SCREENSHOT("screenshot"),
    SCREENSHOT_SET("screenshot_set"),
    SEARCH("search"),
    SETTING("setting"),
    TRANSLATE("translate"),
    USER_DETAIL("user_detail"),
    VIP("vip"),
    VIP_RENEW("vip_renew"),
    WEBVIEW("webview"),
    PHOTO_CROP("photo_crop");

    /**
     * value(), sourceName and key all return the value string unchanged.
     */
    fun value(): String = value

    val sourceName: String get() = value
    val key: String get() = value
}
