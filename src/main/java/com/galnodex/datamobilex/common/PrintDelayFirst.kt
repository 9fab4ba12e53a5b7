package com.galnodex.datamobilex.common

import kotlinx.coroutines.delay

/**
 * Первая пауза при печати: ждёт 500 мс.
 */
internal suspend fun printDelayFirst() {
    // Suspends for 500 ms without blocking the thread. Cancelling the coroutine ends the wait
    // early with CancellationException.
    delay(500)
}
