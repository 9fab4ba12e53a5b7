/*
 * Holds statistics settings and counts; exchange type, kit use and ERP type each come with a
 * matching sent flag.
 */
package com.galnodex.datamobilex.domain.entities.statistics

import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType

/**
 * Every property has a default, so a no-argument instance can be built; only the sent flags and
 * erpType are read-only.
 */
data class OperationStatistics(
    var isEnabled: Boolean = false,
    var exchangeType: OperationStatisticsExchangeType? = null,
    val isExchangeTypeWasSent: Boolean? = null,
    var isUseKit: Boolean? = null,
    val isUseKitWasSent: Boolean? = null,
    val erpType: Int? = null,
    val isErpTypeWasSent: Boolean? = null,
    var operationCounts: StatisticOperationCounts? = null,
    var dailyOperationCounts: StatisticDailyOperationCounts? = null,
)
