package app.theme;

/** The program's own web addresses; hidden in this copy, so empty. */
public class AppLinks {
    public static String projectionDownloadUrl() {
        return "";
    }
}
