/*
 * Stacks sample AppButton setups top to bottom so their layouts can be compared in one preview.
 * The samples cover default, overlong and multi-line labels, the positive, orange and negative
 * styles, icons on one side or both, and composable slots in place of icon ids. Every button has
 * an empty onClick, and a 32 dp spacer separates each pair.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R

val ButtonsColumnPreview:  @Composable (ColumnScope.() -> Unit) = {
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        // Default style with icon ids on both sides, the baseline the later buttons vary from.
        AppButton(
            text = "Добавить",
            trailingIconId = R.drawable.icon_list_indicator,
            leadingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // An overlong single-line label, to see how the button lays out text longer than its usual
        // width.
        AppButton(
            text = "Добавить Добавить Добавить Добавить Добавить Добавить Добавить Добавить Добавить",
            trailingIconId = R.drawable.icon_list_indicator,
            leadingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // fillMaxWidth stretches the button to the column's width instead of wrapping its content.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = "Успех",
            style = positiveFilledButtonStyle(),
            trailingIconId = R.drawable.icon_list_indicator,
            leadingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // A fixed 400 dp width with no icons, for the orange style.
        AppButton(
            modifier = Modifier.width(400.dp),
            text = "ЛОГИН",
            style = orangeButtonStyle(),
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // Negative outlined style, again with both icons.
        AppButton(
            text = "Удалить (негативная)",
            style = negativeOutlinedButtonStyle(),
            trailingIconId = R.drawable.icon_list_indicator,
            leadingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // Leading icon only.
        AppButton(
            text = "Добавить",
            leadingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // The embedded newlines make a three-line label.
        AppButton(
            text = "Добавить\nКакую-то\nШтуку",
            leadingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // Trailing icon only.
        AppButton(
            text = "Добавить",
            trailingIconId = R.drawable.icon_list_indicator,
            onClick = { },
        )

        Spacer(Modifier.height(32.dp))

        // Passes composables instead of icon ids and sets isTrailingContentInTheEndOfButton to
        // true, so the trailing slot's placement can be compared with the id-based buttons above.
        AppButton(
            text = "Фильтр",
            leadingContent = { Icon(painter = painterResource(R.drawable.icon_list_indicator), contentDescription = null) },
            onClick = { },
            trailingContent = { Icon(painter = painterResource(R.drawable.icon_list_indicator), contentDescription = null) },
            isTrailingContentInTheEndOfButton = true,
        )
    }
}
