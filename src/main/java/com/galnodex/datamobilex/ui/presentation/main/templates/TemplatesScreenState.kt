package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Composable
fun rememberTemplatesScreenState(
    resourcesProvider: ResourcesProvider,
    initialTemplateGroupingType: TemplateGroupingType,
    initialTemplatesMode: TemplatesMode = TemplatesMode.Templates,
    initialIsLoadingInProcess: Boolean = false,
    initialSelectedTemplateName: String? = null,
    isMainHintVisible: Boolean = false,
): TemplatesScreenState {
    // The initial values apply only on first composition; afterwards the saver restores state, so
    // changed arguments are ignored until the state is recreated.
    return rememberSaveable(
        saver = TemplatesScreenState.Companion.saver(resourcesProvider)
    ) {
        // The isMainHintVisible argument becomes the initial hint visibility.
        TemplatesScreenStateImpl(
            resourcesProvider = resourcesProvider,
            initialTemplateGroupingType = initialTemplateGroupingType,
            initialTemplatesMode = initialTemplatesMode,
            initialIsLoadingInProcess = initialIsLoadingInProcess,
            initialSelectedTemplateName = initialSelectedTemplateName,
            initialIsMainHintVisible = isMainHintVisible,
        )
    }
}
