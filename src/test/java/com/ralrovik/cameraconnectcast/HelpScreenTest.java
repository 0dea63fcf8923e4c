/*
 * Opens HelpActivity from an explicit intent and checks that its expandable list has 22 question
 * groups, with group 0 showing question22. Clicking group 0 must expand it, and its answer22 text
 * must appear in the child row that follows.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The help screen, opened by its intent, shows its questions and expands an answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest
{
    @Test
    public void helpShowsQuestionsAndExpandsAnAnswer() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().visible().get();
        ExpandableListView list = help.findViewById(R.id.expandableListView);
        // 22 groups are expected, and the first group shows question22.
        assertEquals(22, list.getExpandableListAdapter().getGroupCount());
        assertEquals(help.getString(R.string.question22), list.getExpandableListAdapter().getGroup(0));

        assertFalse(list.isGroupExpanded(0));
        // The click goes through performItemClick on the first visible row, as a touch would,
        // rather than calling expandGroup.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        assertTrue(list.isGroupExpanded(0));
        // An explicit measure and layout make the list create the child row of the expanded group,
        // which sits at child index 1 right under group 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        TextView answer = list.getChildAt(1).findViewById(R.id.expandedListItem);
        assertEquals(help.getString(R.string.answer22), answer.getText().toString());
    }
}
