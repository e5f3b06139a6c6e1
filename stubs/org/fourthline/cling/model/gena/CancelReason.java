// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.gena;

/** Why a device ended a subscription (null when the program ended it). */
public enum CancelReason {
    EXPIRED, RENEWAL_FAILED, DEVICE_WAS_REMOVED
}
