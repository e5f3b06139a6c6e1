/*
 * Adds the long-pressed tool's title to the JSON favourites file that HistoryOpenListener lists.
 * It reads the file if it exists and parses it with Gson as a list of name maps. If the name is
 * already there it stops with a notice; otherwise it appends {"name": title} and rewrites the
 * whole file.
 */
package app.ui.main.page;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import app.storage.util.FileUtil;
import app.ui.main.adapter.TagAdapter;

/**
 * A long press on a tool's chip: adds the tool to the favourites file that HistoryOpenListener lists.
 */
public final class ChipLongClickAction implements View.OnLongClickListener {
    public final TagAdapter adapter;
    public final int position;

    public ChipLongClickAction(TagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        String name = (String) adapter.list.get(position);
        String path = FileUtil.getBaseDir().concat("/SN\u52a0/.\u529f\u80fd\u6536\u85cf");
        try {
            ArrayList<HashMap<String, Object>> list = FileUtil.exists(path)
                    ? new Gson().fromJson(FileUtil.readFile(path), new FavoriteListType(null).getType()) : new ArrayList<>();
            for (HashMap<String, Object> item : list) {
                // Calling equals on name means an entry with no "name" never matches.
                if (name.equals(item.get("name"))) {
                    Toast.makeText(view.getContext(), "已在收藏中", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            HashMap<String, Object> item = new HashMap<>();
            item.put("name", name);
            list.add(item);
            FileUtil.writeFile(path, new Gson().toJson(list));
            Toast.makeText(view.getContext(), "已收藏", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the long press, so the chip's click listener does not also fire.
        return true;
    }
}
