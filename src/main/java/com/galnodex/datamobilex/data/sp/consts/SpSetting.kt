/*
 * Maps each settings area to the store file it lives in and marks whether that file belongs to a
 * profile. getProfileSettingsNames turns that flag into the list of profile-scoped file names.
 */
package com.galnodex.datamobilex.data.sp.consts

enum class SpSetting(
    val byProfile: Boolean,
    val fileName: String,
) {
    LICENSE(false, "license_settings"),
    APP(false, "app_settings"),
    DEVICE(false, "device_settings"),
    LANGUAGE(false, "language_settings"),
    BARCODE_SCANNER(false, "barcode_scanner_settings"),
    /**
     * Shares app_settings with APP, so these two entries name one file.
     */
    DEVELOPER_MODE(false, "app_settings"),
    CLOUD_CONFIG(false, "cloud_config_settings"),

    GENERAL(true, "general_settings"),
    DOCS(true, "doc_settings"),
    ART_ATTRS(true, "art_attrs_settings"),
    BUTTON(true, "buttons_settings"),
    SOUNDS(true, "sound_settings"),
    DB(true, "database_settings"),
    DOC_ART_QUICK_ACTION(true, "quick_actions_settings"),
    GS1(true, "gs1_settings"),
    ONLINE_CATALOG(true, "online_catalog_settings"),
    EGAIS(true, "egais_settings"),
    PACK(true, "pack_settings"),
    PRINT(true, "print_settings"),
    PRINT_DOC(true, "print_doc_settings"),
    SESSION(true, "session_settings"),
    TEMPLATE(true, "template_settings"),
    BARCODE_TEMPLATES(true, "barcode_templates_settings"),
    PRINT_LABEL(true, "print_label_settings"),
    HOTKEYS(true, "hotkey_list"),
    DASHBOARD(true, "dashboard_settings"),
    EXCHANGE(true, "exchange_settings"),
    CHECK_KI(true, "check_ki_settings"),
    HINTS(true, "hints"),
    ;

    companion object {
        /**
         * Keeps declaration order and filters on byProfile, so it yields the 22 names from
         * general_settings to hints and none of the app-wide files.
         */
        fun getProfileSettingsNames(): List<String> =
            values().filter { it.byProfile }.map { it.fileName }
    }
}
