/*
 * Holds one dashboard tile's icon, title and colour, each with a getter and setter.
 */
package models;

/** A dashboard module tile: icon (drawable id), title and colour ("#rrggbb"). */
public class ModuleInfo {
    /**
     * A boxed Integer, so it stays null until set, and unboxing it while unset throws a
     * NullPointerException.
     */
    private Integer icon;
    private String title;
    private String color;

    public ModuleInfo() {
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
