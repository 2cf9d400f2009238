/*
 * Abstract Component base that gives subclasses the Logger2.getInstance() result through one
 * static field.
 */
package viet.dev.apps.autochangewallpaper;

public abstract class BaseComponent implements Component {

  public static final Logger2 instance = Logger2.getInstance();

}
