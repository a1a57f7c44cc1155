/*
 * Declares an activity type with no members beyond AppCompatActivity's.
 */
package com.dalmeria.inevent;

import androidx.appcompat.app.AppCompatActivity;

public class VideoTrimmerActivity extends AppCompatActivity{
}
