package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep

/**
 * Enum класс для получения перечня нужных действий при сканировании по EAN
 * используется в при определении действий при считывании марки с мобильного устройства
 * Disable - только считываем марку без дополнительных действий
 * Art -> Mark - Переходим от считывания ШК, к считыванию марки
 * Mark -> Art - Переходим от считывания кода марки, к считыванию ШК
 * Art/Mark - Определяем какого типа считанный код
 * Art -> Mark -> Art - Переходим от считывания ШК, к считыванию марки и обратно
 */
@Keep
enum class MarkEanScanType(val value: Int) {
    /**
     * AUTO(3) is the Art/Mark mode from the class doc, where the type of the scanned code is
     * determined.
     */
    DISABLE(0), ART_MARK(1), MARK_ART(2), AUTO(3), ART_MARK_ART(4);
    
    companion object {
        /**
         * Throws NoSuchElementException for an id outside 0..4. It never returns null.
         */
        fun getById(id: Int): MarkEanScanType {
            return values().first { x -> x.value == id }
        }
    }
}
