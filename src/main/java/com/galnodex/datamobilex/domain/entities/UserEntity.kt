/*
 * Holds one user's credentials, admin and item-editing flags, and assigned roles as one mutable
 * record.
 */
package com.galnodex.datamobilex.domain.entities

/**
 * Both flags default to true, so a user built without arguments gets them set.
 */
data class UserEntity(
    var id: String? = null,
    var userName: String = "",
    var login: String = "",
    var password: String = "",
    /**
     * Администратор
     */
    var isAdmin: Boolean = true,
    /**
     * Может редактировать номенклатуру
     */
    var isCanEditArts: Boolean = true,

    var roles: List<RoleEntity> = emptyList(),
) : BaseEntity()
