/*
 * Maps a sorting field to its display text through the resources provider, for use as a (position,
 * value) function.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Класс для получения имени поля сортировки.
 *
 * @param resourcesProvider Провайдер ресурсов.
 */
class SortByFieldNameProvider(
    private val resourcesProvider: ResourcesProvider,
) : (Int, TemplateSortingField) -> String {

    /**
     * A null name yields an empty string, and the index is ignored.
     */
    override fun invoke(index: Int, value: TemplateSortingField): String = value.getName(resourcesProvider) ?: ""
}
