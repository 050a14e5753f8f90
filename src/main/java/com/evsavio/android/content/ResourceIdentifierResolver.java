/*
 * One method per resource type, each taking the resource name to search for and the id to use
 * otherwise. ResourceIdentifierResolverFactory supplies the Context-based implementation.
 */
package com.evsavio.android.content;

/**
 * Looks a resource up by name, so a host app can override it, falling back to the SDK's own id.
 */
public interface ResourceIdentifierResolver {
  public int resolveDrawable(String name, int fallbackId);

  public int resolveLayout(String name, int fallbackId);

  public int resolveId(String name, int fallbackId);

  public int resolveAnim(String name, int fallbackId);

  public int resolveString(String name, int fallbackId);
}
