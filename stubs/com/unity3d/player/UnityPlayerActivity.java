/*
 * Stand-in for the game engine's (Unity's) player activity, which the engine brings in the real
 * app. The engine is a host program and is not rebuilt here: this empty Activity only lets the
 * manifest's entry resolve, so that the consent screen can open the game.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's own class builds and shows its player view here.
 */
public class UnityPlayerActivity extends Activity {
}
