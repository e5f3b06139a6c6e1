package item;

import app.media.MediaItem;
import app.media.RoutingEntry;

import java.util.ArrayList;
import java.util.Collections;

/** A video item of DIDL-Lite metadata, with its one resource. */
public class PlayableItem extends MediaItem {

    public PlayableItem(String key, String label, String uri, String path, RoutingEntry entry) {
        super(key, label, uri, path, true, null, new Identifier("object.item.videoItem"),
                new ArrayList<>(Collections.singletonList(entry)), new ArrayList<>(), new ArrayList<>());
    }
}
