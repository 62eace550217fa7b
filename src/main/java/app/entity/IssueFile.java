package app.entity;

/**
 * A photo or video of a problem report of the old village app: a row of the `file` table of
 * XgyOldAppDatabase (app.filedb.FileDaoImpl), related to its report by relateId.
 */
public class IssueFile {
  public String id;
  public String relateId;
  public String path;
  /** where the server keeps it once uploaded */
  public String url;
  /** 0 photo, 1 video */
  public int type;
  public long time;
  /** a caption; the table keeps none */
  public String description;
}
