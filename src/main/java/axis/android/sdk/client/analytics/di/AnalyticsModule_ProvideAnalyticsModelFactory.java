/*
 * Supplies AnalyticsModel instances by gathering five inputs from providers and handing them to
 * the module: account content helper, page model, session manager, context and config model. The
 * module adds its own stored app session. get() resolves the providers in that order on every
 * call, and the static provideAnalyticsModel performs the module call and the null check with
 * Preconditions.checkNotNull. Since the module constructs a new model per call, two get() calls
 * give two distinct models.
 */
package axis.android.sdk.client.analytics.di;

import android.content.Context;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsModelFactory implements Provider {
    private final AnalyticsModule module;
    private final Provider<AccountContentHelper> accountContentHelperProvider;
    private final Provider<PageModel> pageModelProvider;

    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ConfigModel> configModelProvider;

    /**
     * Constructor and create take the providers in the same order as the module method's
     * parameters; the five generic types all differ, so a swapped pair will not compile.
     */
    public AnalyticsModule_ProvideAnalyticsModelFactory(AnalyticsModule module,
                                                               Provider<AccountContentHelper> accountContentHelperProvider,
                                                               Provider<PageModel> pageModelProvider,
                                                               Provider<SessionManager> sessionManagerProvider,
                                                               Provider<Context> contextProvider,
                                                               Provider<ConfigModel> configModelProvider) {
        this.module = module;
        this.accountContentHelperProvider = accountContentHelperProvider;
        this.pageModelProvider = pageModelProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.contextProvider = contextProvider;
        this.configModelProvider = configModelProvider;
    }

    public static AnalyticsModule_ProvideAnalyticsModelFactory create(
            AnalyticsModule module,
            Provider<AccountContentHelper> accountContentHelperProvider,
            Provider<PageModel> pageModelProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<Context> contextProvider,
            Provider<ConfigModel> configModelProvider) {
        return new AnalyticsModule_ProvideAnalyticsModelFactory(module,
                        accountContentHelperProvider, pageModelProvider, sessionManagerProvider, contextProvider, configModelProvider);
    }

    /**
     * The app session is not a parameter here; it comes from the AnalyticsModule instance, so
     * models from different module instances can carry different sessions.
     */
    public static AnalyticsModel provideAnalyticsModel(
            AnalyticsModule instance,
            AccountContentHelper accountContentHelper,
            PageModel pageModel,
            SessionManager sessionManager,
            Context appContext,
            ConfigModel configModel) {
        return Preconditions.checkNotNull(instance.provideAnalyticsModel(accountContentHelper, pageModel, sessionManager, appContext, configModel));
    }

    /**
     * Every provider is resolved before the module is called, so an exception from any of them
     * propagates out of get() and no model is built.
     */
    @Override
    public AnalyticsModel get() {
        return provideAnalyticsModel(module, accountContentHelperProvider.get(), pageModelProvider.get(), sessionManagerProvider.get(), contextProvider.get(),
                configModelProvider.get());
    }
}
