/*
 * Holds composable lambdas as fields of one object, so each lambda instance is created once and
 * shared rather than rebuilt at every use. Fields with a PreviewHelperData or ColumnScope receiver
 * pass that receiver as this to ButtonsLambda functions. The others call RoundButton, AppText,
 * ButtonIcon, AppSwitch, AppIconButton or AppCard with fixed arguments and no-op callbacks, and
 * lambda_12 nests lambda_11 as card content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.hint

object ComposableSingletonsButtonsKt {

    internal val lambda_1: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        { ButtonsLambda1(this) }

    internal val lambda_2: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable {
            // Icon-only variant with a drawable, Color.Unspecified as icon color and an empty
            // click handler.
            RoundButton(
                Modifier.size(38.dp),
                contentPadding = PaddingValues(8.dp),
                iconId = R.drawable.icon_login_license,
                iconColor = Color.Unspecified,
                background = Color.White,
                enabled = true,
                onClick = {},
            )
        }

    internal val lambda_3: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable {
            // Text-only variant whose colors are read from MaterialTheme.colors, so they follow
            // the theme around the composition.
            RoundButton(
                text = "?",
                textSize = 12.sp,
                background = MaterialTheme.colors.hint,
                color = MaterialTheme.colors.secondaryVariant,
                onClick = {},
            )
        }

    internal val lambda_4: @Composable () -> Unit =
        @Composable {
            AppText("Placeholder")
        }

    internal val lambda_5: @Composable () -> Unit =
        @Composable {
            // outlinedButtonStyle() is called once per property, so content, iconBackground and
            // size each come from a separate call.
            ButtonIcon(
                R.drawable.icon_filter,
                contentColor = outlinedButtonStyle().content,
                iconBackground = outlinedButtonStyle().iconBackground,
                size = outlinedButtonStyle().size,
            )
        }

    internal val lambda_6: @Composable () -> Unit =
        @Composable {
            // The switch stays checked because the callback discards the new Boolean and nothing
            // updates checked.
            AppSwitch(
                checked = true,
                onCheckedChange = { x: Boolean -> },
            )
        }

    /**
     * The ColumnScope receiver is passed as this, so ButtonsLambda10 gets the caller's column
     * scope.
     */
    internal val lambda_7: @Composable ColumnScope.() -> Unit =
        { ButtonsLambda10(this) }

    internal val lambda_8: @Composable () -> Unit =
        { ButtonsLambda11() }

    internal val lambda_9: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        { ButtonsLambda12(this) }

    internal val lambda_10: @Composable ColumnScope.() -> Unit =
        { ButtonsLambda2(this) }

    internal val lambda_11: @Composable () -> Unit =
        @Composable {
            // Both AppText labels go into the actions slot, not as separate children.
            AppIconButton(
                actions = {
                    AppText("Tab 1")
                    AppText("Tab 2")
                },
            )
        }

    internal val lambda_12: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable {
            // lambda_11 is read only when this lambda runs, after the object is initialised, so
            // the two fields' declaration order does not matter.
            AppCard(
                modifier = Modifier.width(500.dp),
                content = lambda_11,
            )
        }
}
