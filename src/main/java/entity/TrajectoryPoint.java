package entity;

/**
 * One row of the trajectory table (TrajectoryDatabase): a location point of an inspection, stored
 * as the JSON that LocationConverters writes. The fields follow the table's columns in order.
 */
public class TrajectoryPoint {
  /** id */
  public String a;

  /** orgId: the organisation (sysId) the inspection belongs to */
  public String b;

  /** localInspectId */
  public String c;

  /** point: the location as JSON */
  public String d;

  /** segmentNumber: the filter session the point came from; rows of older versions share this one */
  public String e = "8682641a-bf9a-0440-a04d-220df26a82b2";

  /** isUploaded */
  public boolean f;

  /** createTime */
  public long g;

  /** isRectification: the point has been sent for rectification */
  public boolean h;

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

  public String getSegmentNumber() {
    return e;
  }

  public void setSegmentNumber(String segmentNumber) {
    e = segmentNumber;
  }

  public boolean getRectified() {
    return h;
  }

  public void setRectified(boolean rectified) {
    h = rectified;
  }

  public long getCreateTime() {
    return g;
  }

  public void setCreateTime(long createTime) {
    g = createTime;
  }
}
