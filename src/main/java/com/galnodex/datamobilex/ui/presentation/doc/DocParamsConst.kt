/*
 * Gathers the fixed string keys for doc screens in one object; as const val they are compile-time
 * constants inlined at each use.
 */
package com.galnodex.datamobilex.ui.presentation.doc

object DocParamsConst {
    const val DOC_DETAILS = "doc_details"
    const val PALLET_DETAILS = "doc_pallet_details"
    const val COLLECT_DETAILS = "collect_details"
    const val SCAN_INFO = "scan_info"
    const val STEP_INFO = "step_info"
    const val DOC_STEP = "doc_step"
    const val BARCODE_ARGS = "barcode_args"
    const val IS_FROM_BACK_STACK = "is_from_back_stack"
}
