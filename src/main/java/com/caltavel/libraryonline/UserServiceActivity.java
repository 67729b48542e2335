package com.caltavel.libraryonline;

import android.app.Activity;

/**
 * The user agreement.
 */
public class UserServiceActivity extends Activity {
}
