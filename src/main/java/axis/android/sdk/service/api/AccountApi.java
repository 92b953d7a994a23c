/*
 * Declares the account service's HTTP endpoints for Retrofit: each method names a verb, a path
 * relative to the configured base URL, its query, path and body parameters, and fixed headers.
 * Every method returns an RxJava Observable of a Retrofit Response, so callers see the status code
 * and error body, not only the parsed success value. Response<Void> marks calls whose body is not
 * read. Almost every method also takes "ff" and "lang" query values; amendSubscriptionRatePlan
 * omits "ff".
 */
package axis.android.sdk.service.api;

import java.util.List;

import params.ScheduleChannelIds;

import app.model3.AccountDevices;
import app.model3.AddPaymentMethodRequest;
import app.model3.Account;
import app.model3.AndroidIapRequest;
import app.model3.AccountUpdateRequest;
import app.model3.AppleIapRequest;
import app.model3.DcbInitPaymentRequest;
import app.model3.DcbResendCodeRequest;
import app.model3.DeviceAuthorizationCode;
import app.model3.BeinEntitlement;
import app.model3.BeinFinalizePurchaseRequest;
import app.model3.BeinRokuIapRequest;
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

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Each method's "type: accountAuth" and "scope: ..." pairs are sent as literal request headers.
 * Most use scope Catalog. changePassword and changePin use Settings, addPaymentMethod and
 * removePaymentMethod use Commerce, and getItemMediaFilesGuarded uses Playback. redirectPartner
 * declares no headers at all. Retrofit leaves out a query parameter whose argument is null, so
 * callers can pass null for optional values such as "ff" or "lang". ScheduleChannelIds arguments
 * are turned into query text through Retrofit's string conversion.
 */
public interface AccountApi {

    /**
     * A List argument for "delivery" becomes one repeated query parameter per element, for example
     * delivery=a&delivery=b. The id is URL-encoded into the path. This call and the next share the
     * same query set and result type, and differ only in the "videos" versus "videos-guarded" path
     * and the Catalog versus Playback scope header.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/items/{id}/videos")
    Observable<Response<List<MediaFile>>> getItemMediaFiles(@Path("id") String id,
                                                            @Query("delivery") List<String> delivery,
                                                            @Query("resolution") String resolution,
                                                            @Query("formats") ScheduleChannelIds formats,
                                                            @Query("device") String device,
                                                            @Query("sub") String subtitleType,
                                                            @Query("segments") ScheduleChannelIds segments,
                                                            @Query("ff") ScheduleChannelIds filterFilename,
                                                            @Query("lang") String language);

    /**
     * Uses the same parameters and result as getItemMediaFiles but targets the "videos-guarded"
     * path and sends scope Playback instead of Catalog.
     */
    @Headers({"type: accountAuth", "scope: Playback"})
    @GET("account/items/{id}/videos-guarded")
    Observable<Response<List<MediaFile>>> getItemMediaFilesGuarded(@Path("id") String id,
                                                                   @Query("delivery") List<String> delivery,
                                                                   @Query("resolution") String resolution,
                                                                   @Query("formats") ScheduleChannelIds formats,
                                                                   @Query("device") String device,
                                                                   @Query("sub") String subtitleType,
                                                                   @Query("segments") ScheduleChannelIds segments,
                                                                   @Query("ff") ScheduleChannelIds filterFilename,
                                                                   @Query("lang") String language);
    /**
     * Gets a profile by id.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/profiles/{id}")
    Observable<Response<Object>> getProfileWithId(@Path("id") String id,
                                                  @Query("ff") ScheduleChannelIds filterFilename,
                                                  @Query("lang") String language);

    /**
     * Cancels all subscriptions of a user
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("account/subscriptions/{userId}")
    Observable<Response<Void>> cancelUserSubscriptions(@Path("userId") String userId,
                                                       @Query("ff") ScheduleChannelIds filterFilename,
                                                       @Query("lang") String language);
    /**
     * Gets the account information
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account")
    Observable<Response<Account>> getAccount(@Query("ff") ScheduleChannelIds filterFilename,
                                             @Query("lang") String language);

    /**
     * Gets the entitlement information
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/entitlements")
    Observable<Response<List<BeinEntitlement>>> getEntitlements(@Query("ff") ScheduleChannelIds filterFilename,
                                                              @Query("lang") String language);
    /**
     * Creates a profile.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/profiles")
    Observable<Response<ProfileDetail>> createProfile(@Body ProfileCreationRequest profileCreationRequest,
                                                 @Query("ff") ScheduleChannelIds filterFilename,
                                                 @Query("lang") String language);

    /**
     * Deletes a profile.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("account/profiles/{id}")
    Observable<Response<Void>> deleteProfileWithId(@Path("id") String id,
                                                   @Query("ff") ScheduleChannelIds filterFilename,
                                                   @Query("lang") String language);

    /**
     * Request the current user's purchases.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/billing/purchases")
    Observable<Response<List<Object>>> getPurchases(@Query("ff") ScheduleChannelIds filterFilename,
                                                    @Query("lang") String language);

    /**
     * Make a purchase on behalf of the user.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchases")
    Observable<Response<Object>> makePurchase(@Body PurchaseRequest purchaseRequest,
                                        @Query("ff") ScheduleChannelIds filterFilename,
                                        @Query("lang") String language);

    /**
     * Updates a user's details.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @retrofit2.http.PATCH("account")
    Observable<Response<Void>> updateAccount(@Body AccountUpdateRequest accountUpdateRequest,
                                     @Query("ff") ScheduleChannelIds filterFilename,
                                     @Query("lang") String language);

    /**
     * Changes the account password.
     */
    @Headers({"type: accountAuth", "scope: Settings"})
    @PUT("account/password")
    Observable<Response<Void>> changePassword(@Body ChangePasswordRequest changePasswordRequest,
                                      @Query("ff") ScheduleChannelIds filterFilename,
                                      @Query("lang") String language);

    /**
     * Changes the application pin.
     */
    @Headers({"type: accountAuth", "scope: Settings"})
    @PUT("account/pin")
    Observable<Response<Void>> changePin(@Body ChangePinRequest changePinRequest,
                                         @Query("ff") ScheduleChannelIds filterFilename,
                                         @Query("lang") String language);

    /**
     * Deletes the account.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("account")
    Observable<Response<Void>> deleteAccount(@Query("ff") ScheduleChannelIds filterFilename,
                             @Query("lang") String language);

    /**
     * Updates a profile.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @retrofit2.http.PATCH("account/profiles/{id}")
    Observable<Response<Void>> updateProfileWithId(@Path("id") String id,
                                                   @Body ProfileUpdateRequest profileUpdateRequest,
                                                             @Query("ff") ScheduleChannelIds filterFilename,
                                                             @Query("lang") String language);

    /**
     * Add a payment method.
     */
    @Headers({"type: accountAuth", "scope: Commerce"})
    @POST("account/billing/methods")
    Observable<Response<Object>> addPaymentMethod(@Body AddPaymentMethodRequest addPaymentMethodRequest,
                                                   @Query("ff") ScheduleChannelIds filterFilename,
                                                   @Query("lang") String language);

    /**
     * Delete payment method
     */
    @Headers({"type: accountAuth", "scope: Commerce"})
    @DELETE("account/billing/methods/{id}")
    Observable<Response<Void>> removePaymentMethod(@Path("id") String id,
                                                   @Query("ff") ScheduleChannelIds filterFilename,
                                            @Query("lang") String language);

    /**
     * Get payment method
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/billing/methods/{id}")
    Observable<Response<Object>> getPaymentMethod(@Path("id") String id,
                                                  @Query("ff") ScheduleChannelIds filterFilename,
                                                  @Query("lang") String language);

    /**
     * Requests email verification.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/request-email-verification")
    Observable<Response<Void>> requestEmailVerification(@Query("ff") ScheduleChannelIds filterFilename,
                                            @Query("lang") String language);

    /**
     * Gets the list of payment methods for the account.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/billing/methods")
    Observable<Response<List<Object>>> getPaymentMethods(@Query("ff") ScheduleChannelIds filterFilename,
                                                    @Query("lang") String language);

    /**
     * Disables automatic extension (auto-renewal) for an account subscription.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("account/billing/subscriptions/{subscriptionNumber}")
    Observable<Response<Void>> disableAutorenewSubscription(@Path("subscriptionNumber") String subscriptionNumber,
                                                           @Body SubscriptionAutoRenewalCancellationRequest subscriptionAutoRenewalCancellationRequest,
                                                            @Query("ff") ScheduleChannelIds filterFilename,
                                                            @Query("lang") String language);

    /**
     * Enable Auto Renewal for Subscription
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @PUT("account/billing/subscriptions/{subscriptionNumber}")
    Observable<Response<Void>> enableAutorenewSubscription(@Path("subscriptionNumber") String subscriptionNumber,
                                                             @Query("ff") ScheduleChannelIds filterFilename,
                                                             @Query("lang") String language);

    /**
     * Binds an Android in-app subscription.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/iap/android")
    Observable<Response<List<BeinEntitlement>>> bindAndroidSubscription(@Body AndroidIapRequest androidIapRequest,
                                                            @Query("ff") ScheduleChannelIds filterFilename,
                                                            @Query("lang") String language);
    /**
     * Binds an Apple in-app subscription.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/iap/apple")
    Observable<Response<List<BeinEntitlement>>> bindAppleSubscription(@Body AppleIapRequest appleIapRequest,
                                                            @Query("ff") ScheduleChannelIds filterFilename,
                                                            @Query("lang") String language);

    /**
     * Restores an Apple in-app subscription.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/iap/restore/apple")
    Observable<Response<List<BeinEntitlement>>> bindAppleSubscriptionRestore(@Body AppleIapRequest appleIapRequest,
                                                                       @Query("ff") ScheduleChannelIds filterFilename,
                                                                       @Query("lang") String language);

    /**
     * Bind a roku subscription.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/iap/roku")
    Observable<Response<List<BeinEntitlement>>> bindRokuSubscription(@Body BeinRokuIapRequest rokuIapRequest,
                                                            @Query("ff") ScheduleChannelIds filterFilename,
                                                            @Query("lang") String language);

    /**
     * Gets payment form params
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/init")
    Observable<Response<Object>> getExternalPaymentInfo(@Body InitPurchaseRequest initPurchaseRequest,
                                                        @Query("ff") ScheduleChannelIds filterFilename,
                                                        @Query("lang") String language);
    /**
     * Gets payment Update form params
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/init-update")
    Observable<Response<Object>> getExternalPaymentUpdatePageInfo(@Body InitPurchaseRequest initPurchaseRequest,
                                                                  @Query("ff") ScheduleChannelIds filterFilename,
                                                                  @Query("lang") String language);
    /**
     * Finalizes an external purchase for the MENA region.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/finalize-mena")
    Observable<Response<Object>> finalizeExternalPurchaseMena(@Body BeinFinalizePurchaseRequest finalizePurchaseRequest,
                                                              @Query("ff") ScheduleChannelIds filterFilename,
                                                              @Query("lang") String language);

    /**
     * Finalizes a payment method update with an external payment provider.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/finalize-update")
    Observable<Response<List<BeinEntitlement>>> finalizeExternalUpdatePaymentMethod(@Body BeinFinalizePurchaseRequest finalizePurchaseRequest,
                                                                             @Query("ff") ScheduleChannelIds filterFilename,
                                                                             @Query("lang") String language);

    /**
     * Finalizes a purchase with an external payment provider.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/purchase/finalize")
    Observable<Response<List<BeinEntitlement>>> finalizeExternalPurchase(@Body BeinFinalizePurchaseRequest finalizePurchaseRequest,
                                                                             @Query("ff") ScheduleChannelIds filterFilename,
                                                                             @Query("lang") String language);
    /**
     * Perform Tpay initial payment processing
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/init-payment-request-dcb")
    Observable<Response<Object>> getTpayPaymentInfo(@Body DcbInitPaymentRequest initPurchaseRequest,
                                                              @Query("ff") ScheduleChannelIds filterFilename,
                                                              @Query("lang") String language);
    /**
     * Finalizes a Tpay payment.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/finalize-payment-dcb")
    Observable<Response<Object>> tpayFinalizePayment(@Body DcbFinalizePaymentRequest finalizePurchaseRequest,
                                                              @Query("ff") ScheduleChannelIds filterFilename,
                                                              @Query("lang") String language);

    /**
     * Handles tpay purchase code resending.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/billing/resend-code-dcb")
    Observable<Response<Void>> tpayResendCode(@Body DcbResendCodeRequest resendCodeRequest,
                                                    @Query("ff") ScheduleChannelIds filterFilename,
                                                    @Query("lang") String language);

    /**
     * Gets available billing products, filtered by item and device.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/products")
    Observable<Response<List<Plan>>> getAccountProducts(@Query("itemId") String itemId,
                                 @Query("device") String device,
                                 @Query("ff") ScheduleChannelIds filterFilename,
                                 @Query("lang") String language);

    /**
     * Generates a nonce.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/nonce")
    Observable<Response<Object>> generateNonce(@Query("ff") ScheduleChannelIds filterFilename, @Query("lang") String language);

    /**
     * Tokenize Video Asset URL
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/video/diva/download")
    Observable<Response<TokenizeAssetUrlResponse>> tokenizeAssetUrl(@Body DivaTokenizeAssetUrlRequest request,
                                                                    @Query("ff") ScheduleChannelIds filterFilename,
                                                                    @Query("lang") String language);
    /**
     * Registers a device.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/devices")
    Observable<Response<Device>> registerDevice(@Body DeviceRegistrationRequest2 deviceRegistrationRequest,
                                    @Query("ff") ScheduleChannelIds filterFilename,
                                    @Query("lang") String language);


    /**
     * Authorize device
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/devices/authorization")
    Observable<Response<Device>> authorizeDevice(@Body DeviceAuthorizationCode code,
                                             @Query("ff") ScheduleChannelIds filterFilename,
                                             @Query("lang") String language);

    /**
     * Get a device object.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/devices/{id}")
    Observable<Response<Device>> getDevice(@Path("id") String id,
                                           @Query("ff") ScheduleChannelIds filterFilename,
                                           @Query("lang") String language);

    /**
     * Renames a device associated to the account.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @PUT("account/devices/{id}/name")
    Observable<Response<Void>> renameDevice(@Path("id") String id,
                                    @Query("name") String name,
                                    @Query("ff") ScheduleChannelIds filterFilename,
                                    @Query("lang") String language);

    /**
     * Get device objects of the user associated with external user's id.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/{id}/devices")
    Observable<Response<AccountDevices>> getDevicesByExternalUserId(@Path("id") String id,
                                                                    @Query("ff") ScheduleChannelIds filterFilename,
                                                                    @Query("lang") String language);

    /**
     * Get device objects of the user.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("account/devices")
    Observable<Response<AccountDevices>> getDevices(@Query("ff") ScheduleChannelIds filterFilename,
                                             @Query("lang") String language);

    /**
     * Deregister a device associated to the account.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("account/devices/{id}")
    Observable<Response<Void>> deregisterDevice(@Path("id") String id, @Query("ff") ScheduleChannelIds filterFilename,
                                         @Query("lang") String language);


    /**
     * Deregisters all devices associated to the account.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("account/{id}/devices")
    Observable<Response<Void>> deregisterAllDevices(@Path("id") String id, @Query("ff") ScheduleChannelIds filterFilename,
                                         @Query("lang") String language);

    /**
     * Amends a subscription rate plan.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("account/subscription/amendments")
    Observable<Response<Object>> amendSubscriptionRatePlan(@Body RatePlanAmendmentRequest ratePlanAmendmentRequest,
                                                    @Query("lang") String language);

    /**
     * Redirects user to complete a profile.
     */
    @GET("completeprofile")
    Observable<Response<ServiceError>> redirectPartner(@Query("user") String user,
                                                        @Query("device") String device,
                                                        @Query("ff") ScheduleChannelIds filterFilename,
                                                        @Query("lang") String language);
}
