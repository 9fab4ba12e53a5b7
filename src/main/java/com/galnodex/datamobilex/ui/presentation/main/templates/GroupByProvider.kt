/*
 * Exposes the view model's current groupBy value as a function, read again on every call rather
 * than captured once.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.enums.TemplateGroupingType

class GroupByProvider(
    private val viewModel: TemplatesViewModelImpl
) : () -> TemplateGroupingType {

    override fun invoke(): TemplateGroupingType = viewModel.groupBy

}
