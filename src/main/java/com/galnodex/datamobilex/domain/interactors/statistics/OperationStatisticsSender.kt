/*
 * Builds a cloud request from an operation statistics record and sends it, returning the cloud
 * call's Either unchanged. run maps the record with toRequest and hands the result to
 * sendStatistics, which only delegates to CloudService. The mapping reads the same sent flags and
 * counters that NeedSendStatisticsChecker tests. A record that checker rejects therefore yields a
 * request whose settings are all null and whose counters have each gone through
 * takeIfMoreThanZero.
 */
package com.galnodex.datamobilex.domain.interactors.statistics

import com.galnodex.datamobilex.common.extensions.takeIfMoreThanZero
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.remote.data.request.cloud.OperationStatisticsRequestEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics

class OperationStatisticsSender(
    private val cloudService: CloudService
) : SimpleUseCase {

    /**
     * Any Failure comes from cloudService.sendStatistics; nothing here retries, and the sent flags
     * are not updated after a successful call.
     */
    suspend fun run(statistics: OperationStatistics): Either<out Failure, Unit> {
        return sendStatistics(statistics.toRequest())
    }

    private suspend fun sendStatistics(data: OperationStatisticsRequestEntity): Either<out Failure, Unit> {
        return cloudService.sendStatistics(data)
    }

    private fun OperationStatistics.toRequest(): OperationStatisticsRequestEntity {
        // Each setting is kept only while its sent flag is exactly false, so a null or true flag
        // sends null for it; each counter is passed through takeIfMoreThanZero.
        return OperationStatisticsRequestEntity(
            erpType = this.erpType.takeIf { this.isErpTypeWasSent == false },
            exchangeType = this.exchangeType.takeIf {
                // exchangeType is reduced to its id after the filter, so an already sent or
                // missing exchange type becomes null through the safe call.
                this.isExchangeTypeWasSent == false
            }?.id,
            isKitUsed = this.isUseKit.takeIf {
                // The kit flag is sent as a number: isUseKit true with isUseKitWasSent false gives
                // 1, isUseKit false gives 0, and a sent or null flag gives null.
                this.isUseKitWasSent == false
            }?.let { if (it) 1 else 0 },
            kizCheckedQty = this.operationCounts?.kizCheckedQty.takeIfMoreThanZero(),
            kizCheckedQtyDaily = this.dailyOperationCounts?.kizCheckedQtyDaily.takeIfMoreThanZero(),
            docsUnloadedQty = this.operationCounts?.docsUnloadedQty.takeIfMoreThanZero(),
            docsUnloadedQtyDaily = this.dailyOperationCounts?.docsUnloadedQtyDaily.takeIfMoreThanZero(),
            priceTagCheckedQty = this.operationCounts?.priceTagCheckedQty.takeIfMoreThanZero(),
            priceTagCheckedQtyDaily = this.dailyOperationCounts?.priceTagCheckedQtyDaily.takeIfMoreThanZero(),
            kizType1ScannedQty = this.operationCounts?.docScanMarkingArtType1Count.takeIfMoreThanZero(),
            kizType2ScannedQty = this.operationCounts?.docScanMarkingArtType2Count.takeIfMoreThanZero(),
            kizType3ScannedQty = this.operationCounts?.docScanMarkingArtType3Count.takeIfMoreThanZero(),
            kizType4ScannedQty = this.operationCounts?.docScanMarkingArtType4Count.takeIfMoreThanZero(),
            kizType5ScannedQty = this.operationCounts?.docScanMarkingArtType5Count.takeIfMoreThanZero(),
            kizType6ScannedQty = this.operationCounts?.docScanMarkingArtType6Count.takeIfMoreThanZero(),
            kizType7ScannedQty = this.operationCounts?.docScanMarkingArtType7Count.takeIfMoreThanZero(),
            kizType8ScannedQty = this.operationCounts?.docScanMarkingArtType8Count.takeIfMoreThanZero(),
            kizType9ScannedQty = this.operationCounts?.docScanMarkingArtType9Count.takeIfMoreThanZero(),
            kizType10ScannedQty = this.operationCounts?.docScanMarkingArtType10Count.takeIfMoreThanZero(),
            kizType11ScannedQty = this.operationCounts?.docScanMarkingArtType11Count.takeIfMoreThanZero(),
            kizType12ScannedQty = this.operationCounts?.docScanMarkingArtType12Count.takeIfMoreThanZero(),
            kizType13ScannedQty = this.operationCounts?.docScanMarkingArtType13Count.takeIfMoreThanZero(),
        )
    }
}
