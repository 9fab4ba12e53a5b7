package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import java.io.File

// Wraps the document details content in a card box.
@Composable
fun DocDetailsBox(
    modifier: Modifier = Modifier,
    docDetails: DocDetails,
    doc: Doc,
    viewData: DocDetailCardViewData,
    isNeedShowImage: Boolean,
    image: File?,
    withAdditionalData: Boolean = true,
    isNeedShowLimit: Boolean,
    onShowArtName: (String) -> Unit,
) {
    // AppCardBox gets only its content here, so its other parameters stay at their defaults.
    AppCardBox {
        // The caller's modifier shapes the content inside the card, not the card itself.
        DocDetailsCardContent(
            modifier = modifier,
            docDetails = docDetails,
            doc = doc,
            viewData = viewData,
            isNeedShowImage = isNeedShowImage,
            image = image,
            withAdditionalData = withAdditionalData,
            isNeedShowLimit = isNeedShowLimit,
            onShowArtName = onShowArtName,
        )
    }
}
