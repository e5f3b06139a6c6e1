package theme;

import app.strings.PlaceholderTable;

/** Other names of the theme colour table app.strings.PlaceholderTable.entries (the same array). */
public class ThemeColors {
    public static final Object[][] entries = PlaceholderTable.entries;
    public static final Object[][] colors = PlaceholderTable.entries;
}
