package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.entities.UserEntity

/**
 * Label for user items in the list.
 */
private object UserNameLabel : (Int, UserEntity) -> String {

    /**
     * Invokes operation to get the label for the given user.
     *
     * @param leadingIndex The index of the user in the list.
     * @param item The user entity.
     * @return The string representation of the user's name.
     */
    override fun invoke(leadingIndex: Int, item: UserEntity): String = item.userName
}
