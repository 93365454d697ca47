// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (stubs/), written for this app:
// a row that tells BaseMultiItemQuickAdapter which of its layouts to use.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The view type; BaseMultiItemQuickAdapter maps it to a layout registered with addItemType. */
    int getItemType();
}
