/*
 * Static shortcut that reads a relateId's files, oldest first, through the app database's file
 * DAO.
 */
package app.filedb;

import com.telrolia.inspect_for_xgy.compat.database.XgyOldAppDatabase;

import app.entity.IssueFile;

import java.util.List;

public class FileQuery {
  public static List<IssueFile> queryFiles(String relateId) {
    return XgyOldAppDatabase.getDatabase().getFileDao().findByRelateId(relateId);
  }
}
