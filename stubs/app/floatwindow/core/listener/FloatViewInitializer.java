// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
package app.floatwindow.core.listener;

import android.view.View;

public interface FloatViewInitializer {
    void onViewCreated(View view);
}
