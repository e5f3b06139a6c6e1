// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
package app.floatwindow.core.pattern;

public enum ShowMode {
    ALL_TIME, CURRENT_ACTIVITY
}
