/*
 * A TextWatcher for the MainActivity avatar field: any edit turns off the error on the given
 * layout. A message set by the dialog's button therefore disappears as soon as the user types. The
 * before and after hooks do nothing.
 */
package app.tools.common;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.ralverel.tool.MainActivity;

/**
 * Clears the avatar field's error once the user types again.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final MainActivity activity;
    public final TextInputLayout layout;

    public TextChangeWatcher(MainActivity activity, TextInputLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Disabling the error removes the shown message; a later setError call turns it on again.
        layout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
