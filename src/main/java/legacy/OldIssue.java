package legacy;

/**
 * A problem report of the old village app: a row of the `Issue` table of XgyOldAppDatabase, read by
 * app.filedb.IssueDaoImpl and moved into the new database once (app.inspect.migration.IssueMigrator).
 */
public class OldIssue {
  public String id;
  public String orgId;
  public String localInspectId;
  public String userName;
  public String userId;
  public String userTel;
  public long time;
  public String addr;
  /** longitude and latitude as text */
  public String lgtd;
  public String lttd;
  /** the type groups as JSON: [{tagList:[{value, name, isSelected}]}] */
  public String tags;
  /** the note */
  public String desc;
  /** the safe report's label, or the department that handles it */
  public String processType;
  public String assignedTo;
  public boolean isUploaded;
  /** the kind of report: 故障 for a problem, else daily cleaning */
  public String state;
  /** the village as "id@code" and its name */
  public String relateSiteId;
  public String relateSiteName;

  public long getHappenTime() {
    return time;
  }

  public String getStatus() {
    return tags;
  }

  public String getSigninNote() {
    return desc;
  }

  public String getCategory() {
    return state;
  }

  public String getLatitude() {
    return lttd;
  }

  public String getLongitude() {
    return lgtd;
  }

  public String getAddress() {
    return addr;
  }

  public boolean getFlagged() {
    return isUploaded;
  }
}
