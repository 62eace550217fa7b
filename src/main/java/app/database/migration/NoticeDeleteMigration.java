package app.database.migration;

import U0.g_2;

public class NoticeDeleteMigration extends R0.b_2 {
    public NoticeDeleteMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void a(g_2 db) {
        // NOT NULL needs the default here; rows already stored start with isDelete = 0.
        db.j("alter table notice add column isDelete INTEGER NOT NULL default 0");
    }
}
