/*
 * Groups a session and a user id with a list of History entries; it stores the list reference
 * itself and has no getters.
 */
package com.elnobex.phetam.persist;

import java.util.ArrayList;

public class Exercise_History {

	String session;
	String id_user;
	ArrayList<History> histories;

	public Exercise_History(String session, String id_user, ArrayList<History> histories) {
		super();
		this.session = session;
		this.id_user = id_user;
		this.histories = histories;
	}

}
