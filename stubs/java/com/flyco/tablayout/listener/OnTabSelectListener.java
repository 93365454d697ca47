// Stand-in for FlycoTabLayout's OnTabSelectListener (stubs/): written for this app, not the
// library's code. Told when the user taps a tab.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was tapped and is now selected. */
    void onTabSelect(int position);

    /** The already selected tab was tapped again. */
    void onTabReselect(int position);
}
