/*
 * Checks the toolbox screen's two clearing actions: the clean button empties only the input field,
 * while refresh in the action bar empties both the input and the output.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dorralin.plus.R;

import compat.CompatServiceBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The toolbox screen: its operation buttons are named by an emptied list (README, known limits). */
@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {

    @Test
    public void cleanEmptiesTheInputAndRefreshEmptiesBothFields() {
        // Setting the output to "result" before the first click shows that the clean button leaves
        // it alone.
        ToolActivity screen = Robolectric.buildActivity(CompatServiceBase.class).setup().get();
        EditText input = screen.findViewById(R.id.activity_tool_input);
        EditText output = screen.findViewById(R.id.activity_tool_edit_text);
        input.setText("{\"a\":1}");
        output.setText("result");

        screen.findViewById(R.id.activity_tool_clean_input).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("result", output.getText().toString());

        input.setText("again");
        // The input is refilled first so the refresh has something to clear in both fields.
        screen.findViewById(R.id.actionbar_refresh).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("", output.getText().toString());
    }
}
