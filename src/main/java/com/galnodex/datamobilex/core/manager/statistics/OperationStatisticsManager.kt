/*
 * Declares the operations for collecting usage statistics: switching collection on or off,
 * recording events and settings when collection is allowed, reading the collected snapshot, and
 * clearing either all data or only the part already sent.
 */
package com.galnodex.datamobilex.core.manager.statistics

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics

/**
 * The IfEnabled methods may silently do nothing, so callers cannot assume that a call stored
 * anything.
 */
interface OperationStatisticsManager {
    fun enable()
    fun disable()
    fun addCheckKiIfEnabled()
    fun saveExchangeTypeIfEnabled(type: OperationStatisticsExchangeType)
    fun saveIsUseKitIfEnabled()
    fun saveErpTypeIfEnabled(type: Int)
    fun addDocScanMarkingArtIfEnabled(markType: MarkType)
    fun addCheckPriceIfEnabled()
    fun addDocUnloadIfEnabled()
    fun getStatistics(): OperationStatistics?
    fun clearAll()
    fun clearSentStatistics()
}
