package constants;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * The UPnP types the casting control point works with: the renderers (TVs) it lists, their transport service
 * (play, pause, seek, stop) and their rendering service (volume, mute).
 */
public class UpnpTypes {

    public static final DeviceType MEDIA_RENDERER = new UDADeviceType("MediaRenderer");
    public static final ServiceType PRIMARY = new UDAServiceType("AVTransport");
    public static final ServiceType SECONDARY = new UDAServiceType("RenderingControl");
}
