/*
 * Declares deletion of an inspect record by id and listing of all inspect records.
 */
package app.filedb;

import legacy.InspectEntity;

import java.util.List;

public interface FileListRepository {
  void deleteInspect(String id);

  List<InspectEntity> getAllInspects();
}
