package app.ui.main.page;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The type of the favourites file: a list of {"name": title} entries.
 */
public final class FavoriteListType extends TypeToken<ArrayList<HashMap<String, Object>>> {
    public final ChipListPage page;

    public FavoriteListType(ChipListPage page) {
        this.page = page;
    }
}
