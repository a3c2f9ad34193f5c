/*
 * A single shared ComponentFactory registered by DefaultUserAgentPublisher.component(); create
 * passes the container to DefaultUserAgentPublisher's static builder method.
 */
package com.google.firebase.platforminfo;

final class DefaultUserAgentPublisher$$Lambda$1 implements com.google.firebase.components.ComponentFactory {
  private static final DefaultUserAgentPublisher$$Lambda$1 instance = new DefaultUserAgentPublisher$$Lambda$1();

  /**
   * The private constructor keeps instance the only object, so lambdaFactory$ always returns that
   * one factory.
   */
  private DefaultUserAgentPublisher$$Lambda$1() {}

  public static com.google.firebase.components.ComponentFactory lambdaFactory$() {
    return instance;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // Builds DefaultUserAgentPublisher from the container's LibraryVersion set.
    return DefaultUserAgentPublisher.lambda$component$0(container);
  }
}
