package app.dashboard;

public interface SelectionListener {
    public void onSelected(String selection);
}
