/*
 * Handles a tap on a menu item by looking up its title in the host's titles array and passing it,
 * in turn, to eight HtmlUtils page openers, then to two direct title checks. No step returns
 * early, so every helper receives every title, and the two checks run after all of them.
 */
package app.ui.main.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralverel.tool.Mhys1Activity;
import com.ralverel.tool.Sou1Activity;

import com.app.main.DialogHolder.HtmlUtils;

public final class MenuItemClickListener implements View.OnClickListener {
    public final ChipAdapter7 menu;
    public final int position;

    public MenuItemClickListener(ChipAdapter7 menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ChipAdapter7 m = this.menu;
        // position indexes host.titles directly, so a position outside the array throws here
        // before any page opens.
        HtmlUtils.openToolPage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openQueryPage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openImagePage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openTextPage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openDevicePage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openNetworkPage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openMediaPage(v.getContext(), m.host.titles[position]);
        HtmlUtils.openOtherPage(v.getContext(), m.host.titles[position]);
        Context context = v.getContext();
        String title = m.host.titles[position];
        // The two titles compared here and below are different strings, so at most one of these
        // activities starts for a given tap.
        if (title.equals("SN\u52a0\u5f71\u89c6\u2461")) {
            Intent intent = new Intent();
            intent.setClass(context, Mhys1Activity.class);
            context.startActivity(intent);
        }
        if (title.equals("\u5f71\u89c6\u641c\u7d22")) {
            Intent intent = new Intent();
            intent.setClass(context, Sou1Activity.class);
            context.startActivity(intent);
        }
    }
}
