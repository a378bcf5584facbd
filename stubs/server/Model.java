/*
 * Stands in for the app's web server (its stored data): the records ReplacementServer keeps in memory.
 */
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Plain records of the replacement server's state. Ids are plain decimal ints from 1. */
public class Model {

	public static class User {
		public int id;
		public String email;
		public String password;
		public String pseudo;
		public boolean confirmed;
		public String confirmationToken;
		/** Facebook access token of a Facebook account, else null. */
		public String facebookToken;
		public boolean disabled;
		public boolean termsAccepted;
		public int languageId;
		public boolean notificationsAccepted = true;
		/** "advisor" lets other users ask this user to become their advisor. */
		public String roles = "advisor";
		public String aboutMe;
		/** Uploaded avatar path, or null for the default avatar. */
		public String avatar;
		public Date createdAt = new Date();
	}

	public static class Language {
		public int id;
		public String name;
		public String iso;
	}

	public static class Thematic {
		public int id;
		public String name;
	}

	public static class ThematicQuestion {
		public int id;
		public int thematicId;
		public String content;
	}

	/** A tag; thematicId is 0 for a tag made by a user question. */
	public static class Tag {
		public int id;
		public String name;
		public int thematicId;
	}

	public static class Brand {
		public int id;
		public String name;
	}

	/** A user question: "1" public, "2" followers, "3" advisors. */
	public static class Question {
		public int id;
		public int userId;
		public int thematicQuestionId;
		public String content;
		public String network;
		public String latitude;
		public String longitude;
		public List<Integer> tagIds = new ArrayList<Integer>();
		public List<Integer> brandIds = new ArrayList<Integer>();
		public Date createdAt = new Date();
	}

	public static class Look {
		public int id;
		public int questionId;
		public String photo;
		public Date createdAt = new Date();
	}

	public static class Vote {
		public int id;
		public int lookId;
		public int questionId;
		public int userId;
		public Date createdAt = new Date();
	}

	public static class Comment {
		public int id;
		public int lookId;
		public int userId;
		public String content;
		public Date createdAt = new Date();
	}

	public static class Follow {
		public int id;
		public int followerId;
		public int followedId;
	}

	public static class AdvisorLink {
		public int id;
		public int advisorId;
		public int studentId;
	}

	/** A student's request to a user to become his advisor: "pending", "accepted" or "declined". */
	public static class AdviceRequest {
		public int id;
		public int fromId;
		public int toId;
		public String status = "pending";
	}

	public static class Signature {
		public int id;
		public int signerId;
		public int userId;
		public Date createdAt = new Date();
	}

	public static class Blacklist {
		public int id;
		public int userId;
		public int blockedId;
	}

	public static class AbuseReport {
		public int id;
		public int reporterId;
		public String content;
		public String reportableType;
		public String reportableId;
	}

	public static class Invitation {
		public int id;
		public int userId;
		public String email;
	}

	/** questionId/lookId are set for votes and comments, requestId for advice requests. */
	public static class Notification {
		public int id;
		public int toId;
		public int fromId;
		public String text;
		public int questionId;
		public int lookId;
		public int requestId;
		public boolean read;
		public Date createdAt = new Date();
	}
}
