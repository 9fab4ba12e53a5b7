/*
 * Defines three tabs, each pairing an icon resource with a title string resource; declaration
 * order sets ordinals Profile 0, Company 1, Password 2.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galnodex.datamobilex.R

internal enum class TabItem(
    @DrawableRes var iconId: Int,
    @StringRes var titleId: Int,
) {
    Profile(R.drawable.icon_user, R.string.title_cloud_account_tab_profile),
    Company(R.drawable.icon_company_w, R.string.title_cloud_account_tab_company),
    Password(R.drawable.icon_password_w, R.string.title_cloud_account_tab_password)
}
