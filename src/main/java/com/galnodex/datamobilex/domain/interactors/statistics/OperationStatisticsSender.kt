package com.galnodex.datamobilex.domain.interactors.statistics

import com.galnodex.datamobilex.common.extensions.takeIfMoreThanZero
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.remote.data.request.cloud.OperationStatisticsRequestEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics

/**
 * Sends operation statistics to the cloud in a single request.
 */
class OperationStatisticsSender(
    private val cloudService: CloudService
) : SimpleUseCase {

    /**
     * The cloud call's result is returned as is; nothing here marks any field as sent.
     */
    suspend fun run(statistics: OperationStatistics): Either<out Failure, Unit> {
        return sendStatistics(statistics.toRequest())
    }

    private suspend fun sendStatistics(data: OperationStatisticsRequestEntity): Either<out Failure, Unit> {
        return cloudService.sendStatistics(data)
    }

    /**
     * Only pending values reach the request: settings already sent and counters that are zero or
     * null become null. For example, a kizCheckedQty of 0 gives a null kizChecked, and 5 gives 5.
     */
    private fun OperationStatistics.toRequest(): OperationStatisticsRequestEntity {
        return OperationStatisticsRequestEntity(
            erpType = this.erpType.takeIf { this.isErpTypeWasSent == false },
            accountingExchangeTypeId = this.exchangeType.takeIf {
                this.isExchangeTypeWasSent == false
            }?.id,
            isUseMobileKit = this.isUseKit.takeIf {
                this.isUseKitWasSent != null
            }?.let { if (it) 1 else 0 },
            kizChecked = this.operationCounts?.kizCheckedQty.takeIfMoreThanZero(),
            kizCheckedDaily = this.dailyOperationCounts?.kizCheckedQtyDaily.takeIfMoreThanZero(),
            documentsUnloaded = this.operationCounts?.docsUnloadedQty.takeIfMoreThanZero(),
            documentsUnloadedDaily = this.dailyOperationCounts?.docsUnloadedQtyDaily.takeIfMoreThanZero(),
            priceTagChecked = this.operationCounts?.priceTagCheckedQty.takeIfMoreThanZero(),
            priceTagCheckedDaily = this.dailyOperationCounts?.priceTagCheckedQtyDaily.takeIfMoreThanZero(),
            docScannedMarkingArtType1 = this.operationCounts?.docScanMarkingArtType1Count.takeIfMoreThanZero(),
            docScannedMarkingArtType2 = this.operationCounts?.docScanMarkingArtType2Count.takeIfMoreThanZero(),
            docScannedMarkingArtType3 = this.operationCounts?.docScanMarkingArtType3Count.takeIfMoreThanZero(),
            docScannedMarkingArtType4 = this.operationCounts?.docScanMarkingArtType4Count.takeIfMoreThanZero(),
            docScannedMarkingArtType5 = this.operationCounts?.docScanMarkingArtType5Count.takeIfMoreThanZero(),
            docScannedMarkingArtType6 = this.operationCounts?.docScanMarkingArtType6Count.takeIfMoreThanZero(),
            docScannedMarkingArtType7 = this.operationCounts?.docScanMarkingArtType7Count.takeIfMoreThanZero(),
            docScannedMarkingArtType8 = this.operationCounts?.docScanMarkingArtType8Count.takeIfMoreThanZero(),
            docScannedMarkingArtType9 = this.operationCounts?.docScanMarkingArtType9Count.takeIfMoreThanZero(),
            docScannedMarkingArtType10 = this.operationCounts?.docScanMarkingArtType10Count.takeIfMoreThanZero(),
            docScannedMarkingArtType11 = this.operationCounts?.docScanMarkingArtType11Count.takeIfMoreThanZero(),
            docScannedMarkingArtType12 = this.operationCounts?.docScanMarkingArtType12Count.takeIfMoreThanZero(),
            docScannedMarkingArtType13 = this.operationCounts?.docScanMarkingArtType13Count.takeIfMoreThanZero(),
        )
    }
}
