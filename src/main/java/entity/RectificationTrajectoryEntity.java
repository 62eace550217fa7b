package entity;

/**
 * One row of the rectificationTrajectory table (TrajectoryDatabase): a point of an inspection's
 * rectified line. The fields follow the table's columns in order.
 */
public class RectificationTrajectoryEntity {
  /** id */
  public String a;

  /** orgId: the organisation (sysId) the inspection belongs to */
  public String b;

  /** localInspectId */
  public String c;

  /** point: the coordinate as JSON */
  public String d;

  /** isUploaded */
  public boolean e;

  /** createTime */
  public long f;

  public String getId() {
    return a;
  }

  public void setId(String id) {
    a = id;
  }

  public String getSysId() {
    return b;
  }

  public void setSysId(String sysId) {
    b = sysId;
  }

  public String getInspectId() {
    return c;
  }

  public void setInspectId(String inspectId) {
    c = inspectId;
  }

  public String getPoint() {
    return d;
  }

  public void setPoint(String point) {
    d = point;
  }

  public long getCreateTime() {
    return f;
  }

  public void setCreateTime(long createTime) {
    f = createTime;
  }
}
