/*
 * Reads and writes document template options as boolean SharedPreferences flags plus a grouping
 * type stored by its numeric id. Missing flags default to false, except showing the filter in
 * documents, which defaults to true. read and save must use the same literal key strings, because
 * stored values are found only under those exact names.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.domain.entities.settings.TemplateSettingsEntity

class TemplateSettingsSpMapper : SharedPreferencesMapper<TemplateSettingsEntity> {

    override fun read(sp: SharedPreferences): TemplateSettingsEntity {
        return TemplateSettingsEntity().apply {
            isShowFilterInDoc = sp.getBoolean("is_show_filter_in_doc", true)

            usePackConditionInDoc = sp.getBoolean("is_use_pack_condition_in_doc", false)

            manualEnterQty = sp.getBoolean("is_use_mzanual_enter_qty", false)

            autoCommitBox = sp.getBoolean("is_use_auto_commit_box", false)

            autoCommitPallet = sp.getBoolean("is_use_auto_commit_pallet", false)

            // A missing key defaults to TEMPLATE's id. If getById returns null for an id it does
            // not recognise, the elvis operator also falls back to TEMPLATE, so
            // templateGroupingType is never null after read.
            templateGroupingType = TemplateGroupingType.getById(
                sp.getInt("template_grouping_type", TemplateGroupingType.TEMPLATE.id)
            ) ?: TemplateGroupingType.TEMPLATE
        }
    }

    override fun save(sp: SharedPreferences, entity: TemplateSettingsEntity) {
        with(sp.edit()) {
            putBoolean("is_show_filter_in_doc", entity.isShowFilterInDoc)
            putBoolean("is_use_pack_condition_in_doc", entity.usePackConditionInDoc)
            putBoolean("is_use_mzanual_enter_qty", entity.manualEnterQty)
            putBoolean("is_use_auto_commit_box", entity.autoCommitBox)
            putBoolean("is_use_auto_commit_pallet", entity.autoCommitPallet)
            // The type is saved by its id, not by its name, so changing the ids in
            // TemplateGroupingType would change what existing stored settings read back as.
            putInt("template_grouping_type", entity.templateGroupingType.id)
            apply()
        }
    }
}
