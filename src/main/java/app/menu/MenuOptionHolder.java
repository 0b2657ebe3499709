package app.menu;

import android.view.Menu;
import android.view.MenuItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import seltavia.com.R;

/**
 * Keeps the checkable menu items it adds together with their options,
 * in insertion order, and forwards clicks to the listener.
 */
public abstract class MenuOptionHolder
{
    protected Menu menu;
    protected OptionSelectListener listener;
    protected Map<MenuItem, MenuOption> options = new LinkedHashMap<>();

    /**
     * Adds a checkable item to main_group with id and order 0, and records it against its option.
     */
    protected MenuItem addOption(Menu menu, String title, int icon, final MenuOption option)
    {
        MenuItem item = menu.add(R.id.main_group,
                0,
                0,
                title)
                .setCheckable(true)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // listener is read at click time, so it must be set before the first
                        // click; returning true marks the click handled.
                        listener.onOptionSelected(option, item);
                        return true;
                    }
                });

        // An icon of 0 means no icon is set.
        if (icon != 0) {
            item.setIcon(icon);
        }

        options.put(item, option);
        return item;
    }

    /**
     * @return Map.Entry<MenuItem, MenuOption> returns the first option
     * inside the options, or null when there is none.
     */
    public Map.Entry<MenuItem, MenuOption> getFirstOption()
    {
        // An empty map gives null. Otherwise this is the earliest added entry, because
        // LinkedHashMap keeps insertion order.
        if (options.size() < 1) {
            return null;
        }

        return options.entrySet().iterator().next();
    }

    /**
     * This is the live key view, so removing from it also drops the option.
     */
    public Set<MenuItem> getMenuItems() {
        return options.keySet();
    }
}
