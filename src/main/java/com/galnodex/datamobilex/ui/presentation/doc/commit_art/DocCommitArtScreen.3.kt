package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import java.math.BigDecimal

/**
 * Validates the given data.
 */
private fun validateQtyValue(
    validators: List<Validator<BigDecimal>>,
    decimalValue: BigDecimal,
    dataState: MutableState<BottomSheetData>
) {
    // Validators run in list order and each result overwrites dataState, so the state left behind
    // comes from the first WARNING or ERROR, or is SUCCESS if all pass. An empty list leaves
    // dataState unchanged.
    validators.forEach { validator: Validator<BigDecimal> ->
        val validateResult = validator.validate(data = decimalValue)

        dataState.value = when (validateResult.state) {
            Validator.ValidateResultState.SUCCESS -> BottomSheetData(
                dataState = BottomSheetDataState.SUCCESS
            )

            Validator.ValidateResultState.WARNING -> BottomSheetData(
                dataState = BottomSheetDataState.WARNING,
                error = validateResult.error,
                errorType = validateResult.errorType,
                vibrate = false
            )

            Validator.ValidateResultState.ERROR -> BottomSheetData(
                dataState = BottomSheetDataState.ERROR,
                error = validateResult.error,
                errorType = validateResult.errorType,
                vibrate = false
            )
        }

        // This return is non-local out of the inline forEach, so it ends validateQtyValue and
        // skips the remaining validators, not just this one.
        if (validateResult.state != Validator.ValidateResultState.SUCCESS) {
            return
        }
    }
}

@Composable
private fun DocDetailsView(
    screenState: DocCommitArtScreenState,
    viewData: DocDetailCardViewData,
    onShowArtName: (String) -> Unit,
    onFastActionClicked: (DocDetailCardViewData.CardFastOperation) -> Unit
) {
    // Arguments are positional, so their order must match DocDetailsCard's parameter list.
    DocDetailsCard(
        Modifier.fillMaxWidth(),
        screenState.docDetails,
        LocalDoc.current,
        viewData,
        screenState.isImagesAllowed,
        screenState.imageFile,
        true,
        onShowArtName,
        onFastActionClicked
    )
}

@Composable
private fun FooterContent(
    qty: String,
    isAllowEditQty: Boolean,
    onQtyClicked: () -> Unit,
    onCommitClicked: () -> Unit
) {
    // Both buttons take weight 1f, so they split the row width equally around the 8dp spacer.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // When editing is not allowed, the quantity button is disabled and drops the pencil icon.
        // The accept button stays enabled either way.
        AppButton(
            label = qty,
            onClick = onQtyClicked,
            enabled = isAllowEditQty,
            trailIcon = if (isAllowEditQty) R.drawable.icon_edit_pencil_indicator else null,
            style = outlinedButtonStyle(),
            modifier = Modifier.weight(1f)
        )

        Spacer(modifier = Modifier.size(8.dp))

        AppButton(label = LocalResources.current.getString(R.string.action_accept),
            modifier = Modifier.weight(1f),
            style = positiveFilledButtonStyle(),
            onClick = { onCommitClicked() })
    }
}

@Preview
@Composable
private fun DocCommitArtScreenPreview() {
    AppThemePreview {
        // Default state with a no-op intent, so the preview renders without a view model.
        DocCommitArtScreen(state = DocCommitArtScreenState(), intent = {})
    }
}
