package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import java.io.File

@Composable
fun DocDetailsCard(
    modifier: Modifier = Modifier,
    docDetails: DocDetails,
    doc: Doc,
    viewData: DocDetailCardViewData,
    isNeedShowImage: Boolean,
    image: File?,
    withAdditionalData: Boolean = true,
    onShowArtName: (String) -> Unit,
    onFastActionClicked: ((DocDetailCardViewData.CardFastOperation) -> Unit)?
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard {
            // The card always shows the details collapsed.
            DocDetailsBox(
                details = docDetails,
                doc = doc,
                data = viewData,
                isNeedShowImage = isNeedShowImage,
                image = image,
                withAdditionalData = withAdditionalData,
                isCollapsed = true,
                onShowArtName = onShowArtName
            )
        }

        val cardOperations = viewData.fastOperations
        // A null or empty list skips the whole row, so no 8dp top gap appears under the card.
        if(cardOperations != null && cardOperations.isNotEmpty()) {
            // Remembered, so the scroll position survives recomposition while the row is shown.
            val scrollState = rememberScrollState()
            Row(
                modifier = Modifier
                    .horizontalScroll(state = scrollState)
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                cardOperations.forEachIndexed {index, operation ->
                    AppCard {
                        val resources = LocalResources.current
                        CategoryButton(
                            modifier = Modifier
                                .defaultMinSize(minWidth = 250.dp),
                            text = operation.stringValue(resources),
                            icon = operation.icon,
                            buttonColor = MaterialTheme.colors.chipUsualGreyColor,
                            isSelected = false,
                            withHoverEnabled = true,
                            onClick = remember(onFastActionClicked, operation) { {
                                // A null onFastActionClicked leaves the button clickable, but the
                                // click does nothing.
                                onFastActionClicked?.invoke(operation)
                            }}
                        )
                    }
                    // For example, three operations get two spacers and none after the last.
                    if(index < cardOperations.size-1) {
                        // ADDING SPACER ONLY BETWEEN ELEMENTS
                        Spacer(Modifier.width(8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Not clamped, so taskQty 10 with selectedQty 12 gives -2.
 */
private val DocDetails.lostSelect: Float
    get() = taskQty - selectedQty
