package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Класс для получения имени поля фильтра.
 *
 * @param resourcesProvider Провайдер ресурсов.
 */
class FilterFieldNameProvider(
    private val resourcesProvider: ResourcesProvider,
) : (Int, TemplateFilterField) -> String {

    /**
     * The index is ignored. A null name becomes an empty string, so the list label is never null.
     */
    override fun invoke(index: Int, value: TemplateFilterField): String = value.getName(resourcesProvider) ?: ""
}
