/*
 * Names the analytics event categories. Each constant carries the string logged for it, which is
 * its own name in lower case; for example, PHOTO_CROP_EVENT gives "photo_crop_event".
 */
package app.scanner.ui

/** Analytics event categories. */
enum class EventCategory(val value: String) {
    /**
     * Declaration order sets each constant's ordinal, so inserting an entry renumbers every entry
     * after it.
     */
    BOTTOM_TAB_EVENT("bottom_tab_event"),
    CONVERSION_EVENT("conversion_event"),
    CONVERTING_EVENT("converting_event"),
    CONVERT_RES_EVENT("convert_res_event"),
    EXCEL_EFFECT("excel_effect"),
    EXCEL_SUCCESS("excel_success"),
    E_SIGNATURE_EDIT_EVENT("e_signature_edit_event"),
    FILE_IMPORT_EVENT("file_import_event"),
    FILE_PREVIEW_EVENT("file_preview_event"),
    GUIDE_DEMO_EVENT("guide_demo_event"),
    IMAGE_DETAIL_EVENT("image_detail_event"),
    IMAGE_QUALITY_POP("image_quality_pop"),
    IMPORT_RESULT_EVENT("import_result_event"),
    JOINT_EVENT("joint_event"),
    MOVE_FILE_EVENT("move_file_event"),
    NOTIFICATION_BAR_EVENT("notification_bar_event"),
    OCR_EVENT("ocr_event"),
    OCR_EXPORT_EVENT("ocr_export_event"),
    OCR_EXPORT_SUCCESS_EVENT("ocr_export_success_event"),
    PHOTO_GRAPH_EVENT("photo_graph_event"),
    PHOTO_PREVIEW_EVENT("photo_preview_event"),
    PHOTO_PROCESS_EVENT("photo_process_event"),
    POPUP_EVENT("popup_event"),
    POPWINDOW_EVENT("popwindow_event"),
    RECORD_EDIT_EVENT("record_edit_event"),
    RECORD_EVENT("record_event"),
    SCAN_PAGER_EVENT("scan_pager_event"),
    SCREENSHOT_EVENT("screenshot_event"),
    SCREENSHOT_SET_EVENT("screenshot_set_event"),
    SOURCH_PAGER_EVENT("sourch_pager_event"),
    TRANSLATE_EVENT("translate_event"),
    USER_DETAIL_EVENT("user_detail_event"),
    VIP_PAGE_TIME("vip_page_time"),
    VIP_POPWINDOW_EVENT("vip_popwindow_event"),
    VIP_RENEW_EVENT("vip_renew_event"),
    VIP_SUCCESS_EVENT("vip_success_event"),
    PHOTO_CROP_EVENT("photo_crop_event");

    /**
     * value(), eventName and eventName() all return the same string as the value property, so
     * callers get one result whichever form they use.
     */
    fun value(): String = value

    val eventName: String get() = value

    fun eventName(): String = value
}
