/*
 * Gives names to fixed int identifiers: the class holds 619 public static final int fields and an
 * empty constructor, with no methods or mutable state. Values rise strictly down the listing, from
 * 2131755008 to 2131755657, and their order matches sorting the names by character code, so
 * capitalised names come first and an underscore sorts before any lowercase letter. Code elsewhere
 * reads a field by name; because each field is a constant set from a literal, the compiler copies
 * the number into the class that uses it instead of reading this class at run time. The values
 * never repeat, but they are not contiguous: 31 numbers inside the range belong to no field.
 */
package app.scanner.ui;

/** @noinspection all*/
public final class StringResources {
    /**
     * Smallest value in the class, and the base for the offsets worked out below. As a
     * compile-time constant, its number 2131755008 is copied into each class that uses Ending, so
     * changing it here does not reach such a class until that class is compiled again.
     */
    public final static int Ending = 2131755008;
    /**
     * Capital 'I' (code 73) sorts after 'E' (69) but before every lowercase letter, so both
     * capitalised names sit ahead of a4. Because no value here repeats, any of these fields can
     * share one switch as case labels; giving a new field a number already in use would make such
     * a switch fail to compile with a duplicate label.
     */
    public final static int Importing_files = 2131755009;
    /**
     * The digit '4' (code 52) sorts before 'b' (98), so this name precedes the abc_ group and
     * takes the next value, 2131755010.
     */
    public final static int a4 = 2131755010;
    /**
     * Start of 27 abc_ fields on consecutive values 2131755011 through 2131755037; no number is
     * skipped inside this group, so its last value is its first plus 26.
     */
    public final static int abc_action_bar_home_description = 2131755011;
    public final static int abc_action_bar_up_description = 2131755012;
    public final static int abc_action_menu_overflow_description = 2131755013;
    public final static int abc_action_mode_done = 2131755014;
    public final static int abc_activity_chooser_view_see_all = 2131755015;
    /**
     * '_' (code 95) sorts before 'c' (99), so abc_activity_chooser_view_see_all gets 2131755015
     * and this name the next value, 2131755016.
     */
    public final static int abc_activitychooserview_choose_application = 2131755016;
    public final static int abc_capital_off = 2131755017;
    public final static int abc_capital_on = 2131755018;
    public final static int abc_menu_alt_shortcut_label = 2131755019;
    public final static int abc_menu_ctrl_shortcut_label = 2131755020;
    public final static int abc_menu_delete_shortcut_label = 2131755021;
    public final static int abc_menu_enter_shortcut_label = 2131755022;
    public final static int abc_menu_function_shortcut_label = 2131755023;
    public final static int abc_menu_meta_shortcut_label = 2131755024;
    public final static int abc_menu_shift_shortcut_label = 2131755025;
    public final static int abc_menu_space_shortcut_label = 2131755026;
    public final static int abc_menu_sym_shortcut_label = 2131755027;
    public final static int abc_prepend_shortcut_label = 2131755028;
    public final static int abc_search_hint = 2131755029;
    public final static int abc_searchview_description_clear = 2131755030;
    public final static int abc_searchview_description_query = 2131755031;
    public final static int abc_searchview_description_search = 2131755032;
    public final static int abc_searchview_description_submit = 2131755033;
    public final static int abc_searchview_description_voice = 2131755034;
    public final static int abc_shareactionprovider_share_with = 2131755035;
    public final static int abc_shareactionprovider_share_with_application = 2131755036;
    public final static int abc_toolbar_collapse_description = 2131755037;
    /**
     * Comparing 'abc' with 'abo' at the third character puts every abc_ name first, so about
     * follows that group at 2131755038.
     */
    public final static int about = 2131755038;
    public final static int account_sales = 2131755039;
    /**
     * First break in the sequence: account_sales holds 2131755039 and this field 2131755041, so no
     * field here equals 2131755040. From this point a value minus 2131755008 no longer gives the
     * field's zero-based position in the listing; add sits at position 32 but its offset is 33,
     * and each later break widens that difference.
     */
    public final static int add = 2131755041;
    public final static int add_signature = 2131755042;
    public final static int add_signature_from_camera = 2131755043;
    public final static int add_signature_from_photo = 2131755044;
    public final static int add_watermark = 2131755045;
    public final static int adjust = 2131755046;
    public final static int agree = 2131755047;
    public final static int alipay = 2131755048;
    public final static int all = 2131755049;
    public final static int all_doc = 2131755050;
    public final static int all_picture = 2131755051;
    public final static int already_robbed = 2131755052;
    public final static int already_save_album = 2131755053;
    /**
     * The value jumps from 2131755053 to 2131755055, so no field holds 2131755054, and the gap
     * between offset and position grows to 2 here.
     */
    public final static int app_feedback_fails = 2131755055;
    public final static int app_name = 2131755056;
    /**
     * appbar_scrolling_view_behavior comes after app_name because '_' (95) sorts before 'b' (98)
     * at the fourth character.
     */
    public final static int appbar_scrolling_view_behavior = 2131755057;
    public final static int apply_to_all_pages = 2131755058;
    public final static int art_sketch = 2131755059;
    public final static int auto = 2131755060;
    public final static int bank_card = 2131755061;
    public final static int bank_card_preview = 2131755062;
    /**
     * No field holds 2131755063, which lies between bank_card_preview and this field.
     * blackboard_writing lands after black_white because the underscore in black_white sorts
     * before the 'b' of blackboard.
     */
    public final static int black_white = 2131755064;
    public final static int blackboard_writing = 2131755065;
    public final static int bottom_bar_ocr = 2131755066;
    public final static int bottom_bar_ocr_result = 2131755067;
    public final static int bottom_sheet_behavior = 2131755068;
    public final static int brighten = 2131755069;
    public final static int brightness = 2131755070;
    public final static int business_card = 2131755071;
    public final static int business_license = 2131755072;
    public final static int business_license_preview = 2131755073;
    public final static int cache_size = 2131755074;
    public final static int camera_permission_request = 2131755075;
    public final static int camera_privacy_agreement = 2131755076;
    /**
     * Two values, 2131755077 and 2131755078, lie between camera_privacy_agreement and this field
     * and belong to no field; this is the first break wider than one number.
     */
    public final static int camera_scan_quit_message = 2131755079;
    public final static int cancel = 2131755080;
    public final static int cancel_convert_content = 2131755081;
    public final static int cancel_export = 2131755082;
    public final static int cancel_import_content = 2131755083;
    public final static int cancel_select_all = 2131755084;
    public final static int certificate = 2131755085;
    public final static int certificate_edit_tips = 2131755086;
    /**
     * No field holds 2131755087, which lies between certificate_edit_tips and this field.
     */
    public final static int character_counter_content_description = 2131755088;
    public final static int character_counter_overflowed_content_description = 2131755089;
    public final static int character_counter_pattern = 2131755090;
    public final static int check = 2131755091;
    public final static int check_updates = 2131755092;
    public final static int chip_text = 2131755093;
    public final static int choice_state_of_order = 2131755094;
    public final static int clarity = 2131755095;
    public final static int class_schedule = 2131755096;
    public final static int clear_cache = 2131755097;
    public final static int clear_text_end_icon_content_description = 2131755098;
    public final static int click_login = 2131755099;
    public final static int click_see_result = 2131755100;
    public final static int close_account = 2131755101;
    public final static int close_account_warn_title = 2131755102;
    public final static int close_cancelagreement = 2131755103;
    public final static int close_multi_pic = 2131755104;
    public final static int confirm = 2131755105;
    public final static int continue_shoot = 2131755106;
    public final static int contract = 2131755107;
    /**
     * contras follows contract because the two names first differ at their seventh character,
     * where 'c' sorts before 's'.
     */
    public final static int contras = 2131755108;
    public final static int convert_back = 2131755109;
    public final static int convert_fail = 2131755110;
    public final static int convert_fail_tips = 2131755111;
    public final static int convert_file_open = 2131755112;
    public final static int convert_no_support = 2131755113;
    public final static int convert_ocr_detection = 2131755114;
    public final static int convert_process_back_tips = 2131755115;
    public final static int convert_processing_tips = 2131755116;
    public final static int convert_record = 2131755117;
    public final static int convert_record_fail_desc = 2131755118;
    public final static int convert_record_path = 2131755119;
    public final static int convert_suc = 2131755120;
    public final static int convert_tables_detection = 2131755121;
    public final static int convert_tables_now = 2131755122;
    public final static int convert_translation_detection = 2131755123;
    public final static int copy = 2131755124;
    public final static int copy_success = 2131755125;
    public final static int copy_to_clipboard = 2131755126;
    public final static int coupon = 2131755127;
    public final static int coupon_dialog_title = 2131755128;
    public final static int create_folder = 2131755129;
    public final static int create_pdf_no_img_tips = 2131755130;
    public final static int create_word_no_img_tips = 2131755131;
    public final static int crop = 2131755132;
    public final static int crop_file_bad_index = 2131755133;
    public final static int data = 2131755134;
    /**
     * datail_bind follows data_desc because, after the shared 'data', '_' (95) sorts before 'i'
     * (105).
     */
    public final static int data_desc = 2131755135;
    public final static int datail_bind = 2131755136;
    public final static int def_watermark_text = 2131755137;
    public final static int delete = 2131755138;
    public final static int delete_confirm = 2131755139;
    public final static int delete_fail = 2131755140;
    public final static int delete_pic_tips = 2131755141;
    public final static int detail_bind_phone = 2131755142;
    public final static int detail_bind_wx = 2131755143;
    public final static int detail_logout = 2131755144;
    public final static int detail_message = 2131755145;
    public final static int detail_name = 2131755146;
    public final static int detail_title = 2131755147;
    public final static int dialog_tv_origin_price = 2131755148;
    public final static int dir_detail = 2131755149;
    public final static int discount_money = 2131755150;
    public final static int doc_convert = 2131755151;
    public final static int doc_convert_no_data = 2131755152;
    public final static int doc_convert_record = 2131755153;
    public final static int doc_convert_record_finished = 2131755154;
    public final static int doc_convert_record_unfinished = 2131755155;
    public final static int doc_converting_text = 2131755156;
    public final static int doc_enhance = 2131755157;
    public final static int doc_import_sub_dir = 2131755158;
    public final static int doc_importing_text = 2131755159;
    public final static int doc_name_is_exists = 2131755160;
    public final static int doc_rename_fail = 2131755161;
    public final static int doc_scan = 2131755162;
    public final static int doc_scan_desc = 2131755163;
    public final static int document = 2131755164;
    public final static int document_generated = 2131755165;
    public final static int document_no_data = 2131755166;
    public final static int document_tempname = 2131755167;
    public final static int done = 2131755168;
    public final static int edit = 2131755169;
    public final static int enhancement = 2131755170;
    public final static int errcode_cancel = 2131755171;
    public final static int errcode_deny = 2131755172;
    public final static int errcode_success = 2131755173;
    public final static int errcode_unknown = 2131755174;
    public final static int errcode_unsupported = 2131755175;
    /**
     * erro follows the errcode_ fields because 'c' sorts before 'o' at the fourth character, and
     * error_icon_content_description comes right after it since erro is a prefix of that name.
     */
    public final static int erro = 2131755176;
    public final static int error_icon_content_description = 2131755177;
    public final static int excel_convert = 2131755178;
    public final static int excel_convert_desc = 2131755179;
    public final static int excel_record_path = 2131755180;
    public final static int export = 2131755181;
    public final static int export_file_pdf = 2131755182;
    public final static int export_suc = 2131755183;
    /**
     * exporting_word follows export_suc because '_' (95) sorts before 'i' (105) at the seventh
     * character.
     */
    public final static int exporting_word = 2131755184;
    public final static int exposed_dropdown_menu_content_description = 2131755185;
    public final static int fab_transformation_scrim_behavior = 2131755186;
    public final static int fab_transformation_sheet_behavior = 2131755187;
    public final static int fast_taken = 2131755188;
    public final static int feedback = 2131755189;
    public final static int feedback_msg_shortage = 2131755190;
    public final static int feedback_net_inavailable = 2131755191;
    public final static int feedback_success_dialog_title = 2131755192;
    public final static int feedback_title = 2131755193;
    public final static int file = 2131755194;
    public final static int file_already_hear = 2131755195;
    public final static int file_bad = 2131755196;
    public final static int file_bad_index = 2131755197;
    public final static int file_desc_format = 2131755198;
    public final static int file_list_empty = 2131755199;
    public final static int file_no_exist = 2131755200;
    public final static int file_path_tip = 2131755201;
    public final static int file_preview = 2131755202;
    public final static int file_scan = 2131755203;
    public final static int file_selected_limit = 2131755204;
    public final static int file_to_import = 2131755205;
    public final static int filter = 2131755206;
    public final static int finish = 2131755207;
    public final static int form_recognition = 2131755208;
    public final static int format_convert = 2131755209;
    public final static int format_convert_desc = 2131755210;
    public final static int format_txt = 2131755211;
    public final static int format_word = 2131755212;
    public final static int found_new_screenshot = 2131755213;
    public final static int general = 2131755214;
    public final static int global_screenshot = 2131755215;
    public final static int go_to_make = 2131755216;
    public final static int go_to_ocr = 2131755217;
    public final static int go_to_pay = 2131755218;
    public final static int go_to_setting = 2131755219;
    public final static int go_to_translation = 2131755220;
    public final static int gray = 2131755221;
    public final static int guide_camera_file = 2131755222;
    public final static int guide_camera_tips = 2131755223;
    public final static int guide_source_file_name = 2131755224;
    public final static int guide_table_high_vip = 2131755225;
    public final static int guide_table_img2excel = 2131755226;
    public final static int has_copy_tips = 2131755227;
    /**
     * hd_item at 2131755229 follows has_copy_tips at 2131755227, and no field holds 2131755228.
     */
    public final static int hd_item = 2131755229;
    public final static int hd_scan = 2131755230;
    public final static int hd_scan_desc = 2131755231;
    public final static int hide_bottom_view_on_scroll_behavior = 2131755232;
    public final static int hign_function = 2131755233;
    public final static int home_convert_desc = 2131755234;
    public final static int home_filescan_desc = 2131755235;
    public final static int home_form_recognition_desc = 2131755236;
    public final static int home_guide_camera_tips = 2131755237;
    public final static int home_img2pdf_desc = 2131755238;
    public final static int home_ocr_desc = 2131755239;
    public final static int home_papers = 2131755240;
    public final static int home_papers_desc = 2131755241;
    public final static int home_pdf2img_desc = 2131755242;
    public final static int home_translation_desc = 2131755243;
    public final static int home_vip_time_tips = 2131755244;
    public final static int homework_notes = 2131755245;
    /**
     * i_see precedes the icon_ fields that follow because '_' (95) sorts before 'c' (99) at the
     * second character.
     */
    public final static int i_see = 2131755246;
    public final static int icon_content_description = 2131755247;
    public final static int icon_dialog = 2131755248;
    public final static int icon_normal = 2131755249;
    public final static int icon_title = 2131755250;
    public final static int icon_toast = 2131755251;
    public final static int icon_vip = 2131755252;
    public final static int id_card = 2131755253;
    public final static int id_card_preview = 2131755254;
    public final static int id_one_to_one_scan = 2131755255;
    public final static int id_one_to_one_scan_desc = 2131755256;
    public final static int identify = 2131755257;
    public final static int identify_record = 2131755258;
    public final static int image_corp_guide_tip = 2131755259;
    public final static int image_edit_delete_message = 2131755260;
    public final static int image_process_back_tip = 2131755261;
    public final static int img2pdf = 2131755262;
    public final static int import_failed_content = 2131755263;
    public final static int import_failed_text = 2131755264;
    public final static int import_screenshot = 2131755265;
    public final static int import_success_content = 2131755266;
    public final static int import_success_text = 2131755267;
    public final static int indicator_fraction = 2131755268;
    public final static int input_doc_name = 2131755269;
    public final static int input_folder_name = 2131755270;
    public final static int input_password_hint = 2131755271;
    public final static int input_search_keyword = 2131755272;
    public final static int invoice = 2131755273;
    public final static int item_joint_title = 2131755274;
    public final static int item_take_photo = 2131755275;
    public final static int item_view_role_description = 2131755276;
    public final static int joint = 2131755277;
    public final static int joint_back_tip = 2131755278;
    public final static int joint_dialog_size = 2131755279;
    public final static int joint_module = 2131755280;
    public final static int joint_size = 2131755281;
    /**
     * Uppercase 'A' (65) sorts before lowercase 'm' (109), so the A3 and A4 sizes come before
     * joint_size_module, although all three follow joint_size.
     */
    public final static int joint_size_A3 = 2131755282;
    public final static int joint_size_A4 = 2131755283;
    public final static int joint_size_module = 2131755284;
    public final static int joint_size_notify = 2131755285;
    public final static int joint_success_toast = 2131755286;
    public final static int joint_title = 2131755287;
    public final static int joint_toast_num = 2131755288;
    public final static int joint_type_1_2 = 2131755289;
    public final static int joint_type_1_3 = 2131755290;
    public final static int joint_type_2_1 = 2131755291;
    public final static int joint_type_2_2 = 2131755292;
    public final static int joint_type_2_3 = 2131755293;
    public final static int joint_type_3_1 = 2131755294;
    public final static int joint_type_3_2 = 2131755295;
    public final static int joint_type_3_3 = 2131755296;
    public final static int joint_type_8_1 = 2131755297;
    /**
     * Digits sort before letters, so the numbered joint_type_ names, ending with joint_type_8_1 at
     * 2131755297, all come before joint_type_bank at 2131755298.
     */
    public final static int joint_type_bank = 2131755298;
    public final static int joint_type_business = 2131755299;
    public final static int joint_type_drive = 2131755300;
    public final static int joint_type_ic = 2131755301;
    public final static int joint_type_residents = 2131755302;
    public final static int joint_vip_dialog = 2131755303;
    public final static int joint_water_mark = 2131755304;
    public final static int keep_watermark = 2131755305;
    public final static int language_auto = 2131755306;
    public final static int language_choice = 2131755307;
    public final static int language_english = 2131755308;
    public final static int language_zh = 2131755309;
    public final static int lecture = 2131755310;
    public final static int lecture_desc = 2131755311;
    public final static int loading = 2131755312;
    /**
     * No field holds 2131755313, which lies between loading and login_now.
     */
    public final static int login_now = 2131755314;
    public final static int login_suggess = 2131755315;
    public final static int mail = 2131755316;
    /**
     * No field holds 2131755317, which lies between mail and main; mail comes first because 'l'
     * sorts before 'n'.
     */
    public final static int main = 2131755318;
    public final static int manuscript = 2131755319;
    public final static int mark_tips = 2131755320;
    public final static int material_slider_range_end = 2131755321;
    public final static int material_slider_range_start = 2131755322;
    public final static int maxnum = 2131755323;
    public final static int me = 2131755324;
    public final static int member = 2131755325;
    public final static int member_service = 2131755326;
    public final static int minnum = 2131755327;
    public final static int move = 2131755328;
    public final static int move_doc_to = 2131755329;
    public final static int move_failed = 2131755330;
    public final static int move_success = 2131755331;
    public final static int mtrl_badge_numberless_content_description = 2131755332;
    public final static int mtrl_chip_close_icon_content_description = 2131755333;
    public final static int mtrl_exceed_max_badge_number_content_description = 2131755334;
    public final static int mtrl_exceed_max_badge_number_suffix = 2131755335;
    public final static int mtrl_picker_a11y_next_month = 2131755336;
    public final static int mtrl_picker_a11y_prev_month = 2131755337;
    public final static int mtrl_picker_announce_current_selection = 2131755338;
    public final static int mtrl_picker_cancel = 2131755339;
    public final static int mtrl_picker_confirm = 2131755340;
    public final static int mtrl_picker_date_header_selected = 2131755341;
    public final static int mtrl_picker_date_header_title = 2131755342;
    public final static int mtrl_picker_date_header_unselected = 2131755343;
    public final static int mtrl_picker_day_of_week_column_header = 2131755344;
    public final static int mtrl_picker_invalid_format = 2131755345;
    public final static int mtrl_picker_invalid_format_example = 2131755346;
    public final static int mtrl_picker_invalid_format_use = 2131755347;
    public final static int mtrl_picker_invalid_range = 2131755348;
    public final static int mtrl_picker_navigate_to_year_description = 2131755349;
    public final static int mtrl_picker_out_of_range = 2131755350;
    public final static int mtrl_picker_range_header_only_end_selected = 2131755351;
    public final static int mtrl_picker_range_header_only_start_selected = 2131755352;
    public final static int mtrl_picker_range_header_selected = 2131755353;
    public final static int mtrl_picker_range_header_title = 2131755354;
    public final static int mtrl_picker_range_header_unselected = 2131755355;
    public final static int mtrl_picker_save = 2131755356;
    public final static int mtrl_picker_text_input_date_hint = 2131755357;
    public final static int mtrl_picker_text_input_date_range_end_hint = 2131755358;
    public final static int mtrl_picker_text_input_date_range_start_hint = 2131755359;
    public final static int mtrl_picker_text_input_day_abbr = 2131755360;
    public final static int mtrl_picker_text_input_month_abbr = 2131755361;
    public final static int mtrl_picker_text_input_year_abbr = 2131755362;
    public final static int mtrl_picker_toggle_to_calendar_input_mode = 2131755363;
    public final static int mtrl_picker_toggle_to_day_selection = 2131755364;
    public final static int mtrl_picker_toggle_to_text_input_mode = 2131755365;
    public final static int mtrl_picker_toggle_to_year_selection = 2131755366;
    public final static int new_user_exclusive = 2131755367;
    public final static int next = 2131755368;
    public final static int no = 2131755369;
    public final static int no_documentation_was_found = 2131755370;
    public final static int no_flash = 2131755371;
    public final static int no_photos = 2131755372;
    /**
     * notify_desc_contuite follows no_photos because '_' (95) sorts before 't' (116) at the third
     * character.
     */
    public final static int notify_desc_contuite = 2131755373;
    public final static int notify_desc_export = 2131755374;
    public final static int notify_desc_save = 2131755375;
    public final static int notify_title_card = 2131755376;
    public final static int notify_title_conv = 2131755377;
    public final static int notify_title_excel = 2131755378;
    public final static int notify_title_joint = 2131755379;
    public final static int notify_title_ocr = 2131755380;
    public final static int notify_title_scan = 2131755381;
    public final static int notify_title_scan2 = 2131755382;
    public final static int notify_title_trans = 2131755383;
    public final static int novice_guide = 2131755384;
    public final static int ocr = 2131755385;
    public final static int ocr_desc = 2131755386;
    public final static int ocr_export = 2131755387;
    public final static int ocr_export_format = 2131755388;
    public final static int ocr_export_text = 2131755389;
    public final static int ocr_full_screen = 2131755390;
    public final static int ocr_processing = 2131755391;
    public final static int ocr_result_language = 2131755392;
    public final static int ocr_result_tip = 2131755393;
    public final static int ocr_title = 2131755394;
    public final static int ok = 2131755395;
    public final static int open = 2131755396;
    public final static int open_camera_failure = 2131755397;
    public final static int open_member_ship = 2131755398;
    public final static int open_membership = 2131755399;
    public final static int open_membership_desc = 2131755400;
    public final static int open_membership_now = 2131755401;
    public final static int open_multi_pic = 2131755402;
    public final static int open_notification_setting_tips = 2131755403;
    public final static int origin = 2131755404;
    public final static int other2pdf = 2131755405;
    /**
     * '2' (50) sorts before 's' (115), which places other2pdf ahead of others.
     */
    public final static int others = 2131755406;
    public final static int papers = 2131755407;
    public final static int part_convert_failed_content = 2131755408;
    public final static int part_convert_failed_title = 2131755409;
    public final static int part_import_failed_dialog_content = 2131755410;
    public final static int part_import_failed_dialog_title = 2131755411;
    public final static int password_toggle_content_description = 2131755412;
    public final static int path_password_eye = 2131755413;
    public final static int path_password_eye_mask_strike_through = 2131755414;
    public final static int path_password_eye_mask_visible = 2131755415;
    public final static int path_password_strike_through = 2131755416;
    public final static int pay_type = 2131755417;
    /**
     * The digit after pdf sorts before the underscore, so the three pdf2 names take 2131755418 to
     * 2131755420, ahead of every pdf_ field.
     */
    public final static int pdf2img = 2131755418;
    public final static int pdf2other = 2131755419;
    public final static int pdf2word = 2131755420;
    public final static int pdf_func = 2131755421;
    public final static int pdf_func_desc = 2131755422;
    public final static int pdf_page_margin_desc = 2131755423;
    public final static int pdf_page_margin_title = 2131755424;
    public final static int pdf_page_num = 2131755425;
    public final static int pdf_page_num_center = 2131755426;
    public final static int pdf_page_num_left = 2131755427;
    public final static int pdf_page_num_no = 2131755428;
    public final static int pdf_page_num_right = 2131755429;
    public final static int pdf_page_num_title = 2131755430;
    public final static int pdf_password_change = 2131755431;
    public final static int pdf_password_delete = 2131755432;
    public final static int pdf_password_dialog_title = 2131755433;
    public final static int pdf_password_no_set = 2131755434;
    public final static int pdf_password_set = 2131755435;
    public final static int pdf_password_set_success = 2131755436;
    public final static int pdf_preview = 2131755437;
    public final static int pdf_rectangle_orientation = 2131755438;
    public final static int pdf_rectangle_orientation_adapter = 2131755439;
    public final static int pdf_rectangle_orientation_h = 2131755440;
    public final static int pdf_rectangle_orientation_v = 2131755441;
    public final static int pdf_rectangle_size = 2131755442;
    public final static int pdf_rectangle_size_A3 = 2131755443;
    public final static int pdf_rectangle_size_A4 = 2131755444;
    public final static int pdf_rectangle_size_A5 = 2131755445;
    public final static int pdf_rectangle_size_B3 = 2131755446;
    public final static int pdf_rectangle_size_B4 = 2131755447;
    public final static int pdf_rectangle_size_B5 = 2131755448;
    /**
     * The uppercase size names A3 through B5 sort before the lowercase 'adapter', so this field
     * closes the size group at 2131755449.
     */
    public final static int pdf_rectangle_size_adapter = 2131755449;
    public final static int pdf_rectangle_title = 2131755450;
    public final static int pdf_setting = 2131755451;
    public final static int pdf_setting_password_title = 2131755452;
    public final static int pdf_sign = 2131755453;
    /**
     * pdf_sign_desc comes before pdf_signature because '_' (95) sorts before 'a' (97) at the ninth
     * character.
     */
    public final static int pdf_sign_desc = 2131755454;
    public final static int pdf_signature = 2131755455;
    public final static int pdf_water_mark = 2131755456;
    public final static int pdf_water_mark_desc = 2131755457;
    public final static int pdf_watermark = 2131755458;
    public final static int permission_camera_denied = 2131755459;
    public final static int permission_title = 2131755460;
    public final static int please_login = 2131755461;
    public final static int please_take_the_back_id_card = 2131755462;
    public final static int positive = 2131755463;
    public final static int ppt2pdf = 2131755464;
    public final static int press_again_exit = 2131755465;
    public final static int preview_init_need_wait = 2131755466;
    /**
     * This name sorts after preview_init_need_wait and before preview_init_need_wifi because 'a'
     * precedes 'i' where wait and wifi differ.
     */
    public final static int preview_init_need_wait_2 = 2131755467;
    public final static int preview_init_need_wifi = 2131755468;
    public final static int preview_path_null = 2131755469;
    public final static int preview_path_support = 2131755470;
    public final static int privacy_agreement = 2131755471;
    public final static int privacy_agreement_content = 2131755472;
    public final static int privacy_phone_state = 2131755473;
    public final static int privacy_phone_state_desc = 2131755474;
    public final static int privacy_phone_state_permission_request = 2131755475;
    public final static int privacy_phone_state_permission_request_title = 2131755476;
    public final static int privacy_request_permission = 2131755477;
    public final static int privacy_title = 2131755478;
    public final static int processing_rotation = 2131755479;
    public final static int progress_tips = 2131755480;
    public final static int prompt_dialog_title = 2131755481;
    public final static int proofreading = 2131755482;
    public final static int qq = 2131755483;
    public final static int qq_file = 2131755484;
    /**
     * No field holds 2131755485, which lies between qq_file and quick_scan.
     */
    public final static int quick_scan = 2131755486;
    public final static int quick_scan_desc = 2131755487;
    public final static int quit = 2131755488;
    public final static int rationale_ask = 2131755489;
    public final static int rationale_ask_again = 2131755490;
    public final static int read_agree = 2131755491;
    public final static int receive_now = 2131755492;
    public final static int recognize_nothing = 2131755493;
    public final static int reduction_success = 2131755494;
    public final static int remove_ad = 2131755495;
    public final static int remove_ad_desc = 2131755496;
    public final static int remove_mark = 2131755497;
    public final static int remove_mark_desc = 2131755498;
    public final static int remove_mark_tips = 2131755499;
    public final static int remove_watermark = 2131755500;
    public final static int rename = 2131755501;
    public final static int renew_and_enjoy_the_discount = 2131755502;
    public final static int reset = 2131755503;
    public final static int residents_booklet = 2131755504;
    public final static int residents_booklet_multi = 2131755505;
    public final static int residents_booklet_preview = 2131755506;
    public final static int save = 2131755507;
    public final static int save_album = 2131755508;
    public final static int save_common_quality = 2131755509;
    public final static int save_fail = 2131755510;
    public final static int save_file_tips = 2131755511;
    public final static int save_high_quality = 2131755512;
    public final static int save_image_size = 2131755513;
    public final static int save_watermark_tip = 2131755514;
    public final static int saving = 2131755515;
    public final static int scan = 2131755516;
    public final static int screenshot_all = 2131755517;
    public final static int screenshot_guide_tips = 2131755518;
    public final static int screenshot_recognition = 2131755519;
    public final static int screenshot_recognition_desc = 2131755520;
    public final static int screenshot_recognition_setting = 2131755521;
    public final static int screenshot_tileservice = 2131755522;
    public final static int sd_disable = 2131755523;
    public final static int sdcard_permission_request = 2131755524;
    public final static int sdcard_permission_request_screenshot = 2131755525;
    public final static int sdcard_permission_title = 2131755526;
    public final static int search_doc = 2131755527;
    public final static int search_menu_title = 2131755528;
    public final static int select = 2131755529;
    public final static int select_all = 2131755530;
    public final static int select_doc_count = 2131755531;
    public final static int select_file_title = 2131755532;
    public final static int select_none_tip = 2131755533;
    public final static int select_save_quality = 2131755534;
    /**
     * Two values, 2131755535 and 2131755536, lie between select_save_quality and sending_report
     * and belong to no field.
     */
    public final static int sending_report = 2131755537;
    public final static int settings = 2131755538;
    public final static int share = 2131755539;
    /**
     * share holds 2131755539 and this field 2131755541, so no field holds 2131755540.
     */
    public final static int share_file_count_limit_tips = 2131755541;
    /**
     * Widest break in the class: the step from 2131755541 to 2131755555 leaves the 13 values
     * 2131755542 through 2131755554 without a field, so matching a number from that span against
     * these fields finds no name.
     */
    public final static int show_on_other_app = 2131755555;
    public final static int show_on_other_app_description = 2131755556;
    public final static int signature_edit_title = 2131755557;
    public final static int six_percent_discount = 2131755558;
    /**
     * No field holds 2131755559, which lies between six_percent_discount and splash_text.
     */
    public final static int splash_text = 2131755560;
    public final static int sprite_name = 2131755561;
    public final static int sprite_tip_text = 2131755562;
    /**
     * No field holds 2131755563, which lies between sprite_tip_text and state_of_order.
     */
    public final static int state_of_order = 2131755564;
    public final static int status_bar_notification_info_overflow = 2131755565;
    public final static int storage_is_not_enough = 2131755566;
    public final static int str_album_take = 2131755567;
    public final static int str_take_multi = 2131755568;
    public final static int table = 2131755569;
    public final static int table_identity_record = 2131755570;
    public final static int table_reduction_path = 2131755571;
    public final static int table_reduction_record = 2131755572;
    public final static int take_photo = 2131755573;
    public final static int take_photo_and_translation = 2131755574;
    public final static int take_photo_horizontal = 2131755575;
    public final static int take_photo_vertical = 2131755576;
    /**
     * takephoto follows take_photo_vertical because '_' (95) sorts before 'p' (112) at the fifth
     * character.
     */
    public final static int takephoto = 2131755577;
    public final static int the_head_of_the_form = 2131755578;
    public final static int tile_screenshot = 2131755579;
    public final static int tip = 2131755580;
    public final static int tip_warm = 2131755581;
    public final static int title_settings_dialog = 2131755582;
    public final static int to_img = 2131755583;
    public final static int to_ppt = 2131755584;
    public final static int to_word = 2131755585;
    public final static int tour = 2131755586;
    public final static int trans_src_empty_tips = 2131755587;
    public final static int translate_processing = 2131755588;
    public final static int translation = 2131755589;
    public final static int turn_on = 2131755590;
    public final static int typesetting = 2131755591;
    /**
     * No field holds 2131755592, which lies between typesetting and upgrade_title_text.
     */
    public final static int upgrade_title_text = 2131755593;
    public final static int use_course = 2131755594;
    /**
     * use_course comes first because '_' (95) sorts before 'r' (114) at the fourth character; the
     * usercenter_ names then follow user, since user is a prefix of each of them.
     */
    public final static int user = 2131755595;
    public final static int user_agreement = 2131755596;
    public final static int usercenter_bind_phone_jump = 2131755597;
    public final static int usercenter_default_country_code = 2131755598;
    public final static int usercenter_login_btn_text = 2131755599;
    public final static int usercenter_login_password_hint = 2131755600;
    public final static int usercenter_read_license_tips = 2131755601;
    public final static int usercenter_sms_code_input_hint_mobile = 2131755602;
    public final static int usercenter_sms_code_send = 2131755603;
    public final static int usercenter_sms_login_license = 2131755604;
    public final static int usercenter_sms_verify_phone_hit = 2131755605;
    public final static int version_code = 2131755606;
    /**
     * The digits 0 to 2 after vip sort before '_', so the five vip0, vip1 and vip2 fields come
     * before every vip_ field.
     */
    public final static int vip0_enter_tips = 2131755607;
    public final static int vip0_time_tips = 2131755608;
    public final static int vip1_enter_tips = 2131755609;
    public final static int vip1_time_tips = 2131755610;
    public final static int vip2_enter_tips = 2131755611;
    public final static int vip_agreement = 2131755612;
    public final static int vip_convert_text = 2131755613;
    public final static int vip_coupon_get = 2131755614;
    public final static int vip_discount_tips = 2131755615;
    public final static int vip_export_text = 2131755616;
    public final static int vip_high_quality_text = 2131755617;
    public final static int vip_logout_alert_content = 2131755618;
    public final static int vip_ocr_text = 2131755619;
    public final static int vip_pay_bind = 2131755620;
    public final static int vip_pay_failure = 2131755621;
    /**
     * Two values, 2131755622 and 2131755623, lie between vip_pay_failure and this field and belong
     * to no field.
     */
    public final static int vip_pay_next = 2131755624;
    public final static int vip_pay_no = 2131755625;
    public final static int vip_recharge_text = 2131755626;
    public final static int vip_remove_tag_text = 2131755627;
    public final static int vip_stop_day = 2131755628;
    public final static int vip_table_identity = 2131755629;
    public final static int vip_time = 2131755630;
    public final static int vip_time_tips = 2131755631;
    public final static int vip_tip_text = 2131755632;
    /**
     * vip_tip_text comes before vip_tips because '_' (95) sorts before 's' (115); vip_time and
     * vip_time_tips come before both because 'm' sorts before 'p'.
     */
    public final static int vip_tips = 2131755633;
    public final static int vip_trial_end_text = 2131755634;
    public final static int vip_trial_no_ad_text = 2131755635;
    public final static int vip_trial_text = 2131755636;
    public final static int vip_trial_text_param = 2131755637;
    public final static int vip_trial_tip_text = 2131755638;
    public final static int vip_unlock_id_card_text = 2131755639;
    public final static int vip_unlock_pdf_function_text = 2131755640;
    public final static int vip_wait = 2131755641;
    public final static int visitor = 2131755642;
    public final static int warmly_tip = 2131755643;
    public final static int warn = 2131755644;
    public final static int watermark_clear_tips = 2131755645;
    public final static int watermark_dialog_hint = 2131755646;
    public final static int watermark_dialog_title = 2131755647;
    public final static int watermark_setting = 2131755648;
    public final static int watermark_setting_clear = 2131755649;
    public final static int watermark_setting_edit = 2131755650;
    public final static int wechat = 2131755651;
    public final static int wechat_english = 2131755652;
    public final static int wechat_file = 2131755653;
    public final static int whiteboard = 2131755654;
    public final static int word2pdf = 2131755655;
    public final static int wx_install = 2131755656;
    /**
     * Largest value, 2131755657, which is 649 above Ending. The span holds 650 numbers; 619 fields
     * use them, and the 31 left over are the breaks noted above. This last field sits at position
     * 618, so its offset is 31 more than its position. Every value stays below Integer.MAX_VALUE
     * (2147483647), so each fits an int without overflow.
     */
    public final static int yes = 2131755657;
    /**
     * The class is final and every member is static, so this public constructor, which does
     * nothing, creates instances with no state of their own; code reads the constants through the
     * class name without creating one.
     */
    public StringResources() {
    }
}
