/*
 * Maps each user entity to its userName as the display label; the index argument is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.entities.UserEntity

object UserNameSelector : (Int, UserEntity) -> String {
    override fun invoke(i: Int, value: UserEntity): String {
        return value.userName
    }
}
