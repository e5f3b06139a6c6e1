// Stand-in for AgentWeb's DefaultWebClient (see AgentWeb.java): only its choice of how links to other apps are opened.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DISALLOW
    }
}
