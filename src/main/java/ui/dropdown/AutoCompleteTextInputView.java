/*
 * Auto-complete text field for use inside a TextInputLayout: it reports the layout's hint and can
 * show suggestions in a modal ListPopupWindow of its own. The popup shares the view's adapter,
 * kept in step by setAdapter, and replaces the built-in dropdown only when the field has no input
 * type and touch exploration is on. A click in the popup writes the chosen item's text into the
 * field without refiltering, forwards the click to any listener set through
 * setOnItemClickListener, and then closes the popup.
 */
package ui.dropdown;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.textfield.TextInputLayout;

public class AutoCompleteTextInputView extends AppCompatAutoCompleteTextView {
    /**
     * May be null if the service is unavailable, which showDropDown checks.
     */
    private final AccessibilityManager accessibilityManager;
    private final ListPopupWindow popupWindow;

    public AutoCompleteTextInputView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, androidx.appcompat.R.attr.autoCompleteTextViewStyle);
    }

    public AutoCompleteTextInputView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());
        this.popupWindow = listPopupWindow;
        listPopupWindow.setModal(true);
        listPopupWindow.setAnchorView(this);
        // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not make room for the soft
        // keyboard.
        listPopupWindow.setInputMethodMode(2);
        // Takes whatever adapter is set at this point; later adapters reach the popup through
        // setAdapter.
        listPopupWindow.setAdapter(getAdapter());
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative position falls back to the popup's current selection.
                Object selectedItem = position < 0 ? popupWindow.getSelectedItem() : getAdapter().getItem(position);
                replaceTextWithSelection(selectedItem);
                AdapterView.OnItemClickListener oldItemClickListener = getOnItemClickListener();
                if (oldItemClickListener != null) {
                    // Without a usable view or position, the popup's selected view, position and
                    // id are sent so the listener gets consistent values.
                    if (view == null || position < 0) {
                        view = popupWindow.getSelectedView();
                        position = popupWindow.getSelectedItemPosition();
                        id = popupWindow.getSelectedItemId();
                    }
                    oldItemClickListener.onItemClick(popupWindow.getListView(), view, position, id);
                }
                // Closed after the listener runs, so the listener still sees the popup's
                // selection.
                popupWindow.dismiss();
            }
        });
    }

    @Nullable
    private TextInputLayout findTextInputLayout() {
        // Walks up through all ancestors, not only the direct parent, and returns the nearest
        // TextInputLayout.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }

    private <T extends ListAdapter & Filterable> void replaceTextWithSelection(Object data) {
        // From API 17, setText with filter false changes the text without starting a new filter
        // pass.
        if (Build.VERSION.SDK_INT >= 17) {
            setText(convertSelectionToString(data), false);
            return;
        }
        T savedAdapter = (T) getAdapter();
        // Before API 17 the adapter is removed so setText cannot trigger filtering, then put back;
        // these calls also update the popup through the setAdapter override.
        setAdapter(null);
        setText(convertSelectionToString(data));
        setAdapter(savedAdapter);
    }

    @Nullable
    public CharSequence getHint() {
        TextInputLayout textInputLayout = findTextInputLayout();
        // When the layout shows the hint, the text field's own hint is moved to the layout, so the
        // layout's value is the one to report.
        if (textInputLayout == null || !textInputLayout.isProvidingHint()) {
            return super.getHint();
        }
        return textInputLayout.getHint();
    }

    public <T extends ListAdapter & Filterable> void setAdapter(@Nullable T adapter) {
        super.setAdapter(adapter);
        // Keeps the popup on the same adapter the field filters, so both show the same items.
        popupWindow.setAdapter(getAdapter());
    }

    public void showDropDown() {
        // Input type 0 means the field is not editable; only then and with touch exploration on is
        // the modal popup used.
        if (getInputType() == 0 && accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
            popupWindow.show();
        } else {
            super.showDropDown();
        }
    }
}
