package com.google.firebase.f;

import com.google.firebase.components.n_2;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of {@link g_2} that produces the User Agent as a formatted string
 * with space-separated tokens. Each token is a library's name and version.
 */
public class c implements g_2 {

  private final String a;

  /**
   * Read on every a() call, unlike the string built once from the initial libraries.
   */
  private final d_2 b_3;

  /** Initialize this with a set of available {@link e_2} objects. */
  c(Set<e_2> libraries, d_2 registrar) {
    this.a = d(libraries);
    this.b_3 = registrar;
  }

  /** Get the component for component container registration. */
  public static com.google.firebase.components.d_2<g_2> b() {
    return com.google.firebase.components.d_2.a(g_2.class).b(n_2.f(e_2.class))
        .e(b.b()).d();
  }

  static g_2 access$5600(com.google.firebase.components.e_2 container) {
    // Only the libraries present when the container builds this component end up in the cached
    // string.
    return new c(container.d(e_2.class), d_2.a());
  }

  /**
   * Tokens follow the set's iteration order; an empty set gives "". Example:
   * ("core","1.0"),("kt","1.4") gives "core/1.0 kt/1.4".
   */
  private static String d(Set<e_2> libraries) {
    StringBuilder userAgent = new StringBuilder();
    Iterator<e_2> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      e_2 version = iterator.next();
      userAgent.append(version.b()).append('/').append(version.c());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  @Override
  public String a() {
    // Registrar entries are appended after the fixed part, separated by one space.
    if (b_3.b().isEmpty()) {
      return this.a;
    } else {
      return this.a + ' ' + d(b_3.b());
    }
  }
}
