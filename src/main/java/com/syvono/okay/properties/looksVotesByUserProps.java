/*
 * One vote record: vote id, voter name, image and id, and the date as text.
 */
package com.syvono.okay.properties;

public class looksVotesByUserProps {
	public int voteId;
	public String voteUserName;
	public String voteUserImage;
	public int voteUserID;
	public String voteDate;

}
