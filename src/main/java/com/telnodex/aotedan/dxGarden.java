package com.telnodex.aotedan;

import android.app.Activity;

// The game's base activity: MainActivity builds on it.
public class dxGarden extends Activity {
}
