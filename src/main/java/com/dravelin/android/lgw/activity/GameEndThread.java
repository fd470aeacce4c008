package com.dravelin.android.lgw.activity;

import android.content.SharedPreferences;
import android.os.Handler;

import com.dravelin.android.lgw.db.PlayerDao;

import java.io.File;

/**
 * Does the end-of-game bookkeeping on a worker thread. It sends message 0 to the handler once a
 * fresh current game is ready.
 */
class GameEndThread extends Thread {
    final StartScreen screen;
    private final Handler handler;

    GameEndThread(StartScreen startScreen, Handler doneHandler) {
        super();
        screen = startScreen;
        handler = doneHandler;
    }

    public void run() {
        File file;
        long prevGameId;
        // runningGame stays true unless stopAfterSave is set. commit() writes synchronously, which
        // is acceptable on this worker thread.
        SharedPreferences.Editor editor = screen.preferences.edit();
        editor.putBoolean("runningGame", true);
        if (screen.stopAfterSave)
            editor.putBoolean("runningGame", false);
        editor.commit();
        // prevGameId names the archived directory and database file below.
        prevGameId = screen.userInputDao.getUnsavedPrevGameId();
        screen.endTime = screen.currGameDao.getLastHistoryTime();
        screen.playerCount = screen.currGameDao.queryAllPlayers().getCount();
        screen.averageGram = screen.currGameDao.getAverageGram();
        screen.tracker.trackEvent("games", "player_count", new StringBuilder(
                String.valueOf(screen.playerCount)).toString(), screen.playerCount);
        // Game length in whole minutes. 5,400,000 ms / 60000 gives 90, and the long division
        // truncates, so 89.9 minutes reports 89.
        screen.tracker.trackEvent("games", "time",
                new StringBuilder(String.valueOf(screen.playerCount)).toString(),
                Math.round((screen.endTime - screen.startTime) / 60000L));
        screen.tracker.trackEvent("games", "average_gram",
                new StringBuilder(String.valueOf(screen.playerCount)).toString(),
                screen.averageGram);
        screen.userInputDao.savePrevGame(screen.gameName, screen.startTime, screen.playerCount,
                screen.averageGram, screen.endTime);
        screen.userInputDao.createPrevGame();
        // The current-game database is closed before its file is renamed and before a new
        // PlayerDao opens a fresh curr_game.db.
        screen.currGameDao.close();
        // Archive the finished game's files and database under its id
        file = new File(
                new StringBuilder(String.valueOf(screen.getDataDir()))
                        .append("curr_game").toString());
        // With prevGameId 42, the data directory's curr_game becomes 42, and curr_game.db becomes
        // 42.db.
        file.renameTo(new File(new StringBuilder(
                String.valueOf(screen.getDataDir())).append(prevGameId).toString()));
        file = new File(String.valueOf(screen
                .getDatabasePath("curr_game.db")));
        file
                .renameTo(new File(String.valueOf(screen
                        .getDatabasePath(new StringBuilder(
                                String.valueOf(prevGameId)).append(".db").toString()))));
        // The current game is cleared only after archiving. Its directory is then recreated for
        // the next game.
        screen.clearCurrentGame();
        file = new File(screen.getCurrGameDir());
        file.mkdirs();
        screen.currGameDao = new PlayerDao(screen.getApplicationContext());
        handler.sendEmptyMessage(0);
    }
}
