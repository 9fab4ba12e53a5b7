/*
 * Saves single-attribute edits of an art and reports each outcome as an event. attributeNames is
 * read from settings once, at construction. initialize emits the user's edit right. Each
 * updateAttrN sets one field on a clone of the art and passes it to performUpdate. performUpdate
 * runs the update use case and turns its Either result into ArtUpdated or Failed. Offline-mode
 * failures carry a retry callback that resubmits the same art.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.arts.attributes.UpdateArtAttributesUseCase
import com.galnodex.datamobilex.mvvm.data.settings.Attrs

class AttributesViewModelImpl(
    settingsManager: SettingsManager,
    private val updateArtAttributesUseCase: UpdateArtAttributesUseCase,
    private val userRightsProvider: UserRightsProvider
) : AttributesViewModel() {

    /**
     * Built once when the view model is created, by copying the ten attribute names and three
     * additionalPrice values from settingsManager.artAttrs(). Settings changed later are not
     * reflected in this instance.
     */
    override val attributeNames: Attrs =
        settingsManager.artAttrs().let { dbValue ->
            Attrs(
                attr1 = dbValue.attr1,
                attr2 = dbValue.attr2,
                attr3 = dbValue.attr3,
                attr4 = dbValue.attr4,
                attr5 = dbValue.attr5,
                attr6 = dbValue.attr6,
                attr7 = dbValue.attr7,
                attr8 = dbValue.attr8,
                attr9 = dbValue.attr9,
                attr10 = dbValue.attr10,
                additionalPrice1 = dbValue.additionalPrice1,
                additionalPrice2 = dbValue.additionalPrice2,
                additionalPrice3 = dbValue.additionalPrice3
            )
        }


    override fun initialize() {
        launchOnMain {
            checkUserRights()
        }
    }

    /**
     * Sends the result of isAllowEditArts as a UserRightsUpdated event. The right is checked only
     * when initialize runs.
     */
    private suspend fun checkUserRights() {
        sendEvent(Event.UserRightsUpdated(userRightsProvider.isAllowEditArts()))
    }

    override fun updateAttr1(art: Art, attr1: String) {
        // The new value is set on the result of clone(). That object, not art, is what gets saved
        // and reported back in ArtUpdated.
        val tempArt = art.clone()
        tempArt.attr1 = attr1
        performUpdate(tempArt)
    }

    override fun updateAttr2(art: Art, attr2: String) {
        val tempArt = art.clone()
        tempArt.attr2 = attr2
        performUpdate(tempArt)
    }

    override fun updateAttr3(art: Art, attr3: String) {
        val tempArt = art.clone()
        tempArt.attr3 = attr3
        performUpdate(tempArt)
    }

    override fun updateAttr4(art: Art, attr4: String) {
        val tempArt = art.clone()
        tempArt.attr4 = attr4
        performUpdate(tempArt)
    }

    override fun updateAttr5(art: Art, attr5: String) {
        val tempArt = art.clone()
        tempArt.attr5 = attr5
        performUpdate(tempArt)
    }

    override fun updateAttr6(art: Art, attr6: String) {
        val tempArt = art.clone()
        tempArt.attr6 = attr6
        performUpdate(tempArt)
    }

    override fun updateAttr7(art: Art, attr7: String) {
        val tempArt = art.clone()
        tempArt.attr7 = attr7
        performUpdate(tempArt)
    }

    override fun updateAttr8(art: Art, attr8: String) {
        val tempArt = art.clone()
        tempArt.attr8 = attr8
        performUpdate(tempArt)
    }

    override fun updateAttr9(art: Art, attr9: String) {
        val tempArt = art.clone()
        tempArt.attr9 = attr9
        performUpdate(tempArt)
    }

    override fun updateAttr10(art: Art, attr10: String) {
        val tempArt = art.clone()
        tempArt.attr10 = attr10
        performUpdate(tempArt)
    }

    /**
     * Shared save path for all ten update methods. Each call starts its own launchOnMain block for
     * that single edited art.
     */
    private fun performUpdate(tempArt: Art) {
        launchOnMain {
            // The use case runs inside withIo. Its Either result is then checked in the launched
            // block: Left carries a Failure, Right means success.
            val result = withIo {
                updateArtAttributesUseCase.run(UpdateArtAttributesUseCase.Params(tempArt))
            }
            if (result is Either.Left) {
                val ex = result.a
                // An offline-mode failure has its exception wrapped in a Retry.UpdateArt failure.
                // That failure's callback calls performUpdate again with the same tempArt, so the
                // receiver can resubmit the identical edit. Any other failure is forwarded
                // unchanged.
                if (ex.isOfflineModeTrigger()) {
                    val observableFailure = Failure.FeatureFailure.Retry.UpdateArt(ex.exception) {
                        performUpdate(tempArt)
                    }
                    sendEvent(Event.Failed(observableFailure))
                } else {
                    sendEvent(Event.Failed(ex))
                }
            }
            if (result is Either.Right) {
                // On success the edited clone is emitted so the screen can show the saved value.
                sendEvent(Event.ArtUpdated(tempArt))
            }
        }
    }


}
