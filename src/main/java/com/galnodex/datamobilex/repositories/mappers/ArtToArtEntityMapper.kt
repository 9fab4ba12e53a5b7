/*
 * Copies an Art into a new ArtEntity field by field, covering identity, prices, the ten
 * attributes, stock, serial-number rules, quantity input mode, parent id and print template.
 */
package com.galnodex.datamobilex.repositories.mappers

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class ArtToArtEntityMapper : Mapper<Art, ArtEntity> {

    override fun map(from: Art): ArtEntity {
        // Any ArtEntity field not assigned below keeps the default from its constructor, so a
        // field added to both classes must also be copied here or it is silently lost.
        val artEntity = ArtEntity()
        artEntity.id = from.id
        artEntity.name = from.name
        artEntity.price = from.price
        artEntity.priceDiscount = from.priceDiscount
        artEntity.attr1 = from.attr1
        artEntity.attr2 = from.attr2
        artEntity.attr3 = from.attr3
        artEntity.attr4 = from.attr4
        artEntity.attr5 = from.attr5
        artEntity.attr6 = from.attr6
        artEntity.attr7 = from.attr7
        artEntity.attr8 = from.attr8
        artEntity.attr9 = from.attr9
        artEntity.attr10 = from.attr10
        artEntity.rest = from.rest
        artEntity.isUseSn = from.isUseSn
        artEntity.isUpdated = from.isUpdated
        artEntity.tolerance = from.tolerance
        artEntity.isManuallyChanged = from.isManuallyChanged
        artEntity.measureType = from.measureType
        artEntity.markType = from.markType
        artEntity.snDataType = from.snDataType
        artEntity.snTypes = from.snTypes
        artEntity.snMaskRule = from.snMaskRule
        artEntity.qtyInputMode = from.qtyInputMode
        artEntity.parentId = from.parentId
        artEntity.printTemplateName = from.printTemplateName

        return artEntity
    }
}
