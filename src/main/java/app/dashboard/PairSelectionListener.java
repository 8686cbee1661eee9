package app.dashboard;

public interface PairSelectionListener {
    void onPairSelected(String year, String Month);
}
