package com.galnodex.datamobilex.common

import com.galnodex.datamobilex.common.obj.PrinterData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Очередь заданий печати, поставленных до запуска [PrinterService].
 * Сервис при старте забирает задания из очереди и очищает ее.
 */
class PrinterBackStack private constructor() {

    val stack = CopyOnWriteArrayList<PrinterData>()

    companion object {
        private val instance = PrinterBackStack()

        @JvmStatic
        fun getInstance(): PrinterBackStack = instance
    }
}
