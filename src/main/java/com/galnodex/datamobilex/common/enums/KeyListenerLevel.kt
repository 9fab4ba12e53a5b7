/*
 * Two listener levels, where BOTTOMSHEET has the higher priority number (1, against SCREEN's 0).
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep

@Keep
enum class KeyListenerLevel(val priority: Int) {
    SCREEN(0),
    BOTTOMSHEET(1),
}
