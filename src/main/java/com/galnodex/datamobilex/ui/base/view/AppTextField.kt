/*
 * Builds the app's text input fields on top of BasicTextField. Style factories turn the enabled,
 * focused and error flags into a TextFieldStyle of shape, border, shadow, padding and colors.
 * Small factories wrap icons, custom composables and clear-button data for the sides of the field.
 * The two String overloads of AppTextField keep a private TextFieldValue so the selection survives
 * while the caller holds only the text; they apply an optional maxLength and forward to the
 * TextFieldValue overload, which resolves colors, tracks focus and draws the shadowed Surface
 * around AppTextFieldDecoration. NumberTextField adds focus on entry, select-all on press or
 * focus, and runs every edit through a KeyboardCorrector before writing it into the caller's
 * state.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.ext.collectIsPressedState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.roundCornerShape
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import com.galnodex.datamobilex.theme.textFieldFilledLightClearButtonBackground
import com.galnodex.datamobilex.theme.textFieldFilledLightClearButtonContent
import com.galnodex.datamobilex.theme.textFieldFilledLightContent
import com.galnodex.datamobilex.theme.textFieldFilledLightIcon
import com.galnodex.datamobilex.theme.textFieldFilledLightPlaceholder
import com.galnodex.datamobilex.theme.textFieldLeadingOutlinedIcon
import com.galnodex.datamobilex.theme.textFieldOutlinedBorder
import com.galnodex.datamobilex.theme.textFieldOutlinedClearButtonBackground
import com.galnodex.datamobilex.theme.textFieldOutlinedClearButtonContent
import com.galnodex.datamobilex.theme.textFieldOutlinedContent
import com.galnodex.datamobilex.theme.textFieldOutlinedPlaceholder
import com.galnodex.datamobilex.theme.textFieldTrailingOutlinedIcon
import com.galnodex.datamobilex.theme.trailingIconOutlinedIconBackground
import kotlinx.coroutines.delay

/**
 * Packs any value type into TextFieldClearIconData with no clearing logic of its own. onClick is
 * handed on unchanged, so resetting textState is left to the caller's lambda, and isEmpty decides
 * what counts as empty for that type. The object holds the very MutableState the caller passed, so
 * writes through it reach the caller's state.
 */
fun <T> textFieldIconClear(
    textState: MutableState<T>,
    defaultValue: T? = null,
    isEmpty: (T) -> Boolean,
    onClick: (() -> Unit)? = null
) = object : TextFieldClearIconData<T> {
    override val textState = textState
    override val isEmpty = isEmpty
    override val onClick = onClick
    override val defaultValue = defaultValue
}

/**
 * String variant. The stored onClick is clearText, which always writes the empty string before
 * calling the caller's onClick, so that callback sees the state already cleared. defaultValue is
 * only carried in the data; clearText does not read it.
 */
fun textFieldIconClear(
    textState: MutableState<String>,
    defaultValue: String? = null,
    onClick: (() -> Unit)? = null
): TextFieldClearIconData<String> {
    // Clears the text and then notifies the caller
    val clearText: () -> Unit = {
        textState.value = ""
        onClick?.invoke()
    }
    return object : TextFieldClearIconData<String> {
        override val textState = textState
        /**
         * Only a zero-length string counts as empty; a single space does not.
         */
        override val isEmpty: (String) -> Boolean = { it.isEmpty() }
        override val defaultValue = defaultValue
        override val onClick = clearText
    }
}

/**
 * TextFieldValue variant. Clearing writes defaultValue back and then calls onClick. By default
 * defaultValue is an empty TextFieldValue with the caret at 0.
 */
fun textFieldIconClear(
    textState: MutableState<TextFieldValue>,
    defaultValue: TextFieldValue = TextFieldValue(""),
    onClick: (() -> Unit)? = null
): TextFieldClearIconData<TextFieldValue> {
    // Restores the default value and then notifies the caller
    val clearText: () -> Unit = {
        textState.value = defaultValue
        onClick?.invoke()
    }
    return object : TextFieldClearIconData<TextFieldValue> {
        override val textState = textState
        /**
         * Emptiness looks at the text alone, so a selection or composition range in the value does
         * not make it non-empty.
         */
        override val isEmpty: (TextFieldValue) -> Boolean = { it.text.isEmpty() }
        override val onClick = clearText
        override val defaultValue = defaultValue
    }
}

/**
 * Captures the icon, tint, background and click at the moment of the call. The returned side
 * content renders TextFieldSideIcon with them and only changes when textFieldIcon runs again. With
 * onClick null the icon is still drawn, but its button is disabled.
 */
@Composable
fun textFieldIcon(
    iconId: Int,
    iconTint: Color = Color.Unspecified,
    background: Color = Color.Unspecified,
    onClick: (() -> Unit)? = null
) = object : TextFieldSideContent {
    @Composable
    override fun Content() = TextFieldSideIcon(
        iconId = iconId,
        tint = iconTint,
        background = background,
        onClick = onClick
    )
}

/**
 * Lets any composable sit in a side slot by forwarding Content to the given lambda.
 */
@Composable
fun textFieldSideContent(content: @Composable () -> Unit) = object : TextFieldSideContent {
    @Composable
    override fun Content() = content()
}

/**
 * Style used by every AppTextField and NumberTextField overload when no style is passed; it is the
 * outlined style.
 */
@Composable
fun defaultTextFieldStyle(
    isEnabled: Boolean = true,
    isFocused: Boolean = false,
    isError: Boolean = false
) = outlinedTextFieldStyle(isEnabled, isFocused, isError)

/**
 * Resolves every color for one combination of the three flags, so the returned style is a snapshot
 * that has to be rebuilt when a flag changes. AppTextField's default style argument reads
 * isFocused.value inside AppTextField, so a change of focus recomposes it and rebuilds the style
 * with the new flag.
 */
@Composable
fun outlinedTextFieldStyle(
    isEnabled: Boolean = true,
    isFocused: Boolean = false,
    isError: Boolean = false
): TextFieldStyle {
    // The outline takes the place of a shadow here: elevation stays 0, and this 1 dp stroke,
    // colored per state by the theme, marks the field's edge.
    val borderElevation = 1.dp
    val border = BorderStroke(
        borderElevation,
        MaterialTheme.colors.textFieldOutlinedBorder(
            isEnabled,
            isFocused,
            isError
        )
    )
    // The theme's roundCornerShape is shared with the filled light style, so both looks have the
    // same corners.
    val shape = MaterialTheme.shapes.roundCornerShape
    // The field content gets 16 dp on the sides and 4 dp above and below. The leading and trailing
    // values each pad only one edge.
    val paddingValues = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
    val leadingSpacing = PaddingValues(start = 16.dp)
    val trailingSpacing = PaddingValues(end = 16.dp)
    // The error icon colors come from the same theme functions as the normal ones, with isError
    // passed in. The error look is therefore chosen by the flags, not by the isError argument that
    // TextFieldColors takes. The focused indicator uses the content color and the unfocused
    // indicator uses the placeholder color.
    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.White,
        textColor = MaterialTheme.colors.textFieldOutlinedContent(
            isEnabled,
            isFocused,
            isError
        ),
        leadingIconColor = MaterialTheme.colors.textFieldLeadingOutlinedIcon(
            isEnabled,
            isFocused,
            isError
        ),
        trailingIconColor = MaterialTheme.colors.textFieldTrailingOutlinedIcon(
            isEnabled,
            isFocused,
            isError
        ),
        errorLeadingIconColor = MaterialTheme.colors.textFieldLeadingOutlinedIcon(
            isEnabled,
            isFocused,
            isError
        ),
        errorTrailingIconColor = MaterialTheme.colors.textFieldTrailingOutlinedIcon(
            isEnabled,
            isFocused,
            isError
        ),
        placeholderColor = MaterialTheme.colors.textFieldOutlinedPlaceholder(isEnabled, isError),
        focusedIndicatorColor = MaterialTheme.colors.textFieldOutlinedContent(
            isEnabled,
            isFocused,
            isError
        ),
        unfocusedIndicatorColor = MaterialTheme.colors.textFieldOutlinedPlaceholder(
            isEnabled,
            isError
        )
    )
    // RoundedCornerShape(50) rounds each corner by 50 percent of the smaller side, so on the 26 dp
    // square clear icon the shape is a circle.
    val clearIconStyle = TextFieldClearIconStyle(
        tint = MaterialTheme.colors.textFieldOutlinedClearButtonContent(isError),
        background = MaterialTheme.colors.textFieldOutlinedClearButtonBackground(isError),
        shape = RoundedCornerShape(50)
    )
    // Only the trailing icon gets a state-colored background; the leading icon background stays
    // Unspecified.
    return TextFieldStyle(
        shape = shape,
        border = border,
        elevation = 0.dp,
        colors = colors,
        disabledBackground = Color.White,
        textFieldPadding = paddingValues,
        leadingSpacing = leadingSpacing,
        trailingSpacing = trailingSpacing,
        leadingIconBackground = Color.Unspecified,
        trailingIconBackground = MaterialTheme.colors.trailingIconOutlinedIconBackground(
            isEnabled, isFocused, isError
        ),
        clearIconStyle = clearIconStyle
    )
}

/**
 * Same padding and shape as the outlined style, but the edge comes from a shadow instead of a
 * border, and icons sit on transparent backgrounds. Leading and trailing icons share one color
 * function.
 */
@Composable
fun filledLightTextFieldStyle(
    isEnabled: Boolean = true,
    isFocused: Boolean = false,
    isError: Boolean = false
): TextFieldStyle {
    val shape = MaterialTheme.shapes.roundCornerShape
    // Theme elevation drives the shadow that the core AppTextField draws with Modifier.shadow.
    val elevation = AppSize.elevation
    val paddingValues = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
    val leadingSpacing = PaddingValues(start = 16.dp)
    val trailingSpacing = PaddingValues(end = 16.dp)
    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.White,
        textColor = MaterialTheme.colors.textFieldFilledLightContent(isEnabled, isFocused, isError),
        leadingIconColor = MaterialTheme.colors.textFieldFilledLightIcon(
            isEnabled,
            isFocused,
            isError
        ),
        trailingIconColor = MaterialTheme.colors.textFieldFilledLightIcon(
            isEnabled,
            isFocused,
            isError
        ),
        errorLeadingIconColor = MaterialTheme.colors.textFieldFilledLightIcon(
            isEnabled,
            isFocused,
            isError
        ),
        errorTrailingIconColor = MaterialTheme.colors.textFieldFilledLightIcon(
            isEnabled,
            isFocused,
            isError
        ),
        placeholderColor = MaterialTheme.colors.textFieldFilledLightPlaceholder(isEnabled, isError),
        focusedIndicatorColor = MaterialTheme.colors.textFieldFilledLightContent(
            isEnabled,
            isFocused,
            isError
        ),
        unfocusedIndicatorColor = MaterialTheme.colors.textFieldFilledLightPlaceholder(
            isEnabled,
            isError
        )
    )
    val clearIconStyle = TextFieldClearIconStyle(
        tint = MaterialTheme.colors.textFieldFilledLightClearButtonContent(isError),
        background = MaterialTheme.colors.textFieldFilledLightClearButtonBackground(isError),
        shape = RoundedCornerShape(50)
    )
    // With border null the core AppTextField gives its Surface no border, so only the shadow
    // outlines the field.
    return TextFieldStyle(
        shape = shape,
        border = null,
        elevation = elevation,
        colors = colors,
        disabledBackground = Color.White,
        textFieldPadding = paddingValues,
        leadingSpacing = leadingSpacing,
        trailingSpacing = trailingSpacing,
        leadingIconBackground = Color.Transparent,
        trailingIconBackground = Color.Transparent,
        clearIconStyle = clearIconStyle
    )
}

/**
 * Filled light look with the shadow removed. No flags are passed, so the colors stay those of an
 * enabled, unfocused field without error, whatever the field's real state.
 */
@Composable
fun signInTextFieldStyle(): TextFieldStyle = filledLightTextFieldStyle().copy(elevation = 0.dp)

/**
 * String overload that takes ready-made side content. The caller owns only the text, so this
 * overload keeps its own TextFieldValue for selection and composition, applies maxLength, and
 * forwards everything else to the TextFieldValue overload. placeholderStyle is not forwarded, so
 * that overload's default applies.
 */
@Composable
fun AppTextField(
    modifier: Modifier,
    isReadOnly: Boolean = false,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    isFocused: MutableState<Boolean> = remember { mutableStateOf(false) },
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle = MaterialTheme.typography.h5.copy(textAlign = textAlign),
    style: TextFieldStyle = defaultTextFieldStyle(isEnabled, isFocused.value, isError),
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String? = null,
    leadingContent: TextFieldSideContent? = null,
    trailingContent: TextFieldSideContent? = null,
    clearButton: TextFieldClearIconData<*>? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int? = null,
    selection: TextRange = TextRange.Zero,
    focusRequester: FocusRequester? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // Remembered without keys, so selection only seeds the caret on first composition; later
    // changes to the selection argument have no effect.
    val valueState =
        remember { mutableStateOf(TextFieldValue(value, selection = selection)) }
    // The text shown is always the caller's value, combined with the selection and composition
    // remembered here, so an outside change of value appears at once.
    val valueTyped = valueState.value.copy(text = value)
    // The keys include value, so the lambda is rebuilt for each new text and its comparison uses
    // the current value. An edit whose text would exceed maxLength is dropped whole, and neither
    // the state nor the caller changes. For example, with maxLength 5 and text "12345", typing 6
    // gives "123456" of length 6, which is ignored. A null maxLength accepts any length.
    val onChange = remember(maxLength, valueState, value, onValueChange) {
        { newValue: TextFieldValue ->
            if (maxLength == null || newValue.text.length <= maxLength) {
                // Stored even when only the selection changed, so cursor moves and IME composition
                // persist across recompositions.
                valueState.value = newValue
                // The caller hears only text changes; a selection-only change keeps the same text
                // and is not reported.
                if (value != newValue.text) onValueChange(newValue.text)
            }
        }
    }
    // Text color, focus tracking, minimum size and the decorated Surface are all applied by the
    // TextFieldValue overload.
    AppTextField(
        modifier = modifier,
        value = valueTyped,
        onValueChange = onChange,
        isEnabled = isEnabled,
        isError = isError,
        isFocused = isFocused,
        isReadOnly = isReadOnly,
        textAlign = textAlign,
        textStyle = textStyle,
        style = style,
        placeholder = placeholder,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
        clearButton = clearButton,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        focusRequester = focusRequester,
        interactionSource = interactionSource
    )
}

/**
 * String overload that takes drawable ids instead of side content. Each id becomes a
 * TextFieldSideIcon tinted from the style's icon colors. Otherwise it behaves like the overload
 * above, except that there is no selection argument and the caret starts at 0.
 */
@Composable
fun AppTextField(
    modifier: Modifier,
    isReadOnly: Boolean = false,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    isFocused: MutableState<Boolean> = remember { mutableStateOf(false) },
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle = MaterialTheme.typography.h5.copy(textAlign = textAlign),
    style: TextFieldStyle = defaultTextFieldStyle(isEnabled, isFocused.value, isError),
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String? = null,
    @DrawableRes leadingIconId: Int? = null,
    @DrawableRes trailingIconId: Int? = null,
    leadingIconClick: (() -> Unit)? = null,
    trailingIconClick: (() -> Unit)? = null,
    clearButton: TextFieldClearIconData<*>? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int? = null,
    focusRequester: FocusRequester? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // Holds the selection across recompositions; its text part is replaced from value on every
    // pass.
    val valueState = remember { mutableStateOf(TextFieldValue(value)) }
    val valueTyped = valueState.value.copy(text = value)
    // The tint is resolved through the style's TextFieldColors for the current enabled and error
    // flags, and the background comes from the style. With a null leadingIconClick the icon shows
    // but cannot be pressed. A null id leaves the slot empty even if a click lambda is given.
    val leadingContent = leadingIconId?.let {
        textFieldIcon(
            iconId = it,
            iconTint = style.colors.leadingIconColor(isEnabled, isError).value,
            background = style.leadingIconBackground,
            onClick = leadingIconClick
        )
    }
    // Same conversion for the trailing side, using the style's trailing color and trailing
    // background.
    val trailingContent = trailingIconId?.let {
        textFieldIcon(
            iconId = it,
            iconTint = style.colors.trailingIconColor(isEnabled, isError).value,
            background = style.trailingIconBackground,
            onClick = trailingIconClick
        )
    }
    // Same maxLength filter and text-only notification as in the content-based String overload.
    val onChange = remember(maxLength, valueState, value, onValueChange) {
        { newValue: TextFieldValue ->
            if (maxLength == null || newValue.text.length <= maxLength) {
                valueState.value = newValue
                if (value != newValue.text) onValueChange(newValue.text)
            }
        }
    }
    AppTextField(
        modifier = modifier,
        value = valueTyped,
        onValueChange = onChange,
        isEnabled = isEnabled,
        isError = isError,
        isFocused = isFocused,
        isReadOnly = isReadOnly,
        textAlign = textAlign,
        textStyle = textStyle,
        style = style,
        placeholder = placeholder,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
        clearButton = clearButton,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        focusRequester = focusRequester,
        interactionSource = interactionSource
    )
}

/**
 * Core overload that every other field in this file ends in. It resolves the text color and
 * alignment, records focus into isFocused, gives the field a minimum size, and draws shape,
 * shadow, background and border around AppTextFieldDecoration through BasicTextField's
 * decorationBox. The value is fully controlled: nothing is stored here, so an edit is lost unless
 * the caller writes each onValueChange result back.
 */
@Composable
fun AppTextField(
    modifier: Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    isFocused: MutableState<Boolean> = remember { mutableStateOf(false) },
    isReadOnly: Boolean = false,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle = MaterialTheme.typography.h5,
    style: TextFieldStyle = defaultTextFieldStyle(isEnabled, isFocused.value, isError),
    placeholder: String? = LocalResources.current.getString(R.string.placeholder_textfield_input_value),
    placeholderStyle: TextStyle? = MaterialTheme.typography.h4,
    leadingContent: TextFieldSideContent? = null,
    trailingContent: TextFieldSideContent? = null,
    clearButton: TextFieldClearIconData<*>? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    focusRequester: FocusRequester? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // A color set on textStyle takes priority. Otherwise an error field draws its text in the
    // style's error cursor color, and a normal field uses the style's text color for the enabled
    // flag. For example, with testTextStyle, no error and a textStyle without color, the text is
    // red when enabled and green when disabled.
    val resolvedTextColor = if (textStyle.color != Color.Unspecified) textStyle.color
    else if (isError) style.colors.cursorColor(true).value
    else style.colors.textColor(isEnabled).value
    // textAlign is applied last, so it overrides any alignment already present in textStyle.
    val mTextStyle = textStyle.copy(color = resolvedTextColor, textAlign = textAlign)
    // Only a requester supplied by the caller is attached; without one the chain gains nothing
    // here.
    val focusRequesterModifier =
        focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier
    // The caller's modifier comes first. Focus tracking then writes every focus change into
    // isFocused, which feeds the default style's focused colors. The minimum height of 46 dp keeps
    // an empty field from shrinking to a single text line, and the width floor is 1 dp.
    val decoratedModifier = modifier
        .onFocusChanged { isFocused.value = it.isFocused }
        .defaultMinSize(minWidth = 1.dp, minHeight = 46.dp)
        .then(focusRequesterModifier)

    // BasicTextField draws no frame of its own, so every visible edge comes from the Surface in
    // decorationBox, with innerTextField placed inside the app's decoration. The cursor uses the
    // style's cursor color for the error flag.
    BasicTextField(
        modifier = decoratedModifier,
        value = value,
        onValueChange = onValueChange,
        enabled = isEnabled,
        readOnly = isReadOnly,
        textStyle = mTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(style.colors.cursorColor(isError).value),
        decorationBox = { innerTextField ->
            val backgroundModifier = Modifier
                .shadow(
                    elevation = style.elevation,
                    shape = style.shape,
                    clip = false,
                    ambientColor = MaterialTheme.colors.shadowAmbientColor,
                    spotColor = MaterialTheme.colors.shadowSpotColor
                )
            val background =
                if (isEnabled) style.colors.backgroundColor(true).value
                else style.disabledBackground

            // Text Field View
            Surface(
                modifier = backgroundModifier,
                shape = style.shape,
                color = background,
                border = style.border,
                elevation = 0.dp // backgroundModifier use elevation
            ) {
                // Text Field sub views
                AppTextFieldDecoration(
                    leadingContent = leadingContent,
                    style = style,
                    trailingContent = trailingContent,
                    clearButton = clearButton,
                    textAlign = textAlign,
                    value = value,
                    placeholder = placeholder,
                    innerTextField = innerTextField,
                    singleLine = singleLine,
                    maxLines = maxLines,
                    placeholderStyle = placeholderStyle
                )
            }
        }
    )
}

/**
 * Numeric entry field that writes into the caller's textFieldState itself rather than relying on
 * the caller to store onValueChange results. On first composition it can take focus while keeping
 * the soft keyboard closed. It selects all text when pressed or focused. Each edit passes through
 * keyboardCorrector, which by default is built with TypeCorrector.INT_POSITIVE, before it is
 * stored with the caret at the end.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NumberTextField(
    modifier: Modifier = Modifier,
    textFieldState: MutableState<TextFieldValue>,
    onValueChange: (TextFieldValue) -> Unit,
    leadingContent: TextFieldSideContent? = null,
    trailingContent: TextFieldSideContent? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Done
    ),
    clearButton: TextFieldClearIconData<*>? = null,
    isEnabled: Boolean = true,
    isReadOnly: Boolean = false,
    isError: Boolean = false,
    isFocused: MutableState<Boolean> = remember { mutableStateOf(false) },
    textAlign: TextAlign = TextAlign.Center,
    textStyle: TextStyle = MaterialTheme.typography.h5.copy(textAlign = textAlign),
    style: TextFieldStyle = defaultTextFieldStyle(isEnabled, isFocused.value, isError),
    focusRequester: FocusRequester? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    placeholder: String = LocalResources.current.getString(R.string.placeholder_textfield_input_value),
    isShowKeyboardOnQuantity: Boolean = false,
    keyboardCorrector: KeyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
    isNeedSelectText: Boolean = true
) {
    // A remembered fallback requester is used when none is given, so the focus request in the
    // effect below always has a target.
    val focusRequester = focusRequester ?: remember { FocusRequester() }
    // The controller can be null, which is why the hide call below uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // When isShowKeyboardOnQuantity is false the field starts read-only. Focus is then taken while
    // no edit session is open, and only the caller's isReadOnly applies once the effect below
    // lifts that initial lock.
    val readOnlyState = remember { mutableStateOf(!isShowKeyboardOnQuantity) }
    // Keyed on Unit, so the effect runs once when the field enters composition and does not repeat
    // when arguments change. isShowKeyboardOnQuantity and isNeedSelectText are therefore only read
    // at that moment.
    LaunchedEffect(Unit) {
        // Taking focus also triggers the select-all in onFocusChanged below.
        if (isNeedSelectText) focusRequester.requestFocus()
        // The lock is lifted first, then hide runs after the 10 ms pause. This order leaves the
        // field focused and editable with the soft keyboard dismissed.
        if (!isShowKeyboardOnQuantity) {
            readOnlyState.value = false
            delay(10)
            keyboardController?.hide()
        }
    }

    // Select the whole text on press
    val interactionSource = remember { MutableInteractionSource() }
    // Pressed state of the field's own interaction source. That source is passed to AppTextField
    // below, so presses on the text area are seen here. onChange also writes false into this
    // value.
    val pressedState = interactionSource.collectIsPressedState()
    // Checked during composition: while a press is down, each recomposition sets the selection to
    // the whole text. For "42" the selection becomes TextRange(0, 2), so the next key replaces the
    // whole value.
    if (pressedState.value)
        textFieldState.value = textFieldState.value.copy(
            selection = TextRange(start = 0, end = textFieldState.value.text.length)
        )

    // The requester is attached here and not passed on, so AppTextField adds no second one.
    val modifierFinal = modifier
        .focusRequester(focusRequester)
        .onFocusChanged {
            // Gaining focus selects all text; losing focus leaves the selection as it is.
            if (it.isFocused)
                textFieldState.value = textFieldState.value.copy(
                    selection = TextRange(start = 0, end = textFieldState.value.text.length)
                )
        }

    // Read once per composition and passed as the controlled value, while onChange reads
    // textFieldState fresh on each edit.
    val textFieldValue = textFieldState.value
    // The initial lock cannot override the caller's isReadOnly; either one makes the field
    // read-only.
    val isReadOnlyValue = readOnlyState.value || isReadOnly
    // Resetting pressed first keeps the select-all above from running again on the recomposition
    // this edit causes. Otherwise the new text would be selected and the next key would overwrite
    // it.
    val onChange = remember(pressedState, keyboardCorrector, textFieldState, onValueChange) {
        { tf: TextFieldValue ->
            pressedState.value = false
            // The corrector sees the raw edit and returns the value that is kept.
            val tfCorrected = keyboardCorrector.correct(textFieldValue = tf)

            // Only text and selection are replaced, and the caret always goes after the last
            // character. For example, an edit corrected to "120" leaves the caret at 3 even if the
            // change was made in the middle. copy carries the old composition over.
            textFieldState.value = textFieldState.value.copy(
                text = tfCorrected.text,
                selection = TextRange(tfCorrected.text.length)
            )
            // The caller receives the corrector's own result, whose selection can differ from the
            // caret-at-end value stored above.
            onValueChange(tfCorrected)
        }
    }
    // maxLines is not passed, so the core overload's default applies; singleLine defaults to true
    // here.
    AppTextField(
        modifier = modifierFinal,
        value = textFieldValue,
        onValueChange = onChange,
        isEnabled = isEnabled,
        isError = isError,
        isFocused = isFocused,
        isReadOnly = isReadOnlyValue,
        textAlign = textAlign,
        textStyle = textStyle,
        style = style,
        placeholder = placeholder,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
        clearButton = clearButton,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        interactionSource = interactionSource
    )
}


/**
 * Side icon inside a 26 dp rounded button. The background is painted in the shape before clipping,
 * and the 4 dp padding leaves 18 dp for the image. ContentScale.Inside scales the image down to
 * fit but never up. A null tint draws the drawable in its own colors.
 */
@Composable
fun TextFieldSideIcon(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    tint: Color? = MaterialTheme.colors.hint,
    background: Color = Color.Unspecified,
    onClick: (() -> Unit)? = null,
    shape: Shape = RoundedCornerShape(50)
) {
    val rounding: Shape = shape
    val commonModifier = modifier
    val modifierFinal = commonModifier
        .size(26.dp)
        .background(background, rounding)
        .clip(rounding)
        .padding(4.dp)

    // Enabled only when a click lambda exists, so icons without one ignore presses.
    IconButton(
        onClick = { onClick?.invoke() },
        modifier = modifierFinal,
        enabled = onClick != null
    ) {
        // Content
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
            content = {
                Image(
                    painter = painterResource(id = iconId),
                    modifier = Modifier,
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                    colorFilter = if (tint != null) ColorFilter.tint(tint) else null
                )
            }
        )
    }
}

/**
 * Clear button drawn as a 26 dp RoundIcon whose shape, tint and background come from
 * TextFieldClearIconStyle. A border is added only when the style has one.
 */
@Composable
fun TextFieldClearIcon(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    style: TextFieldClearIconStyle,
    onClick: (() -> Unit)? = null
) {
    val commonModifier = modifier
    // Built as a separate modifier so that a null border adds nothing to the chain.
    val borderModifier = if (style.border != null) Modifier.border(style.border, style.shape)
    else Modifier
    val modifierFinal = commonModifier
        .then(borderModifier)
        .size(26.dp)
        .background(style.background, style.shape)
        .clip(style.shape)
    RoundIcon(
        modifier = modifierFinal,
        iconId = iconId,
        shape = style.shape,
        iconColor = style.tint,
        iconBackground = style.background,
        onClick = onClick,
        contentPadding = PaddingValues(4.dp)
    )
}


/**
 * Outlined style preview with three fields: a String field with a search icon and clear button, a
 * TextFieldValue field whose leading arrow resets its value, and a NumberTextField with arrow
 * icons on both sides.
 */
@Preview(showBackground = false)
@Composable
private fun OutlinedStyleAppTextFieldPreview() = AppThemePreview {
    // Each field owns remembered state, so edits made in the preview are kept across
    // recompositions.
    val textFieldValue = remember { mutableStateOf("") }
    val textFieldTypedValue = remember { mutableStateOf(TextFieldValue()) }

    AppTextField(
        modifier = Modifier.width(288.dp),
        value = textFieldValue.value,
        onValueChange = { textFieldValue.value = it },
        placeholder = "Enter product",
        leadingIconId = R.drawable.ic_search_large,
        trailingIconClick = { textFieldValue.value = "" },
        clearButton = textFieldIconClear(textFieldValue) { textFieldValue.value = "" }
    )
    Spacer(modifier = Modifier.height(16.dp))
    // This clear button has no defaultValue, so it restores an empty TextFieldValue.
    AppTextField(
        modifier = Modifier.width(288.dp),
        value = textFieldTypedValue.value,
        leadingContent = textFieldIcon(
            iconId = R.drawable.ic_header_title_arrow,
            onClick = { textFieldTypedValue.value = TextFieldValue() }
        ),
        onValueChange = { textFieldTypedValue.value = it },
        placeholder = "Current quantity",
        clearButton = textFieldIconClear(textFieldTypedValue),
    )
    Spacer(modifier = Modifier.height(16.dp))
    // onValueChange can be empty because NumberTextField writes its textFieldState itself.
    NumberTextField(
        modifier = Modifier.width(304.dp),
        textFieldState = remember { mutableStateOf(TextFieldValue()) },
        leadingContent = textFieldIcon(iconId = R.drawable.ic_arrow_left_small),
        trailingContent = textFieldIcon(iconId = R.drawable.ic_arrow_right_small),
        onValueChange = {}
    )
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Same three fields as the outlined preview, each using filledLightTextFieldStyle. The style is
 * built with default flags, so focusing a field does not change its colors here.
 */
@Preview(showBackground = false)
@Composable
private fun FilledLightStyleAppTextFieldPreview() = AppThemePreview {
    val textFieldValue = remember { mutableStateOf("") }
    val textFieldTypedValue = remember { mutableStateOf(TextFieldValue()) }

    AppTextField(
        modifier = Modifier.width(288.dp),
        value = textFieldValue.value,
        onValueChange = { textFieldValue.value = it },
        style = filledLightTextFieldStyle(),
        placeholder = "Enter product",
        leadingIconId = R.drawable.ic_search_large,
        trailingIconClick = { textFieldValue.value = "" },
        clearButton = textFieldIconClear(textFieldValue) { textFieldValue.value = "" }
    )
    Spacer(modifier = Modifier.height(16.dp))
    AppTextField(
        modifier = Modifier.width(288.dp),
        value = textFieldTypedValue.value,
        leadingContent = textFieldIcon(
            iconId = R.drawable.ic_header_title_arrow,
            onClick = { textFieldTypedValue.value = TextFieldValue() }
        ),
        style = filledLightTextFieldStyle(),
        onValueChange = { textFieldTypedValue.value = it },
        placeholder = "Current quantity",
        clearButton = textFieldIconClear(textFieldTypedValue),
    )
    Spacer(modifier = Modifier.height(16.dp))
    NumberTextField(
        modifier = Modifier.width(304.dp),
        style = filledLightTextFieldStyle(),
        textFieldState = remember { mutableStateOf(TextFieldValue()) },
        leadingContent = textFieldIcon(iconId = R.drawable.ic_arrow_left_small),
        trailingContent = textFieldIcon(iconId = R.drawable.ic_arrow_right_small),
        onValueChange = {}
    )
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Same fields again with a custom style whose strong colors make it plain which TextFieldStyle
 * slot paints which part.
 */
@Preview(showBackground = false)
@Composable
private fun TestStyleAppTextFieldPreview() = AppThemePreview {
    val textFieldValue = remember { mutableStateOf("") }
    val textFieldTypedValue = remember { mutableStateOf(TextFieldValue()) }
    // Built once per composition and shared by all three fields.
    val testStyle = testTextStyle()

    AppTextField(
        modifier = Modifier.width(320.dp),
        value = textFieldValue.value,
        onValueChange = { textFieldValue.value = it },
        style = testStyle,
        placeholder = "Enter product",
        leadingIconId = R.drawable.ic_search_large,
        trailingIconClick = { textFieldValue.value = "" },
        clearButton = textFieldIconClear(textFieldValue) { textFieldValue.value = "" }
    )
    Spacer(modifier = Modifier.height(16.dp))
    AppTextField(
        modifier = Modifier.width(320.dp),
        value = textFieldTypedValue.value,
        leadingContent = textFieldIcon(
            iconId = R.drawable.ic_header_title_arrow,
            onClick = { textFieldTypedValue.value = TextFieldValue() }
        ),
        style = testStyle,
        onValueChange = { textFieldTypedValue.value = it },
        placeholder = "Current quantity",
        clearButton = textFieldIconClear(textFieldTypedValue),
    )
    Spacer(modifier = Modifier.height(16.dp))
    NumberTextField(
        modifier = Modifier.width(328.dp),
        style = testStyle,
        textFieldState = remember { mutableStateOf(TextFieldValue()) },
        leadingContent = textFieldIcon(iconId = R.drawable.ic_arrow_left_small),
        trailingContent = textFieldIcon(iconId = R.drawable.ic_arrow_right_small),
        onValueChange = {}
    )
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Hand-built style that combines a 2 dp blue border with a 4 dp shadow. The red disabledBackground
 * against the green enabled background shows which branch of the core overload's background choice
 * is in use. clearIconStyle is left at the TextFieldStyle default.
 */
@Composable
private fun testTextStyle(): TextFieldStyle {
    return TextFieldStyle(
        shape = RoundedCornerShape(20.dp),
        border = BorderStroke(2.dp, Color.Blue),
        elevation = 4.dp,
        colors = TextFieldDefaults.textFieldColors(
            textColor = Color.Red,
            backgroundColor = Color.Green,
            disabledTextColor = Color.Green,
            leadingIconColor = Color.Blue,
            trailingIconColor = Color.Cyan
        ),
        disabledBackground = Color.Red,
        textFieldPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        leadingSpacing = PaddingValues(start = 16.dp),
        trailingSpacing = PaddingValues(end = 16.dp),
        leadingIconBackground = Color.Transparent,
        trailingIconBackground = Color.Transparent
    )
}
