/*
 * An empty activity that adds nothing to its AppCompat base class.
 */
package com.brirolio.caramaps;

import androidx.appcompat.app.AppCompatActivity;

public class SimpleTestActivity extends AppCompatActivity {

}
