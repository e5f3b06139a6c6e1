/*
 * Opens a bottom sheet of saved favorites by reading a JSON file under the storage base directory
 * and turning it into a list with Gson. The list is shown through the page's ItemAdapter. The
 * sheet and its RecyclerView are stored on the ChipListPage, so HistoryRemoveListener can later
 * refresh or dismiss them.
 */
package app.ui.main.page;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralin.plus.R;

import java.util.ArrayList;

import com.gyf.immersionbar.ImmersionBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import app.storage.util.FileUtil;

public final class HistoryOpenListener implements View.OnClickListener {
    public final ChipListPage fragment;

    public HistoryOpenListener(ChipListPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ChipListPage f = this.fragment;
        f.favoritesDialog = new BottomSheetDialog((Activity) f.getContext(), R.style.BottomSheetEdit);
        View dialogView = f.getLayoutInflater().inflate(R.layout.dialog_sc, null);
        f.favoritesDialog.setContentView(dialogView);
        (f.favoritesList = (RecyclerView) dialogView.findViewById(R.id.rv)).setItemViewCacheSize(9999);
        f.favoritesDialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(R.drawable.bottomsheet);
        try {
            ArrayList list = (ArrayList) new Gson().fromJson(
                    FileUtil.readFile(FileUtil.getBaseDir().concat("/SN\u52a0/.\u529f\u80fd\u6536\u85cf")),
                    new FavoriteListType(f).getType());
            f.favoritesList.setAdapter(f.new ItemAdapter(list));
            f.favoritesList.getAdapter().notifyDataSetChanged();
            // An empty list leaves the sheet built but not shown.
            if (list.size() != 0) {
                f.favoritesDialog.show();
            }
        } catch (Exception e) {
            // no readable favorites file: the dialog is not shown
        }
        // This runs after the try block, so the bar styling is applied to the sheet's window even
        // when reading failed and the sheet stays hidden.
        ImmersionBar styler = ImmersionBar.with((Activity) f.getContext(), f.favoritesDialog);
        styler.statusBarDarkFont(true);
        styler.navigationBarColor(R.color.backgroundColor);
        styler.navigationBarDarkIcon(true, 0.2F);
        styler.init();
    }
}
