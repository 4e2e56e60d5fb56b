package com.gmail.olexorus.themis;

/**
 * Process-wide singleton. getInstance casts unchecked, so a wrong T fails at use.
 */
public class SharedInstance {
  static SharedInstance instance = new SharedInstance();

  /**
   * Returns the shared instance.
   *
   * @param <T> The type of the SharedInstance.
   * @return The SharedInstance object.
   */
  public static <T extends SharedInstance> T getInstance() {
    return (T) instance;
  }

  public boolean isEnabled() {
    return true;
  }
}
