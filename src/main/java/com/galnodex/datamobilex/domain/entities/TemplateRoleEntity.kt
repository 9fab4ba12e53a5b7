/*
 * Links one template id to one role id; equality compares both.
 */
package com.galnodex.datamobilex.domain.entities

data class TemplateRoleEntity(
    var templateId: String,
    var roleId: String
)
