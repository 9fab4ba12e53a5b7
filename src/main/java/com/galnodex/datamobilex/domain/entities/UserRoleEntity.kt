package com.galnodex.datamobilex.domain.entities

/**
 * Связь пользователя и роли
 */
data class UserRoleEntity(
    var userId: String,
    var roleId: String
)
