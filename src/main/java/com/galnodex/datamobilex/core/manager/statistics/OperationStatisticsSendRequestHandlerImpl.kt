/*
 * Throttles and performs statistics sending. Each handle call converts the current time to minutes
 * and proceeds only when more than 30 minutes have passed since the last recorded send attempt. It
 * then reads the statistics, asks the checker whether they need sending, and on a successful send
 * clears the data already sent.
 */
package com.galnodex.datamobilex.core.manager.statistics

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.statistics.NeedSendStatisticsChecker
import com.galnodex.datamobilex.domain.interactors.statistics.OperationStatisticsSender

class OperationStatisticsSendRequestHandlerImpl(
    private val operationStatisticsManager: OperationStatisticsManager,
    private val operationStatisticsSender: OperationStatisticsSender,
    private val needSendStatisticsChecker: NeedSendStatisticsChecker
): OperationStatisticsSendRequestHandler {

    /**
     * Holds the last send attempt in minutes. At 0, the first call passes the time check.
     */
    private var lastCheckEventTime: Long = 0

    override suspend fun handle(): Either<Failure, UseCase.None> {
        // Integer division turns seconds into whole minutes, so 1799 seconds becomes 29.
        val currentTime = timestampInSeconds().div(60)
        return if (canSendByTime(currentTime)) {
            handleCheckStatisticsAndSendIfNeed(currentTime)
        } else {
            UseCase.None.toRight()
        }
    }

    /**
     * The comparison is strict. With the last attempt at 1000, time 1030 is rejected and 1031
     * passes.
     */
    private fun canSendByTime(currentTimeInMinutes: Long): Boolean =
        (currentTimeInMinutes - lastCheckEventTime) > TIME_TO_SEND_STATISTICS_IN_MINUTES

    private suspend fun handleCheckStatisticsAndSendIfNeed(
        currentTimeInMinutes: Long
    ): Either<Failure, UseCase.None> {
        // With no statistics, the call returns success and leaves the timer unchanged, so the next
        // call checks again.
        val statistics = operationStatisticsManager.getStatistics() ?: return UseCase.None.toRight()
        // A checker Failure is passed on unchanged. A false result leaves the timer unchanged, so
        // checks repeat on every call.
        return needSendStatisticsChecker.run(statistics).map { needToSend ->
            if (needToSend) {
                // Only a successful send clears the sent data. A failed send result is dropped
                // here and the handler still returns None.
                operationStatisticsSender.run(statistics).onRight {
                    clearSentStatistics()
                }
                // This runs after every send attempt, even a failed one, so the next attempt waits
                // more than 30 minutes.
                lastCheckEventTime = currentTimeInMinutes
            }
            UseCase.None
        }
    }

    private fun clearSentStatistics() {
        operationStatisticsManager.clearSentStatistics()
    }

    /* Static & Companion */

    private companion object {
        const val TIME_TO_SEND_STATISTICS_IN_MINUTES = 30L // [minutes]
    }
}
