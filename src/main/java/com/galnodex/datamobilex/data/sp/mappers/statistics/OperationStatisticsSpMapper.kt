/*
 * Builds an OperationStatistics from shared preferences by reading one key per field, turning the
 * stored exchange type string back into its enum through OperationStatisticsExchangeTypeSpMapper.
 */
package com.galnodex.datamobilex.data.sp.mappers.statistics

import android.content.SharedPreferences

import com.galnodex.datamobilex.data.sp.mappers.SharedPreferencesMapper
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics

class OperationStatisticsSpMapper: SharedPreferencesMapper<OperationStatistics> {

    override fun read(sp: SharedPreferences): OperationStatistics {
        // Absent flags read as false, so an empty preferences file gives disabled statistics with
        // nothing marked as sent.
        val isEnabled = sp.getBoolean("is_enabled", false)
        val exchangeTypeSpValue = sp.getString("exchange_type", null)
        val exchangeType = OperationStatisticsExchangeTypeSpMapper().mapSpValueToExchangeType(exchangeTypeSpValue)
        val isExchangeTypeWasSent = sp.getBoolean("is_exchange_type_was_sent", false)
        // The contains check keeps a value that was never stored (null) apart from a stored false.
        val isUseKit = if (sp.contains("is_use_kit")) sp.getBoolean("is_use_kit", false) else null
        val isUseKitWasSent = sp.getBoolean("is_use_kit_was_sent", false)
        // Same presence check, so a missing erp_type is null rather than the default 0.
        val erpType = if (sp.contains("erp_type")) sp.getInt("erp_type", 0) else null
        val isErpTypeWasSent = sp.getBoolean("is_erp_type_was_sent", false)
        return OperationStatistics(
            isEnabled = isEnabled,
            exchangeType = exchangeType,
            isExchangeTypeWasSent = isExchangeTypeWasSent,
            isUseKit = isUseKit,
            isUseKitWasSent = isUseKitWasSent,
            erpType = erpType,
            isErpTypeWasSent = isErpTypeWasSent,
        )
    }

    override fun save(sp: SharedPreferences, entity: OperationStatistics) {

    }
}
