package com.telvorix.educationinformation.activity.main;

/**
 * The login screen under the name its callers use (logout, forced logout, account cancellation):
 * the phone login screen itself.
 */
public class LoginActivity extends PhoneLoginActivity {
}
