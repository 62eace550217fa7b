package legacy;

/**
 * A track point of the old village app: a row of the `trajectory` table of XgyOldAppDatabase, read
 * by app.filedb.TrajectoryDaoImpl. The fields follow the table's columns in order.
 */
public class OldTrajectory {
  /** id */
  public String a;
  /** orgId */
  public String b;
  /** localInspectId */
  public String c;
  /** path */
  public String d;
  /** point: the location as JSON (LocationConverters), added in version 2 */
  public String e;
  /** isUploaded */
  public boolean f;
  /** createTime */
  public long g;

  public String getId() {
    return a;
  }

  public String getLocation() {
    return e;
  }
}
