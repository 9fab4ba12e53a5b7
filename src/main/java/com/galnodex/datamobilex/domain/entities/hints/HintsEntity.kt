/*
 * Holds hint state: a global switch that is on by default, plus per-screen flags that all start
 * false and record which hints were shown.
 */
package com.galnodex.datamobilex.domain.entities.hints

data class HintsEntity(
    var isHintsEnabled: Boolean = true,
    var isHintPopupWasShowed: Boolean = false,
    var isDashboardMainWasShowed: Boolean = false,
    var isTemplatesMainWasShowed: Boolean = false,
    var isBooksMainWasShowed: Boolean = false,
    var isOperationsMainWasShowed: Boolean = false,
    var isOtherMainWasShowed: Boolean = false
)
