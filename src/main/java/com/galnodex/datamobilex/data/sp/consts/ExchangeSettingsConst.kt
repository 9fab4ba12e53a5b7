/*
 * Groups exchange-related key strings into nested objects, so a key is chosen by its qualified
 * path, such as ExchangeSettingsConst.Accounting.Ftp.PORT. The SYSTEM_DATA, APP_UPDATE and
 * ACCOUNTING values, and the FTP, YA_DISK, ONLINE and BPO values inside the objects, read like the
 * names of the nested objects beside them. Nothing in Kotlin ties those strings to the objects,
 * though. Leaf strings such as "port", "login", "password" and "endpoint" repeat across objects,
 * so a value alone never tells which section it belongs to.
 */
package com.galnodex.datamobilex.data.sp.consts

object ExchangeSettingsConst {
    const val SP_NAME = "exchange_settings"

    const val SYSTEM_DATA = "system_data"
    const val APP_UPDATE = "app_update"
    const val ACCOUNTING = "accounting"

    /**
     * Offers ENCODING_UNLOAD but neither ENCODING_LOAD nor IS_USE_ENCODING_BOM, which exist only
     * in Accounting.
     */
    object SystemData {
        const val TYPE = "type"
        const val ENCODING_UNLOAD = "encoding_unload"
        const val FTP = "ftp"
        const val YA_DISK = "ya_disk"

        /**
         * Its seven keys match AppUpdate.Ftp and Accounting.Ftp in both name and value. Editing
         * one copy leaves the other two unchanged.
         */
        object Ftp {
            const val ENDPOINT = "endpoint"
            const val IS_SN_IN_PATH = "is_sn_in_path"
            const val IS_USE_FTPS = "is_use_ftps"
            const val PORT = "port"
            const val LOGIN = "login"
            const val PASSWORD = "password"
            const val USE_IMPLICIT_FTPS = "use_implicit_ftps"
        }

        /**
         * Same three keys as the other YaDisk objects. TOKEN and LOGIN are plain key strings here,
         * not values.
         */
        object YaDisk {
            const val LOGIN = "login"
            const val TOKEN = "token"
            const val IS_SN_IN_PATH = "is_sn_in_path"
        }
    }

    /**
     * Has only TYPE and the two transport objects, with no encoding keys.
     */
    object AppUpdate {
        const val TYPE = "type"
        const val FTP = "ftp"
        const val YA_DISK = "ya_disk"

        object Ftp {
            const val ENDPOINT = "endpoint"
            const val IS_SN_IN_PATH = "is_sn_in_path"
            const val IS_USE_FTPS = "is_use_ftps"
            const val PORT = "port"
            const val LOGIN = "login"
            const val PASSWORD = "password"
            const val USE_IMPLICIT_FTPS = "use_implicit_ftps"
        }

        object YaDisk {
            const val LOGIN = "login"
            const val TOKEN = "token"
            const val IS_SN_IN_PATH = "is_sn_in_path"
        }
    }

    /**
     * The only group that has ONLINE and BPO options and both ENCODING_LOAD and ENCODING_UNLOAD.
     */
    object Accounting {
        const val TYPE = "type"
        const val ONLINE = "online"
        const val BPO = "bpo"
        const val FTP = "ftp"
        const val YA_DISK = "ya_disk"
        const val ENCODING_UNLOAD = "encoding_unload"
        const val ENCODING_LOAD = "encoding_load"
        const val IS_USE_ENCODING_BOM = "is_use_encoding_bom"

        const val CAN_UNLOAD_OFFLINE_DOC_MANY_TIMES = "can_unload_offline_doc_many_times"

        /**
         * This object uses USERNAME ("username") where the Ftp and YaDisk objects use LOGIN
         * ("login"). PASSWORD is the same "password" string in all of them.
         */
        object Online {
            const val ENDPOINT = "endpoint"
            const val WEB_PROTOCOL_SCHEME = "web_protocol_scheme"
            const val AUTHENTICATION_TYPE = "authentication_type"
            const val IS_USE_CERTIFICATES = "is_use_certificates"
            const val CERTIFICATE_PROTOCOL = "certificate_protocol"
            const val CERTIFICATE_PASSWORD = "certificate_password"
            const val IS_IGNORE_REMOTE_SSL_CERTIFICATES = "is_ignore_remote_ssl_certificates"
            const val USERNAME = "username"
            const val PASSWORD = "password"
            const val DOMAIN = "domain"
            const val READ_TIMEOUT_IN_SECONDS = "read_timeout_in_seconds"
            const val WRITE_TIMEOUT_IN_SECONDS = "write_timeout_in_seconds"
            const val OFFLINE_MODE_ACTIVATION_TYPE = "offline_mode_activation_type"
        }

        /**
         * PORT is "port", the same string as every Ftp.PORT, so in code the two are told apart
         * only by their qualifying path.
         */
        object Bpo {
            const val PORT = "port"
            const val RESPONSE_TIMEOUT_IN_SECONDS = "response_timeout_in_seconds"
            const val CONNECT_TIMEOUT_IN_SECONDS = "connect_timeout_in_seconds"
        }

        object Ftp {
            const val ENDPOINT = "endpoint"
            const val IS_SN_IN_PATH = "is_sn_in_path"
            const val IS_USE_FTPS = "is_use_ftps"
            const val PORT = "port"
            const val LOGIN = "login"
            const val PASSWORD = "password"
            const val USE_IMPLICIT_FTPS = "use_implicit_ftps"
        }

        object YaDisk {
            const val LOGIN = "login"
            const val TOKEN = "token"
            const val IS_SN_IN_PATH = "is_sn_in_path"
        }
    }
}
