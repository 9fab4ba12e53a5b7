/*
 * Mutable holder for two optional online catalog strings, both null until set.
 */
package com.galnodex.datamobilex.domain.entities.settings

class OnlineCatalogSettingsEntity {
    var nationalCatalogApiKey: String? = null
    var rateGoodsId: String? = null
}
