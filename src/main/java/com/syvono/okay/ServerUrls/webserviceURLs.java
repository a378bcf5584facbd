/*
 * Builds each web service endpoint as a static string from one base address. serverURL is read
 * once, when the class is first initialised, from the okay.server system property, falling back to
 * Realserver; each endpoint is then joined from it in declaration order. Because the values are
 * computed at initialisation, setting the property or reassigning serverURL afterwards leaves the
 * endpoints unchanged. The fields are public and not final, so code elsewhere can reassign any one
 * of them without affecting the others.
 */
package com.syvono.okay.ServerUrls;

public class webserviceURLs {

	private static String StagingServer = "https://staging.service.example/";
	public static String Realserver = "https://www.service.example/";

	/**
	 * A property value must end with a slash, since each path below is appended without a leading
	 * one. It must stay declared above the endpoints that read it.
	 */
	public static String serverURL = System.getProperty("okay.server", Realserver);

	// Login process
	public static String sign_in_via_Facebook = serverURL
			+ "api/users/sign_in_via/facebook.json";
	/**
	 * The :id segment is kept literally in the string, so the path is incomplete until that
	 * segment is replaced.
	 */
	public static String getUserProfile = serverURL + "api/users/:id/profile.json";
	public static String create_Profile = serverURL + "api/users.json";
	public static String simple_login = serverURL + "api/users/login.json";

	// Questions selection
	public static String Questions_Select = serverURL + "api/questions.json";
	public static String Question_Categories = serverURL
			+ "api/thematics.json";

	/**
	 * Same literal :id segment as getUserProfile; getThematicstags below has it too.
	 */
	public static String getQuestionsAccordingtoCategory = serverURL
			+ "api/thematics/:id/questions.json";
	public static String getThematicstags = serverURL
			+ "api/thematics/:id/tags.json";

	public static String getWallData = serverURL + "api/user/wall.json";

	// create Question

	public static String createQuestion = serverURL + "api/userquestions.json";

	public static String voteImage = serverURL + "api/looks/2/votes.json";

	/**
	 * Holds the same path as submitComment.
	 */
	public static String imageComments = serverURL
			+ "api/looks/2/comments.json";

	public static String userQuestion = serverURL
			+ "api/users/2/userquestions.json";

	public static String submitComment = serverURL
			+ "api/looks/2/comments.json";

	public static String results = serverURL + "api/userquestions/2.json";

	public static String followers = serverURL
			+ "api/users/me/followers.json";
	public static String followings = serverURL
			+ "api/users/me/followings.json";

	public static String unFollow = serverURL + "api/user/unfollow/2.json";
	public static String unFollowings = serverURL + "api/user/unfollowing/2.json";

	public static String removeMaster = serverURL + "api/user/advisors/2/remove.json";
	public static String removeStudent = serverURL + "api/user/students/2/remove.json";
	public static String myMaster = serverURL + "api/users/me/advisors.json";
	public static String myStudent = serverURL + "api/users/me/students.json";

	public static String othersMaster = serverURL
			+ "api/users/2/advisors.json";
	public static String getPhotos = serverURL + "api/users/2/looks.json";
	public static String otheruserQuestion = serverURL
			+ "api/users/2/userquestions.json";

	/**
	 * Holds the same path as deleteComment.
	 */
	public static String updateComment = serverURL
			+ "api/looks/2/comments/1.json";
	public static String language = serverURL + "api/user_param/languages.json";

	public static String follow = serverURL + "api/user/follow/2.json";
	public static String beMyAdvisor = serverURL + "api/user/advice_request/2.json";

	public static String updateLanguage = serverURL + "api/user/user_param.json";

	public static String deleteComment = serverURL + "api/looks/2/comments/1.json";

	public static String deleteQuestion = serverURL + "api/userquestions/1.json";

	public static String changeAvatar = serverURL + "api/users/change_avatar.json";

	public static String logout = serverURL + "api/users/logout.json";
	public static String changePassword = serverURL
			+ "api/users/passwords/change.json";

	public static String forgotpassword = serverURL
			+ "api/users/passwords/forgot.json";

	public static String notificationcount = serverURL
			+ "api/user/notifications/unread_count.json";

	public static String notifications = serverURL + "api/user/notifications.json";

	public static String readNotification = serverURL
			+ "api/notifications/2/mark_as_read.json";

	public static String sendInvitationByEmail = serverURL
			+ "api/user/send_invitation.json";

	public static String search = serverURL + "api/search/search_on_okay.json";

	public static String usertags = serverURL + "api/users/2/tags.json";
	public static String userBrands = serverURL + "api/users/2/brands.json";

	public static String searchByTag = serverURL + "api/search/search_by_tag.json";
	public static String searchByBrands = serverURL + "api/search/search_by_brand.json";
	public static String signthewall = serverURL + "api/user/sign_wall/2.json";
	public static String changeName = serverURL + "api/users/change_username.json";

	public static String facebookFriends = serverURL
			+ "api/user/facebook_friends.json";

	public static String submitReportAbuseQuestion = serverURL
			+ "api/user/abuse_reports.json";

	/**
	 * Holds the same path as getBlockedUsers on the next line.
	 */
	public static String blockUser = serverURL + "api/user/blacklists.json";
	public static String getBlockedUsers = serverURL + "api/user/blacklists.json";

	public static String unBlock = serverURL + "api/user/blacklists/2.json";

	public static String acceptTermanduse = serverURL
			+ "api/user/accept_terms_and_conditions.json";

	/**
	 * Holds the same path as changeNotificationStatus.
	 */
	public static String notificationStatus = serverURL
			+ "api/user/update_notifications_param.json";

	public static String changeNotificationStatus = serverURL
			+ "api/user/update_notifications_param.json";

	/**
	 * Holds the same path as updateLanguage.
	 */
	public static String getNotificationStatus = serverURL
			+ "api/user/user_param.json";

	public static String disableAccount = serverURL
			+ "api/user/desactive_account.json";

	public static String updateProfileInfo = serverURL
			+ "api/users/change_about_me.json";


}
