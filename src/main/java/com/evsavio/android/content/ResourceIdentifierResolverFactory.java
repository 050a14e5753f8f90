/*
 * Builds a ResourceIdentifierResolver over a Context, and every typed method funnels into one
 * getIdentifier lookup in the context's own package.
 */
package com.evsavio.android.content;

import android.content.Context;

public class ResourceIdentifierResolverFactory {

  public static ResourceIdentifierResolver getResolver(final Context context) {
    return new ResourceIdentifierResolver() {
      private int resolve(String name, String type, int fallbackId) {
        // getIdentifier returns 0 for a name it does not know, so 0 is the miss signal and
        // fallbackId comes back unchanged. Resources are fetched on every call, and no result is
        // cached.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : fallbackId;
      }

      public int resolveDrawable(String name, int fallbackId) {
        return resolve(name, "drawable", fallbackId);
      }

      public int resolveLayout(String name, int fallbackId) {
        return resolve(name, "layout", fallbackId);
      }

      public int resolveId(String name, int fallbackId) {
        return resolve(name, "id", fallbackId);
      }

      public int resolveAnim(String name, int fallbackId) {
        return resolve(name, "anim", fallbackId);
      }

      public int resolveString(String name, int fallbackId) {
        return resolve(name, "string", fallbackId);
      }
    };
  }
}
