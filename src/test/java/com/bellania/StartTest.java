package com.bellania;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startWithoutSavedHotelOpensSignIn() {
        SigninActivity signin = start(SigninActivity.class);
        assertTrue(signin.findViewById(R.id.login_button).isShown());
    }
}
