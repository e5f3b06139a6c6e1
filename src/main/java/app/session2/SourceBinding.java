/*
 * Binds a UPnP action invocation to an optional response and tag.
 */
package app.session2;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public class SourceBinding implements Binding<ActionInvocation> {
    private ActionInvocation source;
    private UpnpResponse config;
    private String tag;

    public SourceBinding(ActionInvocation source, UpnpResponse config, String tag) {
        this.source = source;
        this.config = config;
        this.tag = tag;
    }

    /**
     * Leaves config and tag null; only the invocation is recorded.
     */
    public SourceBinding(ActionInvocation source) {
        this.source = source;
    }
}
