/*
 * Lazy list row for one profile: it picks the profile at index from items, works out whether that
 * profile is the active one, and passes the result to AppProfileItemContent along with the
 * callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.AppProfileListItem(
    index: Int,
    items: List<AppProfile>,
    state: SettingsAppProfilesScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onProfileNameChanged: (String, AppProfile) -> Unit,
    onDeleteClicked: (AppProfile) -> Unit,
) {
    // index must lie within the bounds of items, or this lookup throws.
    val profile = items[index]
    // If there is no active profile, this is false for every row.
    val isActiveProfile = profile.id == state.activeProfile?.id

    AppProfileItemContent(
        bottomSheetState = bottomSheetState,
        profile = profile,
        isActiveProfile = isActiveProfile,
        scope = coroutineScope,
        onProfileNameChanged = onProfileNameChanged,
        onDeleteClicked = onDeleteClicked,
    )
}
