/*
 * Mutable point with x, y and an optional z; mode defaults to 0 and tag to -1.
 */
package unnamed;

public final class Point3 {
  public int x;
  public int y;
  public int z;
  public short mode = 0;
  public short tag = -1;

  public Point3() {
    this.x = 0;
    this.y = 0;
  }

  public Point3(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public Point3(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
