/*
 * Turns Cling registry events for remote devices into ItemEntry records in the shared
 * EntryRegistry, and forwards each change to one DeviceCallback. Additions and removals both
 * require a listener set through setListener. A failed discovery is handled like a removal.
 */
package devicelistener;

import app.codec.StringDecoderHelper;
import app.session2.EntryRegistry;
import app.session2.ItemEntry;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import constants.UpnpTypes;
import util.Checks;

import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DeviceRegistryListener extends DefaultRegistryListener {

	private DeviceCallback listener;
	@Override
	public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device)
	{
	}
	@Override
	public void localDeviceAdded(Registry registry, LocalDevice device)
	{
	}
	/**
	 * A device whose discovery failed is dropped as if it had been removed, in case an entry was
	 * already recorded for it.
	 */
	@Override
	public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex)
	{

		new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).append(device.getDisplayString());
		removeDevice(device);
	}
	@Override
	public void remoteDeviceAdded(Registry registry, RemoteDevice device)
	{
		addDevice(device);
	}
	@Override
	public void remoteDeviceRemoved(Registry registry, RemoteDevice device)
	{
		removeDevice(device);
	}

	private void addDevice(Device device)
	{
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		// Devices of any type other than the media renderer type are ignored.
		if (!device.getType().equals(UpnpTypes.MEDIA_RENDERER))
		{
			StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
			return;
		}
		// Without a valid listener the device is not recorded at all, so a later removal finds
		// nothing.
		if (Checks.isValid(listener))
		{
			ItemEntry entry = new ItemEntry(device);
			EntryRegistry.getInstance().add(entry);
			listener.onAdded(entry);
		}

	}

	public void removeDevice(Device device)
	{
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		if (Checks.isValid(listener))
		{
			// A device that was never recorded, such as one of another type, yields null and is
			// skipped.
			ItemEntry entry = EntryRegistry.getInstance().findByItem(device);
			if (entry != null)
			{
				EntryRegistry.getInstance().remove(entry);
				listener.onRemoved(entry);
			}
		}
	}

	public void setListener(DeviceCallback listener)
	{
		this.listener = listener;
	}
}
