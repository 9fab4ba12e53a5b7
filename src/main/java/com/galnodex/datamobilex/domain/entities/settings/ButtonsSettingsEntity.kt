/*
 * Mutable mapping of actions to key codes, mostly seeded from each ButtonType's defaultCode.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.ButtonType

class ButtonsSettingsEntity {

    /**
     * Scan, RFID and neutral action keys start at 0 rather than at a ButtonType default.
     */
    var scanKey: Int = 0
    var rfidKey: Int = 0
    var neutralActionKey: Int = 0
    var enterKey: Int = ButtonType.ENTER.defaultCode
    var escapeKey: Int = ButtonType.ESCAPE.defaultCode
    /**
     * Positive and negative actions reuse the Enter and Escape defaults, so they match those keys
     * until reassigned.
     */
    var positiveActionKey: Int = ButtonType.ENTER.defaultCode
    var negativeActionKey: Int = ButtonType.ESCAPE.defaultCode

    var tabKey: Int = ButtonType.TAB.defaultCode

    var upArrowKey: Int = ButtonType.UP.defaultCode
    var downArrowKey: Int = ButtonType.DOWN.defaultCode
    var leftArrowKey: Int = ButtonType.LEFT.defaultCode
    var rightArrowKey: Int = ButtonType.RIGHT.defaultCode

}
