package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

/**
 * Base of the connect screen: an AppCompatActivity that also serves as the navigation drawer's
 * item listener.
 */
public abstract class CameraApp extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
}
