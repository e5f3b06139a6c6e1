package devicelistener;

import app.codec.StringDecoderHelper;
import app.session2.EntryRegistry;
import app.session2.ItemEntry;
import upnp.Device;
import upnp.LocalDevice;
import upnp.RemoteDevice;
import types.UpnpTypes;
import util.Checks;

import org.fourthline.cling.registry.d_2;

public class DeviceRegistryListener extends org.fourthline.cling.registry.a_2 {

	private DeviceCallback listener;
	@Override
	public void h(d_2 registry, RemoteDevice device)
	{
	}
	@Override
	public void f(d_2 registry, LocalDevice device)
	{
	}
	@Override
	public void a(d_2 registry, RemoteDevice device, Exception ex)
	{

		new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).append(device.describe());
		removeDevice(device);
	}
	@Override
	public void d(d_2 registry, RemoteDevice device)
	{
		addDevice(device);
	}
	@Override
	public void c(d_2 registry, RemoteDevice device)
	{
		removeDevice(device);
	}

	private void addDevice(Device device)
	{
		StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
		if (!device.getType().equals(UpnpTypes.MEDIA_SERVER))
		{
			StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
			return;
		}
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
