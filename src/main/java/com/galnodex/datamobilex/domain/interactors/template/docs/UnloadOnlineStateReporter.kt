/*
 * Turns a pair of unload progress numbers into an unloading state and sends it to the params
 * callback.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase.UnloadingState

internal class UnloadOnlineStateReporter(private val params: UnloadDocUseCase.Params) {
    suspend fun report(pair: Pair<Int, Int>) {
        val result = pair
        // A -1 in either slot means the counts are not known yet, so (-1, 5) reports
        // CountingPositions. With a total of 0 or 1, only a first value of 0 reports anything, so
        // (1, 1) sends no state. A larger total, e.g. (3, 10), reports PartialUnloading(3, 10).
        if (result.first != -1 && result.second != -1) when {
            result.second == 0 || result.second == 1 -> {
                /**
                 * Когда передается результат total равный 1 или 0,
                 * то это простая выгрузка.
                 * */
                if (result.first == 0) params.unloadingState(UnloadingState.SimpleUnloading)
            }
            else -> params.unloadingState(
                UnloadingState.PartialUnloading(
                    result.first,
                    result.second,
                ),
            )
        } else params.unloadingState(UnloadingState.CountingPositions)
    }
}
