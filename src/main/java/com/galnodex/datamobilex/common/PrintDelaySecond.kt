package com.galnodex.datamobilex.common

import kotlinx.coroutines.delay

/**
 * Вторая пауза при печати: ждёт 500 мс.
 */
internal suspend fun printDelaySecond() {
    // Same 500 ms as the first pause but kept separate, so changing one leaves the other as is.
    // Cancellation interrupts it too.
    delay(500)
}
