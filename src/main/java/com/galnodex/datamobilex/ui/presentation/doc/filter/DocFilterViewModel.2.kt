package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

abstract class DocFilterViewModel : DocDetailListViewModel() {

    // Filter-change and check-result events that the view model emits.
    sealed class Event : DocDetailListViewModel.Event {

        /**
         * Unlike the Check* families, ChangeFilter.InProcess does not implement LockScanner.
         */
        sealed class ChangeFilter : Event() {


            object InProcess : ChangeFilter()

            /**
             * Carries the filter value that was set.
             */
            data class Finished(val filter: DMDocFilters) : ChangeFilter()

        }

        data class ChangeIsUseUserFilters(val isEnabled: Boolean) : Event()

        /**
         * Each Check* family has the same three states: InProcess, then either Finished or Fail
         * carrying the Failure. Only the InProcess objects implement LockScanner.
         */
        sealed class CheckFindArts : Event() {

            /**
             * LockScanner is mixed in here but not on Finished or Fail, so only the in-progress
             * state of a check carries that marker.
             */
            object InProcess : CheckFindArts(), LockScanner
            object Finished : CheckFindArts()
            data class Fail(val failure: Failure) : CheckFindArts()
        }

        sealed class CheckNewArt : Event() {

            object InProcess : CheckNewArt(), LockScanner
            object Finished : CheckNewArt()
            data class Fail(val failure: Failure) : CheckNewArt()
        }

        sealed class CheckLimit : Event() {

            object InProcess : CheckLimit(), LockScanner
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        sealed class CheckLimitPalletArts : Event() {

            object InProcess : CheckLimitPalletArts(), LockScanner
            object Finished : CheckLimitPalletArts()
            data class Fail(val failure: Failure) : CheckLimitPalletArts()
        }

        sealed class CheckPlaceQty : Event() {

            object InProcess : CheckPlaceQty(), LockScanner
            object Finished : CheckPlaceQty()
            data class Fail(val failure: Failure) : CheckPlaceQty()
        }

        sealed class CheckCreatedArt : Event() {

            object InProcess : CheckCreatedArt(), LockScanner
            object Finished : CheckCreatedArt()
            data class Fail(val failure: Failure) : CheckCreatedArt()
        }

        sealed class CheckItemOnArtScan : Event() {

            object InProcess : CheckItemOnArtScan(), LockScanner
            object Finished : CheckItemOnArtScan()
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
        }
    }
}
