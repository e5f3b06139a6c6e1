/*
 * Receives the Holder whenever a device entry is added or removed.
 */
package devicelistener;

import app.session2.Holder;

public interface DeviceCallback {

	void onRemoved(Holder entry);

	void onAdded(Holder entry);

}
