/*
 * Declares the app's HTTP calls as a Retrofit service interface. A Retrofit instance generates the
 * implementation, and each method only builds a Call, which sends nothing until the caller runs
 * execute or enqueue. Every method except the two multipart uploads at the end sends a
 * uri-environment header. Of those, all but authorize, checkactiveuserwithphone and register also
 * send x-access-token, so callers pass both strings into every request; nothing here holds shared
 * state. Most calls post URL-encoded forms whose keys come from the @Field annotations, and the
 * response body is parsed by the instance's converter into the declared type.
 */
package fm.breakout.app.restapi;

import com.google.gson.JsonObject;

import fm.breakout.app.cloudemodel.ServerResponse;
import fm.breakout.app.cloudepojo.Root;
import fm.breakout.app.models.ActivityData;
import fm.breakout.app.models.ActivityModelResponse;
import fm.breakout.app.models.AllNewCommentModels;
import fm.breakout.app.models.AllNewLikeModels;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.BadgesListModel;
import fm.breakout.app.models.BrandModule;
import fm.breakout.app.models.BreakoutFeedList;
import fm.breakout.app.models.CreateCommitResponse;
import fm.breakout.app.models.CreateEvent;
import fm.breakout.app.models.CreateWallPostResponse;
import fm.breakout.app.models.EventTypeChange;
import fm.breakout.app.models.FollowingFollowers;
import fm.breakout.app.models.Followus;
import fm.breakout.app.models.GetEvents;
import fm.breakout.app.models.GetInterest;
import fm.breakout.app.models.GetUsers;
import fm.breakout.app.models.Login;
import fm.breakout.app.models.Me;
import fm.breakout.app.models.Only_event_user_list;
import fm.breakout.app.models.PlatformchargeListModel;
import fm.breakout.app.models.Profile;
import fm.breakout.app.models.PromotionalModel;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.models.Register;
import fm.breakout.app.models.RewardsResponse;
import fm.breakout.app.models.SearchResponse;
import fm.breakout.app.models.Share_story;
import fm.breakout.app.models.SpecificTribeModel;
import fm.breakout.app.models.StoryUrl;
import fm.breakout.app.models.ThemeResponse;
import fm.breakout.app.models.TokenHistoryResponse;
import fm.breakout.app.models.TribeCreateModel;
import fm.breakout.app.models.UpEvents;
import fm.breakout.app.models.UserDetails;
import fm.breakout.app.models.UserEvents;
import fm.breakout.app.models.UserPermissions;
import fm.breakout.app.models.User_Avalabale;
import fm.breakout.app.models.WallLikeModel;
import fm.breakout.app.notificationList.NotificationModel;
import fm.breakout.app.trending.pojo.TrendingDetailResponse;
import fm.breakout.app.tribe.JoinTribeModel;
import fm.breakout.app.tribe.TribeFollowFollowerModel;
import fm.breakout.app.tribe.TribeMemberListModel;
import fm.breakout.app.tribe.Yourtribesmodel;
import fm.breakout.app.wallet.pojo.WalletHistoryResponse;
import fm.breakout.app.wallet.pojo.WalletResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CallApi {


    @FormUrlEncoded
    @POST("v3/authorize")
    Call<Login> authorize(
            @Header("uri-environment") String env,
            @Field("phoneNumber") String phoneNumber,
            @Field("fcmToken") String fcmToken
    );

    /**
     * Like authorize, runs without an access token. The body holds a single phoneNumber pair,
     * percent-encoded by the form encoder.
     */
    @FormUrlEncoded
    @POST("1/checkactiveuserwithphone")
    Call<User_Avalabale> checkactiveuserwithphone(
            @Header("uri-environment") String env,
            @Field("phoneNumber") String phoneNumber
    );

    /**
     * Also needs no token. invitedBy is a primitive int, so it is always present in the body, as
     * "0" when the caller passes zero, whereas any null String key is dropped. Wire keys come from
     * the annotations, so the parameter invitation_code fills invitationCode and birthdate fills
     * birthDate; renaming Java parameters never changes the request.
     */
    @FormUrlEncoded
    @POST("1/register")
    Call<Register> register(
            @Header("uri-environment") String env,
            @Field("phoneNumber") String phoneNumber,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("userName") String userName,
            @Field("timezone") String timezone,
            @Field("currentTime") String currentTime,
            @Field("invitedBy") int invitedBy,
            @Field("fcmToken") String fcmToken,
            @Field("invitationCode") String invitation_code,
            @Field("gender") String gender,
            @Field("race") String race,
            @Field("email") String email,
            @Field("birthDate") String birthdate
    );

    /**
     * Targets the 1/ profile path, where socialLink is a plain String. newprofileupdate and
     * newprofileupdate_edit post to v2/profileupdate instead, with socialLink as a JSONArray and
     * an email key.
     */
    @FormUrlEncoded
    @POST("1/profileupdate")
    Call<Profile> profileupdate(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("bioData") String bioData,
            @Field("profilePicture") String profilePicture,
            @Field("socialLink") String socialLink,
            @Field("audioUrl") String audioUrl,
            @Field("userCover") String userCover

    );

    /**
     * socialLink is a JSONArray. Unless a registered converter handles that type, Retrofit's
     * built-in fallback sends its toString, so the array's JSON text, for example ["a","b"],
     * becomes one encoded value under the socialLink key.
     */
    @FormUrlEncoded
    @POST("v2/profileupdate")
    Call<Profile> newprofileupdate(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("bioData") String bioData,
            @Field("profilePicture") String profilePicture,
            @Field("socialLink") JSONArray socialLink,
            @Field("audioUrl") String audioUrl,
            @Field("userCover") String userCover,
            @Field("email") String email
    );

    /**
     * Same endpoint and JSONArray handling as newprofileupdate, plus gender, race and birthDate.
     * The two methods build independent requests, so a change to the shared form keys has to be
     * made in both.
     */
    @FormUrlEncoded
    @POST("v2/profileupdate")
    Call<Profile> newprofileupdate_edit(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("bioData") String bioData,
            @Field("profilePicture") String profilePicture,
            @Field("socialLink") JSONArray socialLink,
            @Field("audioUrl") String audioUrl,
            @Field("userCover") String userCover,
            @Field("gender") String gender,
            @Field("race") String race,
            @Field("email") String email,
            @Field("birthDate") String birthdate
    );

    /**
     * The parameter plateforms is sent under the key devicePlatform. The other five Strings use
     * keys matching their names, and any that is null is left out of the body.
     */
    @FormUrlEncoded
    @POST("1/validatefcmtoken")
    Call<AppContent> validateFcmToken(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("fcmToken") String fcmToken,
            @Field("appVersion") String appVersion,
            @Field("devicePlatform") String plateforms,
            @Field("timezone") String timezone,
            @Field("device") String device,
            @Field("osVersion") String osVersion
    );

    /**
     * One-key form, so a null email yields an empty form body with only the two headers set.
     */
    @FormUrlEncoded
    @POST("1/confirmemail")
    Call<AppContent> confirmEmail(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("email") String email
    );

    @POST("1/removeprofilepicture")
    Call<AppContent> removeProfilePicture(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Same header-only, empty-body POST shape as removeProfilePicture, on the user-cover path.
     */
    @POST("1/removeusercover")
    Call<AppContent> removeusercover(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Same header-only, empty-body POST shape, on the audio-profile path.
     */
    @POST("1/removeaudioprofile")
    Call<AppContent> removeAudioProfile(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * The Java parameter user_id is sent under the key userId. userUnBlock has the identical shape
     * on its own path, so one user id String serves both calls.
     */
    @FormUrlEncoded
    @POST("1/block")
    Call<AppContent> userBlock(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") String user_id
    );

    @FormUrlEncoded
    @POST("1/unblock")
    Call<AppContent> userUnBlock(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") String user_id
    );

    /**
     * page is a primitive int, so it is always written as decimal text, including 0.
     */
    @FormUrlEncoded
    @POST("1/getactivity")
    Call<ActivityData> getActivityCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("page") int page
    );

    /**
     * activity is a String that is dropped when null, while flag is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("1/setactivity")
    Call<ActivityData> setActivityCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("activity") String activity,
            @Field("flag") int flag
    );

    /**
     * Uses the key search for the query text, where the other search calls here use term.
     */
    @FormUrlEncoded
    @POST("1/forwardusersearch")
    Call<Followus> forwardusersearch(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Posts to v2/startevent with eventId as an int, while createEevent passes its eventId as a
     * String. Both end up as the same form text, for example 42 and "42" both send eventId=42.
     */
    @FormUrlEncoded
    @POST("v2/startevent")
    Call<CreateEvent> breakoutEvent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int  eventId
    );

    /**
     * Posts to v2/geteventsdetails, so it reads event details by id rather than creating an event.
     */
    @FormUrlEncoded
    @POST("v2/geteventsdetails")
    Call<CreateEvent> createEevent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") String  eventId
    );

    /**
     * Sends twenty form keys, all Strings, so numeric or flag values such as roomPrice,
     * breakoutTokens and isRecording are turned into text by the caller. Any null one is omitted
     * rather than sent empty. interestIds is a single String, so several ids reach the server only
     * as whatever text the caller joined.
     */
    @FormUrlEncoded
    @POST("v3/createevent")
    Call<CreateEvent> createevent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventName") String eventName,
            @Field("hostedBy") String hostedBy,
            @Field("date") String date,
            @Field("time") String time,
            @Field("description") String description,
            @Field("rules") String rules,
            @Field("currentTime") String currentTime,
            @Field("eventType") String eventType,
            @Field("audioDescriptionUrl") String audioDescriptionUrl,
            @Field("roomType") String roomType,
            @Field("roomPrice") String roomPrice,
            @Field("breakoutTokens") String breakoutTokens,
            @Field("isRecording") String isRecording,
            @Field("brandId") String brandId,
            @Field("brandName") String brandName,
            @Field("tagline") String tagline,
            @Field("logo") String logo,
            @Field("themeId") String themeId,
            @Field("inAppProductId") String inAppProductId,
            @Field("interestIds") String interestIds
    );

    /**
     * A shorter create call on v3/createnewevent with six keys. It has no date, time, room, price,
     * brand or theme fields, so only the name, description, host, type, audio URL and interest ids
     * travel.
     */
    @FormUrlEncoded
    @POST("v3/createnewevent")
    Call<CreateEvent> createnewevent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventName") String eventName,
            @Field("description") String description,
            @Field("hostedBy") String hostedBy,
            @Field("eventType") String eventType,
            @Field("audioDescriptionUrl") String audioDescriptionUrl,
            @Field("interestIds") String interestIds
    );

    /**
     * Carries the same twenty keys as createevent plus eventId first. Form pairs are written in
     * parameter order, and each null String drops its key.
     */
    @FormUrlEncoded
    @POST("v3/updateevent")
    Call<CreateEvent> updateevent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") String eventId,
            @Field("eventName") String eventName,
            @Field("hostedBy") String hostedBy,
            @Field("date") String date,
            @Field("time") String time,
            @Field("description") String description,
            @Field("rules") String rules,
            @Field("currentTime") String currentTime,
            @Field("eventType") String eventType,
            @Field("audioDescriptionUrl") String audioDescriptionUrl,
            @Field("roomType") String roomType,
            @Field("roomPrice") String roomPrice,
            @Field("breakoutTokens") String breakoutTokens,
            @Field("isRecording") String isRecording,
            @Field("brandId") String brandId,
            @Field("brandName") String brandName,
            @Field("tagline") String tagline,
            @Field("logo") String logo,
            @Field("themeId") String themeId,
            @Field("inAppProductId") String inAppProductId,
            @Field("interestIds") String interestIds
    );


    /**
     * Posts eventId as an int to 1/deleteevent, the same path, key and type as deleteEvent, so the
     * two methods produce identical requests.
     */
    @FormUrlEncoded
    @POST("1/deleteevent")
    Call<AppContent> delete_room_everyone(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int eventId
    );

    /**
     * Sends type, term and page in that order. getUpcomingSearchEvent sends the same three keys as
     * page, term, type to another path, and returns UpEvents instead of SearchResponse.
     */
    @FormUrlEncoded
    @POST("1/search")
    Call<SearchResponse> searchEvent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("type") String type,
            @Field("term") String term,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("v2/searchupcomingevent")
    Call<UpEvents> getUpcomingSearchEvent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("page") int page,
            @Field("term") String term,
            @Field("type") String type
    );

    /**
     * Only page is sent; no user id is in the body, so the token header is the only caller
     * identity in this request.
     */
    @FormUrlEncoded
    @POST("v6/getevents")
    Call<GetEvents> getAllEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("page") int page
    );

    /**
     * Like getAllEvents, it sends page alone and no userId field.
     */
    @FormUrlEncoded
    @POST("1/getuserevents")
    Call<UserEvents> getUserEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("page") int page
    );

    /**
     * Carries a term key for filtering. userfollowingsCall and userfollowersCall post the same
     * userId and page without term.
     */
    @FormUrlEncoded
    @POST("1/followings")
    Call<Followus> followingsCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId,
            @Field("page") int page,
            @Field("term") String term
    );

    /**
     * Same as followingsCall minus term, on the 1/userfollowings path.
     */
    @FormUrlEncoded
    @POST("1/userfollowings")
    Call<Followus> userfollowingsCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId,
            @Field("page") int page
    );

    /**
     * Mirrors followingsCall, with userId, page and term, on the followers path.
     */
    @FormUrlEncoded
    @POST("1/followers")
    Call<Followus> followersCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId,
            @Field("page") int page,
            @Field("term") String term
    );

    /**
     * eventId is an int, so it is always sent. The response is read as Only_event_user_list rather
     * than AppContent.
     */
    @FormUrlEncoded
    @POST("1/joinevent")
    Call<Only_event_user_list> joinEventCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int eventId
    );

    /**
     * Both userId and eventId are primitive ints, so both keys are always present, even when zero.
     */
    @FormUrlEncoded
    @POST("1/sendnotification")
    Call<AppContent> sendNotifications(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") int userId,
            @Field("eventId") int event_id
    );

    /**
     * eventId and notifyBefore are both ints and always sent; the form carries no unit for
     * notifyBefore.
     */
    @FormUrlEncoded
    @POST("1/notifyme")
    Call<AppContent> notifyMe(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int eventId,
            @Field("notifyBefore") int notifyBefore
    );

    /**
     * eventId is a String here, so a null drops the key and leaves a body with no fields.
     */
    @FormUrlEncoded
    @POST("1/hideevents")
    Call<AppContent> hideEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") String eventId
    );

    /**
     * Same single String eventId form as hideEvents, on the publish path.
     */
    @FormUrlEncoded
    @POST("1/publishedcompletedevents")
    Call<AppContent> publishCompletedEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") String eventId
    );

    /**
     * Unlike hideEvents, eventId here is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("1/removeevent")
    Call<AppContent> removeEvent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int eventId
    );

    /**
     * Four String keys; the report target goes under reportedId, and any null key is left out.
     */
    @FormUrlEncoded
    @POST("1/userreport")
    Call<AppContent> userReport(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("reportedId") String reportedId,
            @Field("email") String email,
            @Field("reportType") String reportType,
            @Field("note") String note
    );

    /**
     * Sends phoneNumber and userLink; both are Strings and dropped when null.
     */
    @FormUrlEncoded
    @POST("1/invite")
    Call<AppContent> userInvite(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("phoneNumber") String phoneNumber,
            @Field("userLink") String userLink
    );

    /**
     * eventId is an int, so leaving an event always names one, 0 included.
     */
    @FormUrlEncoded
    @POST("1/leftevent")
    Call<AppContent> leftEventCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int eventId
    );

    /**
     * Follow and unFollowCall share this single-key userId shape and differ only in path.
     */
    @FormUrlEncoded
    @POST("1/follow")
    Call<AppContent> followCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") String userId
    );

    /**
     * Same userId form as followCall, on the unfollow path.
     */
    @FormUrlEncoded
    @POST("1/unfollow")
    Call<AppContent> unFollowCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") String userId
    );

    /**
     * A GET carries no body, so the request is the path and the two headers; the result is parsed
     * into Me.
     */
    @GET("v7/me")
    Call<Me> getUserData(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Sends both userId and userName. A caller holding only one can pass null for the other, and
     * that key is then left out.
     */
    @FormUrlEncoded
    @POST("v3/getuserdetails")
    Call<UserDetails> getUserDetails(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") String userId,
            @Field("userName") String userName
    );

    /**
     * No userId key, only page and term, so the list is scoped by the token header alone.
     */
    @FormUrlEncoded
    @POST("1/followingfollowerslist")
    Call<FollowingFollowers> followingfollowerslist(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("page") int page,
            @Field("term") String term
    );

    /**
     * GET with only headers, answered as BrandModule.
     */
    @GET("1/mybrands")
    Call<BrandModule> getBrand(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token
    );

    /**
     * Four String keys for a new brand; themeId is text here, as in createevent.
     */
    @FormUrlEncoded
    @POST("1/createbrand")
    Call<AppContent> createBrand(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("brandName") String brandName,
            @Field("tagline") String tagline,
            @Field("logo") String logo,
            @Field("themeId") String themeId
    );

    /**
     * Same keys as createBrand plus brandId first.
     */
    @FormUrlEncoded
    @POST("1/updatebrands")
    Call<AppContent> updateBrand(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("brandId") String brandId,
            @Field("brandName") String brandName,
            @Field("tagline") String tagline,
            @Field("logo") String logo,
            @Field("themeId") String themeId
    );

    /**
     * One-key form with brandId.
     */
    @FormUrlEncoded
    @POST("1/deletebrand")
    Call<AppContent> deleteBrands(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("brandId") String brandId
    );

    /**
     * GET with headers only; the response is read as BreakoutFeedList.
     */
    @GET("v2/breakoutfeed")
    Call<BreakoutFeedList> getBreakoutfeedList(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token) ;

    /**
     * Same path, key and int type as delete_room_everyone.
     */
    @FormUrlEncoded
    @POST("1/deleteevent")
    Call<AppContent> deleteEvent(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") int eventId
    );

    /**
     * Same as followersCall without term.
     */
    @FormUrlEncoded
    @POST("1/userfollowers")
    Call<Followus> userfollowersCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId,
            @Field("page") int page
    );

    /**
     * Reads 1/getcategories into GetInterest; getReCategory reads v2/getcategories into
     * ReCategoryResponse, so the two versions are not interchangeable.
     */
    @GET("1/getcategories")
    Call<GetInterest> getInterestCategory(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token
    );

    /**
     * categoryIds is one String, so the caller joins several ids into the single value.
     */
    @FormUrlEncoded
    @POST("v2/setcategories")
    Call<AppContent> setInterestCategory(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("categoryIds") String categoryIds
    );

    /**
     * A single contentType key selects the content, and the answer is parsed into AppContent.
     */
    @FormUrlEncoded
    @POST("1/appcontent")
    Call<AppContent> appContentCall(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("contentType") String contentType);

    /**
     * GET with headers only, parsed into UserPermissions.
     */
    @GET("1/userpermissions")
    Call<UserPermissions> getUserPermissions(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token
    );

    /**
     * POST without fields, so Retrofit sends an empty body.
     */
    @POST("1/getinfluencers")
    Call<GetUsers> getInfluencers(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Returns the same GetUsers type as getInfluencers, for one userId.
     */
    @FormUrlEncoded
    @POST("1/otheruserstatus")
    Call<GetUsers> otheruserstatus(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("userId") String userId
    );

    /**
     * term and page for user search; page is always sent.
     */
    @FormUrlEncoded
    @POST("1/searchusers")
    Call<GetUsers> getSearchUsers(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("term") String term,
            @Field("page") int page
    );

    /**
     * Empty-body POST, like getInfluencers.
     */
    @POST("1/logouttime")
    Call<AppContent> logouttime(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Empty-body POST; the token header is the only identity sent.
     */
    @POST("1/deleteaccount")
    Call<AppContent> deleteAccount(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Sends roomId and clientId as Strings; a null one is omitted.
     */
    @FormUrlEncoded
    @POST("1/checkstripepayment")
    Call<AppContent> checkStripePayment(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("roomId") String roomId,
            @Field("clientId") String clientId
    );

    /**
     * One-key form with roomId on the 1/stripecheckout path.
     */
    @FormUrlEncoded
    @POST("1/stripecheckout")
    Call<AppContent> callCheckout(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("roomId") String roomId
    );

    /**
     * GET with headers only on the 1/stripeauthcheck path.
     */
    @GET("1/stripeauthcheck")
    Call<AppContent> checkStripeConnecte(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * Same roomId-only form as callCheckout, on the token payment path.
     */
    @FormUrlEncoded
    @POST("1/breakouttokenpayment")
    Call<AppContent> breakoutPayment(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("roomId") String roomId
    );

    /**
     * Sends eventId and emoji as Strings under those keys, so the emoji text is percent-encoded by
     * the form encoder.
     */
    @FormUrlEncoded
    @POST("1/seteventreaction")
    Call<AppContent> Emoji_liveroom_save(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("eventId") String eventId,
            @Field("emoji")  String emoji
    );


    /**
     * GET with headers only, parsed into ThemeResponse.
     */
    @GET("1/theme")
    Call<ThemeResponse> themeSelect(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token
    );

    /**
     * This and the next three calls each send one badgeId String and differ in path.
     */
    @FormUrlEncoded
    @POST("1/purchasebadge")
    Call<AppContent> purchaseBadges(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("badgeId") String badgeId
    );

    /**
     * Same badgeId form, on the 1/setbadge path.
     */
    @FormUrlEncoded
    @POST("1/setbadge")
    Call<AppContent> setBadges(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("badgeId") String badgeId
    );

    /**
     * Same badgeId form, on the 1/unsetbadge path.
     */
    @FormUrlEncoded
    @POST("1/unsetbadge")
    Call<AppContent> unsetbadge(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("badgeId") String badgeId
    );


    /**
     * Posts badgeId to 1/stripeproductpayment.
     */
    @FormUrlEncoded
    @POST("1/stripeproductpayment")
    Call<AppContent> setBadgePayment(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("badgeId") String badgeId
    );


    /**
     * GET parsed into BadgesListModel, the same type getBadgesUser returns.
     */
    @GET("1/getbadgelist")
    Call<BadgesListModel> getBadgesList (
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token
    );


    /**
     * Same headers and response type as getBadgesList, from the 1/getpurchasebadge path.
     */
    @GET("1/getpurchasebadge")
    Call<BadgesListModel> getBadgesUser (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token
    );


    /**
     * Posts to 1/setwalllike with the same three keys as setAllWallLike; the only difference is
     * that the reply is parsed as AppContent instead of WallLikeModel.
     */
    @FormUrlEncoded
    @POST("1/setwalllike")
    Call<AppContent> setWallLike(
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("wallpostId") String  wallpostId,
            @Field("emoji") String emoji,
            @Field("likerUserId") String  likerUserId
    );


    /**
     * Reads 1/getstoryview with an int storyId; getShareStory uses 1/getstory with the same key.
     */
    @FormUrlEncoded
    @POST("1/getstoryview")
    Call<StoryUrl> getStory (
        @Header("uri-environment") String env,
        @Header("x-access-token") String token,
            @Field("storyId") int storyId
        );

    /**
     * Only a page int is sent, always present.
     */
    @FormUrlEncoded
    @POST("v3/followersstoryurl")
    Call<StoryUrl> followersStory (
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("page") int page
    );

          /**
           * GET with headers only, parsed into PromotionalModel.
           */
          @GET("1/getpromotional")
    Call<PromotionalModel> getpromotional (
                @Header("uri-environment") String env,
                @Header("x-access-token") String token
        );


    @POST("1/deletewallpost")
    @FormUrlEncoded
    Call<AppContent> deleteWallPost (
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("wallpostId") String wallpostId
            );


    /**
     * Despite the get prefix, this posts a report with wallpostId and note.
     */
    @POST("1/wallpostreport")
    @FormUrlEncoded
    Call<AppContent> getWallPostReport (
            @Header("uri-environment") String env,
            @Header("x-access-token") String token,
            @Field("wallpostId") String  wallpostId,
            @Field("note") String note


            );



    /**
     * GET of v2/getcategories, parsed into ReCategoryResponse, the same type getUserInterest
     * returns.
     */
    @GET("v2/getcategories")
    Call <ReCategoryResponse> getReCategory (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token

    );

    /**
     * Sends one userId and reads the reply as ReCategoryResponse.
     */
    @FormUrlEncoded
    @POST("v2/getuserinterests")
    Call<ReCategoryResponse> getUserInterest(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId
    );
    /**
     * Posts to v2/getposts with one wallpostId and parses ActivityModelResponse.
     */
    @FormUrlEncoded
    @POST("v2/getposts")
    Call<ActivityModelResponse> getPostCommentData (
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("wallpostId") String wallpostId

    );

    /**
     * One categoryId key, answered as TrendingDetailResponse.
     */
    @FormUrlEncoded
    @POST("1/getcategoryexclusivedata")
    Call<TrendingDetailResponse> getTrendingDetail(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("categoryId") String categoryId
    );


    /**
     * userId then page; page is always sent.
     */
    @FormUrlEncoded
    @POST("v2/getwallpost")
    Call<ActivityModelResponse> getWallPost(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId,
            @Field("page") int page
    );

    /**
     * Posts to v5/setwallpost with eight String keys. Media and attachment keys left null are
     * omitted, so a text-only post sends only the keys that have values.
     */
    @FormUrlEncoded
    @POST("v5/setwallpost")
    Call<CreateWallPostResponse> setWallPost(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("audioUrl") String audioUrl,
            @Field("wallpostText") String wallpostText,
            @Field("type") String  type,
            @Field("userId") String  userId,
            @Field("attachmentType") String  attachmentType,
            @Field("attachmentId") String  attachmentId,
            @Field("mediaUrl") String  mediaUrl,
            @Field("thumbnailUrl") String  thumbnailUrl

    );

    /**
     * Posts to v4/setwallpost, an older path than setWallPost's v5, with the same eight keys plus
     * tribeId.
     */
    @FormUrlEncoded
    @POST("v4/setwallpost")
    Call<CreateWallPostResponse> setTribeWallPost(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("audioUrl") String audioUrl,
            @Field("wallpostText") String wallpostText,
            @Field("type") String  type,
            @Field("userId") String  userId,
            @Field("attachmentType") String  attachmentType,
            @Field("attachmentId") String  attachmentId,
            @Field("mediaUrl") String  mediaUrl,
            @Field("thumbnailUrl") String  thumbnailUrl,
            @Field("tribeId") String tribeId

    );

    /**
     * Uses the key wallType where the set calls use type, and adds wallpostId to name the post
     * being changed.
     */
    @FormUrlEncoded
    @POST("v2/updatewallpost")
    Call<CreateWallPostResponse> updateWallPost(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("audioUrl") String audioUrl,
            @Field("mediaUrl") String  mediaUrl,
            @Field("wallpostText") String wallpostText,
            @Field("wallType") String  wallType,
            @Field("userId") String  userId,
            @Field("attachmentType") String  attachmentType,
            @Field("attachmentId") String  attachmentId,
            @Field("wallpostId") String  wallpostId,
            @Field("thumbnailUrl") String  thumbnailUrl

    );


    /**
     * Sends page before userId; getuserupcomingevents sends userId before page. Form order follows
     * the parameter list.
     */
    @FormUrlEncoded
    @POST("v2/usercompletedevents")
    Call<UserEvents> getUsercompletedevents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("page") int page,
            @Field("userId") String userId
    );

    /**
     * userId and page on the v3 upcoming path.
     */
    @FormUrlEncoded
    @POST("v3/userupcomingevents")
    Call<UserEvents> getuserupcomingevents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("userId") String userId,
            @Field("page") int page);


    /**
     * The 1/ comment call with three keys; setWallPostComment adds commentId and reply on v2.
     */
    @FormUrlEncoded
    @POST("1/setwallcomment")
    Call<CreateCommitResponse> setWallComment(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("wallpostId") String wallpostId,
            @Field("commenterUserId") String commenterUserId,
            @Field("comment") String comment
    );

    /**
     * commentId is a boxed Integer, so passing null drops that key from the body entirely, while
     * int fields elsewhere always send a value, including 0.
     */
    @FormUrlEncoded
    @POST("v2/setwallcomment")
    Call<CreateCommitResponse> setWallPostComment(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("wallpostId") String wallpostId,
            @Field("commenterUserId") String commenterUserId,
            @Field("comment") String comment,
            @Field("commentId") Integer commentId,
            @Field("reply") String reply

    );

    /**
     * Uses commentsId (plural) as its key; getAllCommentLikeData uses commentId for its comment
     * key.
     */
    @FormUrlEncoded
    @POST("1/setwallpostcommentslike")
    Call<CreateCommitResponse> setWallCommentLike(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("commentsId") String commentsId,
            @Field("wallpostId") String wallpostId,
            @Field("emoji") String emoji,
            @Field("likerUserId") String  likerUserId
    );

    /**
     * Adds commentReplyId to the v1 keys and returns a raw Gson JsonObject, so callers read the
     * reply by key name rather than through a model class.
     */
    @FormUrlEncoded
    @POST("v2/setwallpostcommentslike")
    Call<JsonObject> setAllCommentLike(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("commentsId") String commentsId,
            @Field("wallpostId") String wallpostId,
            @Field("emoji") String emoji,
            @Field("likerUserId") String  likerUserId,
            @Field("commentReplyId") String commentReplyId
    );

    /**
     * The v2 delete carries commentReplyId alongside commentsId; deleteWallComment on the 1/ path
     * sends only commentsId.
     */
    @FormUrlEncoded
    @POST("v2/deletewallpostcomment")
    Call<CreateCommitResponse> deleteWallPostComment(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("commentsId") String commentsId,
            @Field("commentReplyId") String commentReplyId
    );


    /**
     * Single commentsId key.
     */
    @FormUrlEncoded
    @POST("1/deletewallpostcomment")
    Call<CreateCommitResponse> deleteWallComment(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("commentsId") String commentsId
    );

    /**
     * feedType and page; getAllTribeFeeds adds tribeId and posts to 1/tribeactivity.
     */
    @FormUrlEncoded
    @POST("v2/activity")
    Call<ActivityModelResponse> getAllAttachResponse(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("feedType") String feedType,
            @Field("page") int page

    );

    /**
     * Same as getAllAttachResponse plus tribeId, parsed into the same ActivityModelResponse.
     */
    @FormUrlEncoded
    @POST("1/tribeactivity")
    Call<ActivityModelResponse> getAllTribeFeeds(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("feedType") String feedType,
            @Field("page") int page,
            @Field("tribeId") String tribeId
    );



    /**
     * Same path and keys as setWallLike, parsed as WallLikeModel.
     */
    @FormUrlEncoded
    @POST("1/setwalllike")
    Call<WallLikeModel> setAllWallLike(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("wallpostId") String wallpostId,
            @Field("emoji") String emoji,
            @Field("likerUserId") String  likerUserId
    );



    /**
     * wallpostId and page, parsed into AllNewLikeModels.
     */
    @FormUrlEncoded
    @POST("1/activitylikes")
    Call<AllNewLikeModels> getAllNewLikeData (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("wallpostId") String wallpostId,
            @Field("page") int page

    );

    /**
     * Sends commentId and commentReplyId with page; a null commentReplyId is omitted.
     */
    @FormUrlEncoded
    @POST("1/activitycommentlikes")
    Call<AllNewLikeModels> getAllCommentLikeData (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("commentId") String commentId,
            @Field("commentReplyId") String commentReplyId,
            @Field("page") int page

    );


    /**
     * wallpostId and page, parsed into AllNewCommentModels.
     */
    @FormUrlEncoded
    @POST("v2/activitycomments")
    Call<AllNewCommentModels> getUserComments(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("wallpostId") String wallpostId,
            @Field("page") int page
    );


    /**
     * Only page is sent.
     */
    @FormUrlEncoded
    @POST("v2/getnotifications")
    Call<NotificationModel> notificationResponse(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("page") int page
    );


    /**
     * page then userId, parsed into Yourtribesmodel.
     */
    @FormUrlEncoded
    @POST("v2/gettribe")
    Call <Yourtribesmodel> tribesResponse(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("page") int page,
            @Field("userId")  String userId

    );

    /**
     * Seven String keys; categoryIds is one joined String, as in setInterestCategory.
     */
    @FormUrlEncoded
    @POST("v2/createtribe")
    Call<TribeCreateModel> createTribe(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeImage") String tribeImage,
            @Field("tribeName") String tribeName,
            @Field("membership") String membership,
            @Field("postRule") String postRule,
            @Field("description") String description,
            @Field("categoryIds") String categoryIds,
            @Field("feedRule") String feedRule
    );

    /**
     * One tribeId key, answered as SpecificTribeModel.
     */
    @FormUrlEncoded
    @POST("v2/getspecifictribe")
    Call<SpecificTribeModel> specificTribe(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId
    );

    /**
     * Sends tribeId and userId, and parses the reply into JoinTribeModel, the type joinTribe also
     * returns.
     */
    @FormUrlEncoded
    @POST("1/tribeinvite")
    Call <JoinTribeModel> getTribeInvite (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("userId") String userId
    );


    /**
     * tribeId, term and page; page is always sent.
     */
    @FormUrlEncoded
    @POST("1/gettribemembers")
    Call <TribeMemberListModel> getTribeMemberList (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("term") String term,
            @Field("page") int page
    );

    /**
     * tribeId and userId, answered as AppContent.
     */
    @FormUrlEncoded
    @POST("1/removetribemember")
    Call <AppContent> deleteUserFromTribe (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("userId") String userId
    );

    /**
     * Same tribeId, term and page keys as getTribeMemberList, on a different path.
     */
    @FormUrlEncoded
    @POST("1/tribefollowingfollowerslist")
    Call <TribeFollowFollowerModel> getTribeFollowMemberList (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("term") String term,
            @Field("page") int page
    );

    /**
     * One of three methods posting to v2/updatetribe, each with a different key set. tribeRules is
     * a JSONArray sent as its toString JSON text, unless a registered converter handles it.
     */
    @FormUrlEncoded
    @POST("v2/updatetribe")
    Call <AppContent> updateTribeRules (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("tribeRules") JSONArray tribeRules
    );

    /**
     * Sends only tribeId and tribeImage to the shared v2/updatetribe path.
     */
    @FormUrlEncoded
    @POST("v2/updatetribe")
    Call <AppContent> updateTribeImage (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("tribeImage") String tribeImage
    );

    /**
     * The full update on v2/updatetribe: eight String keys, each dropped when null.
     */
    @FormUrlEncoded
    @POST("v2/updatetribe")
    Call <AppContent> updateTribe (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("tribeImage") String tribeImage,
            @Field("tribeName") String tribeName,
            @Field("membership") String membership,
            @Field("postRule") String postRule,
            @Field("description") String description,
            @Field("categoryIds") String categoryIds,
            @Field("feedRule") String feedRule
    );

    /**
     * Single tribeId key.
     */
    @FormUrlEncoded
    @POST("1/deletetribe")
    Call <AppContent> deleteTribe (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId
    );

    /**
     * One tribeId key, parsed into JoinTribeModel.
     */
    @FormUrlEncoded
    @POST("1/jointribe")
    Call <JoinTribeModel> joinTribe (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId

    );

    /**
     * Names the member under memberId, whereas manageInviteRequest and manageJoinRequest use
     * userId with the same tribeId and status keys.
     */
    @FormUrlEncoded
    @POST("1/tribeadmin")
    Call <TribeMemberListModel> tribeadmin (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("status") String status,
            @Field("memberId") String memberId

    );




    /**
     * tribeId, status and userId.
     */
    @FormUrlEncoded
    @POST("1/manageinvitedmember")
    Call <AppContent> manageInviteRequest (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("status") String status,
            @Field("userId") String userId

    );

    /**
     * Same three keys as manageInviteRequest, on the joined-member path.
     */
    @FormUrlEncoded
    @POST("1/managejoinedmember")
    Call <AppContent> manageJoinRequest (

            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("tribeId") String tribeId,
            @Field("status") String status,
            @Field("userId") String userId

    );

    /**
     * Only page is sent.
     */
    @FormUrlEncoded
    @POST("v3/getcompletedevents")
    Call<UserEvents> getCompletedEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("page") int page
    );

    /**
     * eventId as a String.
     */
    @FormUrlEncoded
    @POST("1/deletecompletedevents")
    Call<AppContent> deleteCompletedEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("eventId") String eventId
    );


    /**
     * Sends two independent page counters, upcomingpage and myupcomingpage, both ints, so each
     * list's position is tracked by the caller and both are always present.
     */
    @FormUrlEncoded
    @POST("v4/upcomingevents")
    Call<UpEvents> getUpcomingEvents(
            @Header("uri-environment") String env,
            @Header("x-access-token") String access_token,
            @Field("upcomingpage") int upcomingpage,
            @Field("myupcomingpage") int myupcomingpage
    );

    /**
     * One eventId String.
     */
    @FormUrlEncoded
    @POST("1/starteventrecording")
    Call<AppContent> setStartEventRecording(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("eventId") String eventId

    );

    /**
     * POST with no fields, so the body is empty.
     */
    @POST("1/gettransactions")
    Call<TokenHistoryResponse> tokenHistory(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token
    );

    /**
     * Six String keys for the purchase record; a null one is left out of the body.
     */
    @FormUrlEncoded
    @POST("1/inapptransaction")
    Call<AppContent> inAppTransaction(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("eventId") String eventId,
            @Field("inAppProductId") String inAppProductId,
            @Field("transactionId") String transactionId,
            @Field("status") String status,
            @Field("currency") String currency,
            @Field("type") String type

    );


    /**
     * GET with headers only, parsed into RewardsResponse.
     */
    @GET("1/getrewards")
    Call<RewardsResponse> rewards(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token
    );

    /**
     * page only, parsed into WalletResponse.
     */
    @FormUrlEncoded
    @POST("1/getwallet")
    Call<WalletResponse> walletDataList(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("page") int page
    );


    /**
     * stripeAmount and tokenAmount are Strings, so the caller formats the numbers before sending.
     */
    @FormUrlEncoded
    @POST("1/platformcharge")
    Call<PlatformchargeListModel> setPlatformcharge(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("stripeAmount") String stripeAmount,
            @Field("tokenAmount") String tokenAmount
    );

    /**
     * notificationLevel is an int and always sent.
     */
    @FormUrlEncoded
    @POST("1/updatenotificationlevel")
    Call<AppContent> updateNotificationLevel(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("notificationLevel") int notificationLevel


    );
    /**
     * page int and eventId String; a null eventId drops that key.
     */
    @FormUrlEncoded
    @POST("1/inapphistory")
    Call<WalletHistoryResponse> walletHistoryList(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("page") int page,
            @Field("eventId") String eventId


    );
    /**
     * Four String keys, answered as EventTypeChange.
     */
    @FormUrlEncoded
    @POST("1/updateeventdetails")
    Call<EventTypeChange> updateeventtype(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("eventId") String eventId,
            @Field("eventType") String eventType,
            @Field("eventName") String eventName,
            @Field("description") String description


    );

    /**
     * userStoriesUrl and storyDescription, with the reply parsed as Profile.
     */
    @FormUrlEncoded
    @POST("1/updatestories")
    Call<Profile> profileStories(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("userStoriesUrl") String userStoriesUrl,
            @Field("storyDescription") String storyDescription


    );

    /**
     * storyId is an int and always sent.
     */
    @FormUrlEncoded
    @POST("v2/removestory")
    Call<AppContent> removeStory(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("storyId") int storyId


    );

    /**
     * Reads 1/getstory into Share_story.
     */
    @FormUrlEncoded
    @POST("1/getstory")
    Call<Share_story> getShareStory(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("storyId") int storyId

    );

    /**
     * storyId and viewerId are both ints, so both keys are always present.
     */
    @FormUrlEncoded
    @POST("1/viewstory")
    Call<AppContent> viewStory(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("storyId") int storyId,
            @Field("viewerId") int viewerId

    );

    /**
     * Only page is sent.
     */
    @FormUrlEncoded
    @POST("1/recordedcompletedevents")
    Call<UserEvents> getrecordedcompletedevents(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("page") int page
    );

    /**
     * type is a boxed Integer, so null drops the key, while each of the seven String keys is also
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("1/verifiedbrandeddata")
    Call<ActivityModelResponse> setVerifiedBrandedData(
            @Header("uri-environment") String  env,
            @Header("x-access-token") String access_token,
            @Field("type") Integer type,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("socialHandles") String socialHandles,
            @Field("description") String description,
            @Field("brandName") String brandName,
            @Field("brandEmail") String brandEmail,
            @Field("brandWebsite") String brandWebsite
    );

    // image upload to cloud flare
    @Multipart
    @POST("client/v4/accounts/CLOUDFLARE_ACCOUNT_ID/images/v1")
    Call<ServerResponse> uploadImage (
            @Part MultipartBody.Part avatar,
            @Header("authorization")  String x_auth_key,
            @Header("x-auth-email")  String x_auth_email,
            @Header("x-auth-key")  String auth_key,
            @Part("requireSignedURLs") RequestBody signedURLs
    );

    // video upload to cloud flare
    @Multipart
    @POST("client/v4/accounts/CLOUDFLARE_ACCOUNT_ID/stream")
    Call<Root> uploadVideo (
            @Part MultipartBody.Part avatar,
            @Header("authorization")  String x_auth_key,
            @Header("x-auth-email")  String x_auth_email,
            @Header("x-auth-key")  String auth_key,
            @Part("requireSignedURLs") RequestBody signedURLs
    );

}
