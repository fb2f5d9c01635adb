/*
 * Declares named int constants whose values all share the high half 0x7f10 and rise in step with
 * the names' sort order, so each number can be referred to by name instead of as a raw literal.
 * The class holds no state and has no methods, so there is no call order to follow. Each field is
 * static, final, of primitive type and set from a literal, which makes it a compile-time constant
 * under the Java language rules. The compiler copies such values into every class that uses them,
 * so a changed value reaches only the classes that are recompiled afterwards.
 */
package app.scanner.ui;

/**
 * Declared final so it cannot be subclassed, and it holds only static fields, so nothing here ever
 * needs an instance. Because every field is a constant variable, reading one does not trigger
 * initialization of this class. These names also work as case labels in an int switch. That
 * compiles only while the labels in one switch hold distinct values, and that holds here because
 * no value appears twice.
 */
public final class StringRes {
    /**
     * Holds the smallest value, 0x7f100000, which is 2131755008 in decimal, the form an int takes
     * when printed in a log. Every later field is this base plus a small offset in the low 16
     * bits. The two capitalised names come first because ASCII uppercase letters sort before
     * lowercase ones, so they take offsets 0 and 1.
     */
    public static final int Ending = 0x7f100000;
    public static final int Importing_files = 0x7f100001;
    /**
     * Offset 2, value 2131755010. From here on the names run in lowercase sort order, and each
     * value is larger than the one declared above it. Declaration order is therefore also numeric
     * order, which lets a reader binary-search the list by value.
     */
    public static final int a4 = 0x7f100002;
    /**
     * The abc_ names form an unbroken block of consecutive values from offset 0x03 to 0x1d, that
     * is 3 to 29. Consecutive values leave no spare number between them. A new field placed here
     * in sort order could keep the rising order only by shifting every value that follows it.
     */
    public static final int abc_action_bar_home_description = 0x7f100003;
    public static final int abc_action_bar_up_description = 0x7f100004;
    public static final int abc_action_menu_overflow_description = 0x7f100005;
    public static final int abc_action_mode_done = 0x7f100006;
    public static final int abc_activity_chooser_view_see_all = 0x7f100007;
    public static final int abc_activitychooserview_choose_application = 0x7f100008;
    public static final int abc_capital_off = 0x7f100009;
    public static final int abc_capital_on = 0x7f10000a;
    public static final int abc_menu_alt_shortcut_label = 0x7f10000b;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f10000c;
    public static final int abc_menu_delete_shortcut_label = 0x7f10000d;
    public static final int abc_menu_enter_shortcut_label = 0x7f10000e;
    public static final int abc_menu_function_shortcut_label = 0x7f10000f;
    public static final int abc_menu_meta_shortcut_label = 0x7f100010;
    public static final int abc_menu_shift_shortcut_label = 0x7f100011;
    public static final int abc_menu_space_shortcut_label = 0x7f100012;
    public static final int abc_menu_sym_shortcut_label = 0x7f100013;
    public static final int abc_prepend_shortcut_label = 0x7f100014;
    public static final int abc_search_hint = 0x7f100015;
    public static final int abc_searchview_description_clear = 0x7f100016;
    public static final int abc_searchview_description_query = 0x7f100017;
    public static final int abc_searchview_description_search = 0x7f100018;
    public static final int abc_searchview_description_submit = 0x7f100019;
    public static final int abc_searchview_description_voice = 0x7f10001a;
    public static final int abc_shareactionprovider_share_with = 0x7f10001b;
    public static final int abc_shareactionprovider_share_with_application = 0x7f10001c;
    public static final int abc_toolbar_collapse_description = 0x7f10001d;
    /**
     * Offset 0x1e, which is 30, so the decimal value is 2131755008 + 30 = 2131755038.
     */
    public static final int about = 0x7f10001e;
    public static final int account_sales = 0x7f10001f;
    public static final int ad_request_error = 0x7f100020;
    public static final int add = 0x7f100021;
    public static final int add_signature = 0x7f100022;
    public static final int add_signature_from_camera = 0x7f100023;
    public static final int add_signature_from_photo = 0x7f100024;
    public static final int add_watermark = 0x7f100025;
    public static final int adjust = 0x7f100026;
    public static final int agree = 0x7f100027;
    public static final int alipay = 0x7f100028;
    public static final int all = 0x7f100029;
    public static final int all_doc = 0x7f10002a;
    public static final int all_picture = 0x7f10002b;
    public static final int already_robbed = 0x7f10002c;
    public static final int already_save_album = 0x7f10002d;

    public static final int app_feedback_fails = 0x7f10002f;
    /**
     * Worked decode: 0x7f100030 is 0x7f100000 + 0x30, which is 2131755008 + 48 = 2131755056. When
     * a number like this turns up in a log or debugger, subtract 2131755008 and search this list
     * for the remaining offset written in hex.
     */
    public static final int app_name = 0x7f100030;
    public static final int appbar_scrolling_view_behavior = 0x7f100031;
    public static final int apply_to_all_pages = 0x7f100032;
    public static final int art_sketch = 0x7f100033;
    public static final int auto = 0x7f100034;
    public static final int bank_card = 0x7f100035;
    public static final int bank_card_preview = 0x7f100036;
    /**
     * Values here do not use every number in the range: 0x7f100037 sits between its neighbours and
     * belongs to no field. Code that maps a number back to a name must therefore cope with a value
     * in range that has no match.
     */
    public static final int black_white = 0x7f100038;
    public static final int blackboard_writing = 0x7f100039;
    public static final int bottom_bar_ocr = 0x7f10003a;
    public static final int bottom_bar_ocr_result = 0x7f10003b;
    public static final int bottom_sheet_behavior = 0x7f10003c;
    public static final int brighten = 0x7f10003d;
    public static final int brightness = 0x7f10003e;
    public static final int business_card = 0x7f10003f;
    public static final int business_license = 0x7f100040;
    public static final int business_license_preview = 0x7f100041;
    public static final int cache_size = 0x7f100042;
    public static final int camera_permission_request = 0x7f100043;
    public static final int camera_privacy_agreement = 0x7f100044;

    public static final int camera_scan_quit_message = 0x7f100047;
    /**
     * Offset 0x48, decimal 2131755080. Like every field here, cancel is a plain int. Passing it
     * where a different constant such as confirm (0x61) was meant compiles without complaint, and
     * only the value differs.
     */
    public static final int cancel = 0x7f100048;
    public static final int cancel_convert_content = 0x7f100049;
    public static final int cancel_export = 0x7f10004a;
    public static final int cancel_import_content = 0x7f10004b;
    public static final int cancel_select_all = 0x7f10004c;
    public static final int certificate = 0x7f10004d;
    public static final int certificate_edit_tips = 0x7f10004e;

    public static final int character_counter_content_description = 0x7f100050;
    public static final int character_counter_overflowed_content_description = 0x7f100051;
    public static final int character_counter_pattern = 0x7f100052;
    public static final int check = 0x7f100053;
    public static final int check_updates = 0x7f100054;
    public static final int chip_text = 0x7f100055;
    public static final int choice_state_of_order = 0x7f100056;
    public static final int clarity = 0x7f100057;
    public static final int class_schedule = 0x7f100058;
    public static final int clear_cache = 0x7f100059;
    public static final int clear_text_end_icon_content_description = 0x7f10005a;
    public static final int click_login = 0x7f10005b;
    public static final int click_see_result = 0x7f10005c;
    public static final int close_account = 0x7f10005d;
    public static final int close_account_warn_title = 0x7f10005e;
    public static final int close_cancelagreement = 0x7f10005f;
    public static final int close_multi_pic = 0x7f100060;
    /**
     * Offset 0x61, which is 97, giving 2131755105. Nothing in the class ties confirm to the nearby
     * names yes, ok or positive; each has its own unrelated value.
     */
    public static final int confirm = 0x7f100061;
    public static final int continue_shoot = 0x7f100062;
    public static final int contract = 0x7f100063;
    public static final int contras = 0x7f100064;
    public static final int convert_back = 0x7f100065;
    public static final int convert_fail = 0x7f100066;
    public static final int convert_fail_tips = 0x7f100067;
    public static final int convert_file_open = 0x7f100068;
    public static final int convert_no_support = 0x7f100069;
    public static final int convert_ocr_detection = 0x7f10006a;
    public static final int convert_process_back_tips = 0x7f10006b;
    public static final int convert_processing_tips = 0x7f10006c;
    /**
     * The convert_ names occupy one sorted run from offset 0x65 to 0x73. convert_record here
     * (0x6d) and doc_convert_record further down (0x91) share words but are separate fields with
     * different values, so a reference must name the intended one exactly.
     */
    public static final int convert_record = 0x7f10006d;
    public static final int convert_record_fail_desc = 0x7f10006e;
    public static final int convert_record_path = 0x7f10006f;
    public static final int convert_suc = 0x7f100070;
    public static final int convert_tables_detection = 0x7f100071;
    public static final int convert_tables_now = 0x7f100072;
    public static final int convert_translation_detection = 0x7f100073;
    public static final int copy = 0x7f100074;
    public static final int copy_success = 0x7f100075;
    public static final int copy_to_clipboard = 0x7f100076;
    public static final int coupon = 0x7f100077;
    public static final int coupon_dialog_title = 0x7f100078;
    public static final int create_folder = 0x7f100079;
    public static final int create_pdf_no_img_tips = 0x7f10007a;
    public static final int create_word_no_img_tips = 0x7f10007b;
    public static final int crop = 0x7f10007c;
    public static final int crop_file_bad_index = 0x7f10007d;
    public static final int data = 0x7f10007e;
    public static final int data_desc = 0x7f10007f;
    public static final int datail_bind = 0x7f100080;
    public static final int def_watermark_text = 0x7f100081;
    /**
     * Offset 0x82, which is 130, giving 2131755138. delete_confirm, delete_fail and
     * delete_pic_tips follow at 0x83 to 0x85, one apart each.
     */
    public static final int delete = 0x7f100082;
    public static final int delete_confirm = 0x7f100083;
    public static final int delete_fail = 0x7f100084;
    public static final int delete_pic_tips = 0x7f100085;
    public static final int detail_bind_phone = 0x7f100086;
    public static final int detail_bind_wx = 0x7f100087;
    public static final int detail_logout = 0x7f100088;
    public static final int detail_message = 0x7f100089;
    public static final int detail_name = 0x7f10008a;
    public static final int detail_title = 0x7f10008b;
    public static final int dialog_tv_origin_price = 0x7f10008c;
    public static final int dir_detail = 0x7f10008d;
    public static final int discount_money = 0x7f10008e;
    public static final int doc_convert = 0x7f10008f;
    public static final int doc_convert_no_data = 0x7f100090;
    public static final int doc_convert_record = 0x7f100091;
    public static final int doc_convert_record_finished = 0x7f100092;
    public static final int doc_convert_record_unfinished = 0x7f100093;
    public static final int doc_converting_text = 0x7f100094;
    public static final int doc_enhance = 0x7f100095;
    public static final int doc_import_sub_dir = 0x7f100096;
    public static final int doc_importing_text = 0x7f100097;
    public static final int doc_name_is_exists = 0x7f100098;
    public static final int doc_rename_fail = 0x7f100099;
    public static final int doc_scan = 0x7f10009a;
    public static final int doc_scan_desc = 0x7f10009b;
    public static final int document = 0x7f10009c;
    public static final int document_generated = 0x7f10009d;
    public static final int document_no_data = 0x7f10009e;
    public static final int document_tempname = 0x7f10009f;
    public static final int done = 0x7f1000a0;
    public static final int edit = 0x7f1000a1;
    public static final int enhancement = 0x7f1000a2;
    /**
     * The errcode_ names take five consecutive values, 0xa3 to 0xa7. As with every field here, the
     * value is fixed by its literal and not computed. Comparing one against a number from
     * elsewhere matches only if that number equals this literal.
     */
    public static final int errcode_cancel = 0x7f1000a3;
    public static final int errcode_deny = 0x7f1000a4;
    public static final int errcode_success = 0x7f1000a5;
    public static final int errcode_unknown = 0x7f1000a6;
    public static final int errcode_unsupported = 0x7f1000a7;
    public static final int erro = 0x7f1000a8;
    public static final int error_icon_content_description = 0x7f1000a9;
    public static final int excel_convert = 0x7f1000aa;
    public static final int excel_convert_desc = 0x7f1000ab;
    public static final int excel_record_path = 0x7f1000ac;
    /**
     * Offset 0xad, which is 173, giving 2131755181. The export-related names in this stretch run
     * from 0xad to 0xb0.
     */
    public static final int export = 0x7f1000ad;
    public static final int export_file_pdf = 0x7f1000ae;
    public static final int export_suc = 0x7f1000af;
    public static final int exporting_word = 0x7f1000b0;
    public static final int exposed_dropdown_menu_content_description = 0x7f1000b1;
    public static final int fab_transformation_scrim_behavior = 0x7f1000b2;
    public static final int fab_transformation_sheet_behavior = 0x7f1000b3;
    public static final int fast_taken = 0x7f1000b4;
    public static final int feedback = 0x7f1000b5;
    public static final int feedback_msg_shortage = 0x7f1000b6;
    public static final int feedback_net_inavailable = 0x7f1000b7;
    public static final int feedback_success_dialog_title = 0x7f1000b8;
    public static final int feedback_title = 0x7f1000b9;
    public static final int file = 0x7f1000ba;
    public static final int file_already_hear = 0x7f1000bb;
    public static final int file_bad = 0x7f1000bc;
    public static final int file_bad_index = 0x7f1000bd;
    public static final int file_desc_format = 0x7f1000be;
    public static final int file_list_empty = 0x7f1000bf;
    public static final int file_no_exist = 0x7f1000c0;
    public static final int file_path_tip = 0x7f1000c1;
    public static final int file_preview = 0x7f1000c2;
    public static final int file_scan = 0x7f1000c3;
    public static final int file_selected_limit = 0x7f1000c4;
    public static final int file_to_import = 0x7f1000c5;
    public static final int filter = 0x7f1000c6;
    public static final int finish = 0x7f1000c7;
    public static final int form_recognition = 0x7f1000c8;
    public static final int format_convert = 0x7f1000c9;
    public static final int format_convert_desc = 0x7f1000ca;
    public static final int format_txt = 0x7f1000cb;
    public static final int format_word = 0x7f1000cc;
    public static final int found_new_screenshot = 0x7f1000cd;
    public static final int general = 0x7f1000ce;
    public static final int global_screenshot = 0x7f1000cf;
    public static final int go_to_make = 0x7f1000d0;
    public static final int go_to_ocr = 0x7f1000d1;
    public static final int go_to_pay = 0x7f1000d2;
    public static final int go_to_setting = 0x7f1000d3;
    public static final int go_to_translation = 0x7f1000d4;
    public static final int gray = 0x7f1000d5;
    public static final int guide_camera_file = 0x7f1000d6;
    public static final int guide_camera_tips = 0x7f1000d7;
    public static final int guide_source_file_name = 0x7f1000d8;
    public static final int guide_table_high_vip = 0x7f1000d9;
    public static final int guide_table_img2excel = 0x7f1000da;
    public static final int has_copy_tips = 0x7f1000db;
    /**
     * Offset 0xdd, which is 221. The value just before it in declaration order is 0xdb, so
     * consecutive declarations do not always differ by exactly one; only the rising order holds
     * throughout.
     */
    public static final int hd_item = 0x7f1000dd;
    public static final int hd_scan = 0x7f1000de;
    public static final int hd_scan_desc = 0x7f1000df;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1000e0;
    public static final int hign_function = 0x7f1000e1;
    public static final int home_convert_desc = 0x7f1000e2;
    public static final int home_filescan_desc = 0x7f1000e3;
    public static final int home_form_recognition_desc = 0x7f1000e4;
    public static final int home_guide_camera_tips = 0x7f1000e5;
    public static final int home_img2pdf_desc = 0x7f1000e6;
    public static final int home_ocr_desc = 0x7f1000e7;
    public static final int home_papers = 0x7f1000e8;
    public static final int home_papers_desc = 0x7f1000e9;
    public static final int home_pdf2img_desc = 0x7f1000ea;
    public static final int home_translation_desc = 0x7f1000eb;
    public static final int home_vip_time_tips = 0x7f1000ec;
    public static final int homework_notes = 0x7f1000ed;
    public static final int i_see = 0x7f1000ee;
    public static final int icon_content_description = 0x7f1000ef;
    public static final int icon_dialog = 0x7f1000f0;
    public static final int icon_normal = 0x7f1000f1;
    public static final int icon_title = 0x7f1000f2;
    public static final int icon_toast = 0x7f1000f3;
    public static final int icon_vip = 0x7f1000f4;
    public static final int id_card = 0x7f1000f5;
    public static final int id_card_preview = 0x7f1000f6;
    public static final int id_one_to_one_scan = 0x7f1000f7;
    public static final int id_one_to_one_scan_desc = 0x7f1000f8;
    public static final int identify = 0x7f1000f9;
    public static final int identify_record = 0x7f1000fa;
    public static final int image_corp_guide_tip = 0x7f1000fb;
    public static final int image_edit_delete_message = 0x7f1000fc;
    public static final int image_process_back_tip = 0x7f1000fd;
    /**
     * Digits inside names such as img2pdf, a4 and mail404 are ordinary identifier characters. Java
     * forbids a digit only as the first character, and every name in this class starts with a
     * letter. This field's offset is 0xfe, which is 254.
     */
    public static final int img2pdf = 0x7f1000fe;
    public static final int import_failed_content = 0x7f1000ff;
    /**
     * Here the low byte rolls over: the field above is 0x7f1000ff and this one is 0x7f100100.
     * Offsets continue from 255 to 256 with no break. Treat the low 16 bits as one number when
     * decoding, not the low byte alone.
     */
    public static final int import_failed_text = 0x7f100100;
    public static final int import_screenshot = 0x7f100101;
    public static final int import_success_content = 0x7f100102;
    public static final int import_success_text = 0x7f100103;
    public static final int indicator_fraction = 0x7f100104;
    public static final int input_doc_name = 0x7f100105;
    public static final int input_folder_name = 0x7f100106;
    public static final int input_password_hint = 0x7f100107;
    public static final int input_search_keyword = 0x7f100108;
    public static final int invoice = 0x7f100109;
    public static final int item_joint_title = 0x7f10010a;
    public static final int item_take_photo = 0x7f10010b;
    public static final int item_view_role_description = 0x7f10010c;
    public static final int joint = 0x7f10010d;
    public static final int joint_back_tip = 0x7f10010e;
    public static final int joint_dialog_size = 0x7f10010f;
    public static final int joint_module = 0x7f100110;
    public static final int joint_size = 0x7f100111;
    /**
     * Identifiers are case-sensitive, so the capital A in A3 and A4 is part of each name and must
     * be written exactly so. joint_size_A3 is 0x112 and joint_size_A4 is 0x113, one apart.
     */
    public static final int joint_size_A3 = 0x7f100112;
    public static final int joint_size_A4 = 0x7f100113;
    public static final int joint_size_module = 0x7f100114;
    public static final int joint_size_notify = 0x7f100115;
    public static final int joint_success_toast = 0x7f100116;
    public static final int joint_title = 0x7f100117;
    public static final int joint_toast_num = 0x7f100118;
    /**
     * The joint_type_ run holds fourteen consecutive values, 0x119 through 0x126. The underscores
     * between digits in names like joint_type_1_2 are plain identifier characters. They are not
     * the numeric-literal separator, which applies only inside number literals.
     */
    public static final int joint_type_1_2 = 0x7f100119;
    public static final int joint_type_1_3 = 0x7f10011a;
    public static final int joint_type_2_1 = 0x7f10011b;
    public static final int joint_type_2_2 = 0x7f10011c;
    public static final int joint_type_2_3 = 0x7f10011d;
    public static final int joint_type_3_1 = 0x7f10011e;
    public static final int joint_type_3_2 = 0x7f10011f;
    public static final int joint_type_3_3 = 0x7f100120;
    public static final int joint_type_8_1 = 0x7f100121;
    public static final int joint_type_bank = 0x7f100122;
    public static final int joint_type_business = 0x7f100123;
    public static final int joint_type_drive = 0x7f100124;
    public static final int joint_type_ic = 0x7f100125;
    public static final int joint_type_residents = 0x7f100126;
    public static final int joint_vip_dialog = 0x7f100127;
    public static final int joint_water_mark = 0x7f100128;
    public static final int keep_watermark = 0x7f100129;
    public static final int language_auto = 0x7f10012a;
    public static final int language_choice = 0x7f10012b;
    public static final int language_english = 0x7f10012c;
    public static final int language_zh = 0x7f10012d;
    public static final int lecture = 0x7f10012e;
    public static final int lecture_desc = 0x7f10012f;
    public static final int loading = 0x7f100130;
    public static final int loading_text = 0x7f100131;
    public static final int login_now = 0x7f100132;
    public static final int login_suggess = 0x7f100133;
    public static final int mail = 0x7f100134;
    /**
     * mail404 and mail are two separate fields, at 0x135 and 0x134. The trailing digits are part
     * of the name and carry no numeric meaning that the code uses.
     */
    public static final int mail404 = 0x7f100135;
    public static final int main = 0x7f100136;
    public static final int manuscript = 0x7f100137;
    public static final int mark_tips = 0x7f100138;
    public static final int material_slider_range_end = 0x7f100139;
    public static final int material_slider_range_start = 0x7f10013a;
    public static final int maxnum = 0x7f10013b;
    public static final int me = 0x7f10013c;
    public static final int member = 0x7f10013d;
    public static final int member_service = 0x7f10013e;
    public static final int minnum = 0x7f10013f;
    public static final int move = 0x7f100140;
    public static final int move_doc_to = 0x7f100141;
    public static final int move_failed = 0x7f100142;
    public static final int move_success = 0x7f100143;
    /**
     * The mtrl_ names run without a break from 0x144 to 0x166, which is 35 consecutive values.
     * Inserting or removing one inside the run would require renumbering every later field to keep
     * the rising order.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f100144;
    public static final int mtrl_chip_close_icon_content_description = 0x7f100145;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f100146;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f100147;
    public static final int mtrl_picker_a11y_next_month = 0x7f100148;
    public static final int mtrl_picker_a11y_prev_month = 0x7f100149;
    public static final int mtrl_picker_announce_current_selection = 0x7f10014a;
    public static final int mtrl_picker_cancel = 0x7f10014b;
    public static final int mtrl_picker_confirm = 0x7f10014c;
    public static final int mtrl_picker_date_header_selected = 0x7f10014d;
    public static final int mtrl_picker_date_header_title = 0x7f10014e;
    public static final int mtrl_picker_date_header_unselected = 0x7f10014f;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f100150;
    public static final int mtrl_picker_invalid_format = 0x7f100151;
    public static final int mtrl_picker_invalid_format_example = 0x7f100152;
    public static final int mtrl_picker_invalid_format_use = 0x7f100153;
    public static final int mtrl_picker_invalid_range = 0x7f100154;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f100155;
    public static final int mtrl_picker_out_of_range = 0x7f100156;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f100157;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f100158;
    public static final int mtrl_picker_range_header_selected = 0x7f100159;
    public static final int mtrl_picker_range_header_title = 0x7f10015a;
    public static final int mtrl_picker_range_header_unselected = 0x7f10015b;
    public static final int mtrl_picker_save = 0x7f10015c;
    public static final int mtrl_picker_text_input_date_hint = 0x7f10015d;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f10015e;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f10015f;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f100160;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f100161;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f100162;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f100163;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f100164;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f100165;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f100166;
    public static final int new_user_exclusive = 0x7f100167;
    public static final int next = 0x7f100168;
    public static final int no = 0x7f100169;
    public static final int no_documentation_was_found = 0x7f10016a;
    public static final int no_flash = 0x7f10016b;
    public static final int no_photos = 0x7f10016c;
    public static final int notify_desc_contuite = 0x7f10016d;
    public static final int notify_desc_export = 0x7f10016e;
    public static final int notify_desc_save = 0x7f10016f;
    public static final int notify_title_card = 0x7f100170;
    public static final int notify_title_conv = 0x7f100171;
    public static final int notify_title_excel = 0x7f100172;
    public static final int notify_title_joint = 0x7f100173;
    public static final int notify_title_ocr = 0x7f100174;
    public static final int notify_title_scan = 0x7f100175;
    public static final int notify_title_scan2 = 0x7f100176;
    public static final int notify_title_trans = 0x7f100177;
    public static final int novice_guide = 0x7f100178;
    public static final int ocr = 0x7f100179;
    public static final int ocr_desc = 0x7f10017a;
    public static final int ocr_export = 0x7f10017b;
    public static final int ocr_export_format = 0x7f10017c;
    public static final int ocr_export_text = 0x7f10017d;
    public static final int ocr_full_screen = 0x7f10017e;
    public static final int ocr_processing = 0x7f10017f;
    public static final int ocr_result_language = 0x7f100180;
    public static final int ocr_result_tip = 0x7f100181;
    public static final int ocr_title = 0x7f100182;
    /**
     * Offset 0x183, which is 387, giving 2131755395.
     */
    public static final int ok = 0x7f100183;
    public static final int open = 0x7f100184;
    public static final int open_camera_failure = 0x7f100185;
    /**
     * open_member_ship (0x186) and open_membership (0x187) are two distinct fields one apart in
     * value. A reference to either compiles, so code must spell the intended name exactly; the
     * compiler cannot tell them apart by meaning.
     */
    public static final int open_member_ship = 0x7f100186;
    public static final int open_membership = 0x7f100187;
    public static final int open_membership_desc = 0x7f100188;
    public static final int open_membership_now = 0x7f100189;
    public static final int open_multi_pic = 0x7f10018a;
    public static final int open_notification_setting_tips = 0x7f10018b;
    public static final int origin = 0x7f10018c;
    public static final int other2pdf = 0x7f10018d;
    public static final int others = 0x7f10018e;
    public static final int papers = 0x7f10018f;
    public static final int part_convert_failed_content = 0x7f100190;
    public static final int part_convert_failed_title = 0x7f100191;
    public static final int part_import_failed_dialog_content = 0x7f100192;
    public static final int part_import_failed_dialog_title = 0x7f100193;
    public static final int password_toggle_content_description = 0x7f100194;
    public static final int path_password_eye = 0x7f100195;
    public static final int path_password_eye_mask_strike_through = 0x7f100196;
    public static final int path_password_eye_mask_visible = 0x7f100197;
    public static final int path_password_strike_through = 0x7f100198;
    public static final int pay_type = 0x7f100199;
    public static final int pdf2img = 0x7f10019a;
    public static final int pdf2other = 0x7f10019b;
    public static final int pdf2word = 0x7f10019c;
    public static final int pdf_func = 0x7f10019d;
    public static final int pdf_func_desc = 0x7f10019e;
    public static final int pdf_page_margin_desc = 0x7f10019f;
    public static final int pdf_page_margin_title = 0x7f1001a0;
    public static final int pdf_page_num = 0x7f1001a1;
    public static final int pdf_page_num_center = 0x7f1001a2;
    public static final int pdf_page_num_left = 0x7f1001a3;
    public static final int pdf_page_num_no = 0x7f1001a4;
    public static final int pdf_page_num_right = 0x7f1001a5;
    public static final int pdf_page_num_title = 0x7f1001a6;
    public static final int pdf_password_change = 0x7f1001a7;
    public static final int pdf_password_delete = 0x7f1001a8;
    public static final int pdf_password_dialog_title = 0x7f1001a9;
    public static final int pdf_password_no_set = 0x7f1001aa;
    public static final int pdf_password_set = 0x7f1001ab;
    public static final int pdf_password_set_success = 0x7f1001ac;
    public static final int pdf_preview = 0x7f1001ad;
    public static final int pdf_rectangle_orientation = 0x7f1001ae;
    public static final int pdf_rectangle_orientation_adapter = 0x7f1001af;
    public static final int pdf_rectangle_orientation_h = 0x7f1001b0;
    public static final int pdf_rectangle_orientation_v = 0x7f1001b1;
    public static final int pdf_rectangle_size = 0x7f1001b2;
    /**
     * The paper-size names from A3 to B5 hold six consecutive values, 0x1b3 to 0x1b8. Their order
     * follows the sort order of the names, not any size ordering.
     */
    public static final int pdf_rectangle_size_A3 = 0x7f1001b3;
    public static final int pdf_rectangle_size_A4 = 0x7f1001b4;
    public static final int pdf_rectangle_size_A5 = 0x7f1001b5;
    public static final int pdf_rectangle_size_B3 = 0x7f1001b6;
    public static final int pdf_rectangle_size_B4 = 0x7f1001b7;
    public static final int pdf_rectangle_size_B5 = 0x7f1001b8;
    public static final int pdf_rectangle_size_adapter = 0x7f1001b9;
    public static final int pdf_rectangle_title = 0x7f1001ba;
    public static final int pdf_setting = 0x7f1001bb;
    public static final int pdf_setting_password_title = 0x7f1001bc;
    public static final int pdf_sign = 0x7f1001bd;
    public static final int pdf_sign_desc = 0x7f1001be;
    public static final int pdf_signature = 0x7f1001bf;
    /**
     * pdf_water_mark (0x1c0) and pdf_watermark (0x1c2) differ only by an underscore but hold
     * different values. Swapping one for the other still compiles and silently yields the other
     * number.
     */
    public static final int pdf_water_mark = 0x7f1001c0;
    public static final int pdf_water_mark_desc = 0x7f1001c1;
    public static final int pdf_watermark = 0x7f1001c2;
    public static final int permission_camera_denied = 0x7f1001c3;
    public static final int permission_title = 0x7f1001c4;
    public static final int please_login = 0x7f1001c5;
    public static final int please_take_the_back_id_card = 0x7f1001c6;
    public static final int positive = 0x7f1001c7;
    public static final int ppt2pdf = 0x7f1001c8;
    public static final int press_again_exit = 0x7f1001c9;
    public static final int preview_init_need_wait = 0x7f1001ca;
    public static final int preview_init_need_wait_2 = 0x7f1001cb;
    public static final int preview_init_need_wifi = 0x7f1001cc;
    public static final int preview_path_null = 0x7f1001cd;
    public static final int preview_path_support = 0x7f1001ce;
    public static final int privacy_agreement = 0x7f1001cf;
    public static final int privacy_agreement_content = 0x7f1001d0;
    public static final int privacy_phone_state = 0x7f1001d1;
    public static final int privacy_phone_state_desc = 0x7f1001d2;
    public static final int privacy_phone_state_permission_request = 0x7f1001d3;
    public static final int privacy_phone_state_permission_request_title = 0x7f1001d4;
    public static final int privacy_request_permission = 0x7f1001d5;
    public static final int privacy_title = 0x7f1001d6;
    public static final int processing_rotation = 0x7f1001d7;
    public static final int progress_tips = 0x7f1001d8;
    public static final int prompt_dialog_title = 0x7f1001d9;
    public static final int proofreading = 0x7f1001da;
    public static final int qq = 0x7f1001db;
    public static final int qq_file = 0x7f1001dc;
    public static final int qq_install = 0x7f1001dd;
    public static final int quick_scan = 0x7f1001de;
    public static final int quick_scan_desc = 0x7f1001df;
    public static final int quit = 0x7f1001e0;
    public static final int rationale_ask = 0x7f1001e1;
    public static final int rationale_ask_again = 0x7f1001e2;
    public static final int read_agree = 0x7f1001e3;
    public static final int receive_now = 0x7f1001e4;
    public static final int recognize_nothing = 0x7f1001e5;
    public static final int reduction_success = 0x7f1001e6;
    public static final int remove_ad = 0x7f1001e7;
    public static final int remove_ad_desc = 0x7f1001e8;
    public static final int remove_mark = 0x7f1001e9;
    public static final int remove_mark_desc = 0x7f1001ea;
    public static final int remove_mark_tips = 0x7f1001eb;
    public static final int remove_watermark = 0x7f1001ec;
    public static final int rename = 0x7f1001ed;
    public static final int renew_and_enjoy_the_discount = 0x7f1001ee;
    public static final int reset = 0x7f1001ef;
    public static final int residents_booklet = 0x7f1001f0;
    public static final int residents_booklet_multi = 0x7f1001f1;
    public static final int residents_booklet_preview = 0x7f1001f2;
    /**
     * Offset 0x1f3, which is 499, giving 2131755507. The save_ names that follow run consecutively
     * up to 0x1fa.
     */
    public static final int save = 0x7f1001f3;
    public static final int save_album = 0x7f1001f4;
    public static final int save_common_quality = 0x7f1001f5;
    public static final int save_fail = 0x7f1001f6;
    public static final int save_file_tips = 0x7f1001f7;
    public static final int save_high_quality = 0x7f1001f8;
    public static final int save_image_size = 0x7f1001f9;
    public static final int save_watermark_tip = 0x7f1001fa;
    public static final int saving = 0x7f1001fb;
    public static final int scan = 0x7f1001fc;
    public static final int screenshot_all = 0x7f1001fd;
    public static final int screenshot_guide_tips = 0x7f1001fe;
    public static final int screenshot_recognition = 0x7f1001ff;
    /**
     * A second rollover of the low byte: the field above is 0x7f1001ff and this one is 0x7f100200,
     * offset 512. Decoding must again carry into the second byte.
     */
    public static final int screenshot_recognition_desc = 0x7f100200;
    public static final int screenshot_recognition_setting = 0x7f100201;
    public static final int screenshot_tileservice = 0x7f100202;
    public static final int sd_disable = 0x7f100203;
    public static final int sdcard_permission_request = 0x7f100204;
    public static final int sdcard_permission_request_screenshot = 0x7f100205;
    public static final int sdcard_permission_title = 0x7f100206;
    public static final int search_doc = 0x7f100207;
    public static final int search_menu_title = 0x7f100208;
    public static final int select = 0x7f100209;
    public static final int select_all = 0x7f10020a;
    public static final int select_doc_count = 0x7f10020b;
    public static final int select_file_title = 0x7f10020c;
    public static final int select_none_tip = 0x7f10020d;
    public static final int select_save_quality = 0x7f10020e;
    public static final int send_email = 0x7f10020f;
    public static final int send_file_not_exist = 0x7f100210;
    public static final int sending_report = 0x7f100211;
    public static final int settings = 0x7f100212;
    /**
     * The share_ and share names run consecutively from 0x213 to 0x221, fifteen values.
     */
    public static final int share = 0x7f100213;
    public static final int share_dialog_title = 0x7f100214;
    public static final int share_file_count_limit_tips = 0x7f100215;
    public static final int share_indicator = 0x7f100216;
    public static final int share_text = 0x7f100217;
    public static final int share_to_computer = 0x7f100218;
    public static final int share_to_mail = 0x7f100219;
    public static final int share_to_more = 0x7f10021a;
    public static final int share_to_qq = 0x7f10021b;
    public static final int share_to_save = 0x7f10021c;
    public static final int share_to_timeline = 0x7f10021d;
    public static final int share_to_wx = 0x7f10021e;
    public static final int share_with_image = 0x7f10021f;
    public static final int share_with_pdf = 0x7f100220;
    public static final int share_with_zip = 0x7f100221;
    public static final int show_on_other_app = 0x7f100223;
    public static final int show_on_other_app_description = 0x7f100224;
    public static final int signature_edit_title = 0x7f100225;
    public static final int six_percent_discount = 0x7f100226;
    public static final int splash_text = 0x7f100228;
    public static final int sprite_name = 0x7f100229;
    public static final int sprite_tip_text = 0x7f10022a;
    public static final int state_of_order = 0x7f10022c;
    public static final int status_bar_notification_info_overflow = 0x7f10022d;
    public static final int storage_is_not_enough = 0x7f10022e;
    public static final int str_album_take = 0x7f10022f;
    public static final int str_take_multi = 0x7f100230;
    public static final int table = 0x7f100231;
    public static final int table_identity_record = 0x7f100232;
    public static final int table_reduction_path = 0x7f100233;
    public static final int table_reduction_record = 0x7f100234;
    /**
     * take_photo (0x235) and takephoto (0x239) are separate fields four apart. As with other
     * near-identical names here, the compiler accepts either, so the exact spelling decides which
     * value is used.
     */
    public static final int take_photo = 0x7f100235;
    public static final int take_photo_and_translation = 0x7f100236;
    public static final int take_photo_horizontal = 0x7f100237;
    public static final int take_photo_vertical = 0x7f100238;
    public static final int takephoto = 0x7f100239;
    public static final int the_head_of_the_form = 0x7f10023a;
    public static final int tile_screenshot = 0x7f10023b;
    public static final int tip = 0x7f10023c;
    public static final int tip_warm = 0x7f10023d;
    public static final int title_settings_dialog = 0x7f10023e;
    public static final int to_img = 0x7f10023f;
    public static final int to_ppt = 0x7f100240;
    public static final int to_word = 0x7f100241;
    public static final int tour = 0x7f100242;
    public static final int trans_src_empty_tips = 0x7f100243;
    public static final int translate_processing = 0x7f100244;
    public static final int translation = 0x7f100245;
    public static final int turn_on = 0x7f100246;
    public static final int typesetting = 0x7f100247;
    public static final int upgrade_title_text = 0x7f100249;
    public static final int use_course = 0x7f10024a;
    public static final int user = 0x7f10024b;
    public static final int user_agreement = 0x7f10024c;
    public static final int usercenter_bind_phone_jump = 0x7f10024d;
    public static final int usercenter_default_country_code = 0x7f10024e;
    public static final int usercenter_login_btn_text = 0x7f10024f;
    public static final int usercenter_login_password_hint = 0x7f100250;
    public static final int usercenter_read_license_tips = 0x7f100251;
    public static final int usercenter_sms_code_input_hint_mobile = 0x7f100252;
    public static final int usercenter_sms_code_send = 0x7f100253;
    public static final int usercenter_sms_login_license = 0x7f100254;
    public static final int usercenter_sms_verify_phone_hit = 0x7f100255;
    /**
     * version_code is declared exactly like every other field, with the fixed literal 0x7f100256
     * (offset 598). It is not computed from anything at run time.
     */
    public static final int version_code = 0x7f100256;
    public static final int vip0_enter_tips = 0x7f100257;
    public static final int vip0_time_tips = 0x7f100258;
    public static final int vip1_enter_tips = 0x7f100259;
    public static final int vip1_time_tips = 0x7f10025a;
    public static final int vip2_enter_tips = 0x7f10025b;
    public static final int vip_agreement = 0x7f10025c;
    public static final int vip_convert_text = 0x7f10025d;
    public static final int vip_coupon_get = 0x7f10025e;
    public static final int vip_discount_tips = 0x7f10025f;
    public static final int vip_export_text = 0x7f100260;
    public static final int vip_high_quality_text = 0x7f100261;
    public static final int vip_logout_alert_content = 0x7f100262;
    public static final int vip_ocr_text = 0x7f100263;
    public static final int vip_pay_bind = 0x7f100264;
    public static final int vip_pay_failure = 0x7f100265;

    /**
     * Offset 0x268, which is 616. The field above it, vip_pay_failure, is 0x265, so values in this
     * stretch again step by more than one while still rising.
     */
    public static final int vip_pay_next = 0x7f100268;
    public static final int vip_pay_no = 0x7f100269;
    public static final int vip_recharge_text = 0x7f10026a;
    public static final int vip_remove_tag_text = 0x7f10026b;
    public static final int vip_stop_day = 0x7f10026c;
    public static final int vip_table_identity = 0x7f10026d;
    public static final int vip_time = 0x7f10026e;
    public static final int vip_time_tips = 0x7f10026f;
    public static final int vip_tip_text = 0x7f100270;
    public static final int vip_tips = 0x7f100271;
    public static final int vip_trial_end_text = 0x7f100272;
    public static final int vip_trial_no_ad_text = 0x7f100273;
    public static final int vip_trial_text = 0x7f100274;
    public static final int vip_trial_text_param = 0x7f100275;
    public static final int vip_trial_tip_text = 0x7f100276;
    public static final int vip_unlock_id_card_text = 0x7f100277;
    public static final int vip_unlock_pdf_function_text = 0x7f100278;
    public static final int vip_wait = 0x7f100279;
    public static final int visitor = 0x7f10027a;
    public static final int warmly_tip = 0x7f10027b;
    public static final int warn = 0x7f10027c;
    public static final int watermark_clear_tips = 0x7f10027d;
    public static final int watermark_dialog_hint = 0x7f10027e;
    public static final int watermark_dialog_title = 0x7f10027f;
    public static final int watermark_setting = 0x7f100280;
    public static final int watermark_setting_clear = 0x7f100281;
    public static final int watermark_setting_edit = 0x7f100282;
    public static final int wechat = 0x7f100283;
    public static final int wechat_english = 0x7f100284;
    public static final int wechat_file = 0x7f100285;
    public static final int whiteboard = 0x7f100286;
    public static final int word2pdf = 0x7f100287;
    public static final int wx_install = 0x7f100288;
    /**
     * Holds the largest value, 0x7f100289: offset 0x289, which is 649, giving 2131755657. No
     * offset reaches 0x10000, so the upper 16 bits stay 0x7f10 for every field. Since 0x7f is
     * below 0x80, the sign bit is clear and every value is positive as a Java int.
     */
    public static final int yes = 0x7f100289;
}
