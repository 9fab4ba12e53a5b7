/*
 * Lays out one template list item inside a ConstraintLayout scope: an optional round hint button
 * in the top-end corner and the template name at the bottom. Placement comes from the
 * HintBoxConstraints and TitleConstraints objects. A button click goes through HintClickAction,
 * which passes this template back to the caller's onHintClick.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Контент макета для элемента шаблона в списке.
 */
@Composable
internal fun ConstraintLayoutScope.ConstraintLayoutContent(
    template: TemplateEntity,
    hintText: String,
    dirty: Int,
    onHintClick: (TemplateEntity) -> Unit
) {
    // Both references are created on every call, but the hint reference is bound only when the
    // button is actually composed.
    val (templateText, buttonHint) = createRefs()

    val hint = template.description
    // The button appears only for a description that is neither null nor empty, so a template
    // without one shows just its title.
    if (!hint.isNullOrEmpty()) {
        Box(
            modifier = Modifier
                .constrainAs(buttonHint, HintBoxConstraints)
                .padding(horizontal = 4.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            RoundButton(
                modifier = Modifier.size(22.dp),
                textSize = 10.sp,
                text = hintText,
                color = MaterialTheme.colors.hint,
                background = MaterialTheme.colors.secondaryVariant,
                elevation = 0.dp,
                onClick = HintClickAction(onHintClick, template),
            )
        }
    }

    // The title is composed whether or not the hint exists, and long names are cut at three lines
    // with an ellipsis.
    TitleText(
        text = template.name,
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.constrainAs(templateText, TitleConstraints)
    )
}
