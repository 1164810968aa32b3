package GalsaVex;

/**
 * Where a script context takes its stores, factories and default path from.
 */
public abstract class Environment {

  /** The script run for settings requests (SettingsItem); none by default. */
  public static String settingsScript;

  public abstract ItemStore getItemStore();

  public abstract ItemFactory getItemFactory();

  public abstract Formatter getFormatter();

  public abstract String getDefaultPath();
}
