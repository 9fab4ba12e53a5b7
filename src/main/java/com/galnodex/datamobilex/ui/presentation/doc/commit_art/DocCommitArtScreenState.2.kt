package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.DocDetails
import java.io.File
import java.math.BigDecimal

/**
 * remember has no keys, so arguments are read only on first composition; later changes, including
 * docDetails, do not update the state.
 */
@Composable
fun rememberDocCommitArtScreenState(
    text: String = "",
    amount: BigDecimal = BigDecimal.ONE,
    docDetails: DocDetails,
    isChecked: Boolean = false,
    isEnabled: Boolean = false,
    isLocked: Boolean = false,
    isPrinted: Boolean = false,
    isSigned: Boolean = false,
    file: File? = null,
): DocCommitArtScreenState = remember {
    // Recompositions reuse this instance, but plain remember does not survive activity recreation.
    DocCommitArtScreenStateImpl(
        text = text,
        amount = amount,
        isChecked = isChecked,
        isEnabled = isEnabled,
        isLocked = isLocked,
        isPrinted = isPrinted,
        isSigned = isSigned,
        file = file,
        docDetails = docDetails
    )
}
