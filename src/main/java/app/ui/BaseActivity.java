/*
 * Gives each subclass activity a shared theme when it is created, then adds a night or day variant
 * based on the night-mode bits of the current configuration. Subclasses call super.onCreate before
 * setContentView, so the theme is in place when views inflate.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import theme.ThemeHelper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            ThemeHelper.applyNightTheme(this);
        } else {
            ThemeHelper.applyDayTheme(this);
        }
    }

}
