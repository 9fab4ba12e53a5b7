/*
 * Key function that returns a profile's id, in the shape ItemKeyAt accepts.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

internal object AppProfileIdKey : (AppProfile) -> Any {
    override fun invoke(item: AppProfile): Any = item.id
}
