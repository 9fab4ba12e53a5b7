/*
 * Persists ArtAttrsSettingsEntity as thirty-two SharedPreferences keys: ten attribute names and
 * their visibility flags, price and rest flags, an attribute-name source, three generate
 * parameters, and three additional-price names with their flags. read starts from the defaults
 * that ArtAttrsSettingsEntity.default builds with ResourcesProvider and overlays whatever is
 * stored, so a key that was never written keeps its default. save writes every field back in a
 * single editor batch. The key strings and value types must match between read and save. A renamed
 * key silently falls back to the default, and a changed type makes the SharedPreferences getter
 * throw ClassCastException.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity

/**
 * Mapper for settings attributes
 */
class ArtAttrsSettingsSpMapper(
    private val resourcesProvider: ResourcesProvider,
) : SharedPreferencesMapper<ArtAttrsSettingsEntity> {

    override fun read(sp: SharedPreferences): ArtAttrsSettingsEntity {
        // A new default entity is built on each call and used only as the source of fallback
        // values.
        val entity = ArtAttrsSettingsEntity.default(resourcesProvider)
        // getString returns the fallback when the key is absent, but its return type is nullable,
        // so the elvis repeats the same default to get a non-null String. The same pattern applies
        // to every string key below.
        val attr1 = sp.getString("name_attr_1", entity.attr1) ?: entity.attr1
        val attr2 = sp.getString("name_attr_2", entity.attr2) ?: entity.attr2
        val attr3 = sp.getString("name_attr_3", entity.attr3) ?: entity.attr3
        val attr4 = sp.getString("name_attr_4", entity.attr4) ?: entity.attr4
        val attr5 = sp.getString("name_attr_5", entity.attr5) ?: entity.attr5
        val attr6 = sp.getString("name_attr_6", entity.attr6) ?: entity.attr6
        val attr7 = sp.getString("name_attr_7", entity.attr7) ?: entity.attr7
        val attr8 = sp.getString("name_attr_8", entity.attr8) ?: entity.attr8
        val attr9 = sp.getString("name_attr_9", entity.attr9) ?: entity.attr9
        val attr10 = sp.getString("name_attr_10", entity.attr10) ?: entity.attr10
        // The source is stored as its integer id. Both a missing key and an id that getById does
        // not recognise resolve to SERVER, for example a stored id that matches no
        // AttributeSource. Unlike the other fields, this one does not take its fallback from the
        // default entity.
        val attrSource = AttributeSource.getById(
            sp.getInt("attr_name_source", AttributeSource.SERVER.id)
        ) ?: AttributeSource.SERVER
        // Boolean flags cannot be null, so each one takes its default from the default entity and
        // needs no elvis.
        val showPrice = sp.getBoolean("is_need_show_price", entity.showPrice)
        val showRest = sp.getBoolean("is_need_show_rest", entity.showRest)
        val showAttr1 = sp.getBoolean("is_need_show_attr_1", entity.showAttr1)
        val showAttr2 = sp.getBoolean("is_need_show_attr_2", entity.showAttr2)
        val showAttr3 = sp.getBoolean("is_need_show_attr_3", entity.showAttr3)
        val showAttr4 = sp.getBoolean("is_need_show_attr_4", entity.showAttr4)
        val showAttr5 = sp.getBoolean("is_need_show_attr_5", entity.showAttr5)
        val showAttr6 = sp.getBoolean("is_need_show_attr_6", entity.showAttr6)
        val showAttr7 = sp.getBoolean("is_need_show_attr_7", entity.showAttr7)
        val showAttr8 = sp.getBoolean("is_need_show_attr_8", entity.showAttr8)
        val showAttr9 = sp.getBoolean("is_need_show_attr_9", entity.showAttr9)
        val showAttr10 = sp.getBoolean("is_need_show_attr_10", entity.showAttr10)
        val generateParam1 = sp.getString("generate_param_1", entity.generateParam1) ?: entity.generateParam1
        val generateParam2 = sp.getString("generate_param_2", entity.generateParam2) ?: entity.generateParam2
        val generateParam3 = sp.getString("generate_param_3", entity.generateParam3) ?: entity.generateParam3
        val showAdditionalPrice1 = sp.getBoolean("is_need_show_additional_price_1", entity.showAdditionalPrice1)
        val showAdditionalPrice2 = sp.getBoolean("is_need_show_additional_price_2", entity.showAdditionalPrice2)
        val showAdditionalPrice3 = sp.getBoolean("is_need_show_additional_price_3", entity.showAdditionalPrice3)
        val additionalPrice1 = sp.getString("name_additional_price_1", entity.additionalPrice1) ?: entity.additionalPrice1
        val additionalPrice2 = sp.getString("name_additional_price_2", entity.additionalPrice2) ?: entity.additionalPrice2
        val additionalPrice3 = sp.getString("name_additional_price_3", entity.additionalPrice3) ?: entity.additionalPrice3

        // The arguments are positional, so their order must match the constructor's parameter
        // order, not the order of the reads above. Swapping two values of the same type, such as
        // two show flags, still compiles but stores each value in the wrong field.
        return ArtAttrsSettingsEntity(
            attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10,
            attrSource,
            generateParam1, generateParam2, generateParam3,
            showPrice, showRest,
            showAttr1, showAttr2, showAttr3, showAttr4, showAttr5,
            showAttr6, showAttr7, showAttr8, showAttr9, showAttr10,
            showAdditionalPrice1, showAdditionalPrice2, showAdditionalPrice3,
            additionalPrice1, additionalPrice2, additionalPrice3,
        )
    }

    /**
     * Writes all 32 keys on every save, so a partial update still rewrites every stored value.
     */
    override fun save(sp: SharedPreferences, entity: ArtAttrsSettingsEntity) {
        // All puts go into one editor, and the trailing apply() publishes them together, so the
        // order of the puts inside this block does not matter.
        sp.edit().apply {
            putString("name_attr_1", entity.attr1)
            putString("name_attr_2", entity.attr2)
            putString("name_attr_3", entity.attr3)
            putString("name_attr_4", entity.attr4)
            putString("name_attr_5", entity.attr5)
            putString("name_attr_6", entity.attr6)
            putString("name_attr_7", entity.attr7)
            putString("name_attr_8", entity.attr8)
            putString("name_attr_9", entity.attr9)
            putString("name_attr_10", entity.attr10)
            // Only the id is written, and read converts it back through AttributeSource.getById.
            putInt("attr_name_source", entity.attrSource.id)
            putBoolean("is_need_show_price", entity.showPrice)
            putBoolean("is_need_show_rest", entity.showRest)
            putBoolean("is_need_show_attr_1", entity.showAttr1)
            putBoolean("is_need_show_attr_2", entity.showAttr2)
            putBoolean("is_need_show_attr_3", entity.showAttr3)
            putBoolean("is_need_show_attr_4", entity.showAttr4)
            putBoolean("is_need_show_attr_5", entity.showAttr5)
            putBoolean("is_need_show_attr_6", entity.showAttr6)
            putBoolean("is_need_show_attr_7", entity.showAttr7)
            putBoolean("is_need_show_attr_8", entity.showAttr8)
            putBoolean("is_need_show_attr_9", entity.showAttr9)
            putBoolean("is_need_show_attr_10", entity.showAttr10)
            putString("generate_param_1", entity.generateParam1)
            putString("generate_param_2", entity.generateParam2)
            putString("generate_param_3", entity.generateParam3)
            putString("name_additional_price_1", entity.additionalPrice1)
            putString("name_additional_price_2", entity.additionalPrice2)
            putString("name_additional_price_3", entity.additionalPrice3)
            putBoolean("is_need_show_additional_price_1", entity.showAdditionalPrice1)
            putBoolean("is_need_show_additional_price_2", entity.showAdditionalPrice2)
            putBoolean("is_need_show_additional_price_3", entity.showAdditionalPrice3)
        }.apply()
    }

}
