package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import kotlinx.coroutines.CoroutineScope

// Scrollable profile editor laid out above the footer with constraints.
@Composable
private fun DataContent(
    state: SettingsEditExchangeProfileScreenState,
    model: SettingsEditExchangeProfileViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onDeleteProfileClicked: () -> Unit,
    onSaveProfileClicked: () -> Unit,
    onCheckProfileClicked: () -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (content, forms) = createRefs()
        // Scrolling is applied before padding, so the padding scrolls along with the editor
        // content.
        Box(
            modifier = Modifier
                .verticalScroll(state = scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(forms.top)
                    // Height fills only the space between the top and the footer, so the scrolling
                    // box ends where the footer starts instead of running under it.
                    height = Dimension.fillToConstraints
                },
            contentAlignment = Alignment.TopStart
        ) {
            EditProfileContent(state, scope, model, onDeleteProfileClicked)
        }

        Box(
            modifier = Modifier.constrainAs(forms) {
                // The footer sits at the bottom at its own wrapped height, and the editor above
                // takes whatever height is left.
                bottom.linkTo(parent.bottom)
            },
            contentAlignment = Alignment.TopStart
        ) {
            FooterContent(state, onSaveProfileClicked, onCheckProfileClicked)
        }
    }
}
