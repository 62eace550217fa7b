/*
 * Contract for reading, inserting and deleting NetLog entries, singly, by list or all at once.
 */
package app.log.dao;

import app.log.model.NetLog;

import java.util.List;

public interface NetLogDao {
    List<NetLog> getAll();

    void insert(NetLog netLog);

    void delete(List<NetLog> netLog);

    void deleteAll();

    List<NetLog> getNotUploaded();
}
