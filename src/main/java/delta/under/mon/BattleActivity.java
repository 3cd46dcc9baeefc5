package delta.under.mon;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger program, started from OnlinelevelActivity. Here it only opens.
 */
public class BattleActivity extends AppCompatActivity {
}
