package com.google.firebase.f;

final class b implements com.google.firebase.components.g_2 {
  /**
   * Stateless, so one shared instance serves every container.
   */
  private static final b a = new b();

  private b() {}

  public static com.google.firebase.components.g_2 b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    // Builds c from the container's e_2 set.
    return c.access$5600(container);
  }
}
