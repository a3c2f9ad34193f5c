/*
 * Declares a Retrofit service interface in which each method maps to one HTTP endpoint of the
 * social backend: config, SMS login, feeds, comments, likes, users, following, blocking, topics,
 * certification and reports. Every call returns an RxJava Observable of the shared Response
 * envelope. The nested ApiService class holds static helpers that take a service instance and a
 * bit mask and swap default values into the flagged arguments before delegating to the matching
 * interface method. Those defaults are page size 20, the current UserSession user id, the opposite
 * of the session gender, or null.
 */
package com.gallarex.social.common.network;

import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;

import app.feed.model.Certificate;
import app.feed.model.Comment;
import app.feed.model.Feed;
import app.feed.model.FeedModel;
import app.feed.model.PhotoCertificationModel;
import app.feed.model.SettingItem;
import app.feed.model.SigninRecordDto;
import app.feed.FeedLikeDto;
import app.feed.Topic;
import app.config.Config;
import app.config.ProfileData;
import app.config.Response;
import app.model.filter.Auth;
import app.model.filter.Order;
import app.model.filter.User;
import app.model.filter.UserExtra;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit implements these methods. Paths without a leading slash are resolved relative to the
 * base URL of the Retrofit instance, while paths starting with "/" resolve from the host root and
 * drop any path part of the base URL.
 */
public interface ImRepository {
    @GET("config")
    Observable<Response<Config>> getConfig();

    /**
     * Sends product and method as form fields in a PUT body, and the response carries the created
     * Order.
     */
    @PUT("order")
    @FormUrlEncoded
    Observable<Response<Order>> addOrder(@Field("product") long product, @Field("method") int method);

    /**
     * The User is serialized as the request body by the converter configured on Retrofit. It uses
     * the same path as editUser, but with PUT instead of POST.
     */
    @PUT("user/{id}")
    Observable<Response> initUser(@Path("id") long id, @Body User user);

    /**
     * Page-based paging, where page and size go out as query parameters.
     * getMineFeedLikedWithDefaults fills size with 20.
     */
    @GET("feed/thumb")
    Observable<Response<List<FeedLikeDto>>> getMineFeedLiked(@Query("page") int page, @Query("size") int size);

    @POST("user/draw/cost")
    Observable<Response> getPhonebil();

    /**
     * The time string is sent as given. A null value is left out of the query by Retrofit.
     */
    @GET("user/sign/record")
    Observable<Response<SigninRecordDto>> getSignRecord(@Query("time") String time);


    @GET("photo/certification")
    Observable<Response<PhotoCertificationModel>> getPhotoCertStatus();

    /**
     * Returns a plain string payload inside the envelope, unlike getPhotoCertStatus, which returns
     * a PhotoCertificationModel.
     */
    @GET("photo/code")
    Observable<Response<String>> getPhotoCertCode();

    @GET("auth/{phone}/sms")
    Observable<Response> getAuthCode(@Path("phone") String phone);

    /**
     * Shares the auth/{phone} path with getAuthCode. The sms query carries the code, and the
     * response holds the Auth result.
     */
    @GET("auth/{phone}")
    Observable<Response<Auth>> getAuth(@Path("phone") String phone, @Query("sms") String sms);

    /**
     * who is a boxed Long, so passing null drops the who parameter from the URL. longitude and
     * latitude are primitives, so they are always sent, as 0.0 if the caller has nothing better.
     */
    @GET("feed")
    Observable<Response<List<Feed>>> getFeedList(
            @Query("page") int page,
            @Query("type") int type,
            @Query("who") Long who,
            @Query("gender") String gender,
            @Query("size") int size,
            @Query("longitude") double longitude,
            @Query("latitude") double latitude);


    /**
     * getTopicFeedListWithDefaults can set type to 0 and size to 20. page and topicId are always
     * sent as given.
     */
    @GET("feed/topic")
    Observable<Response<List<Feed>>> getTopicFeedList(
            @Query("page") int page,
            @Query("topicId") long topicId,
            @Query("type") int type,
            @Query("size") int size);


    @PUT("feed")
    Observable<Response> addFeed(@Body FeedModel feedModel);

    /**
     * to is nullable: with null, Retrofit omits that form field and only content is posted.
     */
    @PUT("feed/{id}/comment")
    @FormUrlEncoded
    Observable<Response> addComment(@Path("id") long id, @Field("content") String content, @Field("to") Long to);

    @PUT("feed/{id}/thumb")
    Observable<Response> addThumb(@Path("id") long id);

    @GET("feed/{id}/comment")
    Observable<Response<List<Comment>>> getCommentList(
            @Path("id") long id, @Query("page") int page, @Query("size") int size);

    /**
     * Undoes addThumb on the same feed/{id}/thumb path by using DELETE instead of PUT.
     */
    @DELETE("feed/{id}/thumb")
    Observable<Response> delThumb(@Path("id") long id);


    /**
     * Every boxed or String filter is optional, because Retrofit leaves null query values out of
     * the URL. page, order and size are primitives and always appear. getUserListWithDefaults
     * nulls most filters by mask bit.
     */
    @GET("user")
    Observable<Response<List<User>>> getUserList(@Query("page") int page,
                                            @Query("order") int order,
                                            @Query("age") String age,
                                            @Query("height") String height,
                                            @Query("province") String province,
                                            @Query("city") String city,
                                            @Query("income") String income,
                                            @Query("occ") Boolean occ,
                                            @Query("edu") Boolean edu,
                                            @Query("car") Boolean car,
                                            @Query("vid") Boolean vid,
                                            @Query("size") int size,
                                            @Query("phone") String phone,
                                            @Query("gender") String gender,

                                            @Query("longitude") Double longitude,
                                            @Query("latitude") Double latitude,
                                            @Query("ids") String ids,
                                            @Query("real") String real
    );


    @GET("user/new/match")
    Observable<Response<User>> getMatch();

    @GET("topic/{id}")
    Observable<Response<Topic>> getTopic(@Path("id") long id);


    /**
     * Same user/{id} GET as getUser, so the two differ only in the name of the path placeholder.
     */
    @GET("user/{who}")
    Observable<Response<User>> getSingleUser(@Path("who") long who);


    @GET("user/{id}")
    Observable<Response<User>> getUser(@Path("id") long id);

    @GET("user/random")
    Observable<Response<List<User>>> getRandomUser();

    /**
     * Paged comments tied to a user path rather than a feed. The helper defaults who to the
     * session user id.
     */
    @GET("user/{who}/commented")
    Observable<Response<List<Comment>>> getCommentedList(
            @Path("who") long who, @Query("page") int page, @Query("size") int size);

    @GET("user/{id}/follower")
    Observable<Response<List<User>>> getFollowerList(
            @Path("id") long id, @Query("page") int page, @Query("size") int size);

    @GET("user/{id}/following")
    Observable<Response<List<User>>> getFollowingList(
            @Path("id") long id, @Query("page") int page, @Query("size") int size);

    /**
     * POSTs the whole serialized User to the same path that initUser PUTs to.
     */
    @POST("user/{id}")
    Observable<Response> editUser(@Path("id") long id, @Body User user);

    /**
     * The id argument comes second but fills the path, while which travels as a form field.
     */
    @PUT("user/{id}/visiting")
    @FormUrlEncoded
    Observable<Response> addVisiting(@Field("which") long which, @Path("id") long id);

    @PUT("user/{id}/following")
    @FormUrlEncoded
    Observable<Response> addFollowing(@Field("which") long which, @Path("id") long id);

    /**
     * Same user/{userId}/following PUT as addFollowing, but which is sent as a string, so one form
     * value can hold any text the server accepts.
     */
    @PUT("user/{userId}/following")
    @FormUrlEncoded
    Observable<Response> addMatch(@Path("userId") long id, @Field("which") String which);


    /**
     * The user id is sent as a userId request header instead of a path segment, and the leading
     * slash makes the path host-relative.
     */
    @GET("/user/shield")
    Observable<Response<List<User>>> getPingbiList(
            @Header("userId") long userId, @Query("page") int page, @Query("size") int size);

    @GET("user/{id}/block")
    Observable<Response<List<User>>> getBlockList(
            @Path("id") long id, @Query("page") int page, @Query("size") int size);


    /**
     * Despite the get prefix this is a POST that adds who to the shield list. The caller id goes
     * in the userId header.
     */
    @POST("/user/shield/add")
    @FormUrlEncoded
    Observable<Response> getPingbi(@Header("userId") long id, @Field("who") long who);


    @POST("/chat")
    @FormUrlEncoded
    Observable<Response> checkChat(@Field("who") long who, @Field("content") String content);


    /**
     * Same header-plus-form shape as getPingbi, with the arguments reversed. delPingbiWithDefaults
     * fills the header from the session.
     */
    @POST("/user/shield/delete")
    @FormUrlEncoded
    Observable<Response> delPingbi(@Field("who") long who, @Header("userId") long id);


    /**
     * The visitor endpoint's items are typed as SettingItem rather than User.
     */
    @GET("user/{id}/visitor/new")
    Observable<Response<List<SettingItem>>> getVisitorList(
            @Path("id") long id, @Query("page") int page, @Query("size") int size);

    /**
     * Uses the same DELETE-with-form-body declaration as delPhone and reverses goBlock on
     * user/{id}/block.
     */
    @HTTP(method = "DELETE", path = "user/{id}/block", hasBody = true)
    @FormUrlEncoded
    Observable<Response> delBlock(@Field("which") long which, @Path("id") long id);


    @HTTP(method = "DELETE", path = "user/{id}/following", hasBody = true)
    @FormUrlEncoded
    Observable<Response> delFollowing(@Field("which") long which, @Path("id") long id);

    /**
     * Overloaded with the three-argument getTopicList. This one reads the concern path, while the
     * other searches topic by title.
     */
    @GET("concern")
    Observable<Response<List<Topic>>> getTopicList(@Query("page") int page, @Query("size") int size);


    @GET("topic")
    Observable<Response<List<Topic>>> getTopicList(@Query("page") int page, @Query("title") String title, @Query("size") int size);

    @PUT("concern")
    @FormUrlEncoded
    Observable<Response> addFollowingTopic(@Field("topicId") long topicId);

    /**
     * Unlike addFollowingTopic, the removal also sends a who field alongside topicId, in the form
     * body of a DELETE.
     */
    @HTTP(method = "DELETE", path = "concern", hasBody = true)
    @FormUrlEncoded
    Observable<Response> delFollowingTopic(@Field("topicId") long topicId, @Field("who") long id);

    @GET("/user/number")
    Observable<Response<UserExtra>> userNumber();

    @PUT("advice")
    @FormUrlEncoded
    Observable<Response> doAdvice(@Field("content") String content);


    @DELETE("feed/{id}")
    Observable<Response> delFeed(@Path("id") long id);

    @POST("user/sign")
    Observable<Response> doSign();

    /**
     * Any null field is left out of the form, so a caller can send only the profile fields it
     * wants changed.
     */
    @POST("/user/{userId}/info")
    @FormUrlEncoded
    Observable<Response> setInfo(@Path("userId") long id,
                            @Field("wechat") String wechat,
                            @Field("qq") String qq,
                            @Field("purpose") String purpose,
                            @Field("intro") String intro,
                            @Field("tag") String tag,
                            @Field("school") String school);


    @GET("/user/{userId}/tag")
    Observable<Response<List<String>>> getTagList(@Path("userId") long id);


    /**
     * POST and GET share /user/real/{userId}. The GET variant takes a cover query and returns
     * ProfileData.
     */
    @POST("/user/real/{userId}")
    Observable<Response> getCheckVideo(@Path("userId") long id);

    @GET("/user/real/{userId}")
    Observable<Response<ProfileData>> getCheckToken(@Path("userId") long id, @Query("cover") String cover);

    /**
     * Question and answer are sent as two form strings.
     */
    @POST("/user/{userId}/questionnaire")
    @FormUrlEncoded
    Observable<Response> doSurvey(@Path("userId") long id,
                             @Field("question") String question,
                             @Field("answer") String answer);

    /**
     * Coordinates are form strings here, while getFeedList and getUserList send them as numbers.
     */
    @PUT("/user/location")
    @FormUrlEncoded
    Observable<Response> setUser(
            @Field("province") String province,
            @Field("city") String city,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );

    // A form body needs an HTTP method that carries a body, so DELETE is declared through @HTTP.
    @HTTP(method = "DELETE", path = "/user/{who}", hasBody = true)
    @FormUrlEncoded
    Observable<Response> delPhone(
            @Path("who") long who,
            @Field("reason") String reason);

    /**
     * The Java argument id is bound to the {who} placeholder, and which is the form field.
     */
    @PUT("/user/{who}/block")
    @FormUrlEncoded
    Observable<Response> goBlock(
            @Path("who") long id,
            @Field("which") long which
    );


    /**
     * The envelope's payload is an Integer.
     */
    @POST("user/slide")
    @FormUrlEncoded
    Observable<Response<Integer>> addRecord(@Field("which") String which);


    /**
     * Posts a photo string and receives a User back.
     */
    @POST("photo/certification")
    @FormUrlEncoded
    Observable<Response<User>> doPhotoCert(@Field("photo") String photo);

    /**
     * A PUT with type, target id, title and medium as form fields, even though the name starts
     * with get.
     */
    @PUT("/report")
    @FormUrlEncoded
    Observable<Response> getReport(
            @Field("type") int type,
            @Field("which") long id,
            @Field("title") String title,
            @Field("medium") String medium);

    /**
     * gender travels as a query parameter on a POST, not as a form field.
     */
    @POST("/user/{userId}/gender")
    Observable<Response<User>> setGender(@Path("userId") long id, @Query("gender") String gender);


    /**
     * id fills the path while to and content form the body. sendHiWithDefaults uses bit 4 for id
     * because id is the third argument.
     */
    @PUT("user/{id}/hi")
    @FormUrlEncoded
    Observable<Response> sendHi(
            @Field("to") long to,
            @Field("content") String content,
            @Path("id") long id
    );

    /**
     * Both identifiers are path segments, so both must be real ids for the URL to be built.
     */
    @DELETE("feed/{feedId}/comment/{commentId}")
    Observable<Response> delComment(@Path("feedId") long feedId, @Path("commentId") long commentId);

    @GET("user/{id}/certification")
    Observable<Response<List<Certificate>>> getCertification(@Path("id") long id);

    /**
     * The Certificate is the JSON-style body, and id is the path. addCertificationWithDefaults
     * uses bit 2 for id.
     */
    @PUT("user/{id}/certification")
    Observable<Response> addCertification(@Body Certificate user, @Path("id") long id);

    // Default-argument helpers: each set bit in the mask replaces that parameter with its default value.
    final class ApiService {
        /**
         * Mask bit n stands for the nth argument after service, counting from 0. Only size (bit
         * 16) has a default here. For example, i = 16 with size 50 sends size 20, and i = 0 sends
         * 50.
         */
        public static Observable getFeedListWithDefaults(ImRepository service, int page, int type, Long who, String gender, int size, double longitude, double latitude, int i, Object obj) {
            // obj must be null. Any other value throws before a request is built.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFeedList");
            }
            return service.getFeedList(page, type, who, gender, (i & 16) != 0 ? 20 : size, longitude, latitude);
        }


        /**
         * Bits 1 and 2 (page and order) are never tested, so those two are always taken as passed.
         * Most other bits from 4 up to 131072 replace their argument with null, so Retrofit drops
         * that query parameter. Bit 2048 sets size to 20, and bit 8192 computes the gender.
         */
        public static Observable getUserListWithDefaults(ImRepository service, int page, int order, String age, String height, String province, String city, String income, Boolean occ, Boolean edu, Boolean car, Boolean vid, int size,
                                                          String phone,
                                                          String gender,
                                                          Double longitude,
                                                          Double latitude,
                                                          String ids,
                                                          String real,
                                                          int i,
                                                          Object obj
        ) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserList");
            }
            // Example: i = 2048 | 8192 sends size 20 and the gender returned by
            // CommonUtilsKt.oppositeGender for the session gender. All filters whose bits are
            // clear are kept as given.
            return service.getUserList(page, order, (i & 4) != 0 ? null : age, (i & 8) != 0 ? null : height, (i & 16) != 0 ? null : province, (i & 32) != 0 ? null : city, (i & 64) != 0 ? null : income, (i & 128) != 0 ? null : occ, (i & 256) != 0 ? null : edu, (i & 512) != 0 ? null : car, (i & 1024) != 0 ? null : vid, (i & 2048) != 0 ? 20 : size, (i & 4096) != 0 ? null : phone, (i & 8192) != 0 ? CommonUtilsKt.oppositeGender(UserSession.INSTANCE.getGender()) : gender, (i & 16384) != 0 ? null : longitude, (i & 32768) != 0 ? null : latitude, (i & 65536) != 0 ? null : ids, (i & 131072) != 0 ? null : real);
        }

        /**
         * A single-argument helper, so bit 1 alone means use the session user id.
         */
        public static Observable getCertificationWithDefaults(ImRepository service, long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCertification");
            }
            // UserSession.INSTANCE.getUserId() is read at call time, so the id follows whoever is
            // logged in when the helper runs.
            return service.getCertification((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }
        /**
         * id is the second argument, hence bit 2, and certificate is always passed through.
         */
        public static Observable addCertificationWithDefaults(ImRepository service, Certificate certificate, long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addCertification");
            }
            return service.addCertification(certificate, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * which is never defaulted. Only the path id (bit 2) can fall back to the session user.
         */
        public static Observable addVisitingWithDefaults(ImRepository service,  long which,  long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addVisiting");
            }
            return service.addVisiting(which, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * Same rule as addVisitingWithDefaults: bit 2 swaps the path id for the session user id.
         */
        public static Observable addFollowingWithDefaults(ImRepository service,  long which,  long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addFollowing");
            }
            return service.addFollowing(which, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * Bit 1 defaults who to the session user and bit 4 defaults size to 20. page (bit 2) is
         * never checked. Example: i = 5 sends the session id and size 20.
         */
        public static Observable getCommentedListWithDefaults(ImRepository service,  long who, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommentedList");
            }
            return service.getCommentedList((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : who, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * Uses the same bit layout as getCommentedListWithDefaults, but for the follower list.
         */
        public static Observable getFollowerListWithDefaults(ImRepository service,  long id, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFollowerList");
            }
            return service.getFollowerList((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : id, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * Same layout again, for the following list.
         */
        public static Observable getFollowingListWithDefaults(ImRepository service,  long id, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFollowingList");
            }
            return service.getFollowingList((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : id, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * The feed id has no session default, so only bit 4 (size to 20) is honoured.
         */
        public static Observable getCommentListWithDefaults(ImRepository service,  long id, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommentList");
            }
            return service.getCommentList(id, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * content and to are always passed through. Only id uses the session fallback.
         */
        public static Observable sendHiWithDefaults(ImRepository service,  long to, String content, long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendHi");
            }

            return service.sendHi(to, content, (i & 4) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * Bit 1 gives the session id and bit 4 gives size 20, for the block list.
         */
        public static Observable getBlockListWithDefaults(ImRepository service,  long id, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBlockList");
            }
            return service.getBlockList((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : id, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * Bit 1 gives the session id and bit 4 gives size 20, for the visitor list.
         */
        public static Observable getVisitorListWithDefaults(ImRepository service,  long id, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisitorList");
            }
            return service.getVisitorList((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : id, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * Bit 4 sets type to 0 and bit 8 sets size to 20. For example, i = 12 sends type 0 and
         * size 20 with the given page and topic.
         */
        public static Observable getTopicFeedListWithDefaults(ImRepository service, int page, long topicId, int type, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTopicFeedList");
            }
            return service.getTopicFeedList(page, topicId, (i & 4) != 0 ? 0 : type, (i & 8) != 0 ? 20 : size);
        }

        /**
         * who is bit 1 and is never defaulted. Bit 2 puts the session user id into the userId
         * header.
         */
        public static Observable delPingbiWithDefaults(ImRepository service, long who, long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delPingbi");
            }
            return service.delPingbi(who, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * Bit 2 defaults size to 20. page is always the passed value.
         */
        public static Observable getMineFeedLikedWithDefaults(ImRepository service, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMineFeedLiked");
            }
            return service.getMineFeedLiked(page, (i & 2) != 0 ? 20 : size);
        }

        /**
         * Bit 2 swaps the path id for the session id, and which is always sent as given.
         */
        public static Observable delBlockWithDefaults(ImRepository service, long which, long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delBlock");
            }
            return service.delBlock(which, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * Same shape as delBlockWithDefaults, targeting the following DELETE.
         */
        public static Observable delFollowingWithDefaults(ImRepository service, long which, long id, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delFollowing");
            }
            return service.delFollowing(which, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : id);
        }

        /**
         * Delegates to the two-argument overload, so this reads the concern path with bit 2 for
         * size.
         */
        public static Observable getTopicListWithDefaults(ImRepository service, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTopicList");
            }
            return service.getTopicList(page, (i & 2) != 0 ? 20 : size);
        }

        /**
         * The title overload puts size at bit 4, because title occupies bit 2.
         */
        public static Observable getTopicListWithDefaults(ImRepository service, int page, String title, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTopicList");
            }
            return service.getTopicList(page, title, (i & 4) != 0 ? 20 : size);
        }


        /**
         * Bit 1 defaults the header user id and bit 4 defaults size to 20.
         */
        public static Observable getPingbiListWithDefaults(ImRepository service, long id, int page, int size, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPingbiList");
            }
            return service.getPingbiList((i & 1) != 0 ? UserSession.INSTANCE.getUserId() : id, page, (i & 4) != 0 ? 20 : size);
        }

        /**
         * Bit 2 fills the who form field with the session user id, and topicId is always passed
         * through.
         */
        public static Observable delFollowingTopicWithDefaults(ImRepository service, long topicId, long who, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delFollowingTopic");
            }
            return service.delFollowingTopic(topicId, (i & 2) != 0 ? UserSession.INSTANCE.getUserId() : who);
        }
    }
}
