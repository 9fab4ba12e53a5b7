/*
 * Shows a failure result as a column: the description as plain hint-coloured text or, when
 * description values exist, as text with chips, then an expandable details caption if present,
 * then a close button only when a click handler is given. The result's sound plays as a side
 * effect whenever the result changes.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.CaptionExpandText
import com.galnodex.datamobilex.ui.base.view.TextWithChips
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle

@Composable
fun FailureResultBottomSheetContent(
    failureResult: FailureResult,
    onActionClicked: (() -> Unit)?
) {
    val soundManager = LocalSoundManager.current
    // Keyed on failureResult, so the sound plays when this content first composes and again only
    // when a result unequal to the previous one arrives, not on every recomposition. A null
    // soundType plays nothing.
    LaunchedEffect(failureResult) {
        failureResult.soundType?.let {
            soundManager.playSoundIfAllow(it)
        }
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Null and empty value lists both fall back to plain text. A null description renders as
        // an empty string in either branch.
        if (failureResult.descriptionValues.isNullOrEmpty()) {
            AppText(
                failureResult.description ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colors.hint
            )
        } else {
            TextWithChips(failureResult.description ?: "", failureResult.descriptionValues)
        }
        // Null or empty details skip the caption entirely, so its top padding is not added either.
        if (!failureResult.detailsMessage.isNullOrEmpty()) {
            CaptionExpandText(
                modifier = Modifier.padding(top = 8.dp),
                text = failureResult.detailsMessage
            )
        }
        // A null callback hides the button. Otherwise the close click is passed straight to the
        // callback.
        if (onActionClicked != null) {
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                style = negativeOutlinedButtonStyle(),
                text = LocalResources.current.getString(R.string.action_close),
                onClick = onActionClicked
            )
        }
    }
}
