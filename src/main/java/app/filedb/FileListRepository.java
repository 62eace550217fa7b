package app.filedb;

import app.entity.InspectEntity;

import java.util.List;

public interface FileListRepository {
  void deleteFile(String id);

  List<InspectEntity> getAllFiles();
}
