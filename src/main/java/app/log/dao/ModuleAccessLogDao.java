/*
 * Contract for storing module access logs, updating them, and fetching those not yet uploaded.
 */
package app.log.dao;

import app.log.model.ModuleAccessLog;

import java.util.List;

/**
 * getNotUploaded is newest first.
 */
public interface ModuleAccessLogDao {
    void insert(ModuleAccessLog moduleAccessLog);

    void update(ModuleAccessLog moduleAccessLog);

    List<ModuleAccessLog> getNotUploaded();
}
