package app.session2;

import app.config.Config;
import app.source.Source;

public class SourceBinding implements Binding<Source> {
    private Source source;
    private Config config;
    private String tag;

    public SourceBinding(Source source, Config config, String tag) {
        this.source = source;
        this.config = config;
        this.tag = tag;
    }

    public SourceBinding(Source source) {
        this.source = source;
    }
}
