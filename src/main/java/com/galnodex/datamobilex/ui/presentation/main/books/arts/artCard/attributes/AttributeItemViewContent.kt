/*
 * Shows one attribute as a full-width column, with its name as a title above a small outlined
 * button that displays the value. The constructor holds the name, value, edit flag and click
 * callback. Calling the instance inside a column scope emits this layout, and the button forwards
 * clicks to onEditClicked.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Содержимое карточки атрибута: название и кнопка с его значением для редактирования.
 */
class AttributeItemViewContent(
    private val name: String,
    private val value: String,
    private val isCanEdit: Boolean,
    private val onEditClicked: () -> Unit,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        // Top arrangement and Start alignment stack the title and button from the top-left corner.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The 4.dp bottom padding here and the 4.dp top padding on the button together leave
            // 8.dp between name and value.
            TitleText(
                text = name,
                modifier = Modifier.padding(bottom = 4.dp),
            )
            // The value is always shown, while isCanEdit is passed as enabled to decide whether
            // the edit click is allowed.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                text = value,
                size = ButtonSize.SMALL,
                enabled = isCanEdit,
                onClick = onEditClicked,
            )
        }
    }
}
