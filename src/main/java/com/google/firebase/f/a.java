package com.google.firebase.f;

import javax.annotation.Nonnull;

/**
 * Equality is by accessor values, so this instance equals any e_2 implementation with the same
 * name and version.
 */
final class a extends e_2 {
  private final String a;
  private final String b;

  a(String libraryName, String version) {
    // Nulls are rejected here so b() and c() can never return null, as their @Nonnull marks
    // promise.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.a = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.b = version;
  }

  @Override
  @Nonnull
  public String b() {
    return a;
  }

  @Override
  @Nonnull
  public String c() {
    return b;
  }

  @Override
  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + a + ", "
        + "version=" + b
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof e_2) {
      e_2 that = (e_2) o;
      return (this.a.equals(that.b()))
           && (this.b.equals(that.c()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in with multiply-then-xor, so swapping name and version gives a
    // different hash.
    int h = 1;
    h *= 1000003;
    h ^= a.hashCode();
    h *= 1000003;
    h ^= b.hashCode();
    return h;
  }

}
