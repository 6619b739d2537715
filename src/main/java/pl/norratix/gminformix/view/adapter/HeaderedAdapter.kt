/*
 * Adapter base that, on construction, registers the given header and item layouts under
 * ListWithHeaderViewModel's view types.
 */
package pl.norratix.gminformix.view.adapter

import unnamed.ListWithHeaderViewModel

abstract class HeaderedAdapter(_viewModel: ListWithHeaderViewModel, protected val headerLayout: Int, protected val itemLayout: Int) : MultiItemAdapter(_viewModel) {
    init {
        registerViewType(ListWithHeaderViewModel.headerViewType(), headerLayout)
        registerViewType(ListWithHeaderViewModel.itemViewType(), itemLayout)
    }
}
