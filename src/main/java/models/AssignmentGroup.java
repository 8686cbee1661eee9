package models;

import java.util.ArrayList;

/** One day's homework: the date (dd/MM/yyyy) and that day's assignments. */
public class AssignmentGroup {
    private String date;
    private ArrayList<AssignmentItem> items;

    public AssignmentGroup() {
    }

    /**
     * The date is stored as given; nothing here checks its format.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /** The group's header: its date. */
    public String getName() {
        return date;
    }

    public void setItems(ArrayList<AssignmentItem> items) {
        this.items = items;
    }

    public ArrayList<AssignmentItem> getItems() {
        return items;
    }

    /**
     * Returns the same list as getItems(), the one given to setItems, not a copy.
     */
    public ArrayList<AssignmentItem> getHomeworkList() {
        return items;
    }
}
