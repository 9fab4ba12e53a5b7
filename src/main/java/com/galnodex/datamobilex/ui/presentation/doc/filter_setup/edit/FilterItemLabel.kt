/*
 * Turns a DocFilterField into its display text for a list. The field's own stringValue builds the
 * text from the resources provider, attribute settings and sort target fields.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity

internal class FilterItemLabel(
    private val resourcesProvider: ResourcesProvider,
    private val attrsSettings: ArtAttrsSettingsEntity,
    private val sortTargetFields: SortTargetFields
) : (Int, DocFilterField) -> String {
    /**
     * The index is ignored, and a null stringValue gives an empty label rather than null.
     */
    override fun invoke(index: Int, item: DocFilterField): String {
        return item.stringValue(resourcesProvider, attrsSettings, sortTargetFields) ?: ""
    }
}
