package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope

// Bottom bar of the manual entry form: the value view with a footer button that commits the entered value.
@Composable
private fun ManualEnterBottomBarContent(
    state: DocEnterAdditionalFormScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    provider: ResourcesProvider,
    entity: DocFormEntity,
    onCommitValue: () -> Unit,
) {
    // Enabled once a value is filled in, or when the form field is not required.
    val isPrimaryButtonEnabled by remember {
        // A null docForm counts as required, so until the form loads the button stays disabled
        // unless a value is already filled. derivedStateOf recomputes only when the state it reads
        // changes.
        derivedStateOf { state.enteredValue?.isFilled() == true || !(state.docForm?.isRequired() ?: true) }
    }
    Box(
        modifier = Modifier.padding(AppPadding.content),
    ) {
        Column {
            DocFormValueView(state, entity, provider, bottomSheetState, coroutineScope)
            Spacer(modifier = Modifier.height(8.dp))
            // Commit (ACTION_ACCEPT) button.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // Enabled flag and button colors read the same derived value, so the look always
                // matches whether the click is accepted.
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = provider.getString(R.string.action_accept),
                    enabled = isPrimaryButtonEnabled,
                    colors = positiveFilledButtonStyle(enabled = isPrimaryButtonEnabled),
                    onClick = remember(onCommitValue) { { onCommitValue() } }
                )
            }
        }
    }
}
