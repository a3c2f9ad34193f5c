package com.google.firebase.platforminfo;

import javax.annotation.Nonnull;

/**
 * Equality is by accessor values, so this instance equals any LibraryVersion with the same
 * name and version.
 */
final class AutoValue_LibraryVersion extends LibraryVersion {
  private final String a;
  private final String b;

  AutoValue_LibraryVersion(String libraryName, String version) {
    // Nulls are rejected here so the getters can never return null, as their @Nonnull marks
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
  public String getLibraryName() {
    return a;
  }

  @Override
  @Nonnull
  public String getVersion() {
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
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.a.equals(that.getLibraryName()))
           && (this.b.equals(that.getVersion()));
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
