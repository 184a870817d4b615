/*
 * Callbacks for a finished sign-in or sign-up, implemented by the hosting activity.
 */
package com.qualevo.latte_ec.signup;

public interface ISignListener {
	 void onSignInSuccess();
	 void onSignUpSuccess();
}
