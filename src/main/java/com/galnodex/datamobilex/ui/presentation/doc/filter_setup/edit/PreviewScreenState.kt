/*
 * Holds a fixed screen state in create mode. It filters by name with the value "123", has no sort,
 * and has no attributes or filter fields. Every event and change handler is empty, so nothing
 * changes through them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

internal class PreviewScreenState : DocFilterEditItemScreenState() {
    override val mode = DocFilterEditItemViewModel.Mode.CREATE
    override val docRowAttributes: List<DocFormAttributeEntity>? = null
    override val docRowAttributeValueName: String? = null

    override val filterFields: List<DocFilterField>? = null

    override var filterBy = DocFilterField(DocFilterType.NAME)
    /**
     * changeFilterValue ignores its argument, so this stays "123" unless it is assigned directly.
     */
    override var filterValue: String? = "123"

    override var sortType = SortTypeFields.NO_SORT
    override suspend fun handleEvent(
        event: DocFilterEditItemViewModel.Event,
        notificationEvent: suspend (DocFilterEditItemScreenState.NotificationEvent) -> Unit
    ) {

    }

    override fun changeDocFilterField(docFilterField: DocFilterField) {}
    override fun changeFilterValue(filterValue: String) {}

    override fun onRowAttributeChanged(value: String, valueName: String?) {}

    /**
     * The sample values "123" and "321" include the current filterValue.
     */
    override val attributeValues = listOf("123", "321")
    override val egaisNames = listOf("egais1", "egais2")
    override val tareNames = listOf("tare_1", "tare_2")
}
