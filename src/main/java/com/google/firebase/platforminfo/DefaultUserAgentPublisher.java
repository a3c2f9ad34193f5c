package com.google.firebase.platforminfo;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of {@link UserAgentPublisher} that produces the User Agent as a formatted string
 * with space-separated tokens. Each token is a library's name and version.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String javaSDKVersionUserAgent;

  /**
   * Read on every getUserAgent() call, unlike the string built once from the initial libraries.
   */
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  /** Initialize this with a set of available {@link LibraryVersion} objects. */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar registrar) {
    this.javaSDKVersionUserAgent = toUserAgent(libraries);
    this.gamesSDKRegistrar = registrar;
  }

  /** Get the component for component container registration. */
  public static com.google.firebase.components.Component<UserAgentPublisher> component() {
    return com.google.firebase.components.Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class))
        .factory(DefaultUserAgentPublisher$$Lambda$1.lambdaFactory$()).build();
  }

  static UserAgentPublisher lambda$component$0(com.google.firebase.components.ComponentContainer container) {
    // Only the libraries present when the container builds this component end up in the cached
    // string.
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }

  /**
   * Tokens follow the set's iteration order; an empty set gives "". Example:
   * ("core","1.0"),("kt","1.4") gives "core/1.0 kt/1.4".
   */
  private static String toUserAgent(Set<LibraryVersion> libraries) {
    StringBuilder userAgent = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      LibraryVersion version = iterator.next();
      userAgent.append(version.getLibraryName()).append('/').append(version.getVersion());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  @Override
  public String getUserAgent() {
    // Registrar entries are appended after the fixed part, separated by one space.
    if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
      return this.javaSDKVersionUserAgent;
    } else {
      return this.javaSDKVersionUserAgent + ' ' + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
    }
  }
}
