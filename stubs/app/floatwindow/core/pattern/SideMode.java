// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
// RESULT_HORIZONTAL: a dragged window settles at the nearer left or right edge.
package app.floatwindow.core.pattern;

public enum SideMode {
    RESULT_HORIZONTAL
}
