/*
 * Shows a help screen of question-and-answer pairs in an expandable list, with two buttons that
 * hand off to outside apps through view intents. onCreate picks the theme, registers the activity
 * as a listener on the app's camera session and fills HelpAdapter with the questions in display
 * order plus a map from each question to its answers. If there is no session, the screen closes at
 * once. onDestroy unregisters and disconnects the camera when no listener remains. The static
 * counter, raised in onStart and lowered in onStop, tells the session it is in the background only
 * when the last started help screen stops.
 */
package com.ralrovik.cameraconnectcast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CameraDownloadManager;
import unnamed.DeviceEventListener;

public class HelpActivity extends AppCompatActivity implements DeviceEventListener {

    /** Started help screens; the camera session hears when the last one stops. */
    static int startedActivities;

    WebView webView;
    ExpandableListView expandableListView;
    HelpAdapter adapter;
    List<String> questions;

    /**
     * Two-level adapter: the groups list fixes the order of the question rows, and each group
     * string is looked up in children to get its answer rows. Every group string must be a key in
     * children, since the child lookups call methods on the returned list without a null check.
     * Questions with identical text would share one map entry.
     */
    class HelpAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<String> groups;
        private HashMap<String, List<String>> children;

        public HelpAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
            this.context = context;
            this.groups = groups;
            this.children = children;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Goes from position to question text to answer list; for example, group 0 and child 0
            // give the single answer stored under the first question.
            return this.children.get(this.groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are only positions within their group, so two groups both produce id 0;
            // hasStableIds reports false to match.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //get the child text value
            String childText = (String) getChild(groupPosition, childPosition);

            //inflate list_item layout for child views
            if (convertView == null) {
                // A view is inflated only when the list has none to recycle; a recycled view keeps
                // its earlier text until setText below overwrites it.
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }

            //get the textview for child item text
            TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);

            //set the child text item
            expandedListTextView.setText(childText);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            //return the size of second level list
            return this.children.get(this.groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            //get first level item title
            String listTitle = (String) getGroup(groupPosition);

            //inflate list_group layout for group views
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }

            //get textview to set title name
            TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
            // The bold style is set on every bind, so recycled group views also keep it.
            listTitleTextView.setTypeface(null, Typeface.BOLD);
            listTitleTextView.setText(listTitle);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, not tied to the data, so the list must not use them to track rows
            // across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets answer rows take clicks and selection.
            return true;
        }
    }

    /**
     * Opens the page link in whatever app handles a view intent. If no app can,
     * ActivityNotFoundException is swallowed, nothing is shown, and the tracking event is skipped
     * because it is logged only after startActivity returns.
     */
    private void openFacebook(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.facebook.com/example-page/"));

            startActivity(intent);
            ((CCC) getApplication()).logTrackEvent("Help", "start facebook");
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Same pattern as openFacebook with a mailto URI; the email event is logged only when an app
     * was found to handle it.
     */
    private void openEmail(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mailto:support@mail.example"));

            startActivity(intent);
            ((CCC) getApplication()).logTrackEvent("Help", "start email");
        } catch (ActivityNotFoundException anfe) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system night mode is only the fallback: with night mode on and no stored
        // prefDarkmode, the dark theme is used, while a stored false forces the light theme.
        boolean dark_default = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        boolean dark_mode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("prefDarkmode", dark_default);
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        this.setTheme(dark_mode ? R.style.HelpThemeDark:R.style.HelpTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.help_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.action_facebook));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.darkblue2));
        }

        CameraDownloadManager connection = ((CCC) getApplication()).cameraSession;
        // Without a camera session the screen closes. finish() called inside onCreate leads
        // straight to onDestroy without onStart or onStop, so startedActivities is never changed
        // for this instance.
        if (connection == null) {
            finish();
            return;
        }
        // Pairs with removeListener in onDestroy; while registered, this activity counts toward
        // the session's getListenerCount.
        connection.addListener(this);

        ImageButton facebookButton = (ImageButton) findViewById(R.id.btnFacebook);
        facebookButton.setOnClickListener(view -> openFacebook(view));
        ImageButton emailButton = (ImageButton) findViewById(R.id.btnEmail);
        emailButton.setOnClickListener(view -> openEmail(view));

        HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();

        // The list order is the display order and does not follow the numeric order of the
        // resource names; 22 questions are added, and each gets a map entry below.
        questions = new ArrayList<String>();
        questions.add(getString(R.string.question22));
        questions.add(getString(R.string.question15));
        questions.add(getString(R.string.question16));
        questions.add(getString(R.string.question17));
        questions.add(getString(R.string.question18));
        questions.add(getString(R.string.question1));
        questions.add(getString(R.string.question2));
        questions.add(getString(R.string.question3));
        questions.add(getString(R.string.question4));
        questions.add(getString(R.string.question5));
        questions.add(getString(R.string.question6));
        questions.add(getString(R.string.question19));
        questions.add(getString(R.string.question21));
        questions.add(getString(R.string.question7));
        questions.add(getString(R.string.question8));
        questions.add(getString(R.string.question9));
        questions.add(getString(R.string.question10));
        questions.add(getString(R.string.question11));
        questions.add(getString(R.string.question12));
        questions.add(getString(R.string.question13));
        questions.add(getString(R.string.question14));
        questions.add(getString(R.string.question20));

        // Each question maps to a one-element list, so every group expands to exactly one answer
        // row, keyed by the question's text.
        List<String> center = new ArrayList<String>();
        center.add(getString(R.string.answer22));
        expandableListDetail.put(getString(R.string.question22), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer15));
        expandableListDetail.put(getString(R.string.question15), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer16));
        expandableListDetail.put(getString(R.string.question16), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer17));
        expandableListDetail.put(getString(R.string.question17), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer18));
        expandableListDetail.put(getString(R.string.question18), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer1));
        expandableListDetail.put(getString(R.string.question1), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer2));
        expandableListDetail.put(getString(R.string.question2), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer3));
        expandableListDetail.put(getString(R.string.question3), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer4));
        expandableListDetail.put(getString(R.string.question4), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer5));
        expandableListDetail.put(getString(R.string.question5), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer6));
        expandableListDetail.put(getString(R.string.question6), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer19));
        expandableListDetail.put(getString(R.string.question19), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer21));
        expandableListDetail.put(getString(R.string.question21), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer7));
        expandableListDetail.put(getString(R.string.question7), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer8));
        expandableListDetail.put(getString(R.string.question8), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer9));
        expandableListDetail.put(getString(R.string.question9), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer10));
        expandableListDetail.put(getString(R.string.question10), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer11));
        expandableListDetail.put(getString(R.string.question11), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer12));
        expandableListDetail.put(getString(R.string.question12), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer13));
        expandableListDetail.put(getString(R.string.question13), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer14));
        expandableListDetail.put(getString(R.string.question14), center);

        center = new ArrayList<String>();
        center.add(getString(R.string.answer20));
        expandableListDetail.put(getString(R.string.question20), center);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The adapter keeps the questions list and the map it is given without copying them here,
        // so later changes to questions change what the list shows.
        adapter = new HelpAdapter(this, questions, expandableListDetail);
        expandableListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session is read again from the application instead of being kept in a field, so a
        // session that is gone by now is simply skipped.
        CameraDownloadManager connection = ((CCC) getApplication()).cameraSession;
        if (connection != null) {
            connection.removeListener(this);
            // no listener left: release the camera connection
            if (connection.getListenerCount() == 0) {
                ((CCC) getApplication()).disconnectPtp();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through webView's page history when there is a view with history; otherwise
        // the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView != null
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Adds nothing to the default resume handling.
        super.onResume();
    }

    @Override
    protected void onStart() {
        // This counts started help screens. Increment before super.onStart, decrement after
        // super.onStop.
        startedActivities++;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        startedActivities--;
        // When one help screen starts another, the new one's onStart runs before the old one's
        // onStop. So the count only reaches 0, and the connection is told, when the last help
        // screen stops.
        CameraDownloadManager connection = ((CCC) getApplication()).cameraSession;
        if (connection != null && startedActivities == 0) {
            connection.onAppBackground();
        }
    }

    public void page1(View v) {
        // Runs the page's m2LoadPage function with argument 1 inside webView.
        webView.loadUrl("javascript:m2LoadPage(1)");
    }

    @Override
    public void onCode(short c) {
        // Every session callback is forwarded unchanged to the listener's default.
        DeviceEventListener.super.onCode(c);
    }

    @Override
    public void onItems(List aList) {
        DeviceEventListener.super.onItems(aList);
    }

    @Override
    public void onConnected() {
        DeviceEventListener.super.onConnected();
    }

    @Override
    public void onMessage(String a, String b) {
        DeviceEventListener.super.onMessage(a, b);
    }

    @Override
    public void onRetry(int a) {
        DeviceEventListener.super.onRetry(a);
    }

    @Override
    public void onStateChanged(int a) {
        DeviceEventListener.super.onStateChanged(a);
    }

    @Override
    public void onReady() {
        DeviceEventListener.super.onReady();
    }

    @Override
    public void onStatus(int a) {
        DeviceEventListener.super.onStatus(a);
    }

    @Override
    public void onValue(int a, short s) {
        DeviceEventListener.super.onValue(a, s);
    }

    @Override
    public void onStart2() {
        DeviceEventListener.super.onStart2();
    }

    @Override
    public void onStop2() {
        DeviceEventListener.super.onStop2();
    }

    @Override
    public void onDisconnected() {
        DeviceEventListener.super.onDisconnected();
    }

    @Override
    public void onError2(int code) {
        DeviceEventListener.super.onError2(code);
    }

    @Override
    public void onVolume(int status) {
        DeviceEventListener.super.onVolume(status);
    }

    /**
     * The callbacks add nothing beyond the interface defaults; registering still matters, because
     * getListenerCount in onDestroy decides whether the camera is disconnected.
     */
    @Override
    public void onList(short s, ArrayList aList) {
        DeviceEventListener.super.onList(s, aList);
    }
}
