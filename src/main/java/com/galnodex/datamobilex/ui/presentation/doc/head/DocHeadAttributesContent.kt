/*
 * Renders the document header attributes section: a title, then for each attribute in the map a
 * hint label and an outlined button showing its current value. Pressing a button hands that
 * attribute's key to navigateToAdditionalHeaderForm, and a button is enabled only when the
 * attribute is editable.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.core.ext.StringExtensions.ifNullOrEmpty
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeaderAttribute

@Composable
fun ColumnScope.DocHeadAttributesContent(
    resourcesProvider: ResourcesProvider,
    docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>,
    navigateToAdditionalHeaderForm: (DocFormAttributeNumber) -> Unit,
) {
    TitleText(resourcesProvider.getString(R.string.title_doc_head_attributes))
    // Rows follow the map's iteration order, one hint and one button per entry; an empty map shows
    // only the title.
    docHeaderAttributes.forEach { (key, value) ->
        HintText(
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            text = value.title.ifNullOrEmpty {
                // The attribute's title goes through ifNullOrEmpty with a default title built from
                // the key and resources, and orEmpty turns any null result into an empty label.
                getHeaderAttributeDefaultTitle(key, resourcesProvider)
            }.orEmpty()
        )
        // A null valueName is shown as empty text, and the same null-or-empty value selects the
        // pencil trailing icon below.
        OutlinedEditListButton(
            modifier = Modifier.fillMaxWidth(),
            contentModifier = Modifier.fillMaxWidth(),
            text = value.valueName ?: "",
            enabled = value.isEditable,
            placeholder = resourcesProvider.getString(R.string.placeholder_edit_button_edit_value),
            size = ButtonSize.SMALL,
            horizontalArrangement = Arrangement.SpaceBetween,
            onClick = { navigateToAdditionalHeaderForm(key) },
            // Pencil icon while no value is set, list icon otherwise
            trailingIconId = if (value.valueName.isNullOrEmpty())
                R.drawable.icon_edit_pencil_indicator
            else
                R.drawable.icon_list_indicator,
        )
    }
}
