package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy
import com.galnodex.datamobilex.domain.entities.TemplateEntity

/**
 * Контент элемента списка шаблонов.
 */
@Composable
fun TemplateItemContent(template: TemplateEntity, hintText: String, dirty: Int, onHintClick: (TemplateEntity) -> Unit) {
    val mainModifier = Modifier.fillMaxSize()
    // Measurer, scope and state are remembered so they survive recomposition and stay shared
    // between content and measure policy.
    val measurer = remember { Measurer() }
    val scope = remember { ConstraintLayoutScope() }
    val state = remember { mutableStateOf(false) }
    // The returned onHelpersChanged is handed to the content, which calls it when helpers change.
    val (measurePolicy, onHelpersChanged) =
        rememberConstraintLayoutMeasurePolicy(
            257,
            scope,
            state,
            measurer
        )
    // MultiMeasureLayout lets the constraint solver measure a child more than once per layout
    // pass.
    MultiMeasureLayout(
        content = {
            scope.ConstraintLayoutContent(
                scope = scope,
                onHelpersChanged = onHelpersChanged,
                template = template,
                hintText = hintText,
                dirty = dirty,
                onHintClick = onHintClick
            )
        },
        measurePolicy = measurePolicy,
        modifier = mainModifier.semantics(
            properties = DesignInfoSemantics(measurer)
        )
    )
}
