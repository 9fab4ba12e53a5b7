/*
 * Provides composable building blocks for the choose-art screen: a full-width paging load
 * indicator for lazy list items, and a preview of ChooseArtScreen. The preview supplies fixed
 * arguments and an anonymous ChooseArtViewModel whose actions do nothing and whose data is
 * constant. chooseArtScreenPreview then wraps that content in AppScaffold, so the screen renders
 * as it would inside the app frame.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal object ChooseArtScreenComposables {
  /**
   * Uses a LazyItemScope receiver so it can be passed as the content of a lazy list item.
   * fillMaxWidth stretches the indicator across the list row.
   */
  internal val pagingIndicatorItem: @Composable LazyItemScope.() -> Unit =
      @Composable { PagingLoadDataIndicator(modifier = Modifier.fillMaxWidth()) }


  /**
   * Preview content with a stub view model that does nothing
   */
  internal val chooseArtScreenPreviewContent: @Composable () -> Unit =
                  @Composable {
                      // Fixed sample arguments: three outgoing document ids, join-art selection,
                      // the SELECT operation, a sample barcode and a marking document.
                      ChooseArtScreen(docOutIdList = listOf("1","2","3"), typeSelectArt = TypeSelectArt.JOIN_ART,
                          operationType = OperationType.SELECT, barcode = "barcode", isMarkingDoc = true,
                          viewModel = object : ChooseArtViewModel() {
                              // Each override below has an empty body, so interactions in the
                              // preview start no loading, searching, binding or scan handling.
                              override fun initialization() {
                              }

                              override fun setIsDataFromTask(isFromTask: Boolean) {
                              }

                              override fun setArtsId(artsId: List<String>?) {
                              }

                              override fun setSearchText(searchText: String) {
                              }

                              override fun bindBarcodes(art: Art, barcodes: List<Barcode>) {
                              }

                              override fun chooseBarcode(art: Art, barcode: Barcode) {
                              }

                              override fun loadBarcodes(art: Art) {
                              }

                              override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
                              }

                              override fun cancelBarcodeScanProcessing() {
                              }

                              override val currency: String = "currency"

                              // flowOf emits a single PagingData built from three items and then
                              // completes. No paging source is attached, so the list never loads
                              // more than these three art items.
                              override val artsPagedList: Flow<PagingData<ArtListItem>> = flowOf(PagingData.from(listOf(
                                  ArtListItem(art = getArtItemPreview(index = 1), imagePaths = emptyList()),
                                  ArtListItem(art = getArtItemPreview(index = 2), imagePaths = emptyList()),
                                  ArtListItem(art = getArtItemPreview(index = 3), imagePaths = emptyList())
                              )))

                              // Thirteen positional values fill Attrs: ten attribute labels, then
                              // three labels meaning "Additional price No. 1" to "No. 3".
                              override val attributeNames: Attrs = Attrs(
                                  "attr1 value",
                                  "attr2 value",
                                  "attr3 value",
                                  "attr4 value",
                                  "attr5 value",
                                  "attr6 value",
                                  "attr7 value",
                                  "attr8 value",
                                  "attr9 value",
                                  "attr10 value",
                                  "Дополнительная цена №1",
                                  "Дополнительная цена №2",
                                  "Дополнительная цена №3"
                              )
                          }
                      )
                  }


  /**
   * The PreviewHelperData receiver is not used in the body; it only fits the preview helper's
   * lambda type.
   */
  internal val chooseArtScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
                  @Composable {
                      AppScaffold(content = chooseArtScreenPreviewContent)
                  }
}
