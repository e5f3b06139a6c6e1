/*
 * Handles the configuration response for PageTwoFragment by parsing the JSON body into the
 * fragment's config map, taking the list under 更多选项 as rows and collecting each row's 名称. Names
 * missing from the shared ChipData.sGnNames list are appended, and flowLayout3 gets an adapter
 * with one tappable chip per name. Any exception ends the method silently, possibly after config
 * or rows were already replaced.
 */
package app.ui.main.page;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import app.ui.main.data.ChipData;
import app.ui.main.adapter.TagAdapter;

public class PageLoadCallback2 extends HttpCallback {
    public final PageTwoFragment fragment;

    public PageLoadCallback2(PageTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String res, Exception error) {
        try {
            fragment.config  = new Gson().fromJson(res,new TypeToken<HashMap<String, Object>>(){}.getType());
            // Re-serializing the nested value and parsing it with a typed token yields ArrayList
            // of HashMap rows rather than Gson's generic nested maps.
            fragment.rows  = new Gson().fromJson(new Gson().toJson(fragment.config.get("更多选项")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
            String[] name = new String[fragment.rows.size()];
            for (int i = 0; i < fragment.rows.size(); i++) {
                // A row without 名称 leaves a null entry; a non-string value throws
                // ClassCastException and aborts the whole update.
                name[i] = (String)fragment.rows.get(i).get("名称");
            }
            String[] allItems =  ChipData.items;
            List<String> items  =  Arrays.asList(name);
            // If any name is missing, only the names not yet present are appended.
            if(!ChipData.sGnNames.containsAll(items)){
                for (String n : items) {
                    // Example: sGnNames [A, B] with names [B, C] becomes [A, B, C], keeping order
                    // and skipping duplicates.
                    if (!ChipData.sGnNames.contains(n)) {
                        ChipData.sGnNames.add(n);
                    }
                }
            }     
            List sGnNames = ChipData.sGnNames;
            fragment.flowLayout3.setAdapter(new TagAdapter(Arrays.asList(name)) {
	            @Override
	            public View getView(int i) {        
	                View view = fragment.getLayoutInflater().inflate(R.layout.item_gn,null);
	                Chip chip = view.findViewById(R.id.chip);
	                chip.setText(name[i]);
	                chip.setOnClickListener(new ChipClickAction(this, i));
	                return view;
            	}
        	});
        } catch (Exception e) {
        }
    }
}
