/*
 * Decides whether an operation statistics record holds anything that still has to be sent, and
 * reports the answer as a Boolean wrapped in Either. A setting counts only when its value is
 * present and its sent flag is exactly false. A counter counts when it passes
 * notNullAndMoreThanZero. The sender in this package builds its request from the same flags and
 * counters, so this check can run before it to skip a send that would carry nothing.
 */
package com.galnodex.datamobilex.domain.interactors.statistics

import com.galnodex.datamobilex.common.extensions.notNullAndMoreThanZero
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics

class NeedSendStatisticsChecker : SimpleUseCase {

    /**
     * Always returns the Right side via toRight; no branch here yields a Failure, so callers never
     * get a Left from this use case.
     */
    fun run(statistics: OperationStatistics): Either<Failure, Boolean> {
        return needSendStatistics(statistics).toRight()
    }

    // Statistics need sending if any unsent setting is present or any counter is positive
    private fun needSendStatistics(statistics: OperationStatistics): Boolean {
        // The == false tests make a null sent flag behave like true. With exchangeType set and
        // isExchangeTypeWasSent null, that clause is false and the setting alone does not trigger
        // a send. A null operationCounts or dailyOperationCounts turns each safe call into null
        // before it reaches notNullAndMoreThanZero.
        return if (
            (statistics.exchangeType != null && statistics.isExchangeTypeWasSent == false) ||
            (statistics.isUseKit != null && statistics.isUseKitWasSent == false) ||
            (statistics.erpType != null && statistics.isErpTypeWasSent == false) ||
            (statistics.operationCounts?.kizCheckedQty.notNullAndMoreThanZero() ||
                    statistics.dailyOperationCounts?.kizCheckedQtyDaily.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docsUnloadedQty.notNullAndMoreThanZero() ||
                    statistics.dailyOperationCounts?.docsUnloadedQtyDaily.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.priceTagCheckedQty.notNullAndMoreThanZero() ||
                    statistics.dailyOperationCounts?.priceTagCheckedQtyDaily.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType1Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType2Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType3Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType4Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType5Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType6Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType7Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType8Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType9Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType10Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType11Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType12Count.notNullAndMoreThanZero() ||
                    statistics.operationCounts?.docScanMarkingArtType13Count.notNullAndMoreThanZero()
                    )
        ) {
            true
        } else {
            false
        }
    }
}
