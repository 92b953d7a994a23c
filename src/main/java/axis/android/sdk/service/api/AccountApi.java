package axis.android.sdk.service.api;

import java.util.List;

import app.query.ScheduleChannelIds;

import app.model3.AccountDevices;
import app.model3.AddPaymentMethodRequest;
import app.model3.Account;
import app.model3.AndroidIapRequest;
import app.model3.AccountUpdateRequest;
import app.model3.AppleIapRequest;
import app.model3.DcbInitPaymentRequest;
import app.model3.DcbResendCodeRequest;
import app.model3.DeviceAuthorizationCode;
import app.model3.Entitlement;
import app.model3.FinalizePurchaseRequest;
import app.model3.RokuIapRequest;
import app.model3.ChangePasswordRequest;
import app.model3.ChangePinRequest;
import app.model3.DcbFinalizePaymentRequest;
import app.model3.Device;
import app.model3.DeviceRegistrationRequest2;
import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.InitPurchaseRequest;
import app.model3.MediaFile;
import app.model3.Plan;
import app.model3.ProfileCreationRequest;
import app.model3.ProfileDetail;
import app.model3.ProfileUpdateRequest;
import app.model3.PurchaseRequest;
import app.model3.RatePlanAmendmentRequest;
import app.model3.ServiceError;
import app.model3.SubscriptionAutoRenewalCancellationRequest;
import app.model3.TokenizeAssetUrlResponse;

import retrofit2.Response;

import sn.a_2;
import sn.b_2;
import sn.f_2;
import sn.k_2;
import sn.o_2;
import sn.p_2;
import sn.s_2;
import sn.t_2;

import zj.n_2;

public interface AccountApi {

    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/items/{id}/videos")
    n_2<Response<List<MediaFile>>> getItemMediaFiles(@s_2("id") String id,
                                                            @t_2("delivery") List<String> delivery,
                                                            @t_2("resolution") String resolution,
                                                            @t_2("formats") ScheduleChannelIds formats,
                                                            @t_2("device") String device,
                                                            @t_2("sub") String subtitleType,
                                                            @t_2("segments") ScheduleChannelIds segments,
                                                            @t_2("ff") ScheduleChannelIds filterFilename,
                                                            @t_2("lang") String language);

    @k_2({"type: accountAuth", "scope: Playback"})
    @f_2("account/items/{id}/videos-guarded")
    n_2<Response<List<MediaFile>>> getItemMediaFilesGuarded(@s_2("id") String id,
                                                                   @t_2("delivery") List<String> delivery,
                                                                   @t_2("resolution") String resolution,
                                                                   @t_2("formats") ScheduleChannelIds formats,
                                                                   @t_2("device") String device,
                                                                   @t_2("sub") String subtitleType,
                                                                   @t_2("segments") ScheduleChannelIds segments,
                                                                   @t_2("ff") ScheduleChannelIds filterFilename,
                                                                   @t_2("lang") String language);
    /**
     * Gets a profile by id.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/profiles/{id}")
    n_2<Response<Object>> getProfileWithId(@s_2("id") String id,
                                                  @t_2("ff") ScheduleChannelIds filterFilename,
                                                  @t_2("lang") String language);

    /**
     * Cancels all subscriptions of a user
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @b_2("account/subscriptions/{userId}")
    n_2<Response<Void>> cancelUserSubscriptions(@s_2("userId") String userId,
                                                       @t_2("ff") ScheduleChannelIds filterFilename,
                                                       @t_2("lang") String language);
    /**
     * Gets the account information
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account")
    n_2<Response<Account>> getAccount(@t_2("ff") ScheduleChannelIds filterFilename,
                                             @t_2("lang") String language);

    /**
     * Gets the entitlement information
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/entitlements")
    n_2<Response<List<Entitlement>>> getEntitlements(@t_2("ff") ScheduleChannelIds filterFilename,
                                                              @t_2("lang") String language);
    /**
     * Creates a profile.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/profiles")
    n_2<Response<ProfileDetail>> createProfile(@a_2 ProfileCreationRequest profileCreationRequest,
                                                 @t_2("ff") ScheduleChannelIds filterFilename,
                                                 @t_2("lang") String language);

    /**
     * Deletes a profile.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @b_2("account/profiles/{id}")
    n_2<Response<Void>> deleteProfileWithId(@s_2("id") String id,
                                                   @t_2("ff") ScheduleChannelIds filterFilename,
                                                   @t_2("lang") String language);

    /**
     * Request the current user's purchases.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/billing/purchases")
    n_2<Response<List<Object>>> getPurchases(@t_2("ff") ScheduleChannelIds filterFilename,
                                                    @t_2("lang") String language);

    /**
     * Make a purchase on behalf of the user.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchases")
    n_2<Response<Object>> makePurchase(@a_2 PurchaseRequest purchaseRequest,
                                        @t_2("ff") ScheduleChannelIds filterFilename,
                                        @t_2("lang") String language);

    /**
     * Updates a user's details.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @sn.n_2("account")
    n_2<Response<Void>> updateAccount(@a_2 AccountUpdateRequest accountUpdateRequest,
                                     @t_2("ff") ScheduleChannelIds filterFilename,
                                     @t_2("lang") String language);

    /**
     * Changes the account password.
     */
    @k_2({"type: accountAuth", "scope: Settings"})
    @p_2("account/password")
    n_2<Response<Void>> changePassword(@a_2 ChangePasswordRequest changePasswordRequest,
                                      @t_2("ff") ScheduleChannelIds filterFilename,
                                      @t_2("lang") String language);

    /**
     * Changes the application pin.
     */
    @k_2({"type: accountAuth", "scope: Settings"})
    @p_2("account/pin")
    n_2<Response<Void>> changePin(@a_2 ChangePinRequest changePinRequest,
                                         @t_2("ff") ScheduleChannelIds filterFilename,
                                         @t_2("lang") String language);

    /**
     * Deletes the account.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @b_2("account")
    n_2<Response<Void>> deleteAccount(@t_2("ff") ScheduleChannelIds filterFilename,
                             @t_2("lang") String language);

    /**
     * Updates a profile.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @sn.n_2("account/profiles/{id}")
    n_2<Response<Void>> updateProfileWithId(@s_2("id") String id,
                                                   @a_2 ProfileUpdateRequest profileUpdateRequest,
                                                             @t_2("ff") ScheduleChannelIds filterFilename,
                                                             @t_2("lang") String language);

    /**
     * Add a payment method.
     */
    @k_2({"type: accountAuth", "scope: Commerce"})
    @o_2("account/billing/methods")
    n_2<Response<Object>> addPaymentMethod(@a_2 AddPaymentMethodRequest addPaymentMethodRequest,
                                                   @t_2("ff") ScheduleChannelIds filterFilename,
                                                   @t_2("lang") String language);

    /**
     * Delete payment method
     */
    @k_2({"type: accountAuth", "scope: Commerce"})
    @b_2("account/billing/methods/{id}")
    n_2<Response<Void>> removePaymentMethod(@s_2("id") String id,
                                                   @t_2("ff") ScheduleChannelIds filterFilename,
                                            @t_2("lang") String language);

    /**
     * Get payment method
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/billing/methods/{id}")
    n_2<Response<Object>> getPaymentMethod(@s_2("id") String id,
                                                  @t_2("ff") ScheduleChannelIds filterFilename,
                                                  @t_2("lang") String language);

    /**
     * Requests email verification.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/request-email-verification")
    n_2<Response<Void>> requestEmailVerification(@t_2("ff") ScheduleChannelIds filterFilename,
                                            @t_2("lang") String language);

    /**
     * Gets the list of payment methods for the account.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/billing/methods")
    n_2<Response<List<Object>>> getPaymentMethods(@t_2("ff") ScheduleChannelIds filterFilename,
                                                    @t_2("lang") String language);

    /**
     * Disables automatic extension (auto-renewal) for an account subscription.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @b_2("account/billing/subscriptions/{subscriptionNumber}")
    n_2<Response<Void>> disableAutorenewSubscription(@s_2("subscriptionNumber") String subscriptionNumber,
                                                           @a_2 SubscriptionAutoRenewalCancellationRequest subscriptionAutoRenewalCancellationRequest,
                                                            @t_2("ff") ScheduleChannelIds filterFilename,
                                                            @t_2("lang") String language);

    /**
     * Enable Auto Renewal for Subscription
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @p_2("account/billing/subscriptions/{subscriptionNumber}")
    n_2<Response<Void>> enableAutorenewSubscription(@s_2("subscriptionNumber") String subscriptionNumber,
                                                             @t_2("ff") ScheduleChannelIds filterFilename,
                                                             @t_2("lang") String language);

    /**
     * Binds an Android in-app subscription.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/iap/android")
    n_2<Response<List<Entitlement>>> bindAndroidSubscription(@a_2 AndroidIapRequest androidIapRequest,
                                                            @t_2("ff") ScheduleChannelIds filterFilename,
                                                            @t_2("lang") String language);
    /**
     * Binds an Apple in-app subscription.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/iap/apple")
    n_2<Response<List<Entitlement>>> bindAppleSubscription(@a_2 AppleIapRequest appleIapRequest,
                                                            @t_2("ff") ScheduleChannelIds filterFilename,
                                                            @t_2("lang") String language);

    /**
     * Restores an Apple in-app subscription.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/iap/restore/apple")
    n_2<Response<List<Entitlement>>> bindAppleSubscriptionRestore(@a_2 AppleIapRequest appleIapRequest,
                                                                       @t_2("ff") ScheduleChannelIds filterFilename,
                                                                       @t_2("lang") String language);

    /**
     * Bind a roku subscription.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/iap/roku")
    n_2<Response<List<Entitlement>>> bindRokuSubscription(@a_2 RokuIapRequest rokuIapRequest,
                                                            @t_2("ff") ScheduleChannelIds filterFilename,
                                                            @t_2("lang") String language);

    /**
     * Gets payment form params
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/init")
    n_2<Response<Object>> getExternalPaymentInfo(@a_2 InitPurchaseRequest initPurchaseRequest,
                                                        @t_2("ff") ScheduleChannelIds filterFilename,
                                                        @t_2("lang") String language);
    /**
     * Gets payment Update form params
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/init-update")
    n_2<Response<Object>> getExternalPaymentUpdatePageInfo(@a_2 InitPurchaseRequest initPurchaseRequest,
                                                                  @t_2("ff") ScheduleChannelIds filterFilename,
                                                                  @t_2("lang") String language);
    /**
     * Finalizes an external purchase for the MENA region.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/finalize-mena")
    n_2<Response<Object>> finalizeExternalPurchaseMena(@a_2 FinalizePurchaseRequest finalizePurchaseRequest,
                                                              @t_2("ff") ScheduleChannelIds filterFilename,
                                                              @t_2("lang") String language);

    /**
     * Finalizes a payment method update with an external payment provider.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/finalize-update")
    n_2<Response<List<Entitlement>>> finalizeExternalUpdatePaymentMethod(@a_2 FinalizePurchaseRequest finalizePurchaseRequest,
                                                                             @t_2("ff") ScheduleChannelIds filterFilename,
                                                                             @t_2("lang") String language);

    /**
     * Finalizes a purchase with an external payment provider.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/purchase/finalize")
    n_2<Response<List<Entitlement>>> finalizeExternalPurchase(@a_2 FinalizePurchaseRequest finalizePurchaseRequest,
                                                                             @t_2("ff") ScheduleChannelIds filterFilename,
                                                                             @t_2("lang") String language);
    /**
     * Perform Tpay initial payment processing
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/init-payment-request-dcb")
    n_2<Response<Object>> getTpayPaymentInfo(@a_2 DcbInitPaymentRequest initPurchaseRequest,
                                                              @t_2("ff") ScheduleChannelIds filterFilename,
                                                              @t_2("lang") String language);
    /**
     * Finalizes a Tpay payment.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/finalize-payment-dcb")
    n_2<Response<Object>> tpayFinalizePayment(@a_2 DcbFinalizePaymentRequest finalizePurchaseRequest,
                                                              @t_2("ff") ScheduleChannelIds filterFilename,
                                                              @t_2("lang") String language);

    /**
     * Handles tpay purchase code resending.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/billing/resend-code-dcb")
    n_2<Response<Void>> tpayResendCode(@a_2 DcbResendCodeRequest resendCodeRequest,
                                                    @t_2("ff") ScheduleChannelIds filterFilename,
                                                    @t_2("lang") String language);

    /**
     * Gets available billing products, filtered by item and device.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/products")
    n_2<Response<List<Plan>>> getAccountProducts(@t_2("itemId") String itemId,
                                 @t_2("device") String device,
                                 @t_2("ff") ScheduleChannelIds filterFilename,
                                 @t_2("lang") String language);

    /**
     * Generates a nonce.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/nonce")
    n_2<Response<Object>> generateNonce(@t_2("ff") ScheduleChannelIds filterFilename, @t_2("lang") String language);

    /**
     * Tokenize Video Asset URL
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/video/diva/download")
    n_2<Response<TokenizeAssetUrlResponse>> tokenizeAssetUrl(@a_2 DivaTokenizeAssetUrlRequest request,
                                                                    @t_2("ff") ScheduleChannelIds filterFilename,
                                                                    @t_2("lang") String language);
    /**
     * Registers a device.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/devices")
    n_2<Response<Device>> registerDevice(@a_2 DeviceRegistrationRequest2 deviceRegistrationRequest,
                                    @t_2("ff") ScheduleChannelIds filterFilename,
                                    @t_2("lang") String language);


    /**
     * Authorize device
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/devices/authorization")
    n_2<Response<Device>> authorizeDevice(@a_2 DeviceAuthorizationCode code,
                                             @t_2("ff") ScheduleChannelIds filterFilename,
                                             @t_2("lang") String language);

    /**
     * Get a device object.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/devices/{id}")
    n_2<Response<Device>> getDevice(@s_2("id") String id,
                                           @t_2("ff") ScheduleChannelIds filterFilename,
                                           @t_2("lang") String language);

    /**
     * Renames a device associated to the account.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @p_2("account/devices/{id}/name")
    n_2<Response<Void>> renameDevice(@s_2("id") String id,
                                    @t_2("name") String name,
                                    @t_2("ff") ScheduleChannelIds filterFilename,
                                    @t_2("lang") String language);

    /**
     * Get device objects of the user associated with external user's id.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/{id}/devices")
    n_2<Response<AccountDevices>> getDevicesByExternalUserId(@s_2("id") String id,
                                                                    @t_2("ff") ScheduleChannelIds filterFilename,
                                                                    @t_2("lang") String language);

    /**
     * Get device objects of the user.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @f_2("account/devices")
    n_2<Response<AccountDevices>> getDevices(@t_2("ff") ScheduleChannelIds filterFilename,
                                             @t_2("lang") String language);

    /**
     * Deregister a device associated to the account.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @b_2("account/devices/{id}")
    n_2<Response<Void>> deregisterDevice(@s_2("id") String id, @t_2("ff") ScheduleChannelIds filterFilename,
                                         @t_2("lang") String language);


    /**
     * Deregisters all devices associated to the account.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @b_2("account/{id}/devices")
    n_2<Response<Void>> deregisterAllDevices(@s_2("id") String id, @t_2("ff") ScheduleChannelIds filterFilename,
                                         @t_2("lang") String language);

    /**
     * Amends a subscription rate plan.
     */
    @k_2({"type: accountAuth", "scope: Catalog"})
    @o_2("account/subscription/amendments")
    n_2<Response<Object>> amendSubscriptionRatePlan(@a_2 RatePlanAmendmentRequest ratePlanAmendmentRequest,
                                                    @t_2("lang") String language);

    /**
     * Redirects user to complete a profile.
     */
    @f_2("completeprofile")
    n_2<Response<ServiceError>> redirectPartner(@t_2("user") String user,
                                                        @t_2("device") String device,
                                                        @t_2("ff") ScheduleChannelIds filterFilename,
                                                        @t_2("lang") String language);
}
