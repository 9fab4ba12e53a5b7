/*
 * Records usage statistics through a repository, but only when collection is turned on and the
 * license work mode is License. Counter-style events are inserted on every allowed call.
 * Single-value settings are written only when they differ from the stored value, and each write
 * resets that value's sent flag to false so the next send includes it. Reading and clearing go
 * straight to the repository and skip the collection check.
 */
package com.galnodex.datamobilex.core.manager.statistics

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics
import com.galnodex.datamobilex.repositories.OperationStatisticsRepository
import com.galnodex.datamobilex.repositories.mappers.MarkTypeToIdForStatisticMapper

class OperationStatisticsManagerImpl(
    private val operationStatisticsRepository: OperationStatisticsRepository,
    private val settingsManager: SettingsManager
): OperationStatisticsManager {

    /**
     * The on/off switch lives in the repository, so enable and disable calls persist there rather
     * than in this object.
     */
    private fun isEnabled(): Boolean = operationStatisticsRepository.isEnabled()

    override fun enable() {
        operationStatisticsRepository.enable()
    }

    override fun disable() {
        operationStatisticsRepository.disable()
    }

    /**
     * Inserts one new entry for each allowed call, so repeated calls add up.
     */
    override fun addCheckKiIfEnabled() = isCanCollect {
        operationStatisticsRepository.insertCheckKi()
    }

    /**
     * A null stored type counts as changed. For example, stored A and incoming B saves B and marks
     * it unsent, while A with A writes nothing.
     */
    override fun saveExchangeTypeIfEnabled(type: OperationStatisticsExchangeType) = isCanCollect {
        val typeFromDb = operationStatisticsRepository.exchangeType
        if (typeFromDb == null || typeFromDb != type) {
            operationStatisticsRepository.saveExchangeType(type)
            operationStatisticsRepository.saveExchangeTypeWasSent(false)
        }
    }

    /**
     * Only a stored value other than true triggers a write. Once true is stored, later calls
     * change nothing until the data is cleared.
     */
    override fun saveIsUseKitIfEnabled() = isCanCollect {
        val value = operationStatisticsRepository.getIsUseKit()
        if (value != true) {
            operationStatisticsRepository.saveIsUseKit(true)
            operationStatisticsRepository.saveIsUseKitWasSent(false)
        }
    }

    /**
     * Follows the same rule as the exchange type: a write plus a sent-flag reset happens only when
     * the stored value is null or different.
     */
    override fun saveErpTypeIfEnabled(type: Int) = isCanCollect {
        val typeFromDb = operationStatisticsRepository.erpType
        if (typeFromDb == null || typeFromDb != type) {
            operationStatisticsRepository.saveErpType(type)
            operationStatisticsRepository.saveIsErpTypeWasSent(false)
        }
    }

    override fun addDocScanMarkingArtIfEnabled(markType: MarkType) = isCanCollect {
        // The mapper can return null, and then no entry is recorded for this mark type.
        getMarkingTypeId(markType)?.let { markTypeId ->
            operationStatisticsRepository.insertDocScanMarkingArt(markTypeId)
        }
    }

    /**
     * A new mapper is created on every call.
     */
    private fun getMarkingTypeId(markType: MarkType) =
        MarkTypeToIdForStatisticMapper().map(markType)

    override fun addCheckPriceIfEnabled() = isCanCollect {
        operationStatisticsRepository.insertCheckPrice()
    }

    override fun addDocUnloadIfEnabled() = isCanCollect {
        operationStatisticsRepository.insertDocUnload()
    }

    /**
     * This read is not gated by isCanCollect, so data stays readable after collection is disabled.
     */
    override fun getStatistics(): OperationStatistics? =
        operationStatisticsRepository.actions

    override fun clearAll() {
        operationStatisticsRepository.clearAll()
    }

    /**
     * This only delegates; which records count as sent is decided by the repository.
     */
    override fun clearSentStatistics() {
        operationStatisticsRepository.clearSentStatistics()
    }

    /* Private Functions */

    private fun isCanCollect(): Boolean =
        isEnabled() && settingsManager.license().workMode == LicenseWorkMode.License

    /**
     * Wraps every recording method. When collection is off or the license mode differs, the block
     * is skipped and the caller gets Unit.
     */
    private inline fun isCanCollect(block: () -> Unit) {
        if (isCanCollect()) block()
    }
}
