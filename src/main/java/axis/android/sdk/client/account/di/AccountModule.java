package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.BeinEntitlementsService;
import axis.android.sdk.client.account.EntitlementsService;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigModel;

/**
 * Account module providing account manager and profile actions
 */
public class AccountModule {

    /**
     * Provides profile model instance
     */
    ProfileModel provideProfileModel() {
        // ProfileModel takes no dependencies. AccountModel, ProfileActions and ResumePointService
        // all take it, so it sits at the root of this graph.
        return new ProfileModel();
    }

    /**
     * Provides account model instance
     *
     * @param profileModel  Profile model
     * @param configModel   Config model
     * @param sessionManager   Session manager
     */
    AccountModel provideAccountModel(
            ProfileModel profileModel,
            ConfigModel configModel,
            SessionManager sessionManager) {
        // Every provider here constructs a new object on each call. The module itself holds no
        // state.
        return new AccountModel(profileModel, configModel, sessionManager);
    }

    /**
     * Provides auth actions instance
     *
     * @param apiHandler   ApiHandler instance
     * @param sessionManager  Session manager
     */
    AuthActions provideAuthActions(ApiHandler apiHandler, SessionManager sessionManager) {
        return new AuthActions(apiHandler, sessionManager);
    }

    /**
     * Provides profile action instance
     *
     * @param apiHandler   ApiHandler instance
     * @param sessionManager  Session manager
     * @param profileModel Profile model
     */
    ProfileActions provideProfileActions(
            ApiHandler apiHandler,
            SessionManager sessionManager,
            ProfileModel profileModel,
            AccountModel accountModel,
            AuthActions authActions) {
        // ProfileActions needs AccountModel and AuthActions. It must never take AccountActions,
        // because AccountActions already takes ProfileActions and the two would form a cycle.
        return new ProfileActions(apiHandler, sessionManager, profileModel, accountModel, authActions);
    }

    /**
     * Provides account actions instance
     *
     * @param apiHandler   ApiHandler instance
     * @param sessionManager  Session manager
     * @param accountModel Account model
     * @param authActions  Auth actions
     */
    AccountActions provideAccountActions(
            ApiHandler apiHandler,
            SessionManager sessionManager,
            AccountModel accountModel,
            AuthActions authActions,
            ProfileActions profileActions,
            ResumePointService resumePointService,
            EntitlementsService entitlementsService,
            BeinEntitlementsService beinEntitlementsService) {
        // AccountActions sits above ProfileActions, ResumePointService and EntitlementsService.
        // Anything it depends on must not depend back on AccountActions.
        return new AccountActions(apiHandler, sessionManager, accountModel, authActions, profileActions, resumePointService, entitlementsService, beinEntitlementsService);
    }

    /**
     * Provides account content helper instance
     *
     * @param accountActions account actions
     * @param profileActions profile actions
     */
    AccountContentHelper provideAccountContentHelper(
            AccountActions accountActions,
            ProfileActions profileActions) {
        // Needs both action classes, so it can only be built once AccountActions and
        // ProfileActions are both available.
        return new AccountContentHelper(accountActions, profileActions);
    }

    /**
     * Provides resume point service instance
     *
     * @param profileActions profile actions
     * @param profileModel   profile model
     */
    ResumePointService provideResumePointService(
            ProfileActions profileActions,
            ProfileModel profileModel) {
        // ResumePointService needs ProfileActions, so ProfileActions must not take
        // ResumePointService.
        return new ResumePointService(profileActions, profileModel);
    }

    /**
     * Provides entitlements service instance
     *
     * @param accountModel   account model
     */
    EntitlementsService provideEntitlementService(AccountModel accountModel) {
        // Depends only on AccountModel, so it can be built before any action class.
        return new EntitlementsService(accountModel);
    }

    /**
     * Provides pin helper instance
     *
     * @param accountActions account actions
     */
    PinHelper providePinHelper(AccountActions accountActions) {
        // PinHelper depends on AccountActions, so AccountActions must never take PinHelper.
        return new PinHelper(accountActions);
    }
}
