/*
 * Reads and deletes OldIssue rows keyed by a local inspect id.
 */
package app.filedb;

import legacy.OldIssue;

import java.util.List;

public interface IssueDao {
  List<OldIssue> getIssuesByInspectId(String localInspectId);

  void deleteByInspectId(String localInspectId);
}
