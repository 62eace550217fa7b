package legacy;

/**
 * A patrol of the old village app: a row of the `inspect` table of XgyOldAppDatabase (ytinspect.db),
 * read by app.filedb.InspectDaoImpl and moved into the new database once (app.inspect.migration).
 */
public class InspectEntity {
  public String id;
  public String orgId;
  /** the patrol's id on the server */
  public String inspectId;
  public String userName;
  public String userId;
  public String userTel;
  /** the village: code, area code, name, type and project type */
  public String relationCode;
  public String relationAreaCode;
  public String relationName;
  public String relationType;
  public String relationProjectType;
  public long startTime;
  public long endTime;
  /** set when the old app had finished with the patrol; the migration counts it as uploaded */
  public boolean isDelete;
}
