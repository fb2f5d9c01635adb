/*
 * Declares 621 public int constants and nothing else: no methods and no instance state, so other
 * classes read the values only by field name. Each field is a constant variable, so Java inlines
 * its value into every class that references it, and a changed value reaches those classes only
 * when they are recompiled. Values rise strictly in declaration order from 2131755008 to
 * 2131755657. Names follow ASCII order alongside them, so capitalised names come first and an
 * underscore sorts after digits and capitals but before lowercase letters. Twenty-nine integers
 * inside that span belong to no field here, so a field's value cannot be worked out from its
 * position.
 */
package app.scanner.ui;

/**
 * Every member is static final and set from a literal, so no value here can change at run time and
 * an instance of the class would carry no data. Because each field is a constant variable, callers
 * can use it in switch case labels and annotation element values, which a value read at run time
 * would not allow. Nothing here maps a number back to a name, so code that holds only the int
 * cannot recover the matching field from this class.
 */
public final class StringIds6 {
    /**
     * The first and smallest value. The two capitalised names come before every lowercase name
     * because capital letters precede lowercase ones in ASCII, and this matches the rising values.
     * From here through account_sales each value is one more than the previous one: account_sales,
     * the 32nd field, is 2131755008 + 31 = 2131755039.
     */
    public static final int Ending=2131755008;
    public static final int Importing_files=2131755009;
    public static final int a4=2131755010;
    public static final int abc_action_bar_home_description=2131755011;
    public static final int abc_action_bar_up_description=2131755012;
    public static final int abc_action_menu_overflow_description=2131755013;
    public static final int abc_action_mode_done=2131755014;
    public static final int abc_activity_chooser_view_see_all=2131755015;
    public static final int abc_activitychooserview_choose_application=2131755016;
    public static final int abc_capital_off=2131755017;
    public static final int abc_capital_on=2131755018;
    public static final int abc_menu_alt_shortcut_label=2131755019;
    public static final int abc_menu_ctrl_shortcut_label=2131755020;
    public static final int abc_menu_delete_shortcut_label=2131755021;
    public static final int abc_menu_enter_shortcut_label=2131755022;
    public static final int abc_menu_function_shortcut_label=2131755023;
    public static final int abc_menu_meta_shortcut_label=2131755024;
    public static final int abc_menu_shift_shortcut_label=2131755025;
    public static final int abc_menu_space_shortcut_label=2131755026;
    public static final int abc_menu_sym_shortcut_label=2131755027;
    public static final int abc_prepend_shortcut_label=2131755028;
    public static final int abc_search_hint=2131755029;
    public static final int abc_searchview_description_clear=2131755030;
    public static final int abc_searchview_description_query=2131755031;
    public static final int abc_searchview_description_search=2131755032;
    public static final int abc_searchview_description_submit=2131755033;
    public static final int abc_searchview_description_voice=2131755034;
    public static final int abc_shareactionprovider_share_with=2131755035;
    public static final int abc_shareactionprovider_share_with_application=2131755036;
    public static final int abc_toolbar_collapse_description=2131755037;
    public static final int about=2131755038;
    public static final int account_sales=2131755039;
    /**
     * This is the first break in the sequence. account_sales above is 2131755039 and add is
     * 2131755041, so no field here holds 2131755040. From add onward, value minus declaration
     * position is one larger than before. Counting fields from an earlier value therefore lands
     * one short, which is why positions cannot stand in for values.
     */
    public static final int add=2131755041;
    public static final int add_signature=2131755042;
    public static final int add_signature_from_camera=2131755043;
    public static final int add_signature_from_photo=2131755044;
    public static final int add_watermark=2131755045;
    public static final int adjust=2131755046;
    public static final int agree=2131755047;
    public static final int alipay=2131755048;
    public static final int all=2131755049;
    public static final int all_doc=2131755050;
    public static final int all_picture=2131755051;
    public static final int already_robbed=2131755052;
    public static final int already_save_album=2131755053;
    /**
     * Skips 2131755054: already_save_album above is 2131755053 and app_feedback_fails is
     * 2131755055. The app_ names come before appbar_scrolling_view_behavior and apply_to_all_pages
     * because the underscore (0x5F) sorts before any lowercase letter.
     */
    public static final int app_feedback_fails=2131755055;
    public static final int app_name=2131755056;
    public static final int appbar_scrolling_view_behavior=2131755057;
    public static final int apply_to_all_pages=2131755058;
    public static final int art_sketch=2131755059;
    public static final int auto=2131755060;
    public static final int bank_card=2131755061;
    public static final int bank_card_preview=2131755062;
    /**
     * No field holds 2131755063: bank_card_preview is 2131755062 and black_white is 2131755064.
     * blackboard_writing comes after black_white for the same underscore-before-letter rule, even
     * though the shorter stem black appears in both names.
     */
    public static final int black_white=2131755064;
    public static final int blackboard_writing=2131755065;
    public static final int bottom_bar_ocr=2131755066;
    public static final int bottom_bar_ocr_result=2131755067;
    public static final int bottom_sheet_behavior=2131755068;
    public static final int brighten=2131755069;
    public static final int brightness=2131755070;
    public static final int business_card=2131755071;
    public static final int business_license=2131755072;
    public static final int business_license_preview=2131755073;
    public static final int cache_size=2131755074;
    public static final int camera_permission_request=2131755075;
    public static final int camera_privacy_agreement=2131755076;
    /**
     * The first double gap. camera_privacy_agreement is 2131755076 and camera_scan_quit_message is
     * 2131755079, so both 2131755077 and 2131755078 are left without a field. From here the
     * running offset between position and value grows by two at once.
     */
    public static final int camera_scan_quit_message=2131755079;
    public static final int cancel=2131755080;
    public static final int cancel_convert_content=2131755081;
    public static final int cancel_export=2131755082;
    public static final int cancel_import_content=2131755083;
    public static final int cancel_select_all=2131755084;
    public static final int certificate=2131755085;
    public static final int certificate_edit_tips=2131755086;
    /**
     * Skips 2131755087, since certificate_edit_tips ends at 2131755086. After this field the
     * values run without a break for a long stretch. For example, convert_back, 21 fields further
     * down, is 2131755088 + 21 = 2131755109, which matches its declaration.
     */
    public static final int character_counter_content_description=2131755088;
    public static final int character_counter_overflowed_content_description=2131755089;
    public static final int character_counter_pattern=2131755090;
    public static final int check=2131755091;
    public static final int check_updates=2131755092;
    public static final int chip_text=2131755093;
    public static final int choice_state_of_order=2131755094;
    public static final int clarity=2131755095;
    public static final int class_schedule=2131755096;
    public static final int clear_cache=2131755097;
    public static final int clear_text_end_icon_content_description=2131755098;
    public static final int click_login=2131755099;
    public static final int click_see_result=2131755100;
    public static final int close_account=2131755101;
    public static final int close_account_warn_title=2131755102;
    public static final int close_cancelagreement=2131755103;
    public static final int close_multi_pic=2131755104;
    public static final int confirm=2131755105;
    public static final int continue_shoot=2131755106;
    public static final int contract=2131755107;
    /**
     * contract (2131755107) and contras (2131755108) differ by one trailing letter and sit side by
     * side because c sorts before s after the shared prefix. They are separate constants, so a
     * reference to the wrong one still compiles and yields a neighbouring, valid number.
     */
    public static final int contras=2131755108;
    public static final int convert_back=2131755109;
    public static final int convert_fail=2131755110;
    public static final int convert_fail_tips=2131755111;
    public static final int convert_file_open=2131755112;
    public static final int convert_no_support=2131755113;
    public static final int convert_ocr_detection=2131755114;
    public static final int convert_process_back_tips=2131755115;
    public static final int convert_processing_tips=2131755116;
    public static final int convert_record=2131755117;
    public static final int convert_record_fail_desc=2131755118;
    public static final int convert_record_path=2131755119;
    public static final int convert_suc=2131755120;
    public static final int convert_tables_detection=2131755121;
    public static final int convert_tables_now=2131755122;
    public static final int convert_translation_detection=2131755123;
    public static final int copy=2131755124;
    public static final int copy_success=2131755125;
    public static final int copy_to_clipboard=2131755126;
    public static final int coupon=2131755127;
    public static final int coupon_dialog_title=2131755128;
    public static final int create_folder=2131755129;
    public static final int create_pdf_no_img_tips=2131755130;
    public static final int create_word_no_img_tips=2131755131;
    public static final int crop=2131755132;
    public static final int crop_file_bad_index=2131755133;
    public static final int data=2131755134;
    public static final int data_desc=2131755135;
    public static final int datail_bind=2131755136;
    public static final int def_watermark_text=2131755137;
    public static final int delete=2131755138;
    public static final int delete_confirm=2131755139;
    public static final int delete_fail=2131755140;
    public static final int delete_pic_tips=2131755141;
    public static final int detail_bind_phone=2131755142;
    public static final int detail_bind_wx=2131755143;
    public static final int detail_logout=2131755144;
    public static final int detail_message=2131755145;
    public static final int detail_name=2131755146;
    public static final int detail_title=2131755147;
    public static final int dialog_tv_origin_price=2131755148;
    public static final int dir_detail=2131755149;
    public static final int discount_money=2131755150;
    public static final int doc_convert=2131755151;
    public static final int doc_convert_no_data=2131755152;
    public static final int doc_convert_record=2131755153;
    public static final int doc_convert_record_finished=2131755154;
    public static final int doc_convert_record_unfinished=2131755155;
    /**
     * doc_converting_text comes after every doc_convert_ name because the underscore after convert
     * sorts before the letter i. A new doc_convert_ name would therefore belong above this field,
     * but there is no free integer between 2131755155 and 2131755156.
     */
    public static final int doc_converting_text=2131755156;
    public static final int doc_enhance=2131755157;
    public static final int doc_import_sub_dir=2131755158;
    public static final int doc_importing_text=2131755159;
    public static final int doc_name_is_exists=2131755160;
    public static final int doc_rename_fail=2131755161;
    public static final int doc_scan=2131755162;
    public static final int doc_scan_desc=2131755163;
    /**
     * The doc_ names all precede document because the underscore sorts before u. The run from
     * doc_convert at 2131755151 through document at 2131755164 has no gap, so fourteen consecutive
     * integers belong to these names.
     */
    public static final int document=2131755164;
    public static final int document_generated=2131755165;
    public static final int document_no_data=2131755166;
    public static final int document_tempname=2131755167;
    public static final int done=2131755168;
    public static final int edit=2131755169;
    public static final int enhancement=2131755170;
    public static final int errcode_cancel=2131755171;
    public static final int errcode_deny=2131755172;
    public static final int errcode_success=2131755173;
    public static final int errcode_unknown=2131755174;
    public static final int errcode_unsupported=2131755175;
    /**
     * erro (2131755176) sits between the errcode_ names and error_icon_content_description. c
     * sorts before o at the fourth letter, and erro is a prefix of error_, so it precedes that
     * field. Each of these three spellings is its own constant with its own value.
     */
    public static final int erro=2131755176;
    public static final int error_icon_content_description=2131755177;
    public static final int excel_convert=2131755178;
    public static final int excel_convert_desc=2131755179;
    public static final int excel_record_path=2131755180;
    public static final int export=2131755181;
    public static final int export_file_pdf=2131755182;
    public static final int export_suc=2131755183;
    public static final int exporting_word=2131755184;
    public static final int exposed_dropdown_menu_content_description=2131755185;
    public static final int fab_transformation_scrim_behavior=2131755186;
    public static final int fab_transformation_sheet_behavior=2131755187;
    public static final int fast_taken=2131755188;
    public static final int feedback=2131755189;
    public static final int feedback_msg_shortage=2131755190;
    public static final int feedback_net_inavailable=2131755191;
    public static final int feedback_success_dialog_title=2131755192;
    public static final int feedback_title=2131755193;
    public static final int file=2131755194;
    public static final int file_already_hear=2131755195;
    public static final int file_bad=2131755196;
    public static final int file_bad_index=2131755197;
    public static final int file_desc_format=2131755198;
    public static final int file_list_empty=2131755199;
    public static final int file_no_exist=2131755200;
    public static final int file_path_tip=2131755201;
    public static final int file_preview=2131755202;
    public static final int file_scan=2131755203;
    public static final int file_selected_limit=2131755204;
    public static final int file_to_import=2131755205;
    public static final int filter=2131755206;
    public static final int finish=2131755207;
    public static final int form_recognition=2131755208;
    public static final int format_convert=2131755209;
    public static final int format_convert_desc=2131755210;
    public static final int format_txt=2131755211;
    public static final int format_word=2131755212;
    public static final int found_new_screenshot=2131755213;
    public static final int general=2131755214;
    public static final int global_screenshot=2131755215;
    public static final int go_to_make=2131755216;
    public static final int go_to_ocr=2131755217;
    public static final int go_to_pay=2131755218;
    public static final int go_to_setting=2131755219;
    public static final int go_to_translation=2131755220;
    public static final int gray=2131755221;
    public static final int guide_camera_file=2131755222;
    public static final int guide_camera_tips=2131755223;
    public static final int guide_source_file_name=2131755224;
    public static final int guide_table_high_vip=2131755225;
    public static final int guide_table_img2excel=2131755226;
    public static final int has_copy_tips=2131755227;
    /**
     * Skips 2131755228: has_copy_tips is 2131755227 and hd_item is 2131755229. The values from
     * here to loading continue with an offset of ten between position and value.
     */
    public static final int hd_item=2131755229;
    public static final int hd_scan=2131755230;
    public static final int hd_scan_desc=2131755231;
    public static final int hide_bottom_view_on_scroll_behavior=2131755232;
    public static final int hign_function=2131755233;
    public static final int home_convert_desc=2131755234;
    public static final int home_filescan_desc=2131755235;
    public static final int home_form_recognition_desc=2131755236;
    public static final int home_guide_camera_tips=2131755237;
    public static final int home_img2pdf_desc=2131755238;
    public static final int home_ocr_desc=2131755239;
    public static final int home_papers=2131755240;
    public static final int home_papers_desc=2131755241;
    public static final int home_pdf2img_desc=2131755242;
    public static final int home_translation_desc=2131755243;
    public static final int home_vip_time_tips=2131755244;
    public static final int homework_notes=2131755245;
    public static final int i_see=2131755246;
    public static final int icon_content_description=2131755247;
    public static final int icon_dialog=2131755248;
    public static final int icon_normal=2131755249;
    public static final int icon_title=2131755250;
    public static final int icon_toast=2131755251;
    public static final int icon_vip=2131755252;
    public static final int id_card=2131755253;
    public static final int id_card_preview=2131755254;
    public static final int id_one_to_one_scan=2131755255;
    public static final int id_one_to_one_scan_desc=2131755256;
    public static final int identify=2131755257;
    public static final int identify_record=2131755258;
    public static final int image_corp_guide_tip=2131755259;
    public static final int image_edit_delete_message=2131755260;
    public static final int image_process_back_tip=2131755261;
    public static final int img2pdf=2131755262;
    public static final int import_failed_content=2131755263;
    public static final int import_failed_text=2131755264;
    public static final int import_screenshot=2131755265;
    public static final int import_success_content=2131755266;
    public static final int import_success_text=2131755267;
    public static final int indicator_fraction=2131755268;
    public static final int input_doc_name=2131755269;
    public static final int input_folder_name=2131755270;
    public static final int input_password_hint=2131755271;
    public static final int input_search_keyword=2131755272;
    public static final int invoice=2131755273;
    public static final int item_joint_title=2131755274;
    public static final int item_take_photo=2131755275;
    public static final int item_view_role_description=2131755276;
    public static final int joint=2131755277;
    public static final int joint_back_tip=2131755278;
    public static final int joint_dialog_size=2131755279;
    public static final int joint_module=2131755280;
    public static final int joint_size=2131755281;
    /**
     * The capital A puts joint_size_A3 (2131755282) and joint_size_A4 (2131755283) before
     * joint_size_module (2131755284). Capital letters precede lowercase ones in ASCII, so the
     * order is by character code and not case-insensitive.
     */
    public static final int joint_size_A3=2131755282;
    public static final int joint_size_A4=2131755283;
    public static final int joint_size_module=2131755284;
    public static final int joint_size_notify=2131755285;
    public static final int joint_success_toast=2131755286;
    public static final int joint_title=2131755287;
    public static final int joint_toast_num=2131755288;
    /**
     * The digit suffixes sort before the lettered ones: joint_type_8_1 is 2131755297 and
     * joint_type_bank follows at 2131755298. Within the digit group the order is by the first
     * digit, then the second, giving 1_2, 1_3, 2_1 through 3_3, then 8_1.
     */
    public static final int joint_type_1_2=2131755289;
    public static final int joint_type_1_3=2131755290;
    public static final int joint_type_2_1=2131755291;
    public static final int joint_type_2_2=2131755292;
    public static final int joint_type_2_3=2131755293;
    public static final int joint_type_3_1=2131755294;
    public static final int joint_type_3_2=2131755295;
    public static final int joint_type_3_3=2131755296;
    public static final int joint_type_8_1=2131755297;
    public static final int joint_type_bank=2131755298;
    public static final int joint_type_business=2131755299;
    public static final int joint_type_drive=2131755300;
    public static final int joint_type_ic=2131755301;
    public static final int joint_type_residents=2131755302;
    public static final int joint_vip_dialog=2131755303;
    public static final int joint_water_mark=2131755304;
    public static final int keep_watermark=2131755305;
    public static final int language_auto=2131755306;
    public static final int language_choice=2131755307;
    public static final int language_english=2131755308;
    public static final int language_zh=2131755309;
    public static final int lecture=2131755310;
    public static final int lecture_desc=2131755311;
    public static final int loading=2131755312;
    /**
     * No field holds 2131755313: loading is 2131755312 and login_now is 2131755314. loading
     * precedes login_ because a sorts before g at the third letter.
     */
    public static final int login_now=2131755314;
    public static final int login_suggess=2131755315;
    public static final int mail=2131755316;
    /**
     * Skips 2131755317. mail at 2131755316 and main at 2131755318 differ by one letter, yet their
     * values are two apart because the missing integer falls between them.
     */
    public static final int main=2131755318;
    public static final int manuscript=2131755319;
    public static final int mark_tips=2131755320;
    public static final int material_slider_range_end=2131755321;
    public static final int material_slider_range_start=2131755322;
    public static final int maxnum=2131755323;
    public static final int me=2131755324;
    public static final int member=2131755325;
    public static final int member_service=2131755326;
    public static final int minnum=2131755327;
    public static final int move=2131755328;
    public static final int move_doc_to=2131755329;
    public static final int move_failed=2131755330;
    public static final int move_success=2131755331;
    /**
     * The 35 mtrl_ names take 2131755332 through 2131755366 with no gap. Within this block a value
     * equals 2131755332 plus the field's zero-based position in it: mtrl_picker_cancel, the
     * eighth, is 2131755332 + 7 = 2131755339.
     */
    public static final int mtrl_badge_numberless_content_description=2131755332;
    public static final int mtrl_chip_close_icon_content_description=2131755333;
    public static final int mtrl_exceed_max_badge_number_content_description=2131755334;
    public static final int mtrl_exceed_max_badge_number_suffix=2131755335;
    public static final int mtrl_picker_a11y_next_month=2131755336;
    public static final int mtrl_picker_a11y_prev_month=2131755337;
    public static final int mtrl_picker_announce_current_selection=2131755338;
    public static final int mtrl_picker_cancel=2131755339;
    public static final int mtrl_picker_confirm=2131755340;
    public static final int mtrl_picker_date_header_selected=2131755341;
    public static final int mtrl_picker_date_header_title=2131755342;
    public static final int mtrl_picker_date_header_unselected=2131755343;
    public static final int mtrl_picker_day_of_week_column_header=2131755344;
    public static final int mtrl_picker_invalid_format=2131755345;
    public static final int mtrl_picker_invalid_format_example=2131755346;
    public static final int mtrl_picker_invalid_format_use=2131755347;
    public static final int mtrl_picker_invalid_range=2131755348;
    public static final int mtrl_picker_navigate_to_year_description=2131755349;
    public static final int mtrl_picker_out_of_range=2131755350;
    public static final int mtrl_picker_range_header_only_end_selected=2131755351;
    public static final int mtrl_picker_range_header_only_start_selected=2131755352;
    public static final int mtrl_picker_range_header_selected=2131755353;
    public static final int mtrl_picker_range_header_title=2131755354;
    public static final int mtrl_picker_range_header_unselected=2131755355;
    public static final int mtrl_picker_save=2131755356;
    public static final int mtrl_picker_text_input_date_hint=2131755357;
    public static final int mtrl_picker_text_input_date_range_end_hint=2131755358;
    public static final int mtrl_picker_text_input_date_range_start_hint=2131755359;
    public static final int mtrl_picker_text_input_day_abbr=2131755360;
    public static final int mtrl_picker_text_input_month_abbr=2131755361;
    public static final int mtrl_picker_text_input_year_abbr=2131755362;
    public static final int mtrl_picker_toggle_to_calendar_input_mode=2131755363;
    public static final int mtrl_picker_toggle_to_day_selection=2131755364;
    public static final int mtrl_picker_toggle_to_text_input_mode=2131755365;
    public static final int mtrl_picker_toggle_to_year_selection=2131755366;
    public static final int new_user_exclusive=2131755367;
    public static final int next=2131755368;
    public static final int no=2131755369;
    public static final int no_documentation_was_found=2131755370;
    public static final int no_flash=2131755371;
    public static final int no_photos=2131755372;
    public static final int notify_desc_contuite=2131755373;
    public static final int notify_desc_export=2131755374;
    public static final int notify_desc_save=2131755375;
    public static final int notify_title_card=2131755376;
    public static final int notify_title_conv=2131755377;
    public static final int notify_title_excel=2131755378;
    public static final int notify_title_joint=2131755379;
    public static final int notify_title_ocr=2131755380;
    public static final int notify_title_scan=2131755381;
    public static final int notify_title_scan2=2131755382;
    public static final int notify_title_trans=2131755383;
    public static final int novice_guide=2131755384;
    public static final int ocr=2131755385;
    public static final int ocr_desc=2131755386;
    public static final int ocr_export=2131755387;
    public static final int ocr_export_format=2131755388;
    public static final int ocr_export_text=2131755389;
    public static final int ocr_full_screen=2131755390;
    public static final int ocr_processing=2131755391;
    public static final int ocr_result_language=2131755392;
    public static final int ocr_result_tip=2131755393;
    public static final int ocr_title=2131755394;
    public static final int ok=2131755395;
    public static final int open=2131755396;
    public static final int open_camera_failure=2131755397;
    /**
     * open_member_ship (2131755398) and open_membership (2131755399) are distinct constants whose
     * names differ only by an underscore. The underscore sorts before s, which puts this one
     * first. A reference to either name yields only its own value.
     */
    public static final int open_member_ship=2131755398;
    public static final int open_membership=2131755399;
    public static final int open_membership_desc=2131755400;
    public static final int open_membership_now=2131755401;
    public static final int open_multi_pic=2131755402;
    public static final int open_notification_setting_tips=2131755403;
    public static final int origin=2131755404;
    /**
     * other2pdf (2131755405) precedes others (2131755406) because the digit 2 sorts before the
     * letter s. Digits likewise place pdf2img, pdf2other and pdf2word ahead of the pdf_ names
     * further down.
     */
    public static final int other2pdf=2131755405;
    public static final int others=2131755406;
    public static final int papers=2131755407;
    public static final int part_convert_failed_content=2131755408;
    public static final int part_convert_failed_title=2131755409;
    public static final int part_import_failed_dialog_content=2131755410;
    public static final int part_import_failed_dialog_title=2131755411;
    public static final int password_toggle_content_description=2131755412;
    public static final int path_password_eye=2131755413;
    public static final int path_password_eye_mask_strike_through=2131755414;
    public static final int path_password_eye_mask_visible=2131755415;
    public static final int path_password_strike_through=2131755416;
    public static final int pay_type=2131755417;
    /**
     * The pdf2 names come before pdf_func because the digit 2 (0x32) sorts before the underscore
     * (0x5F). The four pdf2 values 2131755418 to 2131755420 sit directly before pdf_func at
     * 2131755421.
     */
    public static final int pdf2img=2131755418;
    public static final int pdf2other=2131755419;
    public static final int pdf2word=2131755420;
    public static final int pdf_func=2131755421;
    public static final int pdf_func_desc=2131755422;
    public static final int pdf_page_margin_desc=2131755423;
    public static final int pdf_page_margin_title=2131755424;
    public static final int pdf_page_num=2131755425;
    public static final int pdf_page_num_center=2131755426;
    public static final int pdf_page_num_left=2131755427;
    public static final int pdf_page_num_no=2131755428;
    public static final int pdf_page_num_right=2131755429;
    public static final int pdf_page_num_title=2131755430;
    public static final int pdf_password_change=2131755431;
    public static final int pdf_password_delete=2131755432;
    public static final int pdf_password_dialog_title=2131755433;
    public static final int pdf_password_no_set=2131755434;
    public static final int pdf_password_set=2131755435;
    public static final int pdf_password_set_success=2131755436;
    public static final int pdf_preview=2131755437;
    public static final int pdf_rectangle_orientation=2131755438;
    public static final int pdf_rectangle_orientation_adapter=2131755439;
    public static final int pdf_rectangle_orientation_h=2131755440;
    public static final int pdf_rectangle_orientation_v=2131755441;
    public static final int pdf_rectangle_size=2131755442;
    public static final int pdf_rectangle_size_A3=2131755443;
    public static final int pdf_rectangle_size_A4=2131755444;
    public static final int pdf_rectangle_size_A5=2131755445;
    public static final int pdf_rectangle_size_B3=2131755446;
    public static final int pdf_rectangle_size_B4=2131755447;
    public static final int pdf_rectangle_size_B5=2131755448;
    /**
     * pdf_rectangle_size_adapter (2131755449) follows the six capitalised size names, from A3 at
     * 2131755443 to B5 at 2131755448, because the lowercase a sorts after every capital letter.
     */
    public static final int pdf_rectangle_size_adapter=2131755449;
    public static final int pdf_rectangle_title=2131755450;
    public static final int pdf_setting=2131755451;
    public static final int pdf_setting_password_title=2131755452;
    public static final int pdf_sign=2131755453;
    public static final int pdf_sign_desc=2131755454;
    public static final int pdf_signature=2131755455;
    /**
     * pdf_water_mark (2131755456), pdf_water_mark_desc (2131755457) and pdf_watermark (2131755458)
     * are three separate values. The underscore form sorts before the joined form, so the _desc
     * field lands between the two similar names.
     */
    public static final int pdf_water_mark=2131755456;
    public static final int pdf_water_mark_desc=2131755457;
    public static final int pdf_watermark=2131755458;
    public static final int permission_camera_denied=2131755459;
    public static final int permission_title=2131755460;
    public static final int please_login=2131755461;
    public static final int please_take_the_back_id_card=2131755462;
    public static final int positive=2131755463;
    public static final int ppt2pdf=2131755464;
    public static final int press_again_exit=2131755465;
    public static final int preview_init_need_wait=2131755466;
    public static final int preview_init_need_wait_2=2131755467;
    public static final int preview_init_need_wifi=2131755468;
    public static final int preview_path_null=2131755469;
    public static final int preview_path_support=2131755470;
    public static final int privacy_agreement=2131755471;
    public static final int privacy_agreement_content=2131755472;
    public static final int privacy_phone_state=2131755473;
    public static final int privacy_phone_state_desc=2131755474;
    public static final int privacy_phone_state_permission_request=2131755475;
    public static final int privacy_phone_state_permission_request_title=2131755476;
    public static final int privacy_request_permission=2131755477;
    public static final int privacy_title=2131755478;
    public static final int processing_rotation=2131755479;
    public static final int progress_tips=2131755480;
    public static final int prompt_dialog_title=2131755481;
    public static final int proofreading=2131755482;
    public static final int qq=2131755483;
    public static final int qq_file=2131755484;
    /**
     * Skips 2131755485: qq_file is 2131755484 and quick_scan is 2131755486. This is the sixth
     * break since the start.
     */
    public static final int quick_scan=2131755486;
    public static final int quick_scan_desc=2131755487;
    public static final int quit=2131755488;
    public static final int rationale_ask=2131755489;
    public static final int rationale_ask_again=2131755490;
    public static final int read_agree=2131755491;
    public static final int receive_now=2131755492;
    public static final int recognize_nothing=2131755493;
    public static final int reduction_success=2131755494;
    public static final int remove_ad=2131755495;
    public static final int remove_ad_desc=2131755496;
    public static final int remove_mark=2131755497;
    public static final int remove_mark_desc=2131755498;
    public static final int remove_mark_tips=2131755499;
    public static final int remove_watermark=2131755500;
    public static final int rename=2131755501;
    public static final int renew_and_enjoy_the_discount=2131755502;
    public static final int reset=2131755503;
    public static final int residents_booklet=2131755504;
    public static final int residents_booklet_multi=2131755505;
    public static final int residents_booklet_preview=2131755506;
    public static final int save=2131755507;
    public static final int save_album=2131755508;
    public static final int save_common_quality=2131755509;
    public static final int save_fail=2131755510;
    public static final int save_file_tips=2131755511;
    public static final int save_high_quality=2131755512;
    public static final int save_image_size=2131755513;
    public static final int save_watermark_tip=2131755514;
    public static final int saving=2131755515;
    public static final int scan=2131755516;
    public static final int screenshot_all=2131755517;
    public static final int screenshot_guide_tips=2131755518;
    public static final int screenshot_recognition=2131755519;
    public static final int screenshot_recognition_desc=2131755520;
    public static final int screenshot_recognition_setting=2131755521;
    public static final int screenshot_tileservice=2131755522;
    public static final int sd_disable=2131755523;
    public static final int sdcard_permission_request=2131755524;
    public static final int sdcard_permission_request_screenshot=2131755525;
    public static final int sdcard_permission_title=2131755526;
    public static final int search_doc=2131755527;
    public static final int search_menu_title=2131755528;
    public static final int select=2131755529;
    public static final int select_all=2131755530;
    public static final int select_doc_count=2131755531;
    public static final int select_file_title=2131755532;
    public static final int select_none_tip=2131755533;
    public static final int select_save_quality=2131755534;
    /**
     * Another double gap: select_save_quality is 2131755534 and sending_report is 2131755537,
     * leaving 2131755535 and 2131755536 with no field.
     */
    public static final int sending_report=2131755537;
    public static final int settings=2131755538;
    public static final int share=2131755539;
    /**
     * Skips 2131755540, between share at 2131755539 and share_file_count_limit_tips at 2131755541.
     * The share_ name follows share because a name sorts after any name that is its prefix.
     */
    public static final int share_file_count_limit_tips=2131755541;
    /**
     * The widest gap in the class. share_file_count_limit_tips is 2131755541 and show_on_other_app
     * is 2131755555, so the thirteen integers from 2131755542 to 2131755554 have no field.
     * Position offset jumps here from 16 to 29.
     */
    public static final int show_on_other_app=2131755555;
    public static final int show_on_other_app_description=2131755556;
    public static final int signature_edit_title=2131755557;
    public static final int six_percent_discount=2131755558;
    /**
     * Skips 2131755559: six_percent_discount is 2131755558 and splash_text is 2131755560.
     */
    public static final int splash_text=2131755560;
    public static final int sprite_name=2131755561;
    public static final int sprite_tip_text=2131755562;
    /**
     * Skips 2131755563: sprite_tip_text is 2131755562 and state_of_order is 2131755564. state_
     * precedes status_ because e sorts before u at the fifth letter.
     */
    public static final int state_of_order=2131755564;
    public static final int status_bar_notification_info_overflow=2131755565;
    public static final int storage_is_not_enough=2131755566;
    public static final int str_album_take=2131755567;
    public static final int str_take_multi=2131755568;
    public static final int table=2131755569;
    public static final int table_identity_record=2131755570;
    public static final int table_reduction_path=2131755571;
    public static final int table_reduction_record=2131755572;
    public static final int take_photo=2131755573;
    public static final int take_photo_and_translation=2131755574;
    public static final int take_photo_horizontal=2131755575;
    public static final int take_photo_vertical=2131755576;
    /**
     * takephoto (2131755577) comes after take_photo (2131755573) and the three take_photo_ names,
     * because the underscore after take sorts before p. Both spellings exist as separate constants
     * four values apart.
     */
    public static final int takephoto=2131755577;
    public static final int the_head_of_the_form=2131755578;
    public static final int tile_screenshot=2131755579;
    public static final int tip=2131755580;
    public static final int tip_warm=2131755581;
    public static final int title_settings_dialog=2131755582;
    public static final int to_img=2131755583;
    public static final int to_ppt=2131755584;
    public static final int to_word=2131755585;
    public static final int tour=2131755586;
    public static final int trans_src_empty_tips=2131755587;
    public static final int translate_processing=2131755588;
    public static final int translation=2131755589;
    public static final int turn_on=2131755590;
    public static final int typesetting=2131755591;
    /**
     * Skips 2131755592: typesetting is 2131755591 and upgrade_title_text is 2131755593. This is
     * the last break; from here to the end each value is one more than the last.
     */
    public static final int upgrade_title_text=2131755593;
    public static final int use_course=2131755594;
    public static final int user=2131755595;
    public static final int user_agreement=2131755596;
    public static final int usercenter_bind_phone_jump=2131755597;
    public static final int usercenter_default_country_code=2131755598;
    public static final int usercenter_login_btn_text=2131755599;
    public static final int usercenter_login_password_hint=2131755600;
    public static final int usercenter_read_license_tips=2131755601;
    public static final int usercenter_sms_code_input_hint_mobile=2131755602;
    public static final int usercenter_sms_code_send=2131755603;
    public static final int usercenter_sms_login_license=2131755604;
    public static final int usercenter_sms_verify_phone_hit=2131755605;
    public static final int version_code=2131755606;
    /**
     * The vip0, vip1 and vip2 names (2131755607 to 2131755611) come before every vip_ name because
     * the digits sort before the underscore. Within them, vip0_enter_tips precedes vip0_time_tips
     * by e before t.
     */
    public static final int vip0_enter_tips=2131755607;
    public static final int vip0_time_tips=2131755608;
    public static final int vip1_enter_tips=2131755609;
    public static final int vip1_time_tips=2131755610;
    public static final int vip2_enter_tips=2131755611;
    public static final int vip_agreement=2131755612;
    public static final int vip_convert_text=2131755613;
    public static final int vip_coupon_get=2131755614;
    public static final int vip_discount_tips=2131755615;
    public static final int vip_export_text=2131755616;
    public static final int vip_high_quality_text=2131755617;
    public static final int vip_logout_alert_content=2131755618;
    public static final int vip_ocr_text=2131755619;
    public static final int vip_pay_bind=2131755620;
    public static final int vip_pay_failure=2131755621;
    public static final int vip_pay_need_wx=2131755622;
    public static final int vip_pay_need_zfb=2131755623;
    public static final int vip_pay_next=2131755624;
    public static final int vip_pay_no=2131755625;
    public static final int vip_recharge_text=2131755626;
    public static final int vip_remove_tag_text=2131755627;
    public static final int vip_stop_day=2131755628;
    public static final int vip_table_identity=2131755629;
    public static final int vip_time=2131755630;
    public static final int vip_time_tips=2131755631;
    public static final int vip_tip_text=2131755632;
    public static final int vip_tips=2131755633;
    public static final int vip_trial_end_text=2131755634;
    public static final int vip_trial_no_ad_text=2131755635;
    public static final int vip_trial_text=2131755636;
    public static final int vip_trial_text_param=2131755637;
    public static final int vip_trial_tip_text=2131755638;
    public static final int vip_unlock_id_card_text=2131755639;
    public static final int vip_unlock_pdf_function_text=2131755640;
    public static final int vip_wait=2131755641;
    public static final int visitor=2131755642;
    public static final int warmly_tip=2131755643;
    public static final int warn=2131755644;
    public static final int watermark_clear_tips=2131755645;
    public static final int watermark_dialog_hint=2131755646;
    public static final int watermark_dialog_title=2131755647;
    public static final int watermark_setting=2131755648;
    public static final int watermark_setting_clear=2131755649;
    public static final int watermark_setting_edit=2131755650;
    public static final int wechat=2131755651;
    public static final int wechat_english=2131755652;
    public static final int wechat_file=2131755653;
    public static final int whiteboard=2131755654;
    public static final int word2pdf=2131755655;
    public static final int wx_install=2131755656;
    /**
     * The largest value. The span from 2131755008 to 2131755657 covers 650 integers, of which 621
     * belong to fields here and 29 to none. It is 15727990 below Integer.MAX_VALUE (2147483647),
     * so every value fits in int with room to spare.
     */
    public static final int yes=2131755657;
}
