/*
 * Maps a sorting value to its display text through the resources provider, for use as a (position,
 * value) function.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Класс для получения имени сортировки.
 *
 * @param resourcesProvider Провайдер ресурсов.
 */
class SortTypeNameProvider(
    private val resourcesProvider: ResourcesProvider,
) : (Int, SortingValues) -> String {

    /**
     * The index is ignored, and the text from getName is returned unchanged.
     */
    override fun invoke(index: Int, value: SortingValues): String = value.getName(resourcesProvider)
}
