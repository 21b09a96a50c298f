package app.shared;

import app.database.HistoryDatabaseHelper;

/**
 * Holds the history database helper that CalculatorFragment and HistoryFragment set and
 * HistoryAdapter reads.
 */
public class DatabaseHolder {
    public static HistoryDatabaseHelper helper;
}
