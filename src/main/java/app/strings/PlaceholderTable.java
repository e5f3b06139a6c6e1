package app.strings;

/**
 * The theme colour table every screen colours itself from, indexed by the saved theme number:
 * [i][0] name, [1] main colour, [2] second colour, [3] the colours as text.
 * theme.ThemeColors names the same table.
 */
public class PlaceholderTable {
    public static final Object[][] entries = {
            {"Blue", 0xFF2F6BD8, 0xFF5AA0F0, "#2F6BD8 / #5AA0F0"},
            {"Grey", 0xFF5F6368, 0xFF9AA0A6, "#5F6368 / #9AA0A6"},
            {"Green", 0xFF1E8E3E, 0xFF5BB974, "#1E8E3E / #5BB974"},
            {"Red", 0xFFD93025, 0xFFF28B82, "#D93025 / #F28B82"},
            {"Orange", 0xFFE8710A, 0xFFFCAD70, "#E8710A / #FCAD70"},
            {"Purple", 0xFF8430CE, 0xFFC58AF9, "#8430CE / #C58AF9"},
    };
}
