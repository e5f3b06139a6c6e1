package app.strings;

/**
 * The program's table of addresses and choice labels. Its values are not in the code, so every one
 * is empty; the table keeps one row so the settings' choice (APPApplication.maxConnections) has a
 * row to show.
 */
public class StringTable {
    /** Choices of the settings' "other" list: [i][0] the label. */
    public static final String[][] strings = {{""}};

    public static String getFirstString() {
        return "";
    }

    public static String getFifthString() {
        return "";
    }

    public static String getShareUrlPrefix() {
        return "";
    }
}
