/*
 * Declares lookup and removal of IssueFile rows that share a relateId.
 */
package app.filedb;

import app.entity.IssueFile;

import java.util.List;

public interface FileDao {
  List<IssueFile> findByRelateId(String relateId);

  void deleteByRelateId(String relateId);
}
