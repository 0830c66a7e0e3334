/*
 * Declares an empty Activity subclass that adds no behaviour of its own.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;

public class InviteFriends extends Activity {
}
