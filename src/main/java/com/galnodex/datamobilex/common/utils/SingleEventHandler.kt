package com.galnodex.datamobilex.common.utils

/**
 * Позволяет обрабатывать события с задержкой и фильтровать слишком частые повторяющиеся события
 * Также позволяет обрабатывать одно и то же событие, созданное из разных частей тела функции
 */
class SingleEventHandler(val delay: Long) {
    private var lastEventTime = 0L
    private val now get() = System.currentTimeMillis()

    /**
     * Skipped calls also reset the timer. With delay 500, calls 300 ms apart after the first are
     * all skipped.
     */
    fun processEvent(event: () -> Unit) {
        if (now - lastEventTime >= delay) {
            event()
        }

        lastEventTime = now
    }
}
