/*
 * Holds the custom push-message permission name as a string constant.
 */
package cn.com.welvilin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.welvilin.permission.JPUSH_MESSAGE";
  }
}
