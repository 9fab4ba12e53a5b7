/*
 * Pairs a click type with the quick action it triggers. By default a plain click does nothing.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.QuickActionType

class DocArtQuickActionSettingsEntity {
    var clickType: ClickType = ClickType.ON_CLICK
    var action: QuickActionType = QuickActionType.NO_ACTION
}
