package com.galnodex.datamobilex.ui.presentation.auth

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.textFieldOutlinedBorder
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.signInTextFieldStyle
import com.galnodex.datamobilex.ui.base.view.textFieldSideContent

@Composable
private fun Password(
    password: MutableState<String>, onSignInClick: (String) -> Unit,
    dataState: MutableState<BottomSheetData>
) {
    val r = LocalResources.current
    val focusRequester = remember { FocusRequester() }
    var isPasswordVisible by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current

    // The border is drawn here, and the field's own borderWidth is set to 0, so there is only one
    // outline. Its colour switches only for ERROR.
    val border = BorderStroke(
        width = 1.dp, color = MaterialTheme.colors.textFieldOutlinedBorder(
            isActive = true,
            isEnabled = true,
            isError = dataState.value.state == BottomSheetDataState.ERROR
        )
    )


    // With the Unit key this runs once, when Password enters composition, not on recomposition.
    // Effects run after composition, so the requester is already attached to the field. The
    // keyboard controller may be null.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // On Atol devices (API 24+) the field's semantics are cleared
    val isAtol = Build.BRAND.equals("Atol", ignoreCase = true)
    // Only Atol-brand devices on Android 7.0 or later get the modifier, and the brand match
    // ignores case. clearAndSetSemantics also drops the semantics of the field's children, so
    // accessibility services and semantics-based tests see nothing there.
    val atolFixModifier: Modifier =
        if (isAtol && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Modifier.clearAndSetSemantics {}
        else Modifier

    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {

        AppTextField(
            modifier = Modifier.fillMaxWidth().border(border, MaterialTheme.shapes.large).then(atolFixModifier),
            onValueChange = {
                password.value = it
                if (dataState.value.state != BottomSheetDataState.SUCCESS) dataState.value.state =
                    BottomSheetDataState.SUCCESS
            },
            style = signInTextFieldStyle().copy(borderWidth = 0.dp),
            value = password.value,
            textStyle = MaterialTheme.typography.h5,
            placeholder = r.getString(R.string.title_form_password),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password, imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                onSignInClick(password.value)
            }),
            maxLines = 1,
            focusRequester = focusRequester,
            visualTransformation = if (isPasswordVisible) VisualTransformation.None
            else PasswordVisualTransformation(),
            endInsetContent = textFieldSideContent {
                Box(contentAlignment = Alignment.TopStart) {
                    RoundButton(modifier = Modifier.size(24.dp), id = R.drawable.ic_eye, iconTint = if (isPasswordVisible
                    ) MaterialTheme.colors.elementPrimaryVariant
                    else MaterialTheme.colors.secondaryVariant, infinityLoadingTint = Color.White, showRipply = true,
                        elevation = 0.dp, onClick = {
                            isPasswordVisible = !isPasswordVisible
                        }
                    )
                }
            }
        )


        // Any state other than SUCCESS shows the error block, not only ERROR.
        if (dataState.value.state != BottomSheetDataState.SUCCESS) ErrorContent(
            modifier = Modifier.padding(top = 8.dp),
            state = dataState
        )
    }
}
