package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.work.WorkInfo
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources

// Sign-in content: background image with the main layout fading in while the content state is USUAL.
@Composable
private fun SignInContentViewData(
    state: SignInScreenState,
    model: SignInViewModel,
    appUpdateLoadingState: MutableState<List<WorkInfo>?>,
    component: SignInScreenComponent,
) {
    val resources = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    // This scope is cancelled when this content leaves composition, so coroutines that
    // constraintContent starts with it stop with the screen.
    val coroutineScope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first, so it sits beneath the layout; FillBounds stretches it to the screen
        // without keeping its aspect ratio.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.background_login_light),
            contentDescription = resources.getString(R.string.auth),
            contentScale = ContentScale.FillBounds,
        )

        // Only the layout fades; when contentState is anything but USUAL it is removed after
        // fadeOut, while the background image stays on screen.
        AnimatedVisibility(
            visible = state.contentState == SignInScreenState.ContentState.USUAL,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                constraintContent(
                    function = coroutineScope,
                    state = state,
                    model = model,
                    appUpdateLoadingState = appUpdateLoadingState,
                    bottomSheetState = bottomSheetState,
                    resources = resources,
                    component = component
                )
            }
        }
    }
}

@Composable
private fun Body(
    modifier: Modifier,
    state: SignInScreenState,
    model: SignInViewModel,
) {
    // The first slot is left empty; the second gets its modifier from OrientationBody.
    OrientationBody(
        modifier,
        { /* Nothing */ },
        {
            UserActionBody(
                modifier = it,
                state = state,
                model = model
            )
        }
    )
}
