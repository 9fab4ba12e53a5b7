package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

// Lays out the data area as a constraint layout:
// the scrollable details card above and the footer below it.
@Composable
private fun DataContent(
    state: DocCommitArtScreenState,
    scrollState: ScrollState,
    data: DocDetailCardViewData,
    onQtyClicked: () -> Unit,
    onCommitClicked: () -> Unit,
    onShowArtName: (String) -> Unit,
    onFastActionClicked: (DocDetailCardViewData.CardFastOperation) -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (content, footer) = createRefs()
        // Padding comes after verticalScroll, so it lies inside the scrolled area and moves with
        // the content.
        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(ref = content) {
                    top.linkTo(parent.top)
                    // Ending at the footer's top keeps the card from sliding under the footer.
                    bottom.linkTo(footer.top)
                    width = Dimension.fillToConstraints
                    // Filling the constraints gives the box exactly the height between the parent
                    // top and the footer, so long details scroll inside it instead of pushing the
                    // footer off screen.
                    height = Dimension.fillToConstraints
                },
        ) {

            DocDetailsView(
                state,
                data,
                onShowArtName,
                onFastActionClicked,
            )
        }
        // The footer pinned to the bottom keeps its own height, and the content gets what is left
        // above it.
        Box(
            modifier = Modifier.constrainAs(
                ref = footer,
                constrainBlock = {
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
            )
        ) {
            FooterContent(
                state.quantity,
                state.isAllowEditQty,
                onQtyClicked,
                onCommitClicked,
            )
        }
    }
}
