package com.google.firebase;

import android.app.Activity;

/**
 * Stand-in for the game engine's player activity with its push-message glue, which no registry
 * serves. It only lets MainActivity run as a plain Activity: no player, no messaging.
 */
public class MessagingUnityPlayerActivity extends Activity {
}
