/*
 * Turns a tree of SettingsItem nodes into Compose UI. SettingsItemContent is the entry point: it
 * picks a renderer from the node's subtype, then calls itself for each child, passing the node as
 * parentItem. A node with a parent gets the compact sub-item layout. Categories are drawn by
 * CategoryContent as a column of CategoryButton rows, with colours and icons looked up from string
 * ids. Every tap goes to one of two callbacks, onClick and onHintClicked, which are handed down
 * the whole tree unchanged. The boolean row also writes the switch state into the item before
 * calling onClick.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.repositories.templates.ref.TemplateContentResources
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.cardContentEnd
import com.galnodex.datamobilex.theme.cardContentStart
import com.galnodex.datamobilex.theme.cardContentTop
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.CategoryButton
import com.galnodex.datamobilex.ui.base.view.HintTextWithHint
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentResources

/**
 * Draws one settings node and, when allowed, its children, recursing through SettingsItemContent.
 * Callers pass parentItem only for nested nodes; a null parentItem means a top-level node, which
 * gets the wider card padding. Both callbacks are optional; when they are null, taps do nothing.
 */
@Composable
fun SettingsItemContent(
    item: SettingsItem,
    modifier: Modifier = Modifier,
    parentItem: SettingsItem? = null,
    onClick: ((SettingsItem) -> Unit)? = null,
    onHintClicked: ((SettingsItem) -> Unit)? = null,
) {
    // Space below the node is added only when it has children and its elementType is not CATEGORY.
    // Note that the test reads the elementType field, not the Kotlin subtype. An item with two sub
    // items and type LIST gets 10.dp; a leaf, or an item with an empty list, gets 0.dp.
    val bottomPadding = if (item.subItems.isNullOrEmpty() || item.elementType == SettingsItem.Type.CATEGORY) {
        0.dp
    } else {
        10.dp
    }

    // The bottom padding is applied to the caller's modifier. A recursive call passes a top
    // padding of 8.dp here, so nested nodes are spaced both above and below.
    Column(
        modifier = modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = bottomPadding
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Decides whether the generic child loop below runs. It starts as true, so the else branch
        // of the when always shows children.
        var isShowSubitems = true
        // Checks Category first, so a Category goes to CategoryContent whatever other traits it
        // has. Only BooleanItem gets the switch row; every other subtype goes to the basic row
        // with a value button.
        when (item) {
            is SettingsItem.Category -> {
                CategoryContent(
                    category = item,
                    onClick = onClick,
                    onHintClicked = onHintClicked
                )
                // Category draws its own sub items
                isShowSubitems = false
            }

            is SettingsItem.Detail.BooleanItem -> {
                // Children of a boolean setting appear only while its switch is on. For example,
                // an unchecked item with three sub items draws just its own row. Because the value
                // is read during composition, the children show only after a recomposition that
                // sees the new isChecked.
                isShowSubitems = item.isChecked
                SettingBooleanItemContent(
                    item = item,
                    isSubItem = parentItem != null,
                    onClick = onClick,
                    onHintClicked = onHintClicked
                )
            }

            else -> SettingBasicItemContent(
                item = item,
                isSubItem = parentItem != null,
                onClick = onClick,
                onHintClicked = onHintClicked
            )
        }
        // Children are drawn with parentItem set to this node, so they take the compact sub-item
        // padding and title style. A null or empty subItems list draws nothing.
        if (isShowSubitems) {
            item.subItems?.forEach { subItem ->
                SettingsItemContent(
                    item = subItem,
                    modifier = Modifier.padding(top = 8.dp),
                    parentItem = item,
                    onClick = onClick,
                    onHintClicked = onHintClicked
                )
            }
        }
    }
}

/**
 * Draws a category as an optional title followed by its entries. CategoryItem entries become
 * full-width buttons coloured by this category's id. Any other entry is handed back to
 * SettingsItemContent, with the category as its parent.
 */
@Composable
fun CategoryContent(
    category: SettingsItem.Category,
    onClick: ((SettingsItem) -> Unit)? = null,
    onHintClicked: ((SettingsItem) -> Unit)? = null
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // When the title is empty, no title row or its top padding is drawn, and the first entry
        // starts at the top of the column.
        if (category.title.isNotEmpty()) {
            TitleText(
                modifier = Modifier
                    .padding(
                        top = AppPadding.cardContentTop,
                        start = AppPadding.cardContentStart,
                        end = AppPadding.cardContentEnd,
                    )
                    .align(Alignment.Start),
                text = category.title
            )
        }

        // Show items
        val itemsCount = category.subItems?.size ?: 0

        // itemsCount counts every sub item, including those that are not CategoryItem. The
        // separator test therefore compares against the last index of the whole list. With four
        // CategoryItem entries, indexes 0 to 2 get a separator and index 3 does not. If the list
        // ends with a non-CategoryItem, the last button still gets one.
        category.subItems?.forEachIndexed { index: Int, item: SettingsItem ->
            if (item is SettingsItem.CategoryItem) {
                CategoryItemContent(
                    category = category,
                    categoryItem = item,
                    withSeparator = itemsCount - 1 != index,
                    onClick = onClick
                )
            } else {
                // A non-CategoryItem entry is treated as a child of the category, so it is laid
                // out with the compact sub-item padding.
                SettingsItemContent(
                    item = item,
                    parentItem = category,
                    onClick = onClick,
                    onHintClicked = onHintClicked
                )
            }
        }
    }
}

/**
 * Draws one category button, followed by any settings nested under that entry. The tint and
 * background come from the parent category's id, while the icon comes from the entry's own id.
 */
@Composable
fun CategoryItemContent(
    category: SettingsItem.Category,
    categoryItem: SettingsItem.CategoryItem,
    withSeparator: Boolean,
    onClick: ((SettingsItem) -> Unit)? = null
) {
    // When isButtonMode is true, the chevron is hidden. The tap always reports the CategoryItem
    // itself, not the parent category, through onClick.
    CategoryButton(
        modifier = Modifier.fillMaxWidth(),
        title = categoryItem.title,
        subtitle = categoryItem.subtitle,
        icon = getIconByCategoryItemId(categoryItem.id),
        tintColor = getIconColorByCategoryId(category.id),
        buttonBackgroundColor = getIconBackgroundByCategoryId(category.id),
        withSeparator = withSeparator,
        isShowChevron = !categoryItem.isButtonMode,
        onClick = {
            onClick?.invoke(categoryItem)
        }
    )
    // Nested settings are passed parentItem = null, so they use the full card padding of a
    // top-level node. onHintClicked is not forwarded here, so hint taps in these rows reach no
    // callback.
    categoryItem.subItems?.forEach { item ->
        SettingsItemContent(
            item = item,
            modifier = Modifier.padding(top = 8.dp),
            parentItem = null,
            onClick = onClick
        )
    }

}

/**
 * Maps a category id to the background colour behind its item icons. Settings groups use
 * SettingsContentResources, and the INSERT, SELECT and TEMPLATES_BASE families use
 * TemplateContentResources. Matching is exact and case-sensitive. For example, "SERVICE_DB_GROUP"
 * gives SERVICE_SECONDARY, and an unlisted id such as "1" falls back to COMMON_SECONDARY.
 */
private fun getIconBackgroundByCategoryId(id: String): Color = when (id) {
    "SERVICE" -> SettingsContentResources.Colors.Category.SERVICE_SECONDARY
    "SERVICE_LOGGER_GROUP" -> SettingsContentResources.Colors.Category.SERVICE_SECONDARY
    "SERVICE_DB_GROUP" -> SettingsContentResources.Colors.Category.SERVICE_SECONDARY
    "SERVICE_IMPORT_EXPORT_SETTINGS_GROUP" -> SettingsContentResources.Colors.Category.SERVICE_SECONDARY
    "INTEGRATIONS" -> SettingsContentResources.Colors.Category.INTEGRATIONS_SECONDARY
    "BASE" -> SettingsContentResources.Colors.Category.COMMON_SECONDARY
    "BASE_UI_GROUP" -> SettingsContentResources.Colors.Category.COMMON_SECONDARY
    "BASE_KEYS_GROUP" -> SettingsContentResources.Colors.Category.COMMON_SECONDARY
    "BASE_COMMON_GROUP" -> SettingsContentResources.Colors.Category.COMMON_SECONDARY
    "BASE_FAST_ACCESS_GROUP" -> SettingsContentResources.Colors.Category.COMMON_SECONDARY
    "LANGUAGE" -> SettingsContentResources.Colors.Category.LANGUAGE_SECONDARY
    "APP_PROFILES" -> SettingsContentResources.Colors.Category.APP_PROFILES_SECONDARY
    "DATA" -> SettingsContentResources.Colors.Category.DATA_SECONDARY
    "DATA_DICTIONARIES" -> SettingsContentResources.Colors.Category.DATA_SECONDARY
    "DATA_DOCS_GROUP" -> SettingsContentResources.Colors.Category.DATA_SECONDARY
    "DASHBOARD" -> SettingsContentResources.Colors.Category.DASHBOARD_SECONDARY
    "USER_NOTIFICATIONS" -> SettingsContentResources.Colors.Category.NOTIFICATION_SECONDARY
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP" -> SettingsContentResources.Colors.Category.NOTIFICATION_SECONDARY
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP" -> SettingsContentResources.Colors.Category.NOTIFICATION_SECONDARY
    "DEVICE" -> SettingsContentResources.Colors.Category.DEVICE_SECONDARY
    "DEVICE_SCAN_GROUP" -> SettingsContentResources.Colors.Category.DEVICE_SECONDARY
    "DEVICE_SCAN_GROUP_SCAN_SCANNER_SETTINGS" -> SettingsContentResources.Colors.Category.DEVICE_SECONDARY
    "DEVICE_PRINTING_GROUP" -> SettingsContentResources.Colors.Category.DEVICE_SECONDARY
    "DEVICE_PRINTING_GROUP_TEMPLATES" -> SettingsContentResources.Colors.Category.DEVICE_SECONDARY
    "EXCHANGE_GROUP_TYPES" -> SettingsContentResources.Colors.Category.EXCHANGE_SECONDARY
    "EXCHANGE_GROUP_TYPES_GROUP" -> SettingsContentResources.Colors.Category.EXCHANGE_SECONDARY
    "EXCHANGE_GROUP_TYPES_GROUP_UNLOAD_SYSTEM_DATA" -> SettingsContentResources.Colors.Category.EXCHANGE_SECONDARY
    "EXCHANGE_GROUP_TYPES_GROUP_ACCOUNTING" -> SettingsContentResources.Colors.Category.EXCHANGE_SECONDARY
    "EXCHANGE_GROUP_TYPES_GROUP_APP_UPDATE" -> SettingsContentResources.Colors.Category.EXCHANGE_SECONDARY
    "EXCHANGE_GROUP" -> SettingsContentResources.Colors.Category.EXCHANGE_SECONDARY
    "INSERT" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_COMMON" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_PACK" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_SCANNING" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_ADDRESS_STORAGE_GROUP" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_VALIDATIONS" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_ADDRESS_STORAGE" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "INSERT_SN" -> TemplateContentResources.Colors.Category.INSERT_SECONDARY
    "SELECT" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_PACK" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_COMMON" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_SCANNING" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_ADDRESS_STORAGE_GROUP" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_VALIDATIONS" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_ADDRESS_STORAGE" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "SELECT_SN" -> TemplateContentResources.Colors.Category.SELECT_SECONDARY
    "TEMPLATES_BASE" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_PACK" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_SCANNING" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_EGAIS" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_MARKING" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_COMMON" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_MULTI_DOC" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    "TEMPLATES_BASE_DOC_SET_HEADER_FORMS" -> TemplateContentResources.Colors.Category.COMMON_SECONDARY
    else -> SettingsContentResources.Colors.Category.COMMON_SECONDARY // Not detected groups
}

/**
 * Mirrors the background table key for key, returning the _PRIMARY tint instead of the _SECONDARY
 * one. Tint and background therefore always come from the same family. When you add an id, add it
 * to both tables, or it will get one matched colour and one COMMON fallback. Unlisted ids fall
 * back to COMMON_PRIMARY.
 */
private fun getIconColorByCategoryId(id: String): Color = when (id) {
    "SERVICE" -> SettingsContentResources.Colors.Category.SERVICE_PRIMARY
    "SERVICE_LOGGER_GROUP" -> SettingsContentResources.Colors.Category.SERVICE_PRIMARY
    "SERVICE_DB_GROUP" -> SettingsContentResources.Colors.Category.SERVICE_PRIMARY
    "SERVICE_IMPORT_EXPORT_SETTINGS_GROUP" -> SettingsContentResources.Colors.Category.SERVICE_PRIMARY
    "INTEGRATIONS" -> SettingsContentResources.Colors.Category.INTEGRATIONS_PRIMARY
    "BASE" -> SettingsContentResources.Colors.Category.COMMON_PRIMARY
    "BASE_UI_GROUP" -> SettingsContentResources.Colors.Category.COMMON_PRIMARY
    "BASE_KEYS_GROUP" -> SettingsContentResources.Colors.Category.COMMON_PRIMARY
    "BASE_COMMON_GROUP" -> SettingsContentResources.Colors.Category.COMMON_PRIMARY
    "BASE_FAST_ACCESS_GROUP" -> SettingsContentResources.Colors.Category.COMMON_PRIMARY
    "LANGUAGE" -> SettingsContentResources.Colors.Category.LANGUAGE_PRIMARY
    "APP_PROFILES" -> SettingsContentResources.Colors.Category.APP_PROFILES_PRIMARY
    "DATA" -> SettingsContentResources.Colors.Category.DATA_PRIMARY
    "DATA_DICTIONARIES" -> SettingsContentResources.Colors.Category.DATA_PRIMARY
    "DATA_DOCS_GROUP" -> SettingsContentResources.Colors.Category.DATA_PRIMARY
    "DASHBOARD" -> SettingsContentResources.Colors.Category.DASHBOARD_PRIMARY
    "USER_NOTIFICATIONS" -> SettingsContentResources.Colors.Category.NOTIFICATION_PRIMARY
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP" -> SettingsContentResources.Colors.Category.NOTIFICATION_PRIMARY
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP" -> SettingsContentResources.Colors.Category.NOTIFICATION_PRIMARY
    "DEVICE" -> SettingsContentResources.Colors.Category.DEVICE_PRIMARY
    "DEVICE_SCAN_GROUP" -> SettingsContentResources.Colors.Category.DEVICE_PRIMARY
    "DEVICE_SCAN_GROUP_SCAN_SCANNER_SETTINGS" -> SettingsContentResources.Colors.Category.DEVICE_PRIMARY
    "DEVICE_PRINTING_GROUP" -> SettingsContentResources.Colors.Category.DEVICE_PRIMARY
    "DEVICE_PRINTING_GROUP_TEMPLATES" -> SettingsContentResources.Colors.Category.DEVICE_PRIMARY
    "EXCHANGE_GROUP_TYPES" -> SettingsContentResources.Colors.Category.EXCHANGE_PRIMARY
    "EXCHANGE_GROUP_TYPES_GROUP" -> SettingsContentResources.Colors.Category.EXCHANGE_PRIMARY
    "EXCHANGE_GROUP_TYPES_GROUP_UNLOAD_SYSTEM_DATA" -> SettingsContentResources.Colors.Category.EXCHANGE_PRIMARY
    "EXCHANGE_GROUP_TYPES_GROUP_ACCOUNTING" -> SettingsContentResources.Colors.Category.EXCHANGE_PRIMARY
    "EXCHANGE_GROUP_TYPES_GROUP_APP_UPDATE" -> SettingsContentResources.Colors.Category.EXCHANGE_PRIMARY
    "EXCHANGE_GROUP" -> SettingsContentResources.Colors.Category.EXCHANGE_PRIMARY
    "INSERT" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_COMMON" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_PACK" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_SCANNING" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_ADDRESS_STORAGE_GROUP" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_VALIDATIONS" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_ADDRESS_STORAGE" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "INSERT_SN" -> TemplateContentResources.Colors.Category.INSERT_PRIMARY
    "SELECT" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_PACK" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_COMMON" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_SCANNING" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_ADDRESS_STORAGE_GROUP" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_VALIDATIONS" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_ADDRESS_STORAGE" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "SELECT_SN" -> TemplateContentResources.Colors.Category.SELECT_PRIMARY
    "TEMPLATES_BASE" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_PACK" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_SCANNING" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_EGAIS" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_MARKING" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_COMMON" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_MULTI_DOC" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    "TEMPLATES_BASE_DOC_SET_HEADER_FORMS" -> TemplateContentResources.Colors.Category.COMMON_PRIMARY
    else -> SettingsContentResources.Colors.Category.COMMON_PRIMARY // Not detected groups
}

/**
 * Maps a CategoryItem id to a drawable resource id for its button icon. Matching is exact, and any
 * id not listed returns the ui_fields icon. Several ids share one drawable. For example, all
 * INTEGRATIONS_ entries use the integrations icon, and both ADDRESS_STORAGE_GROUP_ variants use
 * the address storage icon.
 */
@DrawableRes
private fun getIconByCategoryItemId(id: String): Int = when (id) {
    // BASE
    "BASE_UI" -> R.drawable.icon_settings_group_item_ui
    "BASE_UI_GROUP_GENERATE_BARCODE" -> R.drawable.icon_settings_group_item_ui_attributes
    "BASE_UI_GROUP_SHOW_KEYBOARD_ON_QUANTITY" -> R.drawable.icon_settings_group_item_ui_attributes
    "BASE_UI_GROUP_DOC_FIELDS" -> R.drawable.icon_settings_group_item_docs
    "BASE_UI_GROUP_ARTS_FIELDS" -> R.drawable.icon_settings_group_item_dictionaries
    "BASE_UI_GROUP_FIELDS" -> R.drawable.icon_settings_group_item_ui_fields
    "BASE_UI_GROUP_PRINT_FIELDS" -> R.drawable.icon_settings_group_item_print

    "BASE_KEYS" -> R.drawable.icon_settings_group_item_hotkeys
    "BASE_COMMON" -> R.drawable.icon_settings_group_item_common
    "BASE_KEYS_GROUP_REMAP" -> R.drawable.icon_settings_group_item_hotkeys
    "BASE_KEYS_GROUP_LIST" -> R.drawable.icon_settings_group_item_hotkeys
    "BASE_FAST_ACCESS" -> R.drawable.icon_settings_group_item_fast_access

    // DATA
    "DATA_COMMON" -> R.drawable.icon_settings_group_item_docs_common
    "DATA_FEATURES" -> R.drawable.icon_settings_group_item_docs_features
    "DATA_DOCS" -> R.drawable.icon_settings_group_item_docs
    "DATA_PACK" -> R.drawable.icon_settings_group_item_docs_pack
    "DATA_VERIFY" -> R.drawable.icon_settings_group_item_docs_verify
    "DATA_NAVIGATION" -> R.drawable.icon_settings_group_item_docs_navigation
    "DATA_FAST_ACTIONS" -> R.drawable.icon_settings_group_item_docs_fast_actions
    "DATA_DICTIONARIES" -> R.drawable.icon_settings_group_item_dictionaries

    // INTEGRATIONS
    "INTEGRATIONS_INTEGRATIONS" -> R.drawable.icon_settings_group_item_integrations
    "INTEGRATIONS_FRONTOL" -> R.drawable.icon_settings_group_item_integrations
    "INTEGRATIONS_CRPT" -> R.drawable.icon_settings_group_item_integrations
    "INTEGRATIONS_NATIONAL_CATALOG" -> R.drawable.icon_settings_group_item_integrations
    "INTEGRATIONS_RATE_AND_GOODS" -> R.drawable.icon_settings_group_item_integrations

    // DEVICE
    "DEVICE_SCAN" -> R.drawable.icon_settings_group_item_scan
    "DEVICE_SCAN_GROUP_ADDITIONAL" -> R.drawable.icon_settings_group_item_ui_fields
    "DEVICE_SCAN_GROUP_BARCODE_TEMPLATES" -> R.drawable.icon_settings_group_item_scan_barcode_templates
    "DEVICE_SCAN_GROUP_GS1" -> R.drawable.icon_settings_group_item_scan_gs1
    "DEVICE_PRINTING" -> R.drawable.icon_settings_group_item_print
    "DEVICE_PRINTING_GROUP_TEMPLATES" -> R.drawable.icon_settings_group_item_print_templates

    // SERVICE
    "SERVICE_DB" -> R.drawable.icon_settings_group_item_db
    "SERVICE_LOGGER" -> R.drawable.icon_settings_group_item_logger
    "DEVELOPER_DEVELOPER_GROUP" -> R.drawable.icon_settings_group_item_logger
    "SERVICE_IMPORT_EXPORT_SETTINGS" -> R.drawable.icon_settings_group_item_import_settings

    // APP_PROFILES
    "APP_PROFILES_GROUP" -> R.drawable.icon_settings_app_profiles

    // LANGUAGE
    "LANGUAGE_LANGUAGE_GROUP" -> R.drawable.icon_language

    // EXCHANGE
    "EXCHANGE_GROUP_TYPES" -> R.drawable.icon_settings_group_item_exchange
    "EXCHANGE_GROUP_TYPES_GROUP_UNLOAD_SYSTEM_DATA" -> R.drawable.icon_settings_group_item_exchange_system_data
    "EXCHANGE_GROUP_TYPES_GROUP_ACCOUNTING" -> R.drawable.icon_settings_group_item_exchange_accounting
    "EXCHANGE_GROUP_TYPES_GROUP_APP_UPDATE" -> R.drawable.icon_settings_group_item_exchange_app_update

    // USER_NOTIFICATIONS
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH" -> R.drawable.icon_settings_group_item_notification
    "USER_NOTIFICATIONS_NOTIFICATIONS" -> R.drawable.icon_settings_group_item_notification
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS" -> R.drawable.icon_settings_group_item_sounds

    // DASHBOARD
    "DASHBOARD_SETUP_BLOCKS" -> R.drawable.icon_dashboard

    // TEMPLATES_BASE
    "TEMPLATES_BASE_COMMON" -> R.drawable.icon_settings_group_item_common
    "TEMPLATES_BASE_PACK" -> R.drawable.icon_settings_template_details_group_item_upl
    "TEMPLATES_BASE_SCANNING" -> R.drawable.icon_settings_group_item_scan
    "TEMPLATES_BASE_EGAIS" -> R.drawable.icon_settings_template_details_group_item_egais
    "TEMPLATES_BASE_MARKING" -> R.drawable.icon_settings_template_details_group_item_marking
    "TEMPLATES_BASE_MULTI_DOC" -> R.drawable.icon_settings_template_details_group_item_multi_doc
    "TEMPLATES_BASE_DOC_SET_HEADER_FORMS" -> R.drawable.icon_settings_template_details_group_item_head_forms

    // INSERT TEMPLATES
    "INSERT" -> R.drawable.icon_settings_template_details_group_insert
    "INSERT_COMMON" -> R.drawable.icon_settings_group_item_common
    "INSERT_PACK" -> R.drawable.icon_settings_template_details_group_item_upl
    "INSERT_SN" -> R.drawable.icon_calendar
    "INSERT_SCANNING" -> R.drawable.icon_settings_group_item_scan
    "INSERT_ADDRESS_STORAGE_GROUP_TARE" -> R.drawable.icon_settings_template_details_group_address_storage
    "INSERT_ADDRESS_STORAGE_GROUP_CELLS" -> R.drawable.icon_settings_template_details_group_address_storage
    "INSERT_ADDRESS_STORAGE" -> R.drawable.icon_settings_template_details_group_address_storage
    "INSERT_VALIDATIONS" -> R.drawable.icon_settings_group_item_docs_verify

    // SELECT TEMPLATES
    "SELECT" -> R.drawable.icon_settings_template_details_group_select
    "SELECT_PACK" -> R.drawable.icon_settings_template_details_group_item_upl
    "SELECT_SN" -> R.drawable.icon_calendar
    "SELECT_COMMON" -> R.drawable.icon_settings_group_item_common
    "SELECT_SCANNING" -> R.drawable.icon_settings_group_item_scan
    "SELECT_ADDRESS_STORAGE_GROUP_TARE" -> R.drawable.icon_settings_template_details_group_address_storage
    "SELECT_ADDRESS_STORAGE_GROUP_CELLS" -> R.drawable.icon_settings_template_details_group_address_storage
    "SELECT_ADDRESS_STORAGE" -> R.drawable.icon_settings_template_details_group_address_storage
    "SELECT_VALIDATIONS" -> R.drawable.icon_settings_group_item_docs_verify

    // Not detected
    else -> R.drawable.icon_settings_group_item_ui_fields
}

/**
 * Draws a non-boolean, non-category setting as a title with a hint icon above an outlined value
 * button. Tapping the button reports the item through onClick, and the caller decides what editor
 * to open.
 */
@Composable
fun SettingBasicItemContent(
    item: SettingsItem,
    isSubItem: Boolean,
    onClick: ((SettingsItem) -> Unit)? = null,
    onHintClicked: ((SettingsItem) -> Unit)? = null,
) {
    // Top-level rows use the shared card padding. Sub items keep the same side insets but only
    // 2.dp above and below, so nested rows sit tighter under their parent.
    val paddingValues = if (isSubItem.not()) {
        AppPadding.cardContent
    } else {
        PaddingValues(
            start = AppPadding.cardContentStart,
            top = 2.dp,
            end = AppPadding.cardContentEnd,
            bottom = 2.dp
        )
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The title style depends on nesting. Top-level rows get the larger title text, and sub
        // items get the smaller hint-style text.
        if (isSubItem.not()) {
            SettingItemTitleContent(
                item = item,
                onHintClicked = onHintClicked
            )
        } else {
            SettingSubItemTitleContent(
                item = item,
                onHintClicked = onHintClicked
            )
        }
        // LIST items get a button without an extra icon. Every other elementType goes to the
        // editable variant, which adds a pencil indicator. Both show valueTitle and are disabled
        // when isCanEdit is false.
        if (item.elementType == SettingsItem.Type.LIST) {
            // The two chained top paddings add up, giving 6.dp between title and button. The same
            // applies to the editable branch.
            SettingListItemValueContent(
                modifier = Modifier
                    .padding(
                        top = 2.dp
                    )
                    .padding(top = 4.dp),
                value = item.valueTitle,
                enabled = item.isCanEdit
            ) {
                onClick?.invoke(item)
            }
        } else {
            SettingEditableItemValueContent(
                modifier = Modifier
                    .padding(
                        top = 2.dp
                    )
                    .padding(top = 4.dp),
                value = item.valueTitle,
                enabled = item.isCanEdit
            ) {
                onClick?.invoke(item)
            }
        }
    }
}

/**
 * Draws a boolean setting as one row, with a weighted title on the left and a switch on the right.
 * Padding follows the same top-level versus sub-item rule as the basic row.
 */
@Composable
fun SettingBooleanItemContent(
    item: SettingsItem.Detail.BooleanItem,
    isSubItem: Boolean,
    onClick: ((SettingsItem) -> Unit)? = null,
    onHintClicked: ((SettingsItem) -> Unit)? = null,
) {
    val paddingValues = if (isSubItem.not()) {
        AppPadding.cardContent
    } else {
        PaddingValues(
            start = AppPadding.cardContentStart,
            top = 2.dp,
            end = AppPadding.cardContentEnd,
            bottom = 2.dp
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title takes the weight of 1f, so a long title wraps instead of pushing the switch
        // off screen. The hint icon shows only when the item has a non-empty hint.
        TitleTextWithHint(
            text = item.title,
            modifier = Modifier.weight(1f),
            isWithIcon = !item.hint.isNullOrEmpty(),
            onIconClick = if (onHintClicked != null) {
                { onHintClicked.invoke(item) }
            } else {
                // When onHintClicked is null, null is passed rather than an empty lambda. This
                // differs from the other title helpers, which always pass a lambda.
                null
            }
        )
        // The new value is written into the item before onClick runs, so the callback sees the
        // updated isChecked. The switch's displayed state still comes from item.isChecked on the
        // next composition.
        AppSwitch(
            checked = item.isChecked,
            onCheckedChange = {
                item.isChecked = it
                onClick?.invoke(item)
            }
        )
    }
}

/**
 * Top-level title with an optional hint icon. The icon shows only for a non-empty hint, and
 * tapping it reports this item through onHintClicked if one is set.
 */
@Composable
fun SettingItemTitleContent(
    modifier: Modifier = Modifier,
    item: SettingsItem,
    onHintClicked: ((SettingsItem) -> Unit)? = null,
) {
    TitleTextWithHint(
        modifier = modifier,
        text = item.title,
        onIconClick = {
            onHintClicked?.invoke(item)
        },
        isWithIcon = !item.hint.isNullOrEmpty()
    )
}

/**
 * Sub-item title in the smaller hint text style, wrapped in a top-aligned Row. The icon and tap
 * rules are the same as for the top-level title.
 */
@Composable
fun SettingSubItemTitleContent(
    modifier: Modifier = Modifier,
    item: SettingsItem,
    onHintClicked: ((SettingsItem) -> Unit)? = null,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        HintTextWithHint(
            modifier = Modifier,
            text = item.title,
            onIconClick = {
                onHintClicked?.invoke(item)
            },
            isWithIcon = !item.hint.isNullOrEmpty()
        )
    }
}

/**
 * Value button for LIST settings. A null value is shown as an empty string, so the button still
 * renders and stays tappable when enabled.
 */
@Composable
fun SettingListItemValueContent(
    modifier: Modifier = Modifier,
    value: String?,
    enabled: Boolean,
    onClick: () -> Unit
) {
    OutlinedEditListButton(
        modifier = modifier,
        text = value ?: "",
        enabled = enabled,
        size = ButtonSize.SMALL,
        onClick = onClick
    )
}

/**
 * Same button as the list variant, plus a trailing pencil indicator. It is used for every
 * non-LIST, non-boolean setting, and a null value becomes an empty string.
 */
@Composable
fun SettingEditableItemValueContent(
    modifier: Modifier = Modifier,
    value: String?,
    enabled: Boolean,
    onClick: () -> Unit
) {
    OutlinedEditListButton(
        modifier = modifier,
        text = value ?: "",
        enabled = enabled,
        size = ButtonSize.SMALL,
        trailingIconId = R.drawable.icon_edit_pencil_indicator,
        onClick = onClick
    )
}

@PreviewLightDark
@Composable
fun CategoryContentPreview() {
    // Builds a category with four entries, ids "0" through "3". None of the ids appear in the
    // lookup tables, so the preview shows the fallback colours, the ui_fields icon, and separators
    // under the first three buttons only.
    val category = SettingsItem.Category(
        id = "1",
        subItems = arrayListOf<SettingsItem.CategoryItem>().apply {
            for (i in 0..3) {
                add(
                    SettingsItem.CategoryItem(
                        id = i.toString(),
                        title = "Title $i",
                        subtitle = "Subtitle $i"
                    )
                )
            }
        }
    )
    AppThemePreview {
        // The preview wraps the content in AppCard, which gives the category the card background
        // it would normally have on screen.
        AppCard(modifier = Modifier.fillMaxWidth()) {
            CategoryContent(category = category)
        }
    }
}

@PreviewLightDark
@Composable
fun StringSettingsContentPreview() {
    AppThemePreview {
    }
}

@PreviewLightDark
@Composable
fun ListSettingsContentPreview() {
    AppThemePreview {
    }
}

@PreviewLightDark
@Composable
fun BooleanSettingsContentPreview() {
    AppThemePreview {
    }
}

@PreviewLightDark
@Composable
fun BooleanWithSubitemsSettingsContentPreview() {
    AppThemePreview {
    }
}
