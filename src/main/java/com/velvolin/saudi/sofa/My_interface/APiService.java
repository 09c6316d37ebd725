/*
 * Retrofit interface for the backend endpoints; each method returns an unexecuted Call whose path
 * is resolved against the base URL of the Retrofit that created it. Gson turns the JSON reply into
 * the declared model type. Most data, even for POST, travels as URL query parameters; passwords go
 * as form fields in login, update_pass and regester. Several POSTs carry an HTTP verb string,
 * supplied by the caller, in a _method query value.
 */
package com.velvolin.saudi.sofa.My_interface;

import com.velvolin.saudi.sofa.My_model.AboutUs;
import com.velvolin.saudi.sofa.My_model.Area_model;
import com.velvolin.saudi.sofa.My_model.Article;
import com.velvolin.saudi.sofa.My_model.Consult.Consult;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.My_model.Sold_Model.SoldOrder;
import com.velvolin.saudi.sofa.My_model.User_data;
import com.velvolin.saudi.sofa.My_model.User_info.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APiService {


    /**
     * Path values replace {id}; is_read("7", t) requests is-read-consult/7?api_token=t.
     */
    @POST("is-read-consult/{id}")
    Call<Consult> is_read(@Path("id") String id, @Query("api_token") String api);

    @POST("send/consult/{id}")
    Call<Consult> send_consult(@Path("id") String id,
                               @Query("api_token") String api,
                               @Query("message") String message);

    /**
     * The GET annotation written right after this declaration belongs to consult_inbox, which
     * pages the consult list by page number.
     */
    @POST("open/consult")
    Call<Consult> open_consult(@Query("api_token") String api,
                               @Query("title") String title); @GET("consult-inbox")


    Call<List<Consult>> consult_inbox(@Query("api_token") String api,
                                      @Query("page") int page);

    @GET("about")
    Call<AboutUs> getAboutUsInfo();

    @GET("news")
    Call<List<Article>> getArticles();

    /**
     * The verb string goes in _method, while email, hash_key and the new password all go in the
     * query string.
     */
    @POST("app/reset/password")
    Call<User_data> sendResetPassword(@Query("_method") String _method,
                                      @Query("email") String email,
                                      @Query("hash_key") String hash_key,
                                      @Query("password") String password);

    @POST("app/forget/password")
    Call<String> sendResetEmail(@Query("email") String email);

    /**
     * Each list becomes a repeated query parameter, one per element in list order, so product_id
     * [3, 5] is sent as product_id[]=3&product_id[]=5; the lists are tied to each other only by
     * their order.
     */
    @POST("post/order")
    Call<Product> post_order(@Query("api_token") String key,
                             @Query("product_id[]") ArrayList<Integer> product_id,
                             @Query("seller_id[]") ArrayList<Integer> seller_id,
                             @Query("price[]") ArrayList<Integer> price,
                             @Query("quantity[]") ArrayList<Integer> amount);


    @GET("check/status")
    Call<User_data> get_role(@Query("api_token") String api);

    /**
     * Unnamed parts must already be MultipartBody.Part objects carrying their own names, the list
     * adds one part per image, and the String part named "ehab" is encoded by the Gson converter.
     */
    @POST("update/product/{id}")
    @Multipart
    Call<Product> update_Product(@Path("id") String id,
                                 @Query("_method") String PATCH,
                                 @Query("api_token") String key,
                                 @Query("category_id") String cat_id,
                                 @Query("title") String title,
                                 @Query("description") String des,
                                 @Query("quantity") String quantity ,
                                 @Query("price") String price ,
                                 @Part List<MultipartBody.Part> image,
                                 @Part MultipartBody.Part image2,
                                 @Part("ehab") String n  );



    /**
     * The verb string the caller passes goes in _method, and no token is sent.
     */
    @POST("delete/product/image/{id}")
    Call<Product> delete_image(@Path("id") String id,
                               @Query("_method") String DELETE
    );


    @POST("delete/product/{id}")
    Call<Product> delete_product(@Path("id") String id,
                                 @Query("_method") String DELETE
    );

    @POST("complete/order/{id}")
    Call<Product> complete_order(@Path("id") String id, @Query("_method") String PUT
    );

    @POST("send/message/{id}")
    Call<User_data> Send_massege(@Path("id") String id,
                                 @Query("api_token") String key,
                                 @Query("message") String message
    );

    /**
     * favIds is sent as a single query value, so several ids have to be joined into that one
     * string by the caller.
     */
    @GET("myfavorite")
    Call<List<Product>> get_fav(@Query("id") String favIds, @Query("page") int page);

    @GET("inbox")
    Call<List<Product>> all_message(@Query("api_token") String key
    );


    /**
     * Sold and purchased orders share the SoldOrder model and take the same token, page and status
     * filter.
     */
    @GET("my-sold-order")
    Call<List<SoldOrder>> Sold_order(@Query("api_token") String key,
                                     @Query("page") int page,
                                     @Query("status") String status
    );


    @GET("my-purchsed-order")
    Call<List<SoldOrder>> purchsed_order(@Query("api_token") String key,
                                     @Query("page") int page,
                                     @Query("status") String status
    );


    @GET("products/all")
    Call<List<Product>> get_all_products(@Query("page") int page);

    /**
     * A null page or filter is left out of the URL, since Retrofit skips null query values.
     */
    @GET("search")
    Call<List<UserInfo>> searchFarms(@Query("page") Integer page,
                                     @Query("area_id") String area_id,
                                     @Query("city_id") String city_id,
                                     @Query("company") String company);

    @GET("areas/all")
    Call<List<Area_model>> get_area();

    /**
     * Overloaded: this version identifies the user by token, the one below by an id in the path.
     */
    @GET("user/info")
    Call<UserInfo> user_info(@Query("api_token") String key);

    @GET("user/info/{id}")
    Call<UserInfo> user_info( @Path("id") Integer id);

    /**
     * Same update/info endpoint as update_pass; profile fields ride in the query, fileToUpload and
     * the image list are added as parts, and the String part named "dummy" is Gson-encoded.
     */
    @POST("update/info")
    @Multipart
    Call<User_data> update_user_info(
            @Query("_method") String PATCH,
            @Query("api_token") String key,
            @Query("name") String name,
            @Query("email") String email,
            @Query("company") String company,
            @Query("area_id") String area_id,
            @Query("membership") String membership,
            @Query("membership_number") String membership_number,
            @Query("phone_number") String phoneNumber,


            @Part MultipartBody.Part fileToUpload,
            @Part  List<MultipartBody.Part> image,
            @Part  ("dummy") String mes
            );



    /**
     * Form-encoded, so the two passwords go in the request body while the verb string and token
     * stay in the query.
     */
    @FormUrlEncoded
    @POST("update/info")
    Call<User_data> update_pass(
            @Query("_method") String PATCH,
            @Query("api_token") String key,
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword
    );


    @GET("products/all/{id}")
    Call<List<Product>> get_all_user_products(@Path("id") Integer id,
                                              @Query("page") int page);

    @GET("myproducts")
    Call<List<Product>> get_my_posts(@Query("api_token") String key,
                                     @Query("page") int page);

    @GET("sales/count")
    Call<Integer> getSalesCount(@Query("api_token") String api);


    /**
     * is_info is an Integer, so passing null drops it from the URL.
     */
    @POST("post/product")
    @Multipart
    Call<Product> add_new_Ad(
            @Query("api_token") String key,
            @Query("category_id") String cat_id,
            @Query("title") String title,
            @Query("description") String des,
            @Query("is_info") Integer info,
            @Query("quantity") String quantity,
            @Query("price") String price,
            @Part List<MultipartBody.Part> image,
            @Part MultipartBody.Part image2);


    /**
     * Only the password is sent in the form body; every other registration field is a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("post/register")
    Call<User_data> regester(@Query("name") String name,
                             @Query("email") String email,
                             @Field("password") String pass,
                             @Query("farmer") String farmer,
                             @Query("membership") String membership,
                             @Query("membership_number") String membership_number,
                             @Query("area_id") String area_id,
                             @Query("phone_number") String phoneNumber,
                             @Query("company") String company,
                             @Query("flag_number") String flagNumber);

    /**
     * Both credentials go as form fields in the body.
     */
    @FormUrlEncoded
    @POST("post/login")
    Call<User_data> login(@Field("email") String email, @Field("password") String password);

}
