/*
 * A no-argument callback that passes the captured entity to onCommitDelete, then calls hide; if
 * the delete callback throws, hide is skipped.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import com.galnodex.datamobilex.domain.entities.FastAccessEntity

/**
 * Действие для коммита удаления
 */
class CommitDeleteAction(
    private val onCommitDelete: (FastAccessEntity) -> Unit,
    private val fastAccessEntity: FastAccessEntity,
    private val hide: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onCommitDelete(fastAccessEntity)
        hide()
    }
}
