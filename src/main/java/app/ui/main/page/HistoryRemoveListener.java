/*
 * Deletes one favorite after the user confirms by closing the confirmation dialog and dropping the
 * entry at the stored position. It then rewrites the same favorites file that HistoryOpenListener
 * reads and rebuilds the sheet's list.
 */
package app.ui.main.page;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.Gson;
import app.storage.util.FileUtil;

public final class HistoryRemoveListener implements View.OnClickListener {
    public final ChipListPage.ItemAdapter adapter;
    public final AlertDialog alertDialog;
    public final int position;

    public HistoryRemoveListener(ChipListPage.ItemAdapter adapter, AlertDialog alertDialog, int position) {
        this.adapter = adapter;
        this.alertDialog = alertDialog;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ChipListPage.ItemAdapter a = this.adapter;
        AppCompatDialog dialog = this.alertDialog;
        int pos = this.position;
        dialog.dismiss();
        try {
            // An out-of-range position throws here and is caught below, so nothing is written and
            // the list is left as it was.
            a.items.remove(pos);
            FileUtil.writeFile(FileUtil.getBaseDir().concat("/SN\u52a0/.\u529f\u80fd\u6536\u85cf"),
                    new Gson().toJson(a.items));
            ChipListPage fragment = a.owner;
            fragment.favoritesList.setAdapter(fragment.new ItemAdapter(a.items));
            a.owner.favoritesList.getAdapter().notifyDataSetChanged();
            // With three favorites, removing one leaves two and the sheet stays open, while
            // removing the last leaves zero and the sheet closes.
            if (a.items.size() == 0) {
                a.owner.favoritesDialog.dismiss();
            }
        } catch (Exception e) {
            // failures while saving are ignored
        }
    }
}
