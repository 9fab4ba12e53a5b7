/*
 * Converts between OperationStatisticsExchangeType values and the strings stored in shared
 * preferences, pairing each enum value with one fixed string in both directions.
 */
package com.galnodex.datamobilex.data.sp.mappers.statistics

import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType

class OperationStatisticsExchangeTypeSpMapper {

    fun mapExchangeTypeToSpValue(exchangeType: OperationStatisticsExchangeType) = when (exchangeType) {
        OperationStatisticsExchangeType.LOCAL -> "local"
        OperationStatisticsExchangeType.FTP -> "ftp"
        OperationStatisticsExchangeType.FTPS -> "ftps"
        OperationStatisticsExchangeType.ONLINE -> "online"
        OperationStatisticsExchangeType.YA_DISK -> "ya.disk"
    }

    /**
     * A null or unrecognised string gives null instead of throwing, so a missing or unknown stored
     * value reads back as no exchange type.
     */
    fun mapSpValueToExchangeType(spValue: String?) = when (spValue) {
        "local" -> OperationStatisticsExchangeType.LOCAL
        "ftp" -> OperationStatisticsExchangeType.FTP
        "ftps" -> OperationStatisticsExchangeType.FTPS
        "online" -> OperationStatisticsExchangeType.ONLINE
        "ya.disk" -> OperationStatisticsExchangeType.YA_DISK
        else -> null
    }
}
