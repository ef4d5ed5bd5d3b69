// Stand-in for FlycoTabLayout's tab entry type (com.flyco.tablayout.listener.CustomTabEntity), which is
// not served; the app only declares a list of them.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
}
