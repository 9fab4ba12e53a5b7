/*
 * Draws one template row in a ConstraintLayout: a quantity badge pinned to the end, an optional
 * "?" round button just before it, and the template name filling the width that is left. The
 * name's end constraint points at whichever of the two controls is actually composed, so the name
 * stays clear of them. Badge shape and colors come from the caller. The only string looked up here
 * is the suffix from resourcesProvider, added when the template is not in base.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Declared as an extension on ColumnScope, so it can only be called inside a Column, where
 * fillMaxSize fills the space that Column gives it.
 */
@Composable
internal fun ColumnScope.TemplateItemViewContent(
    name: String,
    qtyTotal: Int,
    qtyNew: Int,
    qtyShape: RoundedCornerShape,
    qtyBorderColor: Color,
    qtyBackgroundColor: Color,
    qtyContentColor: Color,
    isTemplateInBase: Boolean,
    resourcesProvider: ResourcesProvider,
    onHintClick: (() -> Unit)?,
) {

    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {

        // All three references are always created, but hintRef only gets constraints when
        // onHintClick is non-null.
        val (nameRef, qtyRef, hintRef) = createRefs()

        Box(
            modifier = Modifier
                .constrainAs(
                    qtyRef
                ) {
                    // Linking both top and bottom centers the badge vertically, with a 4dp gap
                    // above, below and at the end.
                    top.linkTo(parent.top, 4.dp)
                    bottom.linkTo(parent.bottom, 4.dp)
                    end.linkTo(parent.end, 4.dp)
                }
        ) {
            // Shows "new/total" when there are new items, otherwise just the total
            HintSmallText(
                text = StringBuilder().apply {
                    // With qtyNew = 3 and qtyTotal = 10 the badge reads "3/10"; with qtyNew = 0 or
                    // below it reads "10".
                    if (qtyNew > 0)
                        append("$qtyNew/$qtyTotal")
                    else append(qtyTotal)
                }.toString(),
                modifier = Modifier
                    .defaultMinSize(minWidth = 50.dp)
                    .background(qtyBackgroundColor, qtyShape)
                    .border(
                        width = 1.dp,
                        color = qtyBorderColor,
                        shape = qtyShape
                    )
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = 4.dp,
                        vertical = 6.dp,
                    ),
                color = qtyContentColor
            )
        }

        // When onHintClick is null, no button is composed and the name extends up to the badge
        // instead.
        onHintClick?.let {
            Box(modifier = Modifier
                .constrainAs(hintRef) {
                    // Top and bottom are tied to the badge, so the button is vertically centered
                    // on it; the Box's horizontal padding keeps a 4dp gap from the badge.
                    top.linkTo(qtyRef.top)
                    bottom.linkTo(qtyRef.bottom)
                    end.linkTo(qtyRef.start)
                }
                .padding(horizontal = 4.dp)) {
                RoundButton(
                    modifier = Modifier
                        .size(22.dp),
                    text = "?",
                    textSize = 10.sp,
                    background = MaterialTheme.colors.secondaryVariant,
                    color = MaterialTheme.colors.hint,
                    elevation = 0.dp,
                    onClick = it
                )
            }
        }

        // fillToConstraints makes the name take the width between the parent start and the hint
        // button, or the badge when there is no hint button.
        // The text sits at the bottom-start of that box.
        Box(modifier = Modifier.constrainAs(nameRef) {
            top.linkTo(parent.top)
            start.linkTo(parent.start, margin = 4.dp)
            // This null check must match the one guarding the button above, or the name would end
            // at a reference that has no placed composable.
            end.linkTo(if (onHintClick != null) hintRef.start else qtyRef.start)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
        }, contentAlignment = Alignment.BottomStart) {
            // Limited to two lines, so a long name plus suffix is cut with an ellipsis rather than
            // pushing the row taller.
            TitleText(
                text = StringBuilder().apply {
                    append(name)
                    // For example, a name "Invoice" with isTemplateInBase false becomes "Invoice
                    // (…)" with the resource text inside the parentheses.
                    if (!isTemplateInBase)
                        append(" (${resourcesProvider.getString(R.string.title_doc_item_template_without_template)})")
                }.toString(),
                modifier = Modifier,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
