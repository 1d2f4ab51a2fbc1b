/*
 * Holds a fixed table of named int constants inside the nested Drawable class, with no methods and
 * no state that can change. The 339 names run in ascending character-code order, and their values
 * climb by exactly one per entry, from 2131230726 to 2131231064. So any name's value equals
 * 2131230726 plus its zero-based position in the list. Callers read an entry as
 * Resources.Drawable.name, and because each is a static final int set to a literal, Java copies
 * the number into every class that uses it at compile time.
 */
package com.callelin.routefinder;

/**
 * The class is final, so it cannot be subclassed, but it declares no constructor, so Java supplies
 * a public no-argument one. An instance carries no fields and is never needed to reach the
 * constants. In a file that also imports android.content.res.Resources, the two simple names clash
 * and one of them must be written fully qualified.
 */
public final class Resources {

    /**
     * Only static members live here, so the nested class needs no enclosing Resources instance.
     * Each value is a compile-time constant: if one is edited, every class that reads it must be
     * recompiled, or it keeps the old number it inlined.
     */
    public static final class Drawable {
        /**
         * The first entry sets the base of the sequence: it holds 2131230726, and the entry at
         * zero-based position n holds 2131230726 + n. The last entry, at position 338, therefore
         * holds 2131231064, which still fits under the int limit of 2147483647.
         */
        public static final int abc_ab_share_pack_mtrl_alpha=2131230726;
        public static final int abc_action_bar_item_background_material=2131230727;
        public static final int abc_btn_borderless_material=2131230728;
        /**
         * Names that share a prefix sort by the first character where they differ, so
         * abc_btn_check_material comes before abc_btn_check_to_on_mtrl_000 because m precedes t,
         * giving 2131230729 and then 2131230730.
         */
        public static final int abc_btn_check_material=2131230729;
        public static final int abc_btn_check_to_on_mtrl_000=2131230730;
        public static final int abc_btn_check_to_on_mtrl_015=2131230731;
        public static final int abc_btn_colored_material=2131230732;
        public static final int abc_btn_default_mtrl_shape=2131230733;
        public static final int abc_btn_radio_material=2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000=2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015=2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001=2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012=2131230738;
        public static final int abc_cab_background_internal_bg=2131230739;
        public static final int abc_cab_background_top_material=2131230740;
        public static final int abc_cab_background_top_mtrl_alpha=2131230741;
        public static final int abc_control_background_material=2131230742;
        public static final int abc_dialog_material_background=2131230743;
        public static final int abc_edit_text_material=2131230744;
        /**
         * The abc_ic_ entries run from here to abc_ic_voice_search_api_material, taking positions
         * 19 through 37 and values 2131230745 through 2131230763. abc_ic_ab_back_material leads
         * because b sorts before r in abc_ic_arrow_drop_right_black_24dp.
         */
        public static final int abc_ic_ab_back_material=2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp=2131230746;
        public static final int abc_ic_clear_material=2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha=2131230748;
        public static final int abc_ic_go_search_api_material=2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha=2131230751;
        public static final int abc_ic_menu_overflow_material=2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha=2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha=2131230755;
        public static final int abc_ic_search_api_material=2131230756;
        public static final int abc_ic_star_black_16dp=2131230757;
        public static final int abc_ic_star_black_36dp=2131230758;
        public static final int abc_ic_star_black_48dp=2131230759;
        public static final int abc_ic_star_half_black_16dp=2131230760;
        public static final int abc_ic_star_half_black_36dp=2131230761;
        public static final int abc_ic_star_half_black_48dp=2131230762;
        public static final int abc_ic_voice_search_api_material=2131230763;
        /**
         * abc_item_background_holo_dark follows the abc_ic_ group because, after the shared abc_i,
         * c sorts before t; the ordering is purely by character code and ignores word boundaries.
         */
        public static final int abc_item_background_holo_dark=2131230764;
        public static final int abc_item_background_holo_light=2131230765;
        /**
         * abc_list_divider_material precedes abc_list_divider_mtrl_alpha because the first
         * difference is a against t. Inserting a new name between them would push every later
         * value up by one if the unbroken sequence is to hold.
         */
        public static final int abc_list_divider_material=2131230766;
        public static final int abc_list_divider_mtrl_alpha=2131230767;
        public static final int abc_list_focused_holo=2131230768;
        public static final int abc_list_longpressed_holo=2131230769;
        public static final int abc_list_pressed_holo_dark=2131230770;
        public static final int abc_list_pressed_holo_light=2131230771;
        public static final int abc_list_selector_background_transition_holo_dark=2131230772;
        public static final int abc_list_selector_background_transition_holo_light=2131230773;
        public static final int abc_list_selector_disabled_holo_dark=2131230774;
        public static final int abc_list_selector_disabled_holo_light=2131230775;
        public static final int abc_list_selector_holo_dark=2131230776;
        public static final int abc_list_selector_holo_light=2131230777;
        public static final int abc_menu_hardkey_panel_mtrl_mult=2131230778;
        public static final int abc_popup_background_mtrl_mult=2131230779;
        /**
         * Within the abc_ratingbar_ run, indicator, material and small sort as i, m, s, taking
         * 2131230780, 2131230781 and 2131230782.
         */
        public static final int abc_ratingbar_indicator_material=2131230780;
        public static final int abc_ratingbar_material=2131230781;
        public static final int abc_ratingbar_small_material=2131230782;
        public static final int abc_scrubber_control_off_mtrl_alpha=2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230784;
        public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230785;
        public static final int abc_scrubber_primary_mtrl_alpha=2131230786;
        public static final int abc_scrubber_track_mtrl_alpha=2131230787;
        public static final int abc_seekbar_thumb_material=2131230788;
        public static final int abc_seekbar_tick_mark_material=2131230789;
        public static final int abc_seekbar_track_material=2131230790;
        /**
         * abc_spinner_mtrl_am_alpha sorts before abc_spinner_textfield_background_material because
         * m precedes t.
         */
        public static final int abc_spinner_mtrl_am_alpha=2131230791;
        public static final int abc_spinner_textfield_background_material=2131230792;
        public static final int abc_switch_thumb_material=2131230793;
        public static final int abc_switch_track_mtrl_alpha=2131230794;
        public static final int abc_tab_indicator_material=2131230795;
        public static final int abc_tab_indicator_mtrl_alpha=2131230796;
        /**
         * abc_text_cursor_material and the abc_text_select_ entries come before the abc_textfield_
         * entries because the underscore after abc_text has code 95, lower than the letter f at
         * 102.
         */
        public static final int abc_text_cursor_material=2131230797;
        public static final int abc_text_select_handle_left_mtrl_dark=2131230798;
        public static final int abc_text_select_handle_left_mtrl_light=2131230799;
        public static final int abc_text_select_handle_middle_mtrl_dark=2131230800;
        public static final int abc_text_select_handle_middle_mtrl_light=2131230801;
        public static final int abc_text_select_handle_right_mtrl_dark=2131230802;
        public static final int abc_text_select_handle_right_mtrl_light=2131230803;
        public static final int abc_textfield_activated_mtrl_alpha=2131230804;
        public static final int abc_textfield_default_mtrl_alpha=2131230805;
        public static final int abc_textfield_search_activated_mtrl_alpha=2131230806;
        public static final int abc_textfield_search_default_mtrl_alpha=2131230807;
        public static final int abc_textfield_search_material=2131230808;
        /**
         * abc_vector_test, at position 83 with 2131230809, closes the abc_ entries;
         * amu_bubble_mask follows with 2131230810 because m sorts after b.
         */
        public static final int abc_vector_test=2131230809;
        public static final int amu_bubble_mask=2131230810;
        public static final int amu_bubble_shadow=2131230811;
        public static final int autocomplete_bg=2131230812;
        public static final int avd_hide_password=2131230813;
        public static final int avd_show_password=2131230814;
        public static final int bg_shape_nearby_home=2131230815;
        public static final int bookmark=2131230816;
        public static final int btn_bg=2131230817;
        public static final int button_press=2131230818;
        public static final int cardview_bg=2131230819;
        public static final int circular_tv=2131230820;
        /**
         * common_full_open_on_phone precedes the common_google_signin_btn_ entries because f sorts
         * before g.
         */
        public static final int common_full_open_on_phone=2131230821;
        /**
         * The common_google_signin_btn_ entries run through position 113. Each shorter name sorts
         * before its longer extensions, so _dark, _dark_focused, _dark_normal and
         * _dark_normal_background take four consecutive values starting at 2131230822.
         */
        public static final int common_google_signin_btn_icon_dark=2131230822;
        public static final int common_google_signin_btn_icon_dark_focused=2131230823;
        public static final int common_google_signin_btn_icon_dark_normal=2131230824;
        public static final int common_google_signin_btn_icon_dark_normal_background=2131230825;
        public static final int common_google_signin_btn_icon_disabled=2131230826;
        public static final int common_google_signin_btn_icon_light=2131230827;
        public static final int common_google_signin_btn_icon_light_focused=2131230828;
        public static final int common_google_signin_btn_icon_light_normal=2131230829;
        public static final int common_google_signin_btn_icon_light_normal_background=2131230830;
        public static final int common_google_signin_btn_text_dark=2131230831;
        public static final int common_google_signin_btn_text_dark_focused=2131230832;
        public static final int common_google_signin_btn_text_dark_normal=2131230833;
        public static final int common_google_signin_btn_text_dark_normal_background=2131230834;
        public static final int common_google_signin_btn_text_disabled=2131230835;
        public static final int common_google_signin_btn_text_light=2131230836;
        public static final int common_google_signin_btn_text_light_focused=2131230837;
        public static final int common_google_signin_btn_text_light_normal=2131230838;
        public static final int common_google_signin_btn_text_light_normal_background=2131230839;
        public static final int current_location=2131230840;
        public static final int custom_info_window_nearby_bg=2131230841;
        public static final int design_bottom_navigation_item_background=2131230842;
        public static final int design_fab_background=2131230843;
        public static final int design_ic_visibility=2131230844;
        public static final int design_ic_visibility_off=2131230845;
        public static final int design_password_eye=2131230846;
        public static final int design_snackbar_background=2131230847;
        /**
         * details_btn_bg sorts directly before details_btn_bg_bookmark_place_item because, in this
         * ordering, a name that is a prefix of another comes first.
         */
        public static final int details_btn_bg=2131230848;
        public static final int details_btn_bg_bookmark_place_item=2131230849;
        /**
         * dialog_bg_ keeps its trailing underscore; it sorts before dialog_button_press because g
         * precedes u at the first difference, so it holds 2131230850.
         */
        public static final int dialog_bg_=2131230850;
        public static final int dialog_button_press=2131230851;
        /**
         * dlog_btn_prs2 sorts before dlog_bttn because n precedes t after the shared dlog_bt.
         */
        public static final int dlog_btn_prs2=2131230852;
        public static final int dlog_bttn=2131230853;
        public static final int feedback=2131230854;
        public static final int find_address=2131230855;
        public static final int find_route=2131230856;
        public static final int googleg_disabled_color_18=2131230857;
        public static final int googleg_standard_color_18=2131230858;
        public static final int gridview_bg=2131230859;
        /**
         * The ic_ entries start here and end at ic_web_white_24dp, positions 134 through 167 and
         * values 2131230860 through 2131230893. They all sort ahead of the icon_ entries because
         * the underscore after ic is lower than o.
         */
        public static final int ic_access_time_black_24dp=2131230860;
        public static final int ic_add_circle_black_24dp=2131230861;
        public static final int ic_apps_white_24dp=2131230862;
        public static final int ic_bookmark_black_24dp=2131230863;
        public static final int ic_bookmark_border_black_24dp=2131230864;
        public static final int ic_close_black_24dp=2131230865;
        public static final int ic_data_usage_black_24dp=2131230866;
        public static final int ic_date_range_black_24dp=2131230867;
        public static final int ic_delete_black_24dp=2131230868;
        public static final int ic_delete_forever_black_24dp=2131230869;
        /**
         * ic_favorite_border_white_24dp, ic_favorite_res_14dp and ic_favorite_white_24dp order by
         * b, r, w, so the white variant lands last at 2131230872.
         */
        public static final int ic_favorite_border_white_24dp=2131230870;
        public static final int ic_favorite_res_14dp=2131230871;
        public static final int ic_favorite_white_24dp=2131230872;
        public static final int ic_feedback_black_24dp=2131230873;
        public static final int ic_feedback_white_24dp=2131230874;
        public static final int ic_home_black_24dp=2131230875;
        public static final int ic_location_on_black_12dp=2131230876;
        public static final int ic_location_on_black_24dp=2131230877;
        public static final int ic_lock_black_24dp=2131230878;
        public static final int ic_more_black_24dp=2131230879;
        public static final int ic_more_vert_black_24dp=2131230880;
        public static final int ic_mtrl_chip_checked_black=2131230881;
        public static final int ic_mtrl_chip_checked_circle=2131230882;
        public static final int ic_mtrl_chip_close_circle=2131230883;
        /**
         * ic_my_location_24dp precedes ic_my_location_black_24dp because the digit 2 sorts before
         * the letter b.
         */
        public static final int ic_my_location_24dp=2131230884;
        public static final int ic_my_location_black_24dp=2131230885;
        public static final int ic_phone_black_24dp=2131230886;
        public static final int ic_search_black_24dp=2131230887;
        public static final int ic_settings_black_24dp=2131230888;
        public static final int ic_share_black_24dp=2131230889;
        public static final int ic_system_update_alt_black_24dp=2131230890;
        public static final int ic_timer_black_24dp=2131230891;
        public static final int ic_web_black_12dp=2131230892;
        public static final int ic_web_white_24dp=2131230893;
        /**
         * The 96 numbered icon_ entries fill positions 168 through 263, values 2131230894 through
         * 2131230989. Their order follows characters, not the embedded numbers.
         * icon_10_beauty_salloon comes before icon_1_accounting because the digit 0 sorts before
         * the underscore, so icon_10 gets 2131230894 while icon_1 gets 2131230904.
         */
        public static final int icon_10_beauty_salloon=2131230894;
        public static final int icon_11_bicycle=2131230895;
        public static final int icon_12_book_store=2131230896;
        public static final int icon_13_bowling_alley=2131230897;
        public static final int icon_14_bus_stand=2131230898;
        public static final int icon_15_cafe=2131230899;
        public static final int icon_16_campground=2131230900;
        public static final int icon_17_car_dealar=2131230901;
        public static final int icon_18_car_rental=2131230902;
        public static final int icon_19_car_repair=2131230903;
        /**
         * After icon_10 through icon_19 comes icon_1_accounting at position 178, then icon_20
         * resumes. The same pattern repeats for every leading digit, each single-digit entry
         * sitting after its two-digit siblings.
         */
        public static final int icon_1_accounting=2131230904;
        public static final int icon_20_car_wash=2131230905;
        public static final int icon_21_casino=2131230906;
        public static final int icon_22_cemetery=2131230907;
        public static final int icon_23_church=2131230908;
        public static final int icon_24_city_hall=2131230909;
        public static final int icon_25_clothing_store=2131230910;
        public static final int icon_26_convience_store=2131230911;
        public static final int icon_27_court_house=2131230912;
        public static final int icon_28_dentist=2131230913;
        public static final int icon_29_department_store=2131230914;
        /**
         * icon_2_airport, at 2131230915, ends the twenties block. The value of an icon cannot be
         * found by adding the number in its name to the base, because that number does not match
         * the position.
         */
        public static final int icon_2_airport=2131230915;
        public static final int icon_30_doctor=2131230916;
        public static final int icon_31_electrician=2131230917;
        public static final int icon_32_elecronic_store=2131230918;
        public static final int icon_33_embassy=2131230919;
        public static final int icon_34_establishment=2131230920;
        public static final int icon_35_finance=2131230921;
        public static final int icon_36_fire_station=2131230922;
        public static final int icon_37_florist=2131230923;
        public static final int icon_38_food=2131230924;
        public static final int icon_39_funeral_home=2131230925;
        /**
         * icon_3_amusementpark takes 2131230926, eleven above icon_2_airport, because the ten
         * icon_3x entries sit between them.
         */
        public static final int icon_3_amusementpark=2131230926;
        public static final int icon_40_furniture_store=2131230927;
        public static final int icon_41_gas_station=2131230928;
        public static final int icon_42_general_contractor=2131230929;
        public static final int icon_43_gorocery_or_super_market=2131230930;
        public static final int icon_44_gym=2131230931;
        public static final int icon_45_hair_care=2131230932;
        public static final int icon_46_hardware_store=2131230933;
        public static final int icon_47_health=2131230934;
        public static final int icon_48_hindu_temple=2131230935;
        public static final int icon_49_home_goods_shop=2131230936;
        public static final int icon_4_aquarium=2131230937;
        public static final int icon_50_hospital=2131230938;
        public static final int icon_51_insurance_agency=2131230939;
        public static final int icon_52_jewelry=2131230940;
        public static final int icon_53_laundry=2131230941;
        public static final int icon_54_lawyer=2131230942;
        public static final int icon_55_library=2131230943;
        public static final int icon_56_liquor_store=2131230944;
        public static final int icon_57_local_goverment_office=2131230945;
        public static final int icon_58_lock_smith=2131230946;
        public static final int icon_59_lodging=2131230947;
        public static final int icon_5_artgallery=2131230948;
        public static final int icon_60_meal_delevary=2131230949;
        public static final int icon_61_meal_takeaway=2131230950;
        public static final int icon_62_mosque=2131230951;
        public static final int icon_63_movie_rentle=2131230952;
        public static final int icon_64_movie_theater=2131230953;
        public static final int icon_65_moving_company=2131230954;
        public static final int icon_66_museum_icon=2131230955;
        public static final int icon_67_night_club=2131230956;
        public static final int icon_68_painter=2131230957;
        public static final int icon_69_park=2131230958;
        /**
         * icon_6_atm holds 2131230959. The gap of eleven from icon_5_artgallery again reflects ten
         * two-digit siblings sorted ahead of it.
         */
        public static final int icon_6_atm=2131230959;
        public static final int icon_70_parking=2131230960;
        public static final int icon_71_pat_store=2131230961;
        public static final int icon_72_pharmacy=2131230962;
        public static final int icon_73_physio_theropy=2131230963;
        public static final int icon_74_place_of_worship=2131230964;
        public static final int icon_75_plumber=2131230965;
        public static final int icon_76_police=2131230966;
        public static final int icon_77_post_office=2131230967;
        public static final int icon_78_real_state_agency=2131230968;
        public static final int icon_79_resturent=2131230969;
        public static final int icon_7_backery=2131230970;
        public static final int icon_80_roofing_contractor=2131230971;
        public static final int icon_81_rv_park=2131230972;
        public static final int icon_82_school=2131230973;
        public static final int icon_83_shoe_store=2131230974;
        public static final int icon_84_shopping_mall=2131230975;
        public static final int icon_85_spa=2131230976;
        public static final int icon_86_stadium=2131230977;
        public static final int icon_87_storage=2131230978;
        public static final int icon_88_store=2131230979;
        public static final int icon_89_subway_station=2131230980;
        public static final int icon_8_bank=2131230981;
        public static final int icon_90_synagogue=2131230982;
        public static final int icon_91_taxi_stand=2131230983;
        public static final int icon_92_train_station=2131230984;
        public static final int icon_93_travel_agency=2131230985;
        public static final int icon_94_university=2131230986;
        public static final int icon_95_veteniry=2131230987;
        public static final int icon_96_zoo=2131230988;
        /**
         * icon_9_bar, at 2131230989, is only eight above icon_8_bank because just seven names,
         * icon_90 through icon_96, sort between them.
         */
        public static final int icon_9_bar=2131230989;
        /**
         * icon_back_white follows icon_9_bar because the digit 9 sorts before the letter b,
         * continuing the sequence at 2131230990 with no gap.
         */
        public static final int icon_back_white=2131230990;
        public static final int icon_crown=2131230991;
        public static final int icon_customer_support=2131230992;
        public static final int icon_no_ads=2131230993;
        public static final int icon_offer=2131230994;
        public static final int icon_thumbs_up=2131230995;
        /**
         * img_thank_you comes after every icon_ entry because c precedes m after the shared i.
         */
        public static final int img_thank_you=2131230996;
        public static final int improve_performance_icon=2131230997;
        public static final int install_btn_bg=2131230998;
        public static final int launcher_icon=2131230999;
        public static final int location_and_search_bg=2131231000;
        public static final int location_history=2131231001;
        public static final int location_name_bg=2131231002;
        public static final int map_location=2131231003;
        public static final int marker_img=2131231004;
        public static final int more=2131231005;
        /**
         * mtrl_snackbar_background precedes mtrl_tabs_default_indicator because s sorts before t.
         */
        public static final int mtrl_snackbar_background=2131231006;
        public static final int mtrl_tabs_default_indicator=2131231007;
        public static final int navigation=2131231008;
        public static final int navigation_empty_icon=2131231009;
        public static final int nearby_fuel_btn_bg_normal=2131231010;
        public static final int nearby_fuel_btn_bg_pressed=2131231011;
        public static final int nearby_places=2131231012;
        public static final int nearby_view_all_bg=2131231013;
        public static final int no_internet_logo=2131231014;
        public static final int no_photo_available=2131231015;
        /**
         * The notification_ entries, from notification_action_background to notification_tile_bg,
         * take positions 290 through 300. notify_panel_notification_icon_bg follows them because i
         * sorts before y.
         */
        public static final int notification_action_background=2131231016;
        public static final int notification_bg=2131231017;
        public static final int notification_bg_low=2131231018;
        public static final int notification_bg_low_normal=2131231019;
        public static final int notification_bg_low_pressed=2131231020;
        public static final int notification_bg_normal=2131231021;
        public static final int notification_bg_normal_pressed=2131231022;
        public static final int notification_icon_background=2131231023;
        /**
         * notification_template_icon_bg precedes notification_template_icon_low_bg because b sorts
         * before l.
         */
        public static final int notification_template_icon_bg=2131231024;
        public static final int notification_template_icon_low_bg=2131231025;
        public static final int notification_tile_bg=2131231026;
        public static final int notify_panel_notification_icon_bg=2131231027;
        public static final int ok_btn_bg_inside_bottomsheet=2131231028;
        public static final int open_now_bg=2131231029;
        public static final int open_now_bg_boomark_item=2131231030;
        public static final int place_type_tab_bg=2131231031;
        public static final int place_type_tab_bg_normal=2131231032;
        public static final int place_type_tab_bg_pressed=2131231033;
        /**
         * places_ic_clear sorts after the place_type_tab_ entries because the underscore, code 95,
         * is lower than s, code 115.
         */
        public static final int places_ic_clear=2131231034;
        public static final int places_ic_search=2131231035;
        /**
         * powered_by_google_dark and powered_by_google_light both precede poweredbygoogle, because
         * the underscore sorts before b.
         */
        public static final int powered_by_google_dark=2131231036;
        public static final int powered_by_google_light=2131231037;
        public static final int poweredbygoogle=2131231038;
        public static final int rate_us=2131231039;
        public static final int remind_later_btn_bg=2131231040;
        public static final int reset_all_btn_bg=2131231041;
        public static final int search_filter=2131231042;
        public static final int seekbar=2131231043;
        public static final int seekbar_thumb=2131231044;
        public static final int selected_tab_bg=2131231045;
        public static final int shadow_equal=2131231046;
        public static final int shadow_info_window=2131231047;
        public static final int share=2131231048;
        public static final int shdw_on_press=2131231049;
        public static final int show_direction_bg=2131231050;
        public static final int single_tab_bg=2131231051;
        /**
         * splah_screen_logo sorts before splash_screen_bg because h precedes s at their fifth
         * character, giving 2131231052 and 2131231053.
         */
        public static final int splah_screen_logo=2131231052;
        public static final int splash_screen_bg=2131231053;
        public static final int tab_bg=2131231054;
        public static final int tab_layout_bg=2131231055;
        public static final int tab_layout_bg_normal=2131231056;
        public static final int tab_layout_bg_selected=2131231057;
        /**
         * text_view_bg_bookmark_nearby precedes text_view_bg_nearby because b sorts before n.
         */
        public static final int text_view_bg_bookmark_nearby=2131231058;
        public static final int text_view_bg_nearby=2131231059;
        public static final int tooltip_frame_dark=2131231060;
        public static final int tooltip_frame_light=2131231061;
        public static final int update_btn_bg=2131231062;
        public static final int update_rocket_=2131231063;
        /**
         * xyz is the last entry, at position 338 with 2131231064. Keeping the base-plus-position
         * rule, a new name sorting after it would take 2131231065, while one sorting earlier would
         * shift every later value up by one.
         */
        public static final int xyz=2131231064;
    }
}
