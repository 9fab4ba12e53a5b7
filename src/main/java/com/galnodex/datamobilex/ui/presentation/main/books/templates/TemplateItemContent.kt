package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.galnodex.datamobilex.domain.entities.TemplateEntity

/**
 * Контент элемента списка шаблонов.
 */
@Composable
fun TemplateItemContent(template: TemplateEntity, hintText: String, dirty: Int, onHintClick: (TemplateEntity) -> Unit) {
    // ConstraintLayout re-creates the references on every recomposition, so the hint button and
    // the title are placed anew whenever the template changes.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        ConstraintLayoutContent(
            template = template,
            hintText = hintText,
            dirty = dirty,
            onHintClick = onHintClick
        )
    }
}
