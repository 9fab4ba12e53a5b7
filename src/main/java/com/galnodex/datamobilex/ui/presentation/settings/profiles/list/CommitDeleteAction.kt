/*
 * Builds a no-argument callback that passes the profile to onCommitDelete first, then calls hide.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

private fun CommitDeleteAction(
    onCommitDelete: (ExchangeProfile) -> Unit,
    profile: ExchangeProfile,
    hide: () -> Unit,
): () -> Unit = {
    onCommitDelete(profile)
    hide.invoke()
}
