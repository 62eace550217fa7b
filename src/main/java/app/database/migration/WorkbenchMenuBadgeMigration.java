package app.database.migration;

import U0.g_2;

public class WorkbenchMenuBadgeMigration extends R0.b_2 {
    public WorkbenchMenuBadgeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void a(g_2 db) {
        // SQLite accepts an added NOT NULL column only with a default; existing rows get 0.
        db.j("alter table workbenchmenu add column badgeCount INTEGER NOT NULL default 0");
    }
}
