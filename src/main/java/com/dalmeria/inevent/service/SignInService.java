/*
 * Bridges an EventBus to the sign-in, sign-up and password endpoints of a form-style HTTP API.
 * Each request is an event posted on the bus; a subscriber method here picks it up on a background
 * thread and builds a Retrofit call from the event's fields. It adds the device model or the
 * company ID where the endpoint takes them. When the call completes, it posts a matching result
 * event on the same bus. Each flow has two outcomes: a response event carrying the raw Retrofit
 * Response, whatever its HTTP status, or a field-less error event when no response arrived.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.NetworkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class SignInService {

	/**
	 * Retrofit proxy for the endpoints declared in Calls, built once from the shared Retrofit
	 * instance and reused by every handler.
	 */
	private Calls calls;
	private EventBus bus;

	public SignInService(EventBus bus, Context context) {
		this.bus = bus;
		this.calls = NetworkHelper.getRetrofit(context).create(Calls.class);
	}

	/**
	 * ASYNC mode runs this on an EventBus background thread, separate from the poster's thread;
	 * enqueue then returns at once and the outcome arrives later through the callback.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onFacebookSignIn(FacebookDoSignInEvent event) {
		calls.signInWithFacebook(InEvent.getDeviceModel(), event.facebookToken)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call,
					                       Response<JsonResponse> response) {
						// Retrofit calls onResponse for every HTTP reply, 4xx and 5xx included, so
						// subscribers must check the wrapped Response for success themselves.
						bus.post(new FacebookSignedInEvent(response));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						// Reached only when no HTTP reply was obtained, such as a network error or
						// a body that could not be converted; the Throwable is not passed on.
						bus.post(new FacebookSignInErrorEvent());
					}
				});
	}

	/**
	 * Unlike the other flows, the reply body is parsed straight into a Person rather than a
	 * JsonResponse, so LinkedInSignedInEvent carries Response<Person>.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLinkedInSignIn(LinkedInDoSignInEvent event) {
		calls.signInWithLinkedIn(InEvent.getDeviceModel(),
				event.id,
				event.siteStandardProfileRequest,
				event.firstName,
				event.lastName,
				event.headline,
				event.email,
				event.pictureUrl,
				event.publicProfileUrl)
				.enqueue(new Callback<Person>() {
					@Override
					public void onResponse(Call<Person> call, Response<Person> response) {
						bus.post(new LinkedInSignedInEvent(response));
					}

					@Override
					public void onFailure(Call<Person> call, Throwable t) {
						bus.post(new LinkedInSignInErrorEvent());
					}
				});
	}

	/**
	 * The username and company ID go into the URL query, while the password goes in the
	 * form-encoded body.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSignIn(final SignInEvent ev) {
		calls.signIn(InEvent.getDeviceModel(), Constants.COMPANY_ID, ev.username, ev.password)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call,
					                       Response<JsonResponse> response) {
						// The username is copied into the result event so the subscriber knows
						// which account the reply belongs to.
						bus.post(new SignInResponseEvent(response, ev.username));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new SignInErrorEvent());
					}
				});
	}

	/**
	 * Hits the same person.signIn action as onSignIn, adding the event's verifyBy value as a
	 * "verifyBy" query parameter for the second step of a two-factor sign-in.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSignInTwoFactor(SignInTwoFactorEvent event) {
		calls.signInVerify(InEvent.getDeviceModel(),
				Constants.COMPANY_ID,
				event.username,
				event.password,
				event.verifyBy)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call,
					                       Response<JsonResponse> response) {
						// The one-argument constructor is used here, so subscribers see a null
						// username for replies to this flow.
						bus.post(new SignInResponseEvent(response));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new SignInErrorEvent());
					}
				});
	}

	/**
	 * Signs in with a secret code in place of a password; no device model is sent, and the result
	 * uses the same SignInResponseEvent and SignInErrorEvent types as the password sign-in.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSignInWithCode(final SignInWithCodeEvent ev) {
		calls.signInWithCode(Constants.COMPANY_ID, ev.username, ev.secretCode)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call,
					                       Response<JsonResponse> response) {
						bus.post(new SignInResponseEvent(response, ev.username));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new SignInErrorEvent());
					}
				});
	}

	/**
	 * Sends the password in the body and the two-factor code as a "code" query parameter, again
	 * without the device model.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSignInWithCodeTwoFactor(final SignInTwoFactorCodeEvent ev) {
		calls.signInWithCodeTwoFactor(Constants.COMPANY_ID, ev.username, ev.password, ev.code)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
						bus.post(new SignInResponseEvent(response, ev.username));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new SignInErrorEvent());
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onForgotPasswordEvent(final ForgotPasswordEvent ev) {
		// The companyID parameter of forgotPassword is a String, so the constant is converted
		// here. When the event was built without an eventID, the null value makes Retrofit leave
		// that query parameter out.
		calls.forgotPassword(ev.username, String.valueOf(Constants.COMPANY_ID), ev.eventID)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
						bus.post(new ForgotPasswordResponseEvent(response, ev.username));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new ForgotPasswordErrorEvent());
					}
				});
	}

	/**
	 * Name, username and password go in the form body; only the company ID is a query parameter.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSignUpEvent(final SignUpEvent ev) {
		calls.signUp(Constants.COMPANY_ID, ev.name, ev.username, ev.password)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
						bus.post(new SignUpResponseEvent(response, ev.username));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new SignUpErrorEvent());
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onChangePassword(ChangePasswordEvent event) {
		// Needs a non-null person on the event, because its token ID authorises the change; the
		// new password goes in the form body.
		calls.changePassword(event.person.getTokenID(), event.password)
				.enqueue(new Callback<JsonResponse>() {
					@Override
					public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
						bus.post(new ChangePasswordResponseEvent(response));
					}

					@Override
					public void onFailure(Call<JsonResponse> call, Throwable t) {
						bus.post(new ChangePasswordErrorEvent());
					}
				});
	}


	/**
	 * Every action is a relative URL with only a query string, so Retrofit resolves each one
	 * against the base URL of the instance that created the proxy.
	 */
	public interface Calls {

		@FormUrlEncoded
		@POST("?action=person.signIn")
		Call<JsonResponse> signIn(@Query("browser") String browser,
		                          @Query("companyID") Integer companyID,
		                          @Query("username") String username,
		                          @Field("password") String password);

		@FormUrlEncoded
		@POST("?action=person.signIn")
		Call<JsonResponse> signInVerify(@Query("browser") String browser,
		                                @Query("companyID") Integer companyID,
		                                @Query("username") String username,
		                                @Field("password") String password,
		                                @Query("verifyBy") String code);

		/**
		 * Same request as signInVerify except that the last argument is sent under the "code"
		 * query key instead of "verifyBy".
		 */
		@FormUrlEncoded
		@POST("?action=person.signIn")
		Call<JsonResponse> signInVerifyCode(@Query("browser") String browser,
		                                    @Query("companyID") Integer companyID,
		                                    @Query("username") String username,
		                                    @Field("password") String password,
		                                    @Query("code") String code);

		@FormUrlEncoded
		@POST("?action=person.signIn")
		Call<JsonResponse> signInWithCode(@Query("companyID") Integer companyID,
		                                  @Query("username") String username,
		                                  @Field("secretCode") String secretCode);

		@FormUrlEncoded
		@POST("?action=person.signIn")
		Call<JsonResponse> signInWithCodeTwoFactor(@Query("companyID") Integer companyID,
		                          @Query("username") String username,
		                          @Field("password") String password,
		                          @Query("code") String code);

		/**
		 * A GET, so the Facebook token travels in the URL query rather than in a body.
		 */
		@GET("?action=facebook.signIn")
		Call<JsonResponse> signInWithFacebook(@Query("browser") String browser,
		                                      @Query("facebookToken") String facebookToken);

		/**
		 * Some fields are sent under other names than the Java parameters: email as "emailAddress"
		 * and siteStandardProfileRequest as "siteStandardProfileRequestURL".
		 */
		@FormUrlEncoded
		@POST("?action=linkedin.signIn")
		Call<Person> signInWithLinkedIn(@Query("browser") String browser,
		                                @Field("id") String id,
		                                @Field("siteStandardProfileRequestURL") String siteStandardProfileRequest,
		                                @Field("firstName") String firstName,
		                                @Field("lastName") String lastName,
		                                @Field("headline") String headline,
		                                @Field("emailAddress") String email,
		                                @Field("pictureUrl") String pictureUrl,
		                                @Field("publicProfileUrl") String publicProfileUrl);

		@GET("?action=person.sendRecovery")
		Call<JsonResponse> forgotPassword(@Query("username") String username,
		                                  @Query("companyID") String companyID,
		                                  @Query("eventID") String eventID);

		@FormUrlEncoded
		@POST("?action=person.create")
		Call<JsonResponse> signUp(@Query("companyID") Integer companyID,
		                          @Field("name") String name,
		                          @Field("username") String username,
		                          @Field("password") String password);

		/**
		 * The token ID goes in the query string and the new password under the form field
		 * "newPassword".
		 */
		@FormUrlEncoded
		@POST("?action=person.changePassword")
		Call<JsonResponse> changePassword(@Query("tokenID") String tokenID, @Field("newPassword") String password);

	}

	public static class FacebookDoSignInEvent {

		public final String facebookToken;

		public FacebookDoSignInEvent(String facebookToken) {
			this.facebookToken = facebookToken;
		}

	}

	public static class FacebookSignedInEvent {
		public final Response<JsonResponse> jsonResponse;

		public FacebookSignedInEvent(Response<JsonResponse> jsonResponse) {
			this.jsonResponse = jsonResponse;
		}
	}

	public static class FacebookSignInErrorEvent {
	}

	/**
	 * Fields are public and not final, so they can be changed after construction; onLinkedInSignIn
	 * reads them when the handler runs.
	 */
	public static class LinkedInDoSignInEvent {
		public String id;
		public String siteStandardProfileRequest;
		public String firstName;
		public String lastName;
		public String headline;
		public String email;
		public String pictureUrl;
		public String publicProfileUrl;

		public LinkedInDoSignInEvent(String id, String siteStandardProfileRequest, String firstName, String lastName, String headline, String email, String pictureUrl, String publicProfileUrl) {
			this.id = id;
			this.siteStandardProfileRequest = siteStandardProfileRequest;
			this.firstName = firstName;
			this.lastName = lastName;
			this.headline = headline;
			this.email = email;
			this.pictureUrl = pictureUrl;
			this.publicProfileUrl = publicProfileUrl;
		}
	}

	public static class LinkedInSignedInEvent {
		public final Response<Person> jsonResponse;

		public LinkedInSignedInEvent(Response<Person> jsonResponse) {
			this.jsonResponse = jsonResponse;
		}
	}

	public static class LinkedInSignInErrorEvent {
	}

	public static class SignInEvent {

		public final String username;
		public final String password;

		public SignInEvent(String username, String password) {
			this.username = username;
			this.password = password;
		}

	}

	public static class SignInTwoFactorEvent {
		public String username;
		public String password;
		public String verifyBy;

		public SignInTwoFactorEvent(String username, String password, String verifyBy) {
			this.username = username;
			this.password = password;
			this.verifyBy = verifyBy;
		}
	}

	public static class SignInWithCodeEvent {

		public final String username;
		public final String secretCode;

		public SignInWithCodeEvent(String username, String secretCode ) {
			this.username = username;
			this.secretCode = secretCode;
		}

	}

	public static class SignInTwoFactorCodeEvent {
		public String username;
		public String password;
		public String code;

		public SignInTwoFactorCodeEvent(String username, String password, String code) {
			this.username = username;
			this.password = password;
			this.code = code;
		}
	}

	/**
	 * Shared by the password, two-factor, code and two-factor-code flows; the username is null
	 * only when posted by onSignInTwoFactor.
	 */
	public static class SignInResponseEvent {

		public final Response<JsonResponse> jsonResponse;
		public final String username;

		public SignInResponseEvent(Response<JsonResponse> jsonResponse) {
			this.jsonResponse = jsonResponse;
			this.username = null;
		}

		public SignInResponseEvent(Response<JsonResponse> jsonResponse, String username) {
			this.jsonResponse = jsonResponse;
			this.username = username;
		}

	}

	public static class SignInErrorEvent {
	}

	public static class ForgotPasswordErrorEvent {
	}

	public static class ForgotPasswordResponseEvent {
		public final Response<JsonResponse> jsonResponse;
		public final String username;

		public ForgotPasswordResponseEvent(Response<JsonResponse> jsonResponse, String username) {
			this.jsonResponse = jsonResponse;
			this.username = username;
		}
	}

	/**
	 * The one-argument constructor leaves eventID null, and Retrofit then drops the eventID query
	 * parameter from the recovery request.
	 */
	public static class ForgotPasswordEvent {
		public final String username;
		public final String eventID;

		public ForgotPasswordEvent(String username) {
			this.username = username;
			eventID = null;
		}

		public ForgotPasswordEvent(String username, String eventID) {
			this.username = username;
			this.eventID = eventID;
		}
	}

	public static class SignUpResponseEvent {
		public final Response<JsonResponse> jsonResponse;
		public final String username;

		public SignUpResponseEvent(Response<JsonResponse> jsonResponse, String username) {
			this.jsonResponse = jsonResponse;
			this.username = username;
		}
	}

	public static class SignUpErrorEvent {
	}

	public static class SignUpEvent {
		public final String name;
		public final String username;
		public final String password;

		public SignUpEvent(String name, String username, String password) {
			this.name = name;
			this.username = username;
			this.password = password;
		}
	}

	/**
	 * The password is the new one; the Person supplies the token that onChangePassword sends with
	 * it.
	 */
	public static class ChangePasswordEvent {
		public final String password;
		public final Person person;

		public ChangePasswordEvent(String password, Person person) {
			this.password = password;
			this.person = person;
		}
	}

	public static class ChangePasswordErrorEvent {
	}

	public static class ChangePasswordResponseEvent {
		public final Response<JsonResponse> jsonResponse;

		public ChangePasswordResponseEvent(Response<JsonResponse> jsonResponse) {
			this.jsonResponse = jsonResponse;
		}
	}
}
