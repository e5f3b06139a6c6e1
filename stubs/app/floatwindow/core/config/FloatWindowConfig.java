// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
package app.floatwindow.core.config;

import app.floatwindow.core.listener.FloatViewInitializer;
import app.floatwindow.core.pattern.ShowMode;
import app.floatwindow.core.pattern.SideMode;
import kotlin.Pair;

public class FloatWindowConfig {
    public Integer layoutId;
    public FloatViewInitializer viewInitializer;
    public ShowMode showMode = ShowMode.CURRENT_ACTIVITY;
    public SideMode sideMode;
    public boolean gravityEnabled;
    public int gravity;
    public Pair<Integer, Integer> offset = new Pair<>(0, 0);
}
