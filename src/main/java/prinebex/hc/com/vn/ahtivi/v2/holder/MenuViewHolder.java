/*
 * Binds navigation menu entries of type MenuItem2 to a title row. The selected state is shown
 * through the TextView's selected flag.
 */
package prinebex.hc.com.vn.ahtivi.v2.holder;

import android.view.View;
import android.widget.TextView;

import prinebex.hc.com.vn.ahtivi.v2.menu.MenuItem2;

import vn.com.hctivi.plus.R;
import vn.com.mimenix.projectbase.navigation.PageItem;
import vn.com.mimenix.projectbase.navigation.PageViewHolder;

public class MenuViewHolder extends PageViewHolder {

    public MenuViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_menu_title);
    }

    @Override
    protected void onSelected(PageItem item) {
        // The unselected path runs first to rewrite the text and clear the flag, and then the flag
        // is set. This way both states refresh the title the same way.
        onUnselected(item);
        title.setSelected(true);
    }

    @Override
    protected void onUnselected(PageItem item) {
        // Every item bound here must be a MenuItem2, or this cast throws.
        MenuItem2 menuItem = (MenuItem2) item;
        title.setText(menuItem.getTitle());
        title.setSelected(false);
    }
}
