/*
 * Callback that receives the chosen option along with the clicked menu item.
 */
package app.menu;

import android.view.MenuItem;

public interface OptionSelectListener {
    void onOptionSelected(MenuOption option, MenuItem item);
}
