/*
 * Saves a new grouping type by loading the stored template, changing only its grouping field, and
 * writing the whole template back.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.enums.TemplateGroupingType

internal suspend fun TemplatesViewModelImpl.applyTemplateGroupingType(
    templateGroupingType: TemplateGroupingType
) {
    val template = settingsManager.template()
    template.templateGroupingType = templateGroupingType
    settingsManager.saveTemplate(template)
}
