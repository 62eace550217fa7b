package app.filedb;

import legacy.InspectEntity;

import java.util.List;

public interface FileListRepository {
  void deleteFile(String id);

  List<InspectEntity> getAllFiles();
}
