package axis.android.sdk.client.account;

import android.content.Context;

import zk.a_2;

/**
 * Builds a new SessionManager from the supplied context on each get(). Nothing is cached here.
 */
public final class SessionManager_Factory implements a_2<SessionManager> {
  private final a_2<Context> contextProvider;

  public SessionManager_Factory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    return newInstance(contextProvider.get());
  }

  public static SessionManager_Factory create(a_2<Context> contextProvider) {
    return new SessionManager_Factory(contextProvider);
  }

  public static SessionManager newInstance(Context context) {
    return new SessionManager(context);
  }
}
