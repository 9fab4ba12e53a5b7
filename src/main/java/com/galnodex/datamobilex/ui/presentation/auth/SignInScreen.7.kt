package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.orangeButtonStyle

/**
 * Shows the chosen user name with a list indicator; opening the chooser is left to the caller.
 */
@Composable
private fun UserNameSpinner(
    modifier: Modifier,
    currentUser: String,
    onClicked: () -> Unit
) {
    Box(
        modifier = modifier
            .background(
                color = Color.White,
                shape = MaterialTheme.shapes.large
            ),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Clickable comes before padding, so the padded area and the icon are part of the touch
        // target, not just the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClicked() }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the name take only the width the icon leaves, so a long name cannot
            // push the indicator out of the row.
            AppText(
                text = currentUser,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.h5,
                color = MaterialTheme.colors.elementPrimaryVariant
            )
            // No content description, as the icon is decorative and the clickable row carries the
            // action.
            Icon(
                painter = painterResource(R.drawable.icon_list_indicator),
                contentDescription = null,
                modifier = Modifier
                    .height(16.dp)
                    .padding(horizontal = 4.dp),
                tint = MaterialTheme.colors.elementPrimaryVariant
            )
        }
    }
}

@Composable
private fun SignInAndScanner(
    modifier: Modifier,
    state: SignInScreenState,
    onSignClicked: () -> Unit,
    onScannerClicked: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Sign-in is only possible once a user has been chosen
        val isActive = !state.user?.userName.isNullOrEmpty()
        // The weight makes the button fill whatever width the scanner button leaves, or the whole
        // row while that button is hidden.
        AppButton(
            modifier = Modifier.weight(1f),
            text = LocalResources.current.getString(R.string.action_login),
            isPrimary = false,
            isActive = isActive,
            onClick = onSignClicked,
            styleProvider = orangeButtonStyle()
        )
        // The scanner button is shown only while camera scanning is possible.
        AnimatedVisibility(
            visible = state.canScanByCamera,
            modifier = Modifier.padding(start = 8.dp)
        ) {
            RoundButton(
                modifier = Modifier,
                drawableRes = R.drawable.icon_login_scan,
                onClick = onScannerClicked
            )
        }
    }
}
