package com.caltavel.libraryonline.recommend;

import android.app.Activity;

/**
 * The recommendations screen.
 */
public class ContainerExample extends Activity {
}
