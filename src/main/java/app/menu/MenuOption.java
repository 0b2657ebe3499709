/*
 * Serializable value object holding the display label of one menu choice.
 */
package app.menu;

import java.io.Serializable;

public class MenuOption implements Serializable {
    public String label;

    public  MenuOption(String code, String label) {
        this.label = label;
    }
}
