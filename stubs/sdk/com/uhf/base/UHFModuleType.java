// Stand-in for the iData UHF API (com.uhf.base), a device SDK no registry serves.
package com.uhf.base;

public enum UHFModuleType {
    SLR_MODULE
}
