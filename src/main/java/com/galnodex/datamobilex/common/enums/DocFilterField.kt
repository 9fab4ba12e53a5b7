/*
 * Pairs a filter type with an optional form and attribute value name, and turns that pair into the
 * caption shown for the filter. The caption comes from string resources, from the configured
 * attribute captions, or from the form title, depending on the type. The sort target matters only
 * for the cell and tare names.
 */
package com.galnodex.datamobilex.common.enums

import android.os.Parcelable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocFilterField(
    val type: DocFilterType,
    val form: DocFormEntity? = null,
    val attributeValueName: String? = null
) : Parcelable {

    /**
     * Returns null for IS_DONE, IS_LOG and the three row-id types, which get no caption, and for
     * DOC_ROW_FORM when form or its title is null. The ATTR types return an empty string rather
     * than null when their caption is unset.
     */
    fun stringValue(
        resourcesProvider: ResourcesProvider,
        attrsSettings: ArtAttrsSettingsEntity,
        sortTargetFields: SortTargetFields
    ): String? {
        return when (this.type) {
            DocFilterType.NONE -> resourcesProvider.getString(R.string.title_filter_value_no)
            DocFilterType.NAME -> resourcesProvider.getString(R.string.title_filter_value_name)
            // For example, ATTR1 reads attrsSettings.attr1, and a null caption becomes an empty
            // string through orEmpty.
            DocFilterType.ATTR1 -> attrsSettings.attr1.orEmpty()
            DocFilterType.ATTR2 -> attrsSettings.attr2.orEmpty()
            DocFilterType.ATTR3 -> attrsSettings.attr3.orEmpty()
            DocFilterType.ATTR4 -> attrsSettings.attr4.orEmpty()
            DocFilterType.ATTR5 -> attrsSettings.attr5.orEmpty()
            DocFilterType.ATTR6 -> attrsSettings.attr6.orEmpty()
            DocFilterType.ATTR7 -> attrsSettings.attr7.orEmpty()
            DocFilterType.ATTR8 -> attrsSettings.attr8.orEmpty()
            DocFilterType.ATTR9 -> attrsSettings.attr9.orEmpty()
            DocFilterType.ATTR10 -> attrsSettings.attr10.orEmpty()
            DocFilterType.EGAIS_NAME -> resourcesProvider.getString(R.string.title_filter_value_name_egais)
            // Only the ARTS target gets the cell caption. CELLS and TARE share the generic NAME
            // caption.
            DocFilterType.CELL_NAME -> when (sortTargetFields) {
                SortTargetFields.ARTS -> resourcesProvider.getString(R.string.title_filter_value_cell)
                else -> resourcesProvider.getString(R.string.title_filter_value_name)
            }
            DocFilterType.TARE_NAME -> when (sortTargetFields) {
                SortTargetFields.ARTS -> resourcesProvider.getString(R.string.title_filter_value_tare)
                else -> resourcesProvider.getString(R.string.title_filter_value_name)
            }
            DocFilterType.SELECTED_QTY -> resourcesProvider.getString(R.string.title_filter_value_qty)
            DocFilterType.TASK_QTY -> resourcesProvider.getString(R.string.title_filter_value_task)
            // This is the only branch that reads the form property.
            DocFilterType.DOC_ROW_FORM -> this.form?.title
            DocFilterType.IS_DONE -> null
            DocFilterType.IS_LOG -> null
            DocFilterType.TASK_ROW_ID -> null
            DocFilterType.ROW_ID -> null
            DocFilterType.LOG_ROW_ID -> null
        }
    }
}
