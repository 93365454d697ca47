// Stand-in for FlycoTabLayout's CustomTabEntity (stubs/): written for this app, not the library's
// code. One tab's data; CommonTabLayout here shows only the title.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
