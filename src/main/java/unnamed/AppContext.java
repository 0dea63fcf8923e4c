package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that work on the connected camera (viewer, live view, party mode,
 * photo booth, purchase, settings).
 */
public abstract class AppContext extends AppCompatActivity {
}
