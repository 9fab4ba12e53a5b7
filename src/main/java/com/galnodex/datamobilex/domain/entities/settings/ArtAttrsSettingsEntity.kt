/*
 * Holds the display settings for article attributes: ten attribute titles, three
 * generate-parameter titles, three additional-price titles, the attribute source, and visibility
 * flags for price, rest, each attribute and each additional price. The companion has three
 * builders. They share one set of visibility defaults and differ only in where the titles come
 * from: string resources in default, demo resources for the first two titles in defaultForDemo,
 * and literals in empty. Every builder calls the constructor positionally, so the argument order
 * in each builder must follow the constructor's parameter order.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Every property is var, so an instance can be changed in place after a builder returns. The
 * generated equals, hashCode and copy cover every property. attrSource has a default value but
 * sits between required parameters, so a caller can leave it out only by naming the arguments that
 * follow it. Positional calls, such as the builders below, must pass it.
 */
data class ArtAttrsSettingsEntity(
    var attr1: String?,
    var attr2: String?,
    var attr3: String?,
    var attr4: String?,
    var attr5: String?,
    var attr6: String?,
    var attr7: String?,
    var attr8: String?,
    var attr9: String?,
    var attr10: String?,
    var attrSource: AttributeSource = AttributeSource.SERVER,
    var generateParam1: String?,
    var generateParam2: String?,
    var generateParam3: String?,
    var showPrice: Boolean,
    var showRest: Boolean,
    var showAttr1: Boolean,
    var showAttr2: Boolean,
    var showAttr3: Boolean,
    var showAttr4: Boolean,
    var showAttr5: Boolean,
    var showAttr6: Boolean,
    var showAttr7: Boolean,
    var showAttr8: Boolean,
    var showAttr9: Boolean,
    var showAttr10: Boolean,
    var showAdditionalPrice1: Boolean,
    var showAdditionalPrice2: Boolean,
    var showAdditionalPrice3: Boolean,
    var additionalPrice1: String?,
    var additionalPrice2: String?,
    var additionalPrice3: String?,
) {
    companion object {
        /**
         * Builds the standard settings. Each title is looked up through resourcesProvider by its
         * string resource id, and visibility uses the shared defaults below. Each call reads the
         * resources again and returns a new instance.
         */
        fun default(resourcesProvider: ResourcesProvider): ArtAttrsSettingsEntity {
            // Only the first two attributes, price and rest start visible; attributes 3 to 10 and
            // the three additional prices start hidden. The same fifteen flags and attrSource are
            // repeated in defaultForDemo and empty, so a change here must be made in all three
            // builders to keep them in step.
            val showAttr1 = true
            val showAttr2 = true
            val showAttr3 = false
            val showAttr4 = false
            val showAttr5 = false
            val showAttr6 = false
            val showAttr7 = false
            val showAttr8 = false
            val showAttr9 = false
            val showAttr10 = false
            val showPrice = true
            val showRest = true
            val showAdditionalPrice1 = false
            val showAdditionalPrice2 = false
            val showAdditionalPrice3 = false
            val attrSource = AttributeSource.SERVER

            val attr1 = resourcesProvider.getString(R.string.title_art_attr_1)
            val attr2 = resourcesProvider.getString(R.string.title_art_attr_2)
            val attr3 = resourcesProvider.getString(R.string.title_art_attr_3)
            val attr4 = resourcesProvider.getString(R.string.title_art_attr_4)
            val attr5 = resourcesProvider.getString(R.string.title_art_attr_5)
            val attr6 = resourcesProvider.getString(R.string.title_art_attr_6)
            val attr7 = resourcesProvider.getString(R.string.title_art_attr_7)
            val attr8 = resourcesProvider.getString(R.string.title_art_attr_8)
            val attr9 = resourcesProvider.getString(R.string.title_art_attr_9)
            val attr10 = resourcesProvider.getString(R.string.title_art_attr_10)
            // Generate-parameter titles have no visibility flag of their own, unlike attributes
            // and additional prices.
            val generateParam1 = resourcesProvider.getString(R.string.title_art_param_1)
            val generateParam2 = resourcesProvider.getString(R.string.title_art_param_2)
            val generateParam3 = resourcesProvider.getString(R.string.title_art_param_3)
            val additionalPrice1 = resourcesProvider.getString(R.string.title_art_additional_price_1)
            val additionalPrice2 = resourcesProvider.getString(R.string.title_art_additional_price_2)
            val additionalPrice3 = resourcesProvider.getString(R.string.title_art_additional_price_3)

            // Arguments follow constructor order: ten attribute titles, attrSource, three generate
            // params, the price and rest flags, ten attribute flags, three additional-price flags,
            // then three additional-price titles. Neighbouring parameters often share a type, so
            // swapping two of them here still compiles but puts values in the wrong properties.
            return ArtAttrsSettingsEntity(
                attr1,
                attr2,
                attr3,
                attr4,
                attr5,
                attr6,
                attr7,
                attr8,
                attr9,
                attr10,
                attrSource,
                generateParam1,
                generateParam2,
                generateParam3,
                showPrice,
                showRest,
                showAttr1,
                showAttr2,
                showAttr3,
                showAttr4,
                showAttr5,
                showAttr6,
                showAttr7,
                showAttr8,
                showAttr9,
                showAttr10,
                showAdditionalPrice1,
                showAdditionalPrice2,
                showAdditionalPrice3,
                additionalPrice1,
                additionalPrice2,
                additionalPrice3
            )
        }

        /**
         * Same as default except that the first two attribute titles come from demo-specific
         * resources. All flags, attrSource and the other fourteen titles match default.
         */
        fun defaultForDemo(resourcesProvider: ResourcesProvider): ArtAttrsSettingsEntity {
            val showAttr1 = true
            val showAttr2 = true
            val showAttr3 = false
            val showAttr4 = false
            val showAttr5 = false
            val showAttr6 = false
            val showAttr7 = false
            val showAttr8 = false
            val showAttr9 = false
            val showAttr10 = false
            val showPrice = true
            val showRest = true
            val showAdditionalPrice1 = false
            val showAdditionalPrice2 = false
            val showAdditionalPrice3 = false
            val attrSource = AttributeSource.SERVER

            // Only these two lookups differ from default; from the third attribute on, the
            // resource ids are the same.
            val attr1 = resourcesProvider.getString(R.string.title_demo_art_attr_1)
            val attr2 = resourcesProvider.getString(R.string.title_demo_art_attr_2)
            val attr3 = resourcesProvider.getString(R.string.title_art_attr_3)
            val attr4 = resourcesProvider.getString(R.string.title_art_attr_4)
            val attr5 = resourcesProvider.getString(R.string.title_art_attr_5)
            val attr6 = resourcesProvider.getString(R.string.title_art_attr_6)
            val attr7 = resourcesProvider.getString(R.string.title_art_attr_7)
            val attr8 = resourcesProvider.getString(R.string.title_art_attr_8)
            val attr9 = resourcesProvider.getString(R.string.title_art_attr_9)
            val attr10 = resourcesProvider.getString(R.string.title_art_attr_10)
            val generateParam1 = resourcesProvider.getString(R.string.title_art_param_1)
            val generateParam2 = resourcesProvider.getString(R.string.title_art_param_2)
            val generateParam3 = resourcesProvider.getString(R.string.title_art_param_3)
            val additionalPrice1 = resourcesProvider.getString(R.string.title_art_additional_price_1)
            val additionalPrice2 = resourcesProvider.getString(R.string.title_art_additional_price_2)
            val additionalPrice3 = resourcesProvider.getString(R.string.title_art_additional_price_3)

            return ArtAttrsSettingsEntity(
                attr1,
                attr2,
                attr3,
                attr4,
                attr5,
                attr6,
                attr7,
                attr8,
                attr9,
                attr10,
                attrSource,
                generateParam1,
                generateParam2,
                generateParam3,
                showPrice,
                showRest,
                showAttr1,
                showAttr2,
                showAttr3,
                showAttr4,
                showAttr5,
                showAttr6,
                showAttr7,
                showAttr8,
                showAttr9,
                showAttr10,
                showAdditionalPrice1,
                showAdditionalPrice2,
                showAdditionalPrice3,
                additionalPrice1,
                additionalPrice2,
                additionalPrice3
            )
        }

        /**
         * Builds settings without touching resources. Attribute and generate-parameter titles are
         * empty strings, while the three additional-price titles are null, so code that reads this
         * instance must handle both cases. Flags and attrSource match default, so attributes 1 and
         * 2, price and rest are still flagged visible even though their titles are empty.
         */
        fun empty(): ArtAttrsSettingsEntity {
            val showAttr1 = true
            val showAttr2 = true
            val showAttr3 = false
            val showAttr4 = false
            val showAttr5 = false
            val showAttr6 = false
            val showAttr7 = false
            val showAttr8 = false
            val showAttr9 = false
            val showAttr10 = false
            val showPrice = true
            val showRest = true
            val showAdditionalPrice1 = false
            val showAdditionalPrice2 = false
            val showAdditionalPrice3 = false
            val attrSource = AttributeSource.SERVER

            // The last three positional arguments are additionalPrice1 to additionalPrice3, which
            // is why they are null rather than empty strings like the other titles.
            return ArtAttrsSettingsEntity(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                attrSource,
                "",
                "",
                "",
                showPrice,
                showRest,
                showAttr1,
                showAttr2,
                showAttr3,
                showAttr4,
                showAttr5,
                showAttr6,
                showAttr7,
                showAttr8,
                showAttr9,
                showAttr10,
                showAdditionalPrice1,
                showAdditionalPrice2,
                showAdditionalPrice3,
                null,
                null,
                null
            )
        }
    }
}
