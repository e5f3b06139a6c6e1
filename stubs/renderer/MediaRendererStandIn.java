// Stand-in for a TV: a tiny UPnP MediaRenderer on 127.0.0.1 for the program's casting to talk to. No TV, renderer or
// player is rebuilt here: it answers searches, serves its description, takes the AVTransport and RenderingControl
// actions the program's control point sends (SetAVTransportURI, Play, Pause, Stop, Seek, SetVolume, SetMute), keeps
// the state they set, and sends that state as LastChange events to its subscribers.
package renderer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * After start(), two daemon threads run: one answers SSDP searches on a random loopback UDP port,
 * the other accepts HTTP connections and hands each to its own pooled thread, which parses the
 * request, dispatches by method and path, replies and closes the socket. A control action that
 * succeeds updates the volatile state fields and then queues a NOTIFY to each subscriber of that
 * service. Because send is synchronized, events and their SEQ numbers go out one at a time. stop()
 * closes both sockets, and each loop then ends through its IOException.
 */
public class MediaRendererStandIn {

    private static final String AV_TRANSPORT = "AVTransport";
    private static final String RENDERING_CONTROL = "RenderingControl";

    private final String friendlyName;
    private final String udn = "uuid:" + UUID.randomUUID();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tv");
        thread.setDaemon(true);
        return thread;
    });
    /** Subscriptions by id: the service and the address its events go to */
    private final Map<String, String[]> subscribers = new ConcurrentHashMap<>();
    private DatagramSocket ssdp;
    private ServerSocket http;

    private volatile String uri = "";
    private volatile String transportState = "NO_MEDIA_PRESENT";
    private volatile String position = "0:00:00";
    private volatile int volume = 20;
    private volatile boolean mute;

    public MediaRendererStandIn(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ssdp = new DatagramSocket(0, local);
        http = new ServerSocket(0, 50, local);
        executor.execute(this::answerSearches);
        executor.execute(this::serve);
    }

    public void stop() throws IOException {
        ssdp.close();
        http.close();
    }

    /** The host:port searches are sent to (the control point's setting "upnp.search.address") */
    public String getSearchAddress() {
        return "127.0.0.1:" + ssdp.getLocalPort();
    }

    public String getUdn() {
        return udn;
    }

    public String getUri() {
        return uri;
    }

    public String getTransportState() {
        return transportState;
    }

    public String getPosition() {
        return position;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isMute() {
        return mute;
    }

    public int getSubscriptionCount() {
        return subscribers.size();
    }

    private void answerSearches() {
        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            try {
                ssdp.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).startsWith("M-SEARCH")) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:"
                            + http.getLocalPort() + "/description.xml\r\nSERVER: Linux/1.0 UPnP/1.0 StandIn/1.0\r\nST: upnp:rootdevice\r\nUSN: "
                            + udn + "::upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                    // Any M-SEARCH is answered, whatever its ST, always as upnp:rootdevice and
                    // with no MX delay, whereas SSDP has a device answer only the search targets
                    // it matches.
                    ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve() {
        while (true) {
            try {
                Socket socket = http.accept();
                executor.execute(() -> handle(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket accepted) {
        try (Socket socket = accepted) {
            Map<String, String> headers = new HashMap<>();
            String body = read(new BufferedInputStream(socket.getInputStream()), headers);
            String[] request = headers.get("").split(" ");
            String service = request[1].startsWith("/" + AV_TRANSPORT + "/") ? AV_TRANSPORT
                    : request[1].startsWith("/" + RENDERING_CONTROL + "/") ? RENDERING_CONTROL : "";
            if (request[0].equals("GET") && request[1].equals("/description.xml")) {
                reply(socket.getOutputStream(), 200, "", description());
            } else if (request[0].equals("POST") && request[1].endsWith("/control") && !service.isEmpty()) {
                String action = headers.getOrDefault("SOAPACTION", "").replace("\"", "");
                action = action.substring(action.indexOf('#') + 1);
                String type = "urn:schemas-upnp-org:service:" + service + ":1";
                try {
                    act(service, action, arguments(body));
                    reply(socket.getOutputStream(), 200, "", envelope("<u:" + action + "Response xmlns:u=\"" + type + "\"/>"));
                    notifySubscribers(service);
                } catch (IllegalStateException e) {
                    reply(socket.getOutputStream(), 500, "", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">" + e.getMessage() + "</UPnPError></detail></s:Fault>"));
                }
            } else if (request[0].equals("SUBSCRIBE") && request[1].endsWith("/event") && headers.containsKey("CALLBACK")) {
                // Only first subscriptions are taken here: a renewal, which carries SID and no
                // CALLBACK, falls to the 404 branch. The TIMEOUT is echoed back but never ends a
                // subscription, and only the first callback URL inside angle brackets is kept.
                String id = "uuid:" + UUID.randomUUID();
                String callback = headers.get("CALLBACK");
                subscribers.put(id, new String[]{service, callback.substring(1, callback.indexOf('>')), "0"});
                reply(socket.getOutputStream(), 200, "SID: " + id + "\r\nTIMEOUT: " + headers.getOrDefault("TIMEOUT", "Second-1800") + "\r\n", "");
                executor.execute(() -> send(id));
            } else if (request[0].equals("UNSUBSCRIBE")) {
                reply(socket.getOutputStream(), subscribers.remove(headers.getOrDefault("SID", "")) != null ? 200 : 412, "", "");
            } else {
                // The SCPDURL paths advertised in description() also land here with 404, since no
                // service description is served.
                reply(socket.getOutputStream(), 404, "", "");
            }
        } catch (Exception e) {
            // a broken request: the connection is closed
        }
    }

    /** Does an action, as a renderer would; a refused one throws with its UPnP error code and description. */
    private void act(String service, String action, Map<String, String> in) {
        switch (service + "#" + action) {
            case AV_TRANSPORT + "#SetAVTransportURI":
                uri = in.get("CurrentURI");
                transportState = "STOPPED";
                position = "0:00:00";
                break;
            case AV_TRANSPORT + "#Play":
                require(!uri.isEmpty(), 701, "Transition not available");
                // Play only sets the state: nothing is played and position never advances, so it
                // changes only through SetAVTransportURI, Stop and Seek.
                transportState = "PLAYING";
                break;
            case AV_TRANSPORT + "#Pause":
                require(transportState.equals("PLAYING"), 701, "Transition not available");
                transportState = "PAUSED_PLAYBACK";
                break;
            case AV_TRANSPORT + "#Stop":
                if (!uri.isEmpty()) {
                    transportState = "STOPPED";
                    position = "0:00:00";
                }
                break;
            case AV_TRANSPORT + "#Seek":
                require("REL_TIME".equals(in.get("Unit")), 710, "Seek mode not supported");
                require(!uri.isEmpty(), 701, "Transition not available");
                // The target is stored as given, without checking its time format.
                position = in.get("Target");
                break;
            // Every action here ignores InstanceID and Channel, so both RenderingControl actions
            // act on the one master volume and mute.
            case RENDERING_CONTROL + "#SetVolume":
                int desired = Integer.parseInt(in.get("DesiredVolume"));
                require(desired >= 0 && desired <= 100, 402, "Invalid Args");
                volume = desired;
                break;
            case RENDERING_CONTROL + "#SetMute":
                mute = "1".equals(in.get("DesiredMute")) || "true".equalsIgnoreCase(in.get("DesiredMute"));
                break;
            default:
                require(false, 401, "Invalid Action");
        }
    }

    private static void require(boolean condition, int code, String description) {
        if (!condition) {
            throw new IllegalStateException("<errorCode>" + code + "</errorCode><errorDescription>" + description + "</errorDescription>");
        }
    }

    private void notifySubscribers(String service) {
        for (Map.Entry<String, String[]> subscriber : subscribers.entrySet()) {
            if (subscriber.getValue()[0].equals(service)) {
                executor.execute(() -> send(subscriber.getKey()));
            }
        }
    }

    /** Sends a subscriber the service's state as a LastChange event; one that does not take it is dropped. */
    private synchronized void send(String id) {
        String[] subscriber = subscribers.get(id);
        if (subscriber == null) {
            return;
        }
        // Every event carries the service's whole state, not only what changed, and
        // CurrentTrackDuration is always 0:00:00.
        String lastChange = subscriber[0].equals(AV_TRANSPORT)
                ? "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\"><TransportState val=\"" + transportState
                + "\"/><AVTransportURI val=\"" + escape(uri) + "\"/><CurrentTrackDuration val=\"0:00:00\"/></InstanceID></Event>"
                : "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\"><InstanceID val=\"0\"><Volume channel=\"Master\" val=\"" + volume
                + "\"/><Mute channel=\"Master\" val=\"" + (mute ? 1 : 0) + "\"/></InstanceID></Event>";
        String body = "<?xml version=\"1.0\"?><e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><LastChange>"
                + escape(lastChange) + "</LastChange></e:property></e:propertyset>";
        Request request = new Request.Builder().url(subscriber[1])
                .method("NOTIFY", RequestBody.create(body, MediaType.get("text/xml; charset=utf-8")))
                .header("NT", "upnp:event").header("NTS", "upnp:propchange").header("SID", id).header("SEQ", subscriber[2])
                .build();
        subscriber[2] = String.valueOf(Integer.parseInt(subscriber[2]) + 1);
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                subscribers.remove(id);
            }
        } catch (IOException e) {
            subscribers.remove(id);
        }
    }

    private String description() {
        StringBuilder services = new StringBuilder();
        for (String service : new String[]{AV_TRANSPORT, RENDERING_CONTROL}) {
            services.append("<service><serviceType>urn:schemas-upnp-org:service:").append(service).append(":1</serviceType>")
                    .append("<serviceId>urn:upnp-org:serviceId:").append(service).append("</serviceId>")
                    .append("<SCPDURL>/").append(service).append("/scpd.xml</SCPDURL>")
                    .append("<controlURL>/").append(service).append("/control</controlURL>")
                    .append("<eventSubURL>/").append(service).append("/event</eventSubURL></service>");
        }
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor>"
                + "</specVersion><device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>"
                + escape(friendlyName) + "</friendlyName><manufacturer>Stand-in</manufacturer><modelName>Stand-in TV</modelName><UDN>"
                + udn + "</UDN><serviceList>" + services + "</serviceList></device></root>";
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + content + "</s:Body></s:Envelope>";
    }

    /** The arguments of a SOAP request: the children of the action element in its body */
    private static Map<String, String> arguments(String soap) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(new InputSource(new StringReader(soap)))
                .getElementsByTagNameNS("*", "Body").item(0);
        Map<String, String> arguments = new HashMap<>();
        for (Node action = body.getFirstChild(); action != null; action = action.getNextSibling()) {
            for (Node argument = action.getFirstChild(); argument != null; argument = argument.getNextSibling()) {
                if (argument instanceof Element) {
                    arguments.put(argument.getLocalName(), argument.getTextContent());
                }
            }
        }
        return arguments;
    }

    private static void reply(OutputStream out, int status, String headers, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 412 ? "Precondition Failed" : "Internal Server Error";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\n" + headers + "Content-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** Reads an HTTP request's head into headers (upper-case names; the request line under "") and returns its body */
    private static String read(InputStream in, Map<String, String> headers) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            head.append((char) c);
            if (head.length() > 3 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        String[] lines = head.toString().split("\r\n");
        headers.put("", lines[0]);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("CONTENT-LENGTH", "0"))];
        new DataInputStream(in).readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
