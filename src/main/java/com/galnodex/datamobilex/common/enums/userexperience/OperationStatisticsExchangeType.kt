/*
 * Maps an accounting exchange type to the exchange type recorded in operation statistics by its
 * id; the FTP case splits into FTP or FTPS by isUseFtps.
 */
package com.galnodex.datamobilex.common.enums.userexperience

import com.galnodex.datamobilex.common.enums.AccountingExchangeType

enum class OperationStatisticsExchangeType(val id: Int) {
    LOCAL(0),
    ONLINE(1),
    FTP(2),
    FTPS(3),
    YA_DISK(4);

    companion object {
        fun getByAccountingExchangeType(
            accountingExchangeType: AccountingExchangeType,
            isUseFtps: Boolean
        ): OperationStatisticsExchangeType {
            return when (accountingExchangeType) {
                AccountingExchangeType.LOCAL -> LOCAL
                AccountingExchangeType.ONLINE -> ONLINE
                AccountingExchangeType.FTP -> {
                    if (isUseFtps) {
                        FTPS
                    } else {
                        FTP
                    }
                }
                AccountingExchangeType.YA_DISK -> YA_DISK
                // BPO has no statistics value of its own, so it is reported as LOCAL (id 0).
                AccountingExchangeType.BPO -> LOCAL
            }
        }
    }
}
