package com.galnodex.datamobilex.common.utils

import java.text.DecimalFormat

/***
 * Вспомогательные утилиты не требующие контекст
 */
object UtilsWithoutContext {

    /**
     * Округляет полученное число по маске, и приводит к единому формату, которое
     * вернет США, Германия и Россия на разных устройствах без учета локализации в приложении
     */
    fun getRoundNumbersString(value: Float, format: String): String {
        // The separator follows the device locale. For example, "#.##" with 1.5f gives "1,5" in
        // Russia, returned as "1.5".
        val valueRounded = DecimalFormat(format).format(value)
        return valueRounded.replace(',', '.')
    }
}
