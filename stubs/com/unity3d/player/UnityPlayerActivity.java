/* Stand-in for the Unity player activity (com.unity3d.player), which only the Unity engine ships: where
 * the engine would draw the game, it shows a plain view that says so. */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Unity player (stand-in)");
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(Color.rgb(0x1b, 0x5e, 0x20));
        game.setGravity(Gravity.CENTER);
        setContentView(game);
    }
}
