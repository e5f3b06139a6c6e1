package app.model;

import android.widget.GridLayout;

import app.ui.PlayerActivity;

/** Posted by the player: the episode menu of this session is the given grid. */
public class SetItemMenuEvent {
    private final String sessionId;
    private final GridLayout menuLayout;
    private final PlayerActivity player;

    public SetItemMenuEvent(String sessionId, GridLayout menuLayout, PlayerActivity player) {
        this.sessionId = sessionId;
        this.menuLayout = menuLayout;
        this.player = player;
    }

    public String getSessionId() {
        return sessionId;
    }

    public GridLayout getMenuLayout() {
        return menuLayout;
    }

    public PlayerActivity getPlayer() {
        return player;
    }
}
