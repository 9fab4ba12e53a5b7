/*
 * Mutable template settings: every flag starts false except the document filter, which starts
 * shown, and grouping starts at TEMPLATE.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.TemplateGroupingType

class TemplateSettingsEntity {
    var autoCommitBox: Boolean = false
    var autoCommitPallet: Boolean = false
    var manualEnterQty: Boolean = false
    var usePackConditionInDoc: Boolean = false
    var isShowFilterInDoc: Boolean = true
    var templateGroupingType: TemplateGroupingType = TemplateGroupingType.TEMPLATE
}
