/*
 * Binds a menu and a listener into the inherited holder state, so addMenuItem adds checkable items
 * to that menu that forward clicks to the listener.
 */
package app.menu;

import android.view.Menu;
import android.view.MenuItem;

public class MenuOptionBuilder extends MenuOptionHolder
{
    public MenuOptionBuilder(Menu menu, OptionSelectListener listener) {
        this.menu = menu;
        this.listener = listener;
    }

    public MenuItem addMenuItem(String title, int icon, MenuOption option) {
        return addOption(menu, title, icon, option);
    }
}
