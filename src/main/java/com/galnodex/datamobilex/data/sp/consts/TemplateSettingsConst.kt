/*
 * Store name and keys for template settings. SP_NAME matches the file of SpSetting.TEMPLATE.
 */
package com.galnodex.datamobilex.data.sp.consts

object TemplateSettingsConst {

    const val SP_NAME = "template_settings"

    /**
     * Only the string values are stored, so editing one makes data saved under the old text
     * unreachable.
     */
    const val TEMPLATE_GROUPING_TYPE = "template_grouping_type"
    const val IS_GROUP_SELECTION_FORMS = "is_group_selection_forms"
    const val IS_SHOW_FILTER_IN_DOC = "is_show_filter_in_doc"
    const val IS_USE_PACK_CONDITION_IN_DOC = "is_use_pack_condition_in_doc"
    const val IS_USE_AUTO_COMMIT_PALLET = "is_use_auto_commit_pallet"
    const val IS_USE_AUTO_COMMIT_BOX = "is_use_auto_commit_box"
    const val IS_USE_MANUAL_ENTER_QTY = "is_use_mzanual_enter_qty"
}
