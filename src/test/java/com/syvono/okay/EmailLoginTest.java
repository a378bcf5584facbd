package com.syvono.okay;

import static org.junit.Assert.assertTrue;

import com.syvono.okay.mainscreen.MainActivity;

import org.junit.Test;

public class EmailLoginTest extends AppTestBase {

	@Test
	public void emailLoginOpensTheMainScreenWithMyProfile() {
		MainActivity main = loginAsNewUser("alice");
		assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.nodatayet)));
	}
}
