package app.game;

//Callback interface for leaderboard score events (load, add, change)
public interface ScoreListener {
    void onScoreChanged(int stringId, int boardType);

    void onScoreAdded(int stringId, int boardType);

    /**
     * Receives the whole score array in one call.
     */
    void onScoresLoaded(int[] p_data);
}
