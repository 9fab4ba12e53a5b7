/*
 * Holds shared values as static fields for other classes to read: exchange profile store names and
 * connection defaults, file extensions, request codes, notification and intent keys, text
 * encodings, date masks, paging sizes, sound asset file names, and device brand and model strings.
 * The class has no methods, so callers read the fields directly without creating an instance.
 */
package com.galnodex.datamobilex.common.helpers;

import com.galnodex.datamobilex.common.enums.Encoding;

public class Constants {
    // Exchange profiles
    public static String EXCHANGE_PROFILES_SP_FILE_NAME = "exchangeProfiles";
    public static String CURRENT_EXCHANGE_PROFILES_SP_FILE_NAME = "currentProfiles";
    /**
     * Default login and endpoint values for the data exchange. The endpoint is a full address
     * including its path, so the whole string is the value, not just a host.
     */
    public static final String DEFAULT_EXCHANGE_USERNAME = "tsduser";
    public static final String DEFAULT_EXCHANGE_PASSWORD = "123";
    public static final String DEFAULT_EXCHANGE_ENDPOINT = "http://192.168.1.33/UT11/hs/DataMobileExch";
    public static final String PRINT_FILE_ID = "file";
    /**
     * Codes that come back with an activity result to tell which request finished. They are not
     * the same kind of number as notification ids, so the value 100 here does not clash with
     * NOTIFICATION_ID_NEW_DATA.
     */
    public static int REQUEST_CAMERA_FOR_BC = 100;
    public static int REQUEST_CREATE_NEW_DOC_PHOTO = 117;
    /**
     * The input extension is kept in two forms, with and without the leading dot, because a file
     * name check needs the dot and a bare-extension comparison does not. The other extensions have
     * only the form without a dot.
     */
    public static String IN_FILE_EXTENSION = ".dm";
    public static String IN_FILE_EXTENSION_WITHOUT_DOT = "dm";
    public static String JSON_FILE_EXTENSION = "json";
    public static String XLS_FILE_EXTENSION = "xls";
    public static String XLSX_FILE_EXTENSION = "xlsx";
    public static String OUT_USER = "OutUser";
    public static String NEW_ART_PHOTO = "NEW_ART_PHOTO";
    /**
     * Two fixed identifiers in UUID text layout. They differ only in the last digit, so a check on
     * a prefix would not tell them apart.
     */
    public static String NULL_ART_ID = "00000000-0000-0000-0000-000000000000";
    public static String MARKING_ART_ID = "00000000-0000-0000-0000-000000000001";

    /**
     * Plain keys for tagging and passing extras. Sender and receiver must use the same text, so
     * renaming one of these changes both sides at once.
     */
    public static final String CONNECTION_STATE_TAG = "connection_state_tag";

    public static final String CONNECTION_STATE_SERVICE_TAG = "connection_state_service_tag";
    public static final String NOTIFICATION_DOC_INTENT_TAG = "NotificationDocTag";
    public static final String NOTIFICATION_DOC_ADD_TAG = "NotificationDocAddActionTag";
    public static final String NOTIFICATION_DOC_REMOVE_TAG = "NotificationDocRemoveActionTag";
    public static final String NOTIFICATION_EXTRA_NEW_DOCS = "showNewDocs";
    public static final String NOTIFICATION_EXTRA_LOAD_DATA = "showLoadData";
    public static final String NOTIFICATION_EXTRA_CALL_METHOD = "call method";
    public static final String NOTIFICATION_INTENT_TAG = "NotificationIntent";
    /**
     * On the platform, a posted notification is identified by its tag and id together, so the same
     * id can be reused under a different tag.
     */
    public static final int NOTIFICATION_ID_PERMANENT = 99;
    public static final int NOTIFICATION_ID_NEW_DATA = 100;
    public static final int NOTIFICATION_ID_COMMON = 1;
    public static final String NOTIFICATION_TAG_DOCS = "DOCS_DATA";
    public static final String NOTIFICATION_TAG_COMMON = "Common data";
    public static final String NOTIFICATION_TAG_BACKGROUND = "Running in the background";

    /**
     * Unloading and loading default to different encodings, so text written out and text read in
     * are not decoded the same way by default.
     */
    public static final Encoding DEFAULT_EXCHANGE_ENCODING_UNLOAD = Encoding.WINDOWS_1251;
    public static final Encoding DEFAULT_EXCHANGE_ENCODING_LOAD = Encoding.UTF_8;


    /**
     * The changelog value is a relative asset path with no scheme, while the manual value is a
     * full web address.
     */
    public static final String CHANGELOG_ASSET_URL = "app/changelog/html";
    public static final String PDF_MANUAL_URL = "https://docs.example/files/manual_android.pdf";

    /**
     * Short function keys for fast access, in three forms: text, url and html.
     */
    public static final String DEFAULT_FAST_ACCESS_TEXT_FUNCTION = "text";
    public static final String DEFAULT_FAST_ACCESS_URL_FUNCTION = "url";
    public static final String DEFAULT_FAST_ACCESS_HTML_FUNCTION = "html";

    public static final String FAST_ACCESS_DEFAULT_FUNCTION = "fast_access";
    public static final String EXTRA_IS_NEED_OPEN_LICENSE = "isNeedOpenLicense";
    public static final String EXTRA_IS_HAS_NEW_DATA = "isHasNewData";

    /**
     * The timeouts are bare numbers with no unit given here, so the unit depends on the code that
     * applies them.
     */
    public static int DEFAULT_BPO_PORT = 9070;
    public static int DEFAULT_BPO_CONNECTION_TIMEOUT = 10;
    public static int DEFAULT_BPO_RESPONSE_TIMEOUT = 1;

    /**
     * Two spellings of the same alias, differing in letter case and an extra letter, so either
     * form can be matched.
     */
    public static final String SPEEDATA_NEW_ALIAS = "Speedata";
    public static final String SPEEDATA_OLD_ALIAS = "SpeedData";

    public static String BUNDLE_SETTINGS_MODE = "Mode";

    public static final int OLD_CHEK_KI_SOURCE_IS_WITH_TOKEN = 2;

    /**
     * Pattern in the standard date-format style: two-digit day, month and year separated by dots.
     */
    public final static String DEFAULT_SN_DATE_MASK = "dd.MM.yy";

    /**
     * The date-only and time-only masks together cover the same fields as the combined mask, which
     * joins them with a space.
     */
    public static final String DOC_FRONTOL_DATE_TIMESTAMP_MASK = "dd.MM.yyyy";
    public static final String DOC_DATE_TIMESTAMP_MASK = "dd.MM.yyyy HH:mm:ss";
    public static final String DOC_FRONTOL_TIME_TIMESTAMP_MASK = "HH:mm:ss";

    public static final int DM_STANDART_BARCODES_LIMIT_FOR_ART = 1;

    /**
     * The prefetch distance is a third of the page size: 50 items of a 150-item page.
     */
    public static final int PAGE_SIZE = 150;
    public static final int PREFETCH_DISTANCE = 50;

    /**
     * Sound assets are named by file name with extension, so a renamed asset file must be renamed
     * here too.
     */
    public static final String SOUND_ERROR = "error.mp3";
    public static final String SOUND_SCANNER_OK = "scanner_ok.mp3";
    public static final String SOUND_SUCCESS_OPERATION = "success_operation.mp3";
    public static final String SOUND_OTHER_NOTIFICATION = "other_notification.mp3";
    public static final String SOUND_COMPLETE_ROW = "complete_row.mp3";
    public static final String SOUND_SAVE_ROW = "save_row.mp3";
    public static final String SOUND_UPDATE_ROW = "update_row.mp3";
    public static final String SOUND_SUCCESS_CELL = "success_cell.mp3";
    public static final String SOUND_SUCCESS_DOC = "success_doc.mp3";
    public static final String SOUND_NEW_DATA = "new_data.mp3";

    /**
     * Brand and model strings held as exact literals. Case-sensitive comparisons treat text that
     * differs only in case as different.
     */
    public static final String DEVICE_BRAND_CIPHER_LAB = "CipherLab";
    public static final String DEVICE_MODEL_CIPHER_LAB_RS35 = "RS35";
    public static final String DEVICE_BRAND_MERTECH_S5 = "Kozen";
    public static final String DEVICE_MODEL_MERTECH_S5 = "L200";
    public static final String DEVICE_MODEL_MERTECH_P5 = "Kozen P5";
    public static final String DEVICE_BRAND_MERTECH_SEUIC = "SEUIC";
    public static final String DEVICE_BRAND_MERTECH_MOVFAST = "Movfast";
    public static final String DEVICE_MODEL_MERTECH_MOVFAST_S55 = "S55";
    public static final String DEVICE_MODEL_MERTECH_MOVFAST_S40 = "S40";

    /**
     * The value alps appears in three brand constants, so the brand alone cannot tell those
     * devices apart.
     */
    public static final String DEVICE_BRAND_CSI = "N60";
    public static final String DEVICE_BRAND_CSI_ALPS = "alps";
    public static final String DEVICE_MODEL_CSI_MOBY_ONE = "Moby_One";
    public static final String DEVICE_BRAND_CHAINWAY = "Chainway";
    public static final String DEVICE_BRAND_CHAINWAY_C60 = "qti";
    public static final String DEVICE_BRAND_CHAINWAY_C60_2 = "alps";
    public static final String DEVICE_MODEL_CHAINWAY_C60 = "C60";
    public static final String DEVICE_MODEL_CHAINWAY_C60_2 = "c60_qhd_4inch";
    public static final String DEVICE_BRAND_ZEBRA = "Zebra";
    public static final String DEVICE_BRAND_ATOL = "Atol";
    /**
     * This manufacturer value and DEVICE_BRAND_ATOL differ only in letter case, so an exact
     * comparison will not treat them as equal.
     */
    public static final String DEVICE_MANUFACTURER_ATOL_T71I = "ATOL";

    public static final String DEVICE_BRAND_ATOL_T71I = "Handheld-Wireless";
    public static final String DEVICE_MODEL_ATOL_T71I = "T71I";
    public static final String DEVICE_BRAND_ATOL_I2 = "iMachine";
    public static final String DEVICE_MODEL_ATOL_I2 = "i2";
    public static final String DEVICE_BRAND_UROVO = "Urovo";
    public static final String DEVICE_BRAND_UROVO_UBX = "UBX";
    public static final String DEVICE_MODEL_UROVO_DT_30 = "DT30";
    public static final String DEVICE_MODEL_UROVO_DT_40 = "DT40";
    /**
     * This holds the same text as DEVICE_MODEL_UROVO_DT_40, so both match the same model string.
     */
    public static final String DEVICE_MODEL_UROVO_DT_40_ALTERNATIVE = "DT40";
    public static final String DEVICE_MODEL_UROVO_DT_50 = "DT50";
    public static final String DEVICE_MODEL_UROVO_DT_50C = "DT50C";
    public static final String DEVICE_MODEL_UROVO_U2 = "u2";
    public static final String DEVICE_MODEL_UROVO_CT_48 = "CT48";
    public static final String DEVICE_MODEL_UROVO_CT_58 = "CT58";


    /**
     * Package name of the platform's app store installer, suitable for comparing against the
     * installer of an installed package.
     */
    public static final String GOOGLE_PLAY_INSTALLER_PACKAGE_NAME= "com.android.vending";

    public static final String DEVICE_BRAND_BITA = "Bita";
    public static final String DEVICE_MODEL_BITA_HC21 = "HC21";
    public static final String DEVICE_MODEL_BITA_HC61 = "HC61";
    public static final String DEVICE_BRAND_HONEYWELL = "Honeywell";
    public static final String DEVICE_BRAND_BLUEBIRD = "Bluebird";
    public static final String DEVICE_BRAND_MINDEO = "Mindeo";
    public static final String DEVICE_BRAND_MINDEO_HYATTA = "Hyatta";
    public static final String DEVICE_BRAND_SUNMI = "Sunmi";
    public static final String DEVICE_MODEL_SUNMI_L2H_N = "L2H-N";
    public static final String DEVICE_MODEL_SUNMI_L2S_PRO = "L2s_PRO";
    public static final String DEVICE_BRAND_MEFERI = "meferi";
    public static final String DEVICE_BRAND_NEWLAND = "Newland";
    public static final String DEVICE_BRAND_DATALOGIC = "Datalogic";
    public static final String DEVICE_BRAND_IDATA = "iData";
    public static final String DEVICE_BRAND_AMBER = "Amber";
    public static final String DEVICE_BRAND_UNITECH = "Unitech";
    public static final String DEVICE_MODEL_UNITECH_HT_730 = "HT730";
    public static final String DEVICE_MODEL_UNITECH_HT_330 = "HT330";
    public static final String DEVICE_MODEL_UNITECH_EA_520 = "EA520";
    public static final String DEVICE_MODEL_UNITECH_PA_768 = "PA768";
    public static final String DEVICE_BRAND_KAICOM = "Kaicom";
    public static final String DEVICE_BRAND_POINT_MOBILE = "POINTMOBILE";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM30 = "PM30";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM75 = "PM75";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM85 = "PM85";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM86 = "PM86";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM90 = "PM90";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM560 = "PM560";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM84 = "PM84";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM67 = "PM67";
    public static final String DEVICE_MODEL_POINT_MOBILE_PM451 = "PM451";
    public static final String DEVICE_BRAND_M3_MOBILE = "M3Mobile";
    public static final String DEVICE_BRAND_PROTON = "SUPOIN";
    public static final String DEVICE_BRAND_SPACE = "alps";
    public static final String DEVICE_MODEL_SPACE_ONE = "ONE";

    /**
     * This brand value differs only in case from DEVICE_BRAND_ATOL_I2, so only a case-insensitive
     * comparison makes the two equal.
     */
    public static final String DEVICE_BRAND_HIDDEN_G_SENSE = "iMACHINE";
    public static final String DEVICE_MODEL_HIDDEN_G_SENSE = "TK02";
    public static final String DEVICE_BRAND_ACTUAL_G_SENSE = "G-Sense";
    public static final String DEVICE_MODEL_ACTUAL_G_SENSE = "K-1";
    public static final String DEVICE_BRAND_MOBILE_BASE_DAISHIN = "Daishin";
    public static final String DEVICE_BRAND_MOBILE_BASE_DSIC = "DSIC";
    public static final String DEVICE_MODEL_MOBILE_BASE_DS4A = "DS4A";
    public static final String DEVICE_MODEL_MOBILE_BASE_DS5A = "DS5A";
    public static final String DEVICE_MODEL_MOBILE_BASE_DS5AX = "DS5AX";


    /**
     * Default count of digits for weight values, set to 3.
     */
    public static final int DEFAULT_GRAMM_DIGITS = 3;

}
