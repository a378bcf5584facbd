/*
 * Data row for one master or student entry: an id, a name, an image string and a user id, each
 * public and also reachable through a getter and setter. MasterDataList.masters holds these rows,
 * and MyMaster binds lists of them.
 */
package com.syvono.okay.myMasters;

public class masterDataProps {

	public int Master_ID;
	public String Master_Name;
	public String Master_Image;

	public int getMaster_UserID() {
		return Master_UserID;
	}

	public void setMaster_UserID(int master_UserID) {
		Master_UserID = master_UserID;
	}

	/**
	 * A separate value from Master_ID, read and written through getMaster_UserID and
	 * setMaster_UserID above.
	 */
	public int Master_UserID;

	public int getMaster_ID() {
		return Master_ID;
	}

	public void setMaster_ID(int master_ID) {
		Master_ID = master_ID;
	}

	public String getMaster_Name() {
		return Master_Name;
	}

	public void setMaster_Name(String master_Name) {
		Master_Name = master_Name;
	}

	public String getMaster_Image() {
		return Master_Image;
	}

	public void setMaster_Image(String master_Image) {
		Master_Image = master_Image;
	}

}
