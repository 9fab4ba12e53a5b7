/*
 * Groups statistics keys. Each nested object pairs a KEY with a WAS_SENT key, and ExchangeType
 * also lists its value strings.
 */
package com.galnodex.datamobilex.data.sp.consts

object OperationStatisticsSpConst {
    const val SP_NAME = "operation_statistics"
    const val IS_ENABLED = "is_enabled"

    object ExchangeType {
        const val KEY = "exchange_type"
        const val WAS_SENT = "is_exchange_type_was_sent"

        const val LOCAL = "local"
        const val ONLINE = "online"
        const val FTP = "ftp"
        const val FTPS = "ftps"
        /**
         * Spelled "ya.disk" with a dot, so it does not equal the "ya_disk" strings in
         * ExchangeSettingsConst.
         */
        const val YA_DISK = "ya.disk"
    }

    object ErpType {
        const val KEY = "erp_type"
        const val WAS_SENT = "is_erp_type_was_sent"
    }

    object IsUseKit {
        const val KEY = "is_use_kit"
        const val WAS_SENT = "is_use_kit_was_sent"
    }
}
