package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun showSelectLanguageBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentLanguage: Language,
    onCommit: (Language) -> Unit,
) {
    // Callers are plain callbacks, so the sheet is shown in a coroutine and this function returns
    // before the sheet appears.
    coroutineScope.launch {
        // The selected index comes from Language.entries, the same list used as itemsList, so both
        // stay in the same order.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedItemIndex = mutableStateOf(Language.entries.indexOf(currentLanguage)),
                title = resourcesProvider.getString(com.galnodex.datamobilex.R.string.title_settings_language_item),
                itemsList = Language.entries,
                itemContent = { language, _ -> resourcesProvider.getString(language.titleRes) },
                onCommit =
                    resourcesProvider.getString(
                        com.galnodex.datamobilex.R.string.action_select,
                    ) to { language: Language ->
                        coroutineScope.launch { bottomSheetState.hide() }
                        // The hide runs in its own coroutine, so onCommit is called at once rather
                        // than after the sheet has finished hiding.
                        onCommit(language)
                    },
            ),
        )
    }
}

private fun showUsersToSelect(
    signInScreenState: SignInScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    // Matched by userName rather than by object, so the pre-selected row is the first user with
    // that name; indexOf gives -1, meaning no row selected, when no user is set or the name is not
    // in the list.
    val selectedUserIndex =
        mutableStateOf(signInScreenState.users.map { it.userName }.indexOf(signInScreenState.user?.userName))
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromVerticalList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedItemIndex = selectedUserIndex,
                title =
                    resourcesProvider.getString(
                        com.galnodex.datamobilex.R.string.dialog_request_sign_in_select_user,
                    ),
                itemsList = signInScreenState.users,
                itemContent = { user, _ -> user.userName },
                onCommit =
                    resourcesProvider.getString(
                        com.galnodex.datamobilex.R.string.action_accept,
                    ) to { user: UserEntity ->
                        coroutineScope.launch { bottomSheetState.hide() }
                        // As with the language sheet, the selected user is passed on without
                        // waiting for the hide to finish.
                        signInScreenState.onUserSelected(user)
                    },
                dismissOnCommit = true,
            ),
        )
    }
}

@Composable
fun Logo(modifier: Modifier) {
    val resourcesProvider = LocalResources.current
    // ContentScale.Inside only scales the logo down, never up past its own size.
    Image(
        painter = painterResource(com.galnodex.datamobilex.R.drawable.ic_logo_login),
        contentDescription = resourcesProvider.getString(com.galnodex.datamobilex.R.string.app_name),
        modifier = modifier,
        contentScale = ContentScale.Inside,
    )
}

@Composable
private fun UserName(
    modifier: Modifier,
    name: String,
    onUserClicked: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        UserNameSpinner(Modifier.fillMaxWidth(), name, onUserClicked)
    }
}
