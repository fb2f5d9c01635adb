/*
 * Maps names to fixed int ids for string entries, one public static final int per entry, and the
 * trailing comment on each field names the entry as string/ followed by the same name. Most fields
 * get their value from a literal initializer, so Java treats them as constant expressions and
 * copies the number into every class that reads them. The rest are blank finals that the static
 * block at the end fills in when the class is initialized, so reading them goes through this class
 * at run time. Read down the list, the values rise in step with the ASCII order of the names.
 */
package app.scanner.ui;

/**
 * 资源的合集
 */
public final class StringRes3 {
    /**
     * Ending and Importing_files come first because capital letters sort before lowercase ones in
     * ASCII: 'E' is 69 and 'I' is 73, both below 'a' at 97. So Ending takes the lowest value,
     * 0x7f100000, which is 2131755008 in decimal. With 0x7f in the top byte the sign bit stays
     * clear, so each id here is a positive int, and Integer.toHexString prints this one as
     * 7f100000.
     */
    public static final int Ending = 0x7f100000; // string/Ending
    /**
     * Identifiers are case-sensitive, so the capital initial is part of the name that callers must
     * spell exactly. This field is also separate from doc_importing_text further down, which has
     * its own id, 0x7f100097, set in the static block.
     */
    public static final int Importing_files = 0x7f100001; // string/Importing_files
    /**
     * a4 lands between Importing_files and the abc_ run because the digit '4' (52) sorts before
     * 'b' (98). That puts its value, 0x7f100002, one above Importing_files and one below
     * abc_action_bar_home_description.
     */
    public static final int a4 = 0x7f100002; // string/a4
    /**
     * The abc_ entries form one unbroken run from 0x7f100003 to 0x7f10001d. 0x1d minus 0x03 plus 1
     * gives 27, which matches the 27 abc_ fields, so inside this run each id is exactly its
     * predecessor plus one.
     */
    public static final int abc_action_bar_home_description = 0x7f100003; // string/abc_action_bar_home_description
    public static final int abc_action_bar_up_description = 0x7f100004; // string/abc_action_bar_up_description
    public static final int abc_action_menu_overflow_description = 0x7f100005; // string/abc_action_menu_overflow_description
    public static final int abc_action_mode_done = 0x7f100006; // string/abc_action_mode_done
    /**
     * This name sorts ahead of abc_activitychooserview_choose_application because, after the
     * shared prefix abc_activity, '_' (95) comes before 'c' (99). An underscore is therefore
     * enough to split otherwise alike names into separate, differently numbered fields.
     */
    public static final int abc_activity_chooser_view_see_all = 0x7f100007; // string/abc_activity_chooser_view_see_all
    public static final int abc_activitychooserview_choose_application = 0x7f100008; // string/abc_activitychooserview_choose_application
    public static final int abc_capital_off = 0x7f100009; // string/abc_capital_off
    public static final int abc_capital_on = 0x7f10000a; // string/abc_capital_on
    public static final int abc_menu_alt_shortcut_label = 0x7f10000b; // string/abc_menu_alt_shortcut_label
    public static final int abc_menu_ctrl_shortcut_label = 0x7f10000c; // string/abc_menu_ctrl_shortcut_label
    public static final int abc_menu_delete_shortcut_label = 0x7f10000d; // string/abc_menu_delete_shortcut_label
    public static final int abc_menu_enter_shortcut_label = 0x7f10000e; // string/abc_menu_enter_shortcut_label
    /**
     * 0x7f10000f is the last value here whose second-lowest hex digit is 0. One more gives
     * 0x7f100010 for the next field, which is 2131755023 then 2131755024 in decimal. When matching
     * an id seen in a log, compare the whole value and not only its last digits.
     */
    public static final int abc_menu_function_shortcut_label = 0x7f10000f; // string/abc_menu_function_shortcut_label
    public static final int abc_menu_meta_shortcut_label = 0x7f100010; // string/abc_menu_meta_shortcut_label
    public static final int abc_menu_shift_shortcut_label = 0x7f100011; // string/abc_menu_shift_shortcut_label
    public static final int abc_menu_space_shortcut_label = 0x7f100012; // string/abc_menu_space_shortcut_label
    public static final int abc_menu_sym_shortcut_label = 0x7f100013; // string/abc_menu_sym_shortcut_label
    public static final int abc_prepend_shortcut_label = 0x7f100014; // string/abc_prepend_shortcut_label
    public static final int abc_search_hint = 0x7f100015; // string/abc_search_hint
    public static final int abc_searchview_description_clear = 0x7f100016; // string/abc_searchview_description_clear
    public static final int abc_searchview_description_query = 0x7f100017; // string/abc_searchview_description_query
    public static final int abc_searchview_description_search = 0x7f100018; // string/abc_searchview_description_search
    public static final int abc_searchview_description_submit = 0x7f100019; // string/abc_searchview_description_submit
    public static final int abc_searchview_description_voice = 0x7f10001a; // string/abc_searchview_description_voice
    public static final int abc_shareactionprovider_share_with = 0x7f10001b; // string/abc_shareactionprovider_share_with
    public static final int abc_shareactionprovider_share_with_application = 0x7f10001c; // string/abc_shareactionprovider_share_with_application
    public static final int abc_toolbar_collapse_description = 0x7f10001d; // string/abc_toolbar_collapse_description
    /**
     * about follows the abc_ run at 0x7f10001e because, after the shared 'ab', 'o' sorts after
     * 'c'.
     */
    public static final int about = 0x7f10001e; // string/about
    public static final int account_sales = 0x7f10001f; // string/account_sales
    public static final int ad_request_error = 0x7f100020; // string/ad_request_error
    /**
     * ad_request_error comes before add because '_' (95) sorts below 'd' (100). That is why add
     * takes 0x7f100021, one step after ad_request_error at 0x7f100020.
     */
    public static final int add = 0x7f100021; // string/add
    public static final int add_signature = 0x7f100022; // string/add_signature
    public static final int add_signature_from_camera = 0x7f100023; // string/add_signature_from_camera
    public static final int add_signature_from_photo = 0x7f100024; // string/add_signature_from_photo
    public static final int add_watermark = 0x7f100025; // string/add_watermark
    public static final int adjust = 0x7f100026; // string/adjust
    public static final int agree = 0x7f100027; // string/agree
    public static final int alipay = 0x7f100028; // string/alipay
    public static final int all = 0x7f100029; // string/all
    public static final int all_doc = 0x7f10002a; // string/all_doc
    public static final int all_picture = 0x7f10002b; // string/all_picture
    public static final int already_robbed = 0x7f10002c; // string/already_robbed
    public static final int already_save_album = 0x7f10002d; // string/already_save_album
    /**
     * The value jumps from 0x7f10002d on already_save_album to 0x7f10002f here, a step of 2. Ids
     * therefore cannot be worked out by adding an offset to a known field; refer to each one by
     * its own name.
     */
    public static final int app_feedback_fails = 0x7f10002f; // string/app_feedback_fails
    public static final int app_name = 0x7f100030; // string/app_name
    public static final int appbar_scrolling_view_behavior = 0x7f100031; // string/appbar_scrolling_view_behavior
    public static final int apply_to_all_pages = 0x7f100032; // string/apply_to_all_pages
    public static final int art_sketch = 0x7f100033; // string/art_sketch
    public static final int auto = 0x7f100034; // string/auto
    public static final int bank_card = 0x7f100035; // string/bank_card
    public static final int bank_card_preview = 0x7f100036; // string/bank_card_preview
    /**
     * Another step of 2 sits here: bank_card_preview holds 0x7f100036 and black_white holds
     * 0x7f100038.
     */
    public static final int black_white = 0x7f100038; // string/black_white
    public static final int blackboard_writing = 0x7f100039; // string/blackboard_writing
    public static final int bottom_bar_ocr = 0x7f10003a; // string/bottom_bar_ocr
    public static final int bottom_bar_ocr_result = 0x7f10003b; // string/bottom_bar_ocr_result
    public static final int bottom_sheet_behavior = 0x7f10003c; // string/bottom_sheet_behavior
    public static final int brighten = 0x7f10003d; // string/brighten
    public static final int brightness = 0x7f10003e; // string/brightness
    public static final int business_card = 0x7f10003f; // string/business_card
    public static final int business_license = 0x7f100040; // string/business_license
    public static final int business_license_preview = 0x7f100041; // string/business_license_preview
    public static final int cache_size = 0x7f100042; // string/cache_size
    public static final int camera_permission_request = 0x7f100043; // string/camera_permission_request
    public static final int camera_privacy_agreement = 0x7f100044; // string/camera_privacy_agreement
    /**
     * camera_privacy_agreement holds 0x7f100044 and this field 0x7f100047, a step of 3. This is
     * one of two steps of 3 in the list; the other lies between vip_pay_failure at 0x7f100265 and
     * vip_pay_next at 0x7f100268.
     */
    public static final int camera_scan_quit_message = 0x7f100047; // string/camera_scan_quit_message
    /**
     * cancel has no initializer, so it is a blank final whose value, 0x7f100048, is set only by
     * the static block. Java requires that block to assign it exactly once, or the class will not
     * compile. Because it is not a constant expression, it can be compared in an if test but
     * cannot be a case label in a switch or an annotation element value, whereas a literal field
     * such as confirm can be both.
     */
    public static final int cancel; // string/cancel
    public static final int cancel_convert_content; // string/cancel_convert_content
    /**
     * cancel_export keeps a literal initializer while its neighbours do not. Its value,
     * 0x7f10004a, falls between cancel_convert_content at 0x7f100049 and cancel_import_content at
     * 0x7f10004b, both set in the static block, so the two kinds of field share one ascending
     * sequence.
     */
    public static final int cancel_export = 0x7f10004a; // string/cancel_export
    public static final int cancel_import_content; // string/cancel_import_content
    public static final int cancel_select_all; // string/cancel_select_all
    public static final int certificate = 0x7f10004d; // string/certificate
    public static final int certificate_edit_tips = 0x7f10004e; // string/certificate_edit_tips
    /**
     * certificate_edit_tips holds 0x7f10004e and this field 0x7f100050, another step of 2 in the
     * sequence.
     */
    public static final int character_counter_content_description = 0x7f100050; // string/character_counter_content_description
    public static final int character_counter_overflowed_content_description = 0x7f100051; // string/character_counter_overflowed_content_description
    public static final int character_counter_pattern = 0x7f100052; // string/character_counter_pattern
    /**
     * A name that is an exact prefix of another sorts first. check at 0x7f100053 precedes
     * check_updates at 0x7f100054, and the same holds for all and all_doc, bank_card and
     * bank_card_preview, and data and data_desc.
     */
    public static final int check = 0x7f100053; // string/check
    public static final int check_updates = 0x7f100054; // string/check_updates
    public static final int chip_text = 0x7f100055; // string/chip_text
    public static final int choice_state_of_order = 0x7f100056; // string/choice_state_of_order
    public static final int clarity = 0x7f100057; // string/clarity
    public static final int class_schedule = 0x7f100058; // string/class_schedule
    public static final int clear_cache = 0x7f100059; // string/clear_cache
    public static final int clear_text_end_icon_content_description = 0x7f10005a; // string/clear_text_end_icon_content_description
    public static final int click_login = 0x7f10005b; // string/click_login
    public static final int click_see_result = 0x7f10005c; // string/click_see_result
    public static final int close_account = 0x7f10005d; // string/close_account
    public static final int close_account_warn_title = 0x7f10005e; // string/close_account_warn_title
    public static final int close_cancelagreement = 0x7f10005f; // string/close_cancelagreement
    public static final int close_multi_pic = 0x7f100060; // string/close_multi_pic
    /**
     * confirm, like every field given a literal here, is a constant variable. The compiler copies
     * 0x7f100061 into each class that reads StringRes3.confirm, so editing the number here changes
     * nothing in those classes until they are recompiled. Reading it also does not trigger
     * initialization of this class.
     */
    public static final int confirm = 0x7f100061; // string/confirm
    public static final int continue_shoot = 0x7f100062; // string/continue_shoot
    public static final int contract = 0x7f100063; // string/contract
    /**
     * contras at 0x7f100064 sorts after contract at 0x7f100063 because, at the last differing
     * letter, 'c' comes before 's'.
     */
    public static final int contras = 0x7f100064; // string/contras
    /**
     * The convert_ group mixes both kinds of field. convert_back to convert_no_support,
     * convert_process_back_tips, convert_record, convert_record_fail_desc, convert_record_path and
     * convert_suc get their values in the static block. convert_ocr_detection,
     * convert_processing_tips, convert_tables_detection, convert_tables_now and
     * convert_translation_detection keep literals.
     */
    public static final int convert_back; // string/convert_back
    public static final int convert_fail; // string/convert_fail
    public static final int convert_fail_tips; // string/convert_fail_tips
    public static final int convert_file_open; // string/convert_file_open
    public static final int convert_no_support; // string/convert_no_support
    public static final int convert_ocr_detection = 0x7f10006a; // string/convert_ocr_detection
    public static final int convert_process_back_tips; // string/convert_process_back_tips
    /**
     * convert_process_back_tips at 0x7f10006b comes before this field at 0x7f10006c because, after
     * the shared convert_process, '_' sorts below 'i'.
     */
    public static final int convert_processing_tips = 0x7f10006c; // string/convert_processing_tips
    public static final int convert_record; // string/convert_record
    public static final int convert_record_fail_desc; // string/convert_record_fail_desc
    public static final int convert_record_path; // string/convert_record_path
    public static final int convert_suc; // string/convert_suc
    public static final int convert_tables_detection = 0x7f100071; // string/convert_tables_detection
    public static final int convert_tables_now = 0x7f100072; // string/convert_tables_now
    public static final int convert_translation_detection = 0x7f100073; // string/convert_translation_detection
    public static final int copy = 0x7f100074; // string/copy
    public static final int copy_success = 0x7f100075; // string/copy_success
    public static final int copy_to_clipboard = 0x7f100076; // string/copy_to_clipboard
    public static final int coupon = 0x7f100077; // string/coupon
    public static final int coupon_dialog_title = 0x7f100078; // string/coupon_dialog_title
    public static final int create_folder = 0x7f100079; // string/create_folder
    public static final int create_pdf_no_img_tips = 0x7f10007a; // string/create_pdf_no_img_tips
    public static final int create_word_no_img_tips = 0x7f10007b; // string/create_word_no_img_tips
    public static final int crop = 0x7f10007c; // string/crop
    /**
     * crop_file_bad_index at 0x7f10007d and file_bad_index at 0x7f1000bd are different ids.
     * Swapping one for the other still compiles and simply selects the other entry.
     */
    public static final int crop_file_bad_index = 0x7f10007d; // string/crop_file_bad_index
    public static final int data = 0x7f10007e; // string/data
    public static final int data_desc = 0x7f10007f; // string/data_desc
    /**
     * datail_bind at 0x7f100080 and detail_bind_phone at 0x7f100086 are separate fields.
     * datail_bind sits right after data_desc because, after the shared 'data', '_' sorts before
     * 'i'.
     */
    public static final int datail_bind = 0x7f100080; // string/datail_bind
    public static final int def_watermark_text = 0x7f100081; // string/def_watermark_text
    public static final int delete = 0x7f100082; // string/delete
    public static final int delete_confirm = 0x7f100083; // string/delete_confirm
    /**
     * delete_fail and delete_pic_tips get 0x7f100084 and 0x7f100085 from the static block. These
     * fill the slots between delete_confirm at 0x7f100083 and detail_bind_phone at 0x7f100086.
     */
    public static final int delete_fail; // string/delete_fail
    public static final int delete_pic_tips; // string/delete_pic_tips
    public static final int detail_bind_phone = 0x7f100086; // string/detail_bind_phone
    public static final int detail_bind_wx = 0x7f100087; // string/detail_bind_wx
    public static final int detail_logout = 0x7f100088; // string/detail_logout
    public static final int detail_message = 0x7f100089; // string/detail_message
    public static final int detail_name = 0x7f10008a; // string/detail_name
    public static final int detail_title = 0x7f10008b; // string/detail_title
    public static final int dialog_tv_origin_price = 0x7f10008c; // string/dialog_tv_origin_price
    public static final int dir_detail = 0x7f10008d; // string/dir_detail
    public static final int discount_money = 0x7f10008e; // string/discount_money
    /**
     * doc_convert is a blank final at 0x7f10008f, while doc_convert_no_data and doc_convert_record
     * right after it are literals. Code that needs a constant expression, such as a switch label,
     * can use those two but not doc_convert.
     */
    public static final int doc_convert; // string/doc_convert
    public static final int doc_convert_no_data = 0x7f100090; // string/doc_convert_no_data
    public static final int doc_convert_record = 0x7f100091; // string/doc_convert_record
    public static final int doc_convert_record_finished; // string/doc_convert_record_finished
    public static final int doc_convert_record_unfinished; // string/doc_convert_record_unfinished
    public static final int doc_converting_text; // string/doc_converting_text
    public static final int doc_enhance = 0x7f100095; // string/doc_enhance
    public static final int doc_import_sub_dir = 0x7f100096; // string/doc_import_sub_dir
    public static final int doc_importing_text; // string/doc_importing_text
    public static final int doc_name_is_exists = 0x7f100098; // string/doc_name_is_exists
    public static final int doc_rename_fail = 0x7f100099; // string/doc_rename_fail
    public static final int doc_scan = 0x7f10009a; // string/doc_scan
    public static final int doc_scan_desc = 0x7f10009b; // string/doc_scan_desc
    /**
     * document sorts after every doc_ name because '_' (95) is below 'u' (117). That gives it
     * 0x7f10009c, directly after doc_scan_desc at 0x7f10009b.
     */
    public static final int document = 0x7f10009c; // string/document
    public static final int document_generated = 0x7f10009d; // string/document_generated
    public static final int document_no_data = 0x7f10009e; // string/document_no_data
    public static final int document_tempname = 0x7f10009f; // string/document_tempname
    public static final int done = 0x7f1000a0; // string/done
    public static final int edit = 0x7f1000a1; // string/edit
    public static final int enhancement = 0x7f1000a2; // string/enhancement
    /**
     * The five errcode_ fields run from 0x7f1000a3 to 0x7f1000a7 in the order cancel, deny,
     * success, unknown, unsupported. This is plain name order; the ids do not rank the entries.
     */
    public static final int errcode_cancel = 0x7f1000a3; // string/errcode_cancel
    public static final int errcode_deny = 0x7f1000a4; // string/errcode_deny
    public static final int errcode_success = 0x7f1000a5; // string/errcode_success
    public static final int errcode_unknown = 0x7f1000a6; // string/errcode_unknown
    public static final int errcode_unsupported = 0x7f1000a7; // string/errcode_unsupported
    /**
     * erro follows the errcode_ run because, after the shared 'err', 'c' sorts before 'o'. It
     * comes just before error_icon_content_description because a name sorts ahead of any longer
     * name it prefixes.
     */
    public static final int erro = 0x7f1000a8; // string/erro
    public static final int error_icon_content_description = 0x7f1000a9; // string/error_icon_content_description
    public static final int excel_convert = 0x7f1000aa; // string/excel_convert
    public static final int excel_convert_desc = 0x7f1000ab; // string/excel_convert_desc
    public static final int excel_record_path = 0x7f1000ac; // string/excel_record_path
    public static final int export = 0x7f1000ad; // string/export
    public static final int export_file_pdf = 0x7f1000ae; // string/export_file_pdf
    public static final int export_suc = 0x7f1000af; // string/export_suc
    public static final int exporting_word = 0x7f1000b0; // string/exporting_word
    public static final int exposed_dropdown_menu_content_description = 0x7f1000b1; // string/exposed_dropdown_menu_content_description
    public static final int fab_transformation_scrim_behavior = 0x7f1000b2; // string/fab_transformation_scrim_behavior
    public static final int fab_transformation_sheet_behavior = 0x7f1000b3; // string/fab_transformation_sheet_behavior
    public static final int fast_taken = 0x7f1000b4; // string/fast_taken
    public static final int feedback = 0x7f1000b5; // string/feedback
    public static final int feedback_msg_shortage = 0x7f1000b6; // string/feedback_msg_shortage
    public static final int feedback_net_inavailable = 0x7f1000b7; // string/feedback_net_inavailable
    public static final int feedback_success_dialog_title = 0x7f1000b8; // string/feedback_success_dialog_title
    public static final int feedback_title = 0x7f1000b9; // string/feedback_title
    public static final int file = 0x7f1000ba; // string/file
    public static final int file_already_hear = 0x7f1000bb; // string/file_already_hear
    public static final int file_bad = 0x7f1000bc; // string/file_bad
    public static final int file_bad_index = 0x7f1000bd; // string/file_bad_index
    /**
     * file_desc_format, file_path_tip, file_selected_limit and file_to_import are blank finals.
     * The literal file_ fields around them form a gapless run only because the static block
     * supplies 0x7f1000be, 0x7f1000c1, 0x7f1000c4 and 0x7f1000c5 into the slots between them.
     */
    public static final int file_desc_format; // string/file_desc_format
    public static final int file_list_empty = 0x7f1000bf; // string/file_list_empty
    public static final int file_no_exist = 0x7f1000c0; // string/file_no_exist
    public static final int file_path_tip; // string/file_path_tip
    public static final int file_preview = 0x7f1000c2; // string/file_preview
    public static final int file_scan = 0x7f1000c3; // string/file_scan
    public static final int file_selected_limit; // string/file_selected_limit
    public static final int file_to_import; // string/file_to_import
    public static final int filter = 0x7f1000c6; // string/filter
    public static final int finish = 0x7f1000c7; // string/finish
    public static final int form_recognition = 0x7f1000c8; // string/form_recognition
    public static final int format_convert = 0x7f1000c9; // string/format_convert
    public static final int format_convert_desc = 0x7f1000ca; // string/format_convert_desc
    public static final int format_txt = 0x7f1000cb; // string/format_txt
    public static final int format_word = 0x7f1000cc; // string/format_word
    public static final int found_new_screenshot = 0x7f1000cd; // string/found_new_screenshot
    public static final int general = 0x7f1000ce; // string/general
    public static final int global_screenshot = 0x7f1000cf; // string/global_screenshot
    public static final int go_to_make = 0x7f1000d0; // string/go_to_make
    public static final int go_to_ocr = 0x7f1000d1; // string/go_to_ocr
    public static final int go_to_pay = 0x7f1000d2; // string/go_to_pay
    public static final int go_to_setting = 0x7f1000d3; // string/go_to_setting
    public static final int go_to_translation = 0x7f1000d4; // string/go_to_translation
    public static final int gray = 0x7f1000d5; // string/gray
    public static final int guide_camera_file = 0x7f1000d6; // string/guide_camera_file
    public static final int guide_camera_tips = 0x7f1000d7; // string/guide_camera_tips
    public static final int guide_source_file_name = 0x7f1000d8; // string/guide_source_file_name
    public static final int guide_table_high_vip = 0x7f1000d9; // string/guide_table_high_vip
    public static final int guide_table_img2excel = 0x7f1000da; // string/guide_table_img2excel
    public static final int has_copy_tips = 0x7f1000db; // string/has_copy_tips
    /**
     * has_copy_tips holds 0x7f1000db and hd_item 0x7f1000dd, a step of 2.
     */
    public static final int hd_item = 0x7f1000dd; // string/hd_item
    public static final int hd_scan = 0x7f1000de; // string/hd_scan
    public static final int hd_scan_desc = 0x7f1000df; // string/hd_scan_desc
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1000e0; // string/hide_bottom_view_on_scroll_behavior
    public static final int hign_function = 0x7f1000e1; // string/hign_function
    public static final int home_convert_desc = 0x7f1000e2; // string/home_convert_desc
    public static final int home_filescan_desc = 0x7f1000e3; // string/home_filescan_desc
    public static final int home_form_recognition_desc = 0x7f1000e4; // string/home_form_recognition_desc
    public static final int home_guide_camera_tips = 0x7f1000e5; // string/home_guide_camera_tips
    public static final int home_img2pdf_desc = 0x7f1000e6; // string/home_img2pdf_desc
    public static final int home_ocr_desc = 0x7f1000e7; // string/home_ocr_desc
    public static final int home_papers = 0x7f1000e8; // string/home_papers
    public static final int home_papers_desc = 0x7f1000e9; // string/home_papers_desc
    public static final int home_pdf2img_desc = 0x7f1000ea; // string/home_pdf2img_desc
    public static final int home_translation_desc = 0x7f1000eb; // string/home_translation_desc
    public static final int home_vip_time_tips = 0x7f1000ec; // string/home_vip_time_tips
    public static final int homework_notes = 0x7f1000ed; // string/homework_notes
    /**
     * i_see sorts before icon_content_description because '_' is below 'c'. It is a blank final
     * set to 0x7f1000ee in the static block, one below icon_content_description at 0x7f1000ef.
     */
    public static final int i_see; // string/i_see
    public static final int icon_content_description = 0x7f1000ef; // string/icon_content_description
    public static final int icon_dialog = 0x7f1000f0; // string/icon_dialog
    public static final int icon_normal = 0x7f1000f1; // string/icon_normal
    public static final int icon_title = 0x7f1000f2; // string/icon_title
    public static final int icon_toast = 0x7f1000f3; // string/icon_toast
    public static final int icon_vip = 0x7f1000f4; // string/icon_vip
    public static final int id_card = 0x7f1000f5; // string/id_card
    public static final int id_card_preview = 0x7f1000f6; // string/id_card_preview
    public static final int id_one_to_one_scan = 0x7f1000f7; // string/id_one_to_one_scan
    public static final int id_one_to_one_scan_desc = 0x7f1000f8; // string/id_one_to_one_scan_desc
    public static final int identify = 0x7f1000f9; // string/identify
    public static final int identify_record = 0x7f1000fa; // string/identify_record
    public static final int image_corp_guide_tip = 0x7f1000fb; // string/image_corp_guide_tip
    public static final int image_edit_delete_message = 0x7f1000fc; // string/image_edit_delete_message
    public static final int image_process_back_tip = 0x7f1000fd; // string/image_process_back_tip
    /**
     * img2pdf follows image_process_back_tip because, after 'im', 'a' sorts before 'g'. Like
     * pdf2img, ppt2pdf and word2pdf, it is a name containing a digit that gets its value in the
     * static block.
     */
    public static final int img2pdf; // string/img2pdf
    public static final int import_failed_content; // string/import_failed_content
    public static final int import_failed_text; // string/import_failed_text
    public static final int import_screenshot = 0x7f100101; // string/import_screenshot
    public static final int import_success_content; // string/import_success_content
    public static final int import_success_text; // string/import_success_text
    public static final int indicator_fraction = 0x7f100104; // string/indicator_fraction
    public static final int input_doc_name; // string/input_doc_name
    public static final int input_folder_name = 0x7f100106; // string/input_folder_name
    public static final int input_password_hint = 0x7f100107; // string/input_password_hint
    public static final int input_search_keyword = 0x7f100108; // string/input_search_keyword
    public static final int invoice = 0x7f100109; // string/invoice
    public static final int item_joint_title = 0x7f10010a; // string/item_joint_title
    public static final int item_take_photo = 0x7f10010b; // string/item_take_photo
    public static final int item_view_role_description = 0x7f10010c; // string/item_view_role_description
    public static final int joint = 0x7f10010d; // string/joint
    public static final int joint_back_tip = 0x7f10010e; // string/joint_back_tip
    public static final int joint_dialog_size = 0x7f10010f; // string/joint_dialog_size
    public static final int joint_module = 0x7f100110; // string/joint_module
    public static final int joint_size = 0x7f100111; // string/joint_size
    /**
     * joint_size_A3 and joint_size_A4 come before joint_size_module because capital 'A' (65) sorts
     * below 'm' (109). The same rule puts pdf_rectangle_size_A3 through pdf_rectangle_size_B5
     * ahead of pdf_rectangle_size_adapter.
     */
    public static final int joint_size_A3 = 0x7f100112; // string/joint_size_A3
    public static final int joint_size_A4 = 0x7f100113; // string/joint_size_A4
    public static final int joint_size_module = 0x7f100114; // string/joint_size_module
    public static final int joint_size_notify = 0x7f100115; // string/joint_size_notify
    public static final int joint_success_toast = 0x7f100116; // string/joint_success_toast
    public static final int joint_title = 0x7f100117; // string/joint_title
    public static final int joint_toast_num = 0x7f100118; // string/joint_toast_num
    /**
     * The joint_type_ entries run without a gap from 0x7f100119 to 0x7f100126, 14 ids for 14
     * fields. The digit-pair names joint_type_1_2 to joint_type_8_1 come first and the word names
     * from joint_type_bank on follow, because digits sort before lowercase letters.
     */
    public static final int joint_type_1_2 = 0x7f100119; // string/joint_type_1_2
    public static final int joint_type_1_3 = 0x7f10011a; // string/joint_type_1_3
    public static final int joint_type_2_1 = 0x7f10011b; // string/joint_type_2_1
    public static final int joint_type_2_2 = 0x7f10011c; // string/joint_type_2_2
    public static final int joint_type_2_3 = 0x7f10011d; // string/joint_type_2_3
    public static final int joint_type_3_1 = 0x7f10011e; // string/joint_type_3_1
    public static final int joint_type_3_2 = 0x7f10011f; // string/joint_type_3_2
    public static final int joint_type_3_3 = 0x7f100120; // string/joint_type_3_3
    public static final int joint_type_8_1 = 0x7f100121; // string/joint_type_8_1
    public static final int joint_type_bank = 0x7f100122; // string/joint_type_bank
    public static final int joint_type_business = 0x7f100123; // string/joint_type_business
    public static final int joint_type_drive = 0x7f100124; // string/joint_type_drive
    public static final int joint_type_ic = 0x7f100125; // string/joint_type_ic
    public static final int joint_type_residents = 0x7f100126; // string/joint_type_residents
    public static final int joint_vip_dialog = 0x7f100127; // string/joint_vip_dialog
    public static final int joint_water_mark = 0x7f100128; // string/joint_water_mark
    public static final int keep_watermark = 0x7f100129; // string/keep_watermark
    public static final int language_auto = 0x7f10012a; // string/language_auto
    public static final int language_choice = 0x7f10012b; // string/language_choice
    public static final int language_english = 0x7f10012c; // string/language_english
    public static final int language_zh = 0x7f10012d; // string/language_zh
    public static final int lecture = 0x7f10012e; // string/lecture
    public static final int lecture_desc = 0x7f10012f; // string/lecture_desc
    public static final int loading = 0x7f100130; // string/loading
    public static final int loading_text = 0x7f100131; // string/loading_text
    public static final int login_now = 0x7f100132; // string/login_now
    public static final int login_suggess = 0x7f100133; // string/login_suggess
    /**
     * mail is a blank final at 0x7f100134 and mail404 a literal at 0x7f100135. The shorter name
     * sorts first because it prefixes the longer one, and both come before main because 'l' sorts
     * below 'n'.
     */
    public static final int mail; // string/mail
    public static final int mail404 = 0x7f100135; // string/mail404
    public static final int main = 0x7f100136; // string/main
    public static final int manuscript = 0x7f100137; // string/manuscript
    public static final int mark_tips; // string/mark_tips
    public static final int material_slider_range_end = 0x7f100139; // string/material_slider_range_end
    public static final int material_slider_range_start = 0x7f10013a; // string/material_slider_range_start
    public static final int maxnum = 0x7f10013b; // string/maxnum
    public static final int me = 0x7f10013c; // string/me
    public static final int member = 0x7f10013d; // string/member
    public static final int member_service = 0x7f10013e; // string/member_service
    public static final int minnum = 0x7f10013f; // string/minnum
    public static final int move = 0x7f100140; // string/move
    public static final int move_doc_to = 0x7f100141; // string/move_doc_to
    public static final int move_failed = 0x7f100142; // string/move_failed
    public static final int move_success = 0x7f100143; // string/move_success
    /**
     * The mtrl_ entries run from 0x7f100144 to 0x7f100166 with no step larger than 1, giving 35
     * ids for the 35 mtrl_ fields.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f100144; // string/mtrl_badge_numberless_content_description
    public static final int mtrl_chip_close_icon_content_description = 0x7f100145; // string/mtrl_chip_close_icon_content_description
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f100146; // string/mtrl_exceed_max_badge_number_content_description
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f100147; // string/mtrl_exceed_max_badge_number_suffix
    public static final int mtrl_picker_a11y_next_month = 0x7f100148; // string/mtrl_picker_a11y_next_month
    public static final int mtrl_picker_a11y_prev_month = 0x7f100149; // string/mtrl_picker_a11y_prev_month
    public static final int mtrl_picker_announce_current_selection = 0x7f10014a; // string/mtrl_picker_announce_current_selection
    public static final int mtrl_picker_cancel = 0x7f10014b; // string/mtrl_picker_cancel
    public static final int mtrl_picker_confirm = 0x7f10014c; // string/mtrl_picker_confirm
    public static final int mtrl_picker_date_header_selected = 0x7f10014d; // string/mtrl_picker_date_header_selected
    public static final int mtrl_picker_date_header_title = 0x7f10014e; // string/mtrl_picker_date_header_title
    public static final int mtrl_picker_date_header_unselected = 0x7f10014f; // string/mtrl_picker_date_header_unselected
    public static final int mtrl_picker_day_of_week_column_header = 0x7f100150; // string/mtrl_picker_day_of_week_column_header
    public static final int mtrl_picker_invalid_format = 0x7f100151; // string/mtrl_picker_invalid_format
    public static final int mtrl_picker_invalid_format_example = 0x7f100152; // string/mtrl_picker_invalid_format_example
    public static final int mtrl_picker_invalid_format_use = 0x7f100153; // string/mtrl_picker_invalid_format_use
    public static final int mtrl_picker_invalid_range = 0x7f100154; // string/mtrl_picker_invalid_range
    public static final int mtrl_picker_navigate_to_year_description = 0x7f100155; // string/mtrl_picker_navigate_to_year_description
    public static final int mtrl_picker_out_of_range = 0x7f100156; // string/mtrl_picker_out_of_range
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f100157; // string/mtrl_picker_range_header_only_end_selected
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f100158; // string/mtrl_picker_range_header_only_start_selected
    public static final int mtrl_picker_range_header_selected = 0x7f100159; // string/mtrl_picker_range_header_selected
    public static final int mtrl_picker_range_header_title = 0x7f10015a; // string/mtrl_picker_range_header_title
    public static final int mtrl_picker_range_header_unselected = 0x7f10015b; // string/mtrl_picker_range_header_unselected
    public static final int mtrl_picker_save = 0x7f10015c; // string/mtrl_picker_save
    public static final int mtrl_picker_text_input_date_hint = 0x7f10015d; // string/mtrl_picker_text_input_date_hint
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f10015e; // string/mtrl_picker_text_input_date_range_end_hint
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f10015f; // string/mtrl_picker_text_input_date_range_start_hint
    public static final int mtrl_picker_text_input_day_abbr = 0x7f100160; // string/mtrl_picker_text_input_day_abbr
    public static final int mtrl_picker_text_input_month_abbr = 0x7f100161; // string/mtrl_picker_text_input_month_abbr
    public static final int mtrl_picker_text_input_year_abbr = 0x7f100162; // string/mtrl_picker_text_input_year_abbr
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f100163; // string/mtrl_picker_toggle_to_calendar_input_mode
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f100164; // string/mtrl_picker_toggle_to_day_selection
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f100165; // string/mtrl_picker_toggle_to_text_input_mode
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f100166; // string/mtrl_picker_toggle_to_year_selection
    public static final int new_user_exclusive = 0x7f100167; // string/new_user_exclusive
    public static final int next = 0x7f100168; // string/next
    public static final int no = 0x7f100169; // string/no
    public static final int no_documentation_was_found = 0x7f10016a; // string/no_documentation_was_found
    public static final int no_flash = 0x7f10016b; // string/no_flash
    public static final int no_photos = 0x7f10016c; // string/no_photos
    public static final int notify_desc_contuite = 0x7f10016d; // string/notify_desc_contuite
    public static final int notify_desc_export = 0x7f10016e; // string/notify_desc_export
    public static final int notify_desc_save = 0x7f10016f; // string/notify_desc_save
    public static final int notify_title_card = 0x7f100170; // string/notify_title_card
    public static final int notify_title_conv = 0x7f100171; // string/notify_title_conv
    public static final int notify_title_excel = 0x7f100172; // string/notify_title_excel
    public static final int notify_title_joint = 0x7f100173; // string/notify_title_joint
    public static final int notify_title_ocr = 0x7f100174; // string/notify_title_ocr
    public static final int notify_title_scan = 0x7f100175; // string/notify_title_scan
    public static final int notify_title_scan2 = 0x7f100176; // string/notify_title_scan2
    public static final int notify_title_trans = 0x7f100177; // string/notify_title_trans
    public static final int novice_guide = 0x7f100178; // string/novice_guide
    public static final int ocr = 0x7f100179; // string/ocr
    public static final int ocr_desc = 0x7f10017a; // string/ocr_desc
    public static final int ocr_export = 0x7f10017b; // string/ocr_export
    public static final int ocr_export_format = 0x7f10017c; // string/ocr_export_format
    public static final int ocr_export_text = 0x7f10017d; // string/ocr_export_text
    public static final int ocr_full_screen = 0x7f10017e; // string/ocr_full_screen
    public static final int ocr_processing = 0x7f10017f; // string/ocr_processing
    public static final int ocr_result_language = 0x7f100180; // string/ocr_result_language
    public static final int ocr_result_tip = 0x7f100181; // string/ocr_result_tip
    public static final int ocr_title = 0x7f100182; // string/ocr_title
    public static final int ok = 0x7f100183; // string/ok
    public static final int open = 0x7f100184; // string/open
    public static final int open_camera_failure = 0x7f100185; // string/open_camera_failure
    /**
     * open_member_ship at 0x7f100186 and open_membership at 0x7f100187 are two fields with
     * different values. They differ only by an underscore, so a slip between them still compiles
     * and selects the other entry.
     */
    public static final int open_member_ship = 0x7f100186; // string/open_member_ship
    public static final int open_membership = 0x7f100187; // string/open_membership
    public static final int open_membership_desc = 0x7f100188; // string/open_membership_desc
    public static final int open_membership_now = 0x7f100189; // string/open_membership_now
    public static final int open_multi_pic = 0x7f10018a; // string/open_multi_pic
    public static final int open_notification_setting_tips = 0x7f10018b; // string/open_notification_setting_tips
    public static final int origin = 0x7f10018c; // string/origin
    /**
     * other2pdf at 0x7f10018d sorts before others at 0x7f10018e because the digit '2' (50) is
     * below 's' (115).
     */
    public static final int other2pdf = 0x7f10018d; // string/other2pdf
    public static final int others = 0x7f10018e; // string/others
    public static final int papers = 0x7f10018f; // string/papers
    /**
     * The four part_ fields are blank finals set in the static block to 0x7f100190 through
     * 0x7f100193, so none of them can serve as a switch label or an annotation value.
     */
    public static final int part_convert_failed_content; // string/part_convert_failed_content
    public static final int part_convert_failed_title; // string/part_convert_failed_title
    public static final int part_import_failed_dialog_content; // string/part_import_failed_dialog_content
    public static final int part_import_failed_dialog_title; // string/part_import_failed_dialog_title
    public static final int password_toggle_content_description = 0x7f100194; // string/password_toggle_content_description
    public static final int path_password_eye = 0x7f100195; // string/path_password_eye
    public static final int path_password_eye_mask_strike_through = 0x7f100196; // string/path_password_eye_mask_strike_through
    public static final int path_password_eye_mask_visible = 0x7f100197; // string/path_password_eye_mask_visible
    public static final int path_password_strike_through = 0x7f100198; // string/path_password_strike_through
    public static final int pay_type = 0x7f100199; // string/pay_type
    /**
     * pdf2img, pdf2other and pdf2word come before pdf_func because '2' (50) sorts below '_' (95).
     * Of these three, only pdf2img is a blank final.
     */
    public static final int pdf2img; // string/pdf2img
    public static final int pdf2other = 0x7f10019b; // string/pdf2other
    public static final int pdf2word = 0x7f10019c; // string/pdf2word
    public static final int pdf_func = 0x7f10019d; // string/pdf_func
    public static final int pdf_func_desc = 0x7f10019e; // string/pdf_func_desc
    public static final int pdf_page_margin_desc = 0x7f10019f; // string/pdf_page_margin_desc
    public static final int pdf_page_margin_title = 0x7f1001a0; // string/pdf_page_margin_title
    /**
     * The pdf_page_num entries run from 0x7f1001a1 to 0x7f1001a6 in name order: the bare
     * pdf_page_num first, then center, left, no, right and title.
     */
    public static final int pdf_page_num = 0x7f1001a1; // string/pdf_page_num
    public static final int pdf_page_num_center = 0x7f1001a2; // string/pdf_page_num_center
    public static final int pdf_page_num_left = 0x7f1001a3; // string/pdf_page_num_left
    public static final int pdf_page_num_no = 0x7f1001a4; // string/pdf_page_num_no
    public static final int pdf_page_num_right = 0x7f1001a5; // string/pdf_page_num_right
    public static final int pdf_page_num_title = 0x7f1001a6; // string/pdf_page_num_title
    public static final int pdf_password_change = 0x7f1001a7; // string/pdf_password_change
    public static final int pdf_password_delete = 0x7f1001a8; // string/pdf_password_delete
    public static final int pdf_password_dialog_title = 0x7f1001a9; // string/pdf_password_dialog_title
    public static final int pdf_password_no_set = 0x7f1001aa; // string/pdf_password_no_set
    public static final int pdf_password_set = 0x7f1001ab; // string/pdf_password_set
    public static final int pdf_password_set_success = 0x7f1001ac; // string/pdf_password_set_success
    public static final int pdf_preview = 0x7f1001ad; // string/pdf_preview
    public static final int pdf_rectangle_orientation = 0x7f1001ae; // string/pdf_rectangle_orientation
    public static final int pdf_rectangle_orientation_adapter = 0x7f1001af; // string/pdf_rectangle_orientation_adapter
    public static final int pdf_rectangle_orientation_h = 0x7f1001b0; // string/pdf_rectangle_orientation_h
    public static final int pdf_rectangle_orientation_v = 0x7f1001b1; // string/pdf_rectangle_orientation_v
    public static final int pdf_rectangle_size = 0x7f1001b2; // string/pdf_rectangle_size
    /**
     * The six pdf_rectangle_size_ paper names run from 0x7f1001b3 to 0x7f1001b8. All A names sort
     * before all B names, and within each letter the digits rise, so A5 at 0x7f1001b5 comes before
     * B3 at 0x7f1001b6.
     */
    public static final int pdf_rectangle_size_A3 = 0x7f1001b3; // string/pdf_rectangle_size_A3
    public static final int pdf_rectangle_size_A4 = 0x7f1001b4; // string/pdf_rectangle_size_A4
    public static final int pdf_rectangle_size_A5 = 0x7f1001b5; // string/pdf_rectangle_size_A5
    public static final int pdf_rectangle_size_B3 = 0x7f1001b6; // string/pdf_rectangle_size_B3
    public static final int pdf_rectangle_size_B4 = 0x7f1001b7; // string/pdf_rectangle_size_B4
    public static final int pdf_rectangle_size_B5 = 0x7f1001b8; // string/pdf_rectangle_size_B5
    public static final int pdf_rectangle_size_adapter = 0x7f1001b9; // string/pdf_rectangle_size_adapter
    public static final int pdf_rectangle_title = 0x7f1001ba; // string/pdf_rectangle_title
    public static final int pdf_setting = 0x7f1001bb; // string/pdf_setting
    public static final int pdf_setting_password_title = 0x7f1001bc; // string/pdf_setting_password_title
    public static final int pdf_sign = 0x7f1001bd; // string/pdf_sign
    public static final int pdf_sign_desc = 0x7f1001be; // string/pdf_sign_desc
    public static final int pdf_signature = 0x7f1001bf; // string/pdf_signature
    /**
     * pdf_water_mark at 0x7f1001c0, pdf_water_mark_desc at 0x7f1001c1 and pdf_watermark at
     * 0x7f1001c2 are three separate ids. joint_water_mark, keep_watermark and remove_watermark
     * likewise each hold a value of their own.
     */
    public static final int pdf_water_mark = 0x7f1001c0; // string/pdf_water_mark
    public static final int pdf_water_mark_desc = 0x7f1001c1; // string/pdf_water_mark_desc
    public static final int pdf_watermark = 0x7f1001c2; // string/pdf_watermark
    public static final int permission_camera_denied = 0x7f1001c3; // string/permission_camera_denied
    public static final int permission_title = 0x7f1001c4; // string/permission_title
    public static final int please_login = 0x7f1001c5; // string/please_login
    public static final int please_take_the_back_id_card = 0x7f1001c6; // string/please_take_the_back_id_card
    public static final int positive = 0x7f1001c7; // string/positive
    public static final int ppt2pdf; // string/ppt2pdf
    public static final int press_again_exit = 0x7f1001c9; // string/press_again_exit
    public static final int preview_init_need_wait = 0x7f1001ca; // string/preview_init_need_wait
    /**
     * preview_init_need_wait keeps a literal, 0x7f1001ca, while preview_init_need_wait_2 and the
     * three preview_ fields after it are set in the static block to 0x7f1001cb through 0x7f1001ce.
     */
    public static final int preview_init_need_wait_2; // string/preview_init_need_wait_2
    public static final int preview_init_need_wifi; // string/preview_init_need_wifi
    public static final int preview_path_null; // string/preview_path_null
    public static final int preview_path_support; // string/preview_path_support
    public static final int privacy_agreement = 0x7f1001cf; // string/privacy_agreement
    public static final int privacy_agreement_content = 0x7f1001d0; // string/privacy_agreement_content
    public static final int privacy_phone_state = 0x7f1001d1; // string/privacy_phone_state
    public static final int privacy_phone_state_desc = 0x7f1001d2; // string/privacy_phone_state_desc
    public static final int privacy_phone_state_permission_request = 0x7f1001d3; // string/privacy_phone_state_permission_request
    public static final int privacy_phone_state_permission_request_title = 0x7f1001d4; // string/privacy_phone_state_permission_request_title
    public static final int privacy_request_permission = 0x7f1001d5; // string/privacy_request_permission
    public static final int privacy_title = 0x7f1001d6; // string/privacy_title
    public static final int processing_rotation = 0x7f1001d7; // string/processing_rotation
    public static final int progress_tips = 0x7f1001d8; // string/progress_tips
    public static final int prompt_dialog_title = 0x7f1001d9; // string/prompt_dialog_title
    public static final int proofreading = 0x7f1001da; // string/proofreading
    public static final int qq; // string/qq
    public static final int qq_file; // string/qq_file
    public static final int qq_install = 0x7f1001dd; // string/qq_install
    public static final int quick_scan = 0x7f1001de; // string/quick_scan
    public static final int quick_scan_desc = 0x7f1001df; // string/quick_scan_desc
    public static final int quit; // string/quit
    public static final int rationale_ask = 0x7f1001e1; // string/rationale_ask
    public static final int rationale_ask_again = 0x7f1001e2; // string/rationale_ask_again
    public static final int read_agree = 0x7f1001e3; // string/read_agree
    public static final int receive_now = 0x7f1001e4; // string/receive_now
    public static final int recognize_nothing = 0x7f1001e5; // string/recognize_nothing
    public static final int reduction_success = 0x7f1001e6; // string/reduction_success
    public static final int remove_ad = 0x7f1001e7; // string/remove_ad
    public static final int remove_ad_desc = 0x7f1001e8; // string/remove_ad_desc
    public static final int remove_mark = 0x7f1001e9; // string/remove_mark
    public static final int remove_mark_desc = 0x7f1001ea; // string/remove_mark_desc
    public static final int remove_mark_tips = 0x7f1001eb; // string/remove_mark_tips
    public static final int remove_watermark = 0x7f1001ec; // string/remove_watermark
    public static final int rename = 0x7f1001ed; // string/rename
    public static final int renew_and_enjoy_the_discount = 0x7f1001ee; // string/renew_and_enjoy_the_discount
    public static final int reset = 0x7f1001ef; // string/reset
    public static final int residents_booklet = 0x7f1001f0; // string/residents_booklet
    public static final int residents_booklet_multi = 0x7f1001f1; // string/residents_booklet_multi
    public static final int residents_booklet_preview = 0x7f1001f2; // string/residents_booklet_preview
    /**
     * save is set in the static block to 0x7f1001f3, while each other save_ field has a literal.
     * Reading save therefore initializes this class first if that has not happened yet, which runs
     * the whole static block once.
     */
    public static final int save; // string/save
    public static final int save_album = 0x7f1001f4; // string/save_album
    public static final int save_common_quality = 0x7f1001f5; // string/save_common_quality
    public static final int save_fail = 0x7f1001f6; // string/save_fail
    public static final int save_file_tips = 0x7f1001f7; // string/save_file_tips
    public static final int save_high_quality = 0x7f1001f8; // string/save_high_quality
    public static final int save_image_size = 0x7f1001f9; // string/save_image_size
    public static final int save_watermark_tip = 0x7f1001fa; // string/save_watermark_tip
    public static final int saving = 0x7f1001fb; // string/saving
    public static final int scan = 0x7f1001fc; // string/scan
    public static final int screenshot_all = 0x7f1001fd; // string/screenshot_all
    public static final int screenshot_guide_tips = 0x7f1001fe; // string/screenshot_guide_tips
    public static final int screenshot_recognition = 0x7f1001ff; // string/screenshot_recognition
    public static final int screenshot_recognition_desc = 0x7f100200; // string/screenshot_recognition_desc
    public static final int screenshot_recognition_setting = 0x7f100201; // string/screenshot_recognition_setting
    public static final int screenshot_tileservice = 0x7f100202; // string/screenshot_tileservice
    public static final int sd_disable = 0x7f100203; // string/sd_disable
    /**
     * sd_disable at 0x7f100203 sorts ahead of the sdcard_ names because '_' is below 'c'. Between
     * the blank finals sdcard_permission_request and sdcard_permission_title sits the literal
     * sdcard_permission_request_screenshot at 0x7f100205.
     */
    public static final int sdcard_permission_request; // string/sdcard_permission_request
    public static final int sdcard_permission_request_screenshot = 0x7f100205; // string/sdcard_permission_request_screenshot
    public static final int sdcard_permission_title; // string/sdcard_permission_title
    public static final int search_doc = 0x7f100207; // string/search_doc
    public static final int search_menu_title = 0x7f100208; // string/search_menu_title
    public static final int select = 0x7f100209; // string/select
    /**
     * select_all through select_none_tip are blank finals taking 0x7f10020a to 0x7f10020d. select
     * before them is a literal at 0x7f100209, and so is select_save_quality after them at
     * 0x7f10020e.
     */
    public static final int select_all; // string/select_all
    public static final int select_doc_count; // string/select_doc_count
    public static final int select_file_title; // string/select_file_title
    public static final int select_none_tip; // string/select_none_tip
    public static final int select_save_quality = 0x7f10020e; // string/select_save_quality
    public static final int send_email = 0x7f10020f; // string/send_email
    public static final int send_file_not_exist = 0x7f100210; // string/send_file_not_exist
    public static final int sending_report = 0x7f100211; // string/sending_report
    public static final int settings = 0x7f100212; // string/settings
    public static final int share; // string/share
    public static final int share_dialog_title = 0x7f100214; // string/share_dialog_title
    public static final int share_file_count_limit_tips = 0x7f100215; // string/share_file_count_limit_tips
    public static final int share_indicator = 0x7f100216; // string/share_indicator
    public static final int share_text = 0x7f100217; // string/share_text
    public static final int share_to_computer = 0x7f100218; // string/share_to_computer
    public static final int share_to_mail = 0x7f100219; // string/share_to_mail
    public static final int share_to_more = 0x7f10021a; // string/share_to_more
    public static final int share_to_qq = 0x7f10021b; // string/share_to_qq
    public static final int share_to_save = 0x7f10021c; // string/share_to_save
    public static final int share_to_timeline = 0x7f10021d; // string/share_to_timeline
    public static final int share_to_wx = 0x7f10021e; // string/share_to_wx
    public static final int share_with_image = 0x7f10021f; // string/share_with_image
    public static final int share_with_pdf = 0x7f100220; // string/share_with_pdf
    public static final int share_with_zip = 0x7f100221; // string/share_with_zip
    /**
     * share_with_zip ends at 0x7f100221 and show_on_other_app starts at 0x7f100223, a step of 2.
     */
    public static final int show_on_other_app = 0x7f100223; // string/show_on_other_app
    public static final int show_on_other_app_description = 0x7f100224; // string/show_on_other_app_description
    public static final int signature_edit_title = 0x7f100225; // string/signature_edit_title
    public static final int six_percent_discount = 0x7f100226; // string/six_percent_discount
    /**
     * Two more steps of 2 follow: six_percent_discount at 0x7f100226 to splash_text at 0x7f100228,
     * and sprite_tip_text at 0x7f10022a to state_of_order at 0x7f10022c.
     */
    public static final int splash_text = 0x7f100228; // string/splash_text
    public static final int sprite_name = 0x7f100229; // string/sprite_name
    public static final int sprite_tip_text = 0x7f10022a; // string/sprite_tip_text
    public static final int state_of_order = 0x7f10022c; // string/state_of_order
    public static final int status_bar_notification_info_overflow = 0x7f10022d; // string/status_bar_notification_info_overflow
    public static final int storage_is_not_enough = 0x7f10022e; // string/storage_is_not_enough
    public static final int str_album_take = 0x7f10022f; // string/str_album_take
    public static final int str_take_multi = 0x7f100230; // string/str_take_multi
    public static final int table = 0x7f100231; // string/table
    public static final int table_identity_record = 0x7f100232; // string/table_identity_record
    public static final int table_reduction_path = 0x7f100233; // string/table_reduction_path
    public static final int table_reduction_record; // string/table_reduction_record
    /**
     * take_photo at 0x7f100235 and takephoto at 0x7f100239 are distinct ids. take_photo sorts
     * first because '_' is below 'p', and the three take_photo_ variants fall between the two.
     */
    public static final int take_photo = 0x7f100235; // string/take_photo
    public static final int take_photo_and_translation = 0x7f100236; // string/take_photo_and_translation
    public static final int take_photo_horizontal = 0x7f100237; // string/take_photo_horizontal
    public static final int take_photo_vertical = 0x7f100238; // string/take_photo_vertical
    public static final int takephoto = 0x7f100239; // string/takephoto
    public static final int the_head_of_the_form = 0x7f10023a; // string/the_head_of_the_form
    public static final int tile_screenshot = 0x7f10023b; // string/tile_screenshot
    /**
     * tip, a blank final at 0x7f10023c, tip_warm at 0x7f10023d and warmly_tip at 0x7f10027b are
     * three separate ids despite their alike names.
     */
    public static final int tip; // string/tip
    public static final int tip_warm = 0x7f10023d; // string/tip_warm
    public static final int title_settings_dialog = 0x7f10023e; // string/title_settings_dialog
    public static final int to_img; // string/to_img
    public static final int to_ppt; // string/to_ppt
    public static final int to_word; // string/to_word
    public static final int tour = 0x7f100242; // string/tour
    public static final int trans_src_empty_tips = 0x7f100243; // string/trans_src_empty_tips
    public static final int translate_processing = 0x7f100244; // string/translate_processing
    public static final int translation = 0x7f100245; // string/translation
    public static final int turn_on = 0x7f100246; // string/turn_on
    public static final int typesetting = 0x7f100247; // string/typesetting
    /**
     * typesetting holds 0x7f100247 and upgrade_title_text 0x7f100249, a step of 2.
     */
    public static final int upgrade_title_text = 0x7f100249; // string/upgrade_title_text
    public static final int use_course = 0x7f10024a; // string/use_course
    /**
     * use_course sorts before user because '_' (95) is below 'r' (114). user in turn sorts before
     * user_agreement and the usercenter_ names because it prefixes them.
     */
    public static final int user = 0x7f10024b; // string/user
    public static final int user_agreement = 0x7f10024c; // string/user_agreement
    public static final int usercenter_bind_phone_jump = 0x7f10024d; // string/usercenter_bind_phone_jump
    public static final int usercenter_default_country_code = 0x7f10024e; // string/usercenter_default_country_code
    public static final int usercenter_login_btn_text = 0x7f10024f; // string/usercenter_login_btn_text
    public static final int usercenter_login_password_hint = 0x7f100250; // string/usercenter_login_password_hint
    public static final int usercenter_read_license_tips = 0x7f100251; // string/usercenter_read_license_tips
    public static final int usercenter_sms_code_input_hint_mobile = 0x7f100252; // string/usercenter_sms_code_input_hint_mobile
    public static final int usercenter_sms_code_send = 0x7f100253; // string/usercenter_sms_code_send
    public static final int usercenter_sms_login_license = 0x7f100254; // string/usercenter_sms_login_license
    public static final int usercenter_sms_verify_phone_hit = 0x7f100255; // string/usercenter_sms_verify_phone_hit
    /**
     * version_code holds 0x7f100256, the id of a string entry like every other field here. The int
     * is a lookup key, not a version number.
     */
    public static final int version_code = 0x7f100256; // string/version_code
    /**
     * The vip0_, vip1_ and vip2_ names precede the vip_ run because the digits '0' to '2' sort
     * below '_'.
     */
    public static final int vip0_enter_tips = 0x7f100257; // string/vip0_enter_tips
    public static final int vip0_time_tips = 0x7f100258; // string/vip0_time_tips
    public static final int vip1_enter_tips = 0x7f100259; // string/vip1_enter_tips
    public static final int vip1_time_tips = 0x7f10025a; // string/vip1_time_tips
    public static final int vip2_enter_tips = 0x7f10025b; // string/vip2_enter_tips
    public static final int vip_agreement = 0x7f10025c; // string/vip_agreement
    public static final int vip_convert_text = 0x7f10025d; // string/vip_convert_text
    public static final int vip_coupon_get = 0x7f10025e; // string/vip_coupon_get
    public static final int vip_discount_tips = 0x7f10025f; // string/vip_discount_tips
    public static final int vip_export_text = 0x7f100260; // string/vip_export_text
    public static final int vip_high_quality_text = 0x7f100261; // string/vip_high_quality_text
    public static final int vip_logout_alert_content = 0x7f100262; // string/vip_logout_alert_content
    public static final int vip_ocr_text = 0x7f100263; // string/vip_ocr_text
    public static final int vip_pay_bind = 0x7f100264; // string/vip_pay_bind
    public static final int vip_pay_failure = 0x7f100265; // string/vip_pay_failure
    /**
     * vip_pay_failure holds 0x7f100265 and this field 0x7f100268, a step of 3, so two values
     * between them match no field here.
     */
    public static final int vip_pay_next = 0x7f100268; // string/vip_pay_next
    public static final int vip_pay_no = 0x7f100269; // string/vip_pay_no
    public static final int vip_recharge_text = 0x7f10026a; // string/vip_recharge_text
    public static final int vip_remove_tag_text = 0x7f10026b; // string/vip_remove_tag_text
    public static final int vip_stop_day = 0x7f10026c; // string/vip_stop_day
    public static final int vip_table_identity = 0x7f10026d; // string/vip_table_identity
    public static final int vip_time = 0x7f10026e; // string/vip_time
    public static final int vip_time_tips = 0x7f10026f; // string/vip_time_tips
    public static final int vip_tip_text = 0x7f100270; // string/vip_tip_text
    public static final int vip_tips = 0x7f100271; // string/vip_tips
    public static final int vip_trial_end_text = 0x7f100272; // string/vip_trial_end_text
    public static final int vip_trial_no_ad_text = 0x7f100273; // string/vip_trial_no_ad_text
    public static final int vip_trial_text = 0x7f100274; // string/vip_trial_text
    public static final int vip_trial_text_param = 0x7f100275; // string/vip_trial_text_param
    public static final int vip_trial_tip_text = 0x7f100276; // string/vip_trial_tip_text
    public static final int vip_unlock_id_card_text = 0x7f100277; // string/vip_unlock_id_card_text
    public static final int vip_unlock_pdf_function_text = 0x7f100278; // string/vip_unlock_pdf_function_text
    public static final int vip_wait = 0x7f100279; // string/vip_wait
    public static final int visitor = 0x7f10027a; // string/visitor
    public static final int warmly_tip = 0x7f10027b; // string/warmly_tip
    public static final int warn = 0x7f10027c; // string/warn
    public static final int watermark_clear_tips = 0x7f10027d; // string/watermark_clear_tips
    public static final int watermark_dialog_hint = 0x7f10027e; // string/watermark_dialog_hint
    public static final int watermark_dialog_title = 0x7f10027f; // string/watermark_dialog_title
    public static final int watermark_setting = 0x7f100280; // string/watermark_setting
    public static final int watermark_setting_clear = 0x7f100281; // string/watermark_setting_clear
    public static final int watermark_setting_edit = 0x7f100282; // string/watermark_setting_edit
    public static final int wechat = 0x7f100283; // string/wechat
    /**
     * wechat_english and wechat_file are blank finals set to 0x7f100284 and 0x7f100285, right
     * after the literal wechat at 0x7f100283.
     */
    public static final int wechat_english; // string/wechat_english
    public static final int wechat_file; // string/wechat_file
    public static final int whiteboard = 0x7f100286; // string/whiteboard
    public static final int word2pdf; // string/word2pdf
    public static final int wx_install = 0x7f100288; // string/wx_install
    /**
     * yes holds the highest value, 0x7f100289. The 638 fields span 0x7f100000 to 0x7f100289, which
     * is 650 values, so 12 values in that range match no field. A number that falls inside the
     * range is therefore no proof that a field exists for it.
     */
    public static final int yes = 0x7f100289; // string/yes

    // These ids are assigned at class initialization instead of being compile-time constants
    static {
        // These assignments run once, in textual order, when the JVM initializes StringRes3, for
        // example on the first read of one of these blank finals; the literal fields are inlined
        // and do not trigger it. Each right-hand side is a literal, so reordering these lines
        // would not change any result. They are listed in ascending value to match the
        // declarations.
        cancel = 0x7f100048;
        cancel_convert_content = 0x7f100049;
        cancel_import_content = 0x7f10004b;
        cancel_select_all = 0x7f10004c;
        convert_back = 0x7f100065;
        convert_fail = 0x7f100066;
        convert_fail_tips = 0x7f100067;
        convert_file_open = 0x7f100068;
        convert_no_support = 0x7f100069;
        convert_process_back_tips = 0x7f10006b;
        convert_record = 0x7f10006d;
        convert_record_fail_desc = 0x7f10006e;
        convert_record_path = 0x7f10006f;
        convert_suc = 0x7f100070;
        // Deleting a line here while keeping its declaration stops compilation, because a blank
        // static final must be definitely assigned by the end of the class's static initializers.
        // Assigning the same field twice is also a compile error.
        delete_fail = 0x7f100084;
        delete_pic_tips = 0x7f100085;
        doc_convert = 0x7f10008f;
        doc_convert_record_finished = 0x7f100092;
        doc_convert_record_unfinished = 0x7f100093;
        doc_converting_text = 0x7f100094;
        doc_importing_text = 0x7f100097;
        file_desc_format = 0x7f1000be;
        file_path_tip = 0x7f1000c1;
        file_selected_limit = 0x7f1000c4;
        file_to_import = 0x7f1000c5;
        i_see = 0x7f1000ee;
        img2pdf = 0x7f1000fe;
        import_failed_content = 0x7f1000ff;
        import_failed_text = 0x7f100100;
        import_success_content = 0x7f100102;
        import_success_text = 0x7f100103;
        input_doc_name = 0x7f100105;
        // A blank final read before its assignment has run, for example by another class caught in
        // an initialization cycle with this one, sees the default 0. This block only stores
        // literals and reads no other class, so it cannot start such a cycle itself.
        mail = 0x7f100134;
        mark_tips = 0x7f100138;
        part_convert_failed_content = 0x7f100190;
        part_convert_failed_title = 0x7f100191;
        part_import_failed_dialog_content = 0x7f100192;
        part_import_failed_dialog_title = 0x7f100193;
        pdf2img = 0x7f10019a;
        ppt2pdf = 0x7f1001c8;
        preview_init_need_wait_2 = 0x7f1001cb;
        preview_init_need_wifi = 0x7f1001cc;
        preview_path_null = 0x7f1001cd;
        preview_path_support = 0x7f1001ce;
        qq = 0x7f1001db;
        qq_file = 0x7f1001dc;
        quit = 0x7f1001e0;
        save = 0x7f1001f3;
        sdcard_permission_request = 0x7f100204;
        sdcard_permission_title = 0x7f100206;
        // A new blank final needs a value that no literal field and no other line here uses.
        // 0x7f10020a here sits between select at 0x7f100209 and select_doc_count at 0x7f10020b,
        // and reusing either of those would make two names hold the same id.
        select_all = 0x7f10020a;
        select_doc_count = 0x7f10020b;
        select_file_title = 0x7f10020c;
        select_none_tip = 0x7f10020d;
        share = 0x7f100213;
        table_reduction_record = 0x7f100234;
        tip = 0x7f10023c;
        to_img = 0x7f10023f;
        to_ppt = 0x7f100240;
        to_word = 0x7f100241;
        wechat_english = 0x7f100284;
        wechat_file = 0x7f100285;
        // word2pdf gets 0x7f100287, two below yes at 0x7f100289, with wx_install's literal
        // 0x7f100288 between them. So the values set in this block stay inside the span covered by
        // the literal fields.
        word2pdf = 0x7f100287;
    }

}
