/*
 * Drives MainActivity under Robolectric as a user would and checks what the three screens show.
 * Each test saves input and output counts to the preferences the activity reads, starts it, taps
 * truth-table buttons, moves the pager and reads views back by the ids that TruthTableView and
 * KVMapView compose from output, row and column. KVData is one shared instance, so it is purged
 * before every test; otherwise one test's values would carry into the next.
 */
package at.valtano.mc.plattner.kvwizard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does in the app, each run from MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void freshData() {
        // Clears the shared KVData so each test builds its data from the counts it saves.
        KVData.purge();
    }

    private static void saveCounts(int inputs, int outputs) {
        // commit writes synchronously, so the counts are stored before the activity reads them in
        // onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt("inputs", inputs).putInt("outputs", outputs).commit();
    }

    private MainActivity start(int inputs, int outputs) {
        // Saving first matters, because setupActivity runs creation, start and resume in one call.
        saveCounts(inputs, outputs);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static Button button(MainActivity activity, int output, int row) {
        // The output sits in the hundreds and the row below it: output 1, row 3 gives the prefix
        // plus 103.
        return (Button) activity.findViewById(TruthTableView.BUTTON_ID_PREFIX + output * 100 + row);
    }

    private static KVField field(MainActivity activity, int output, int col, int row) {
        // Output in the hundreds, column in the tens, row in the ones: output 1, column 3, row 1
        // gives the prefix plus 131, so columns and rows must stay below 10.
        return (KVField) activity.findViewById(KVMapView.FIELD_ID_PREFIX + output * 100 + col * 10 + row);
    }

    private static void show(MainActivity activity, int page) {
        activity.mViewPager.setCurrentItem(page);
        // Idling the main looper runs the page-change listener and posted work, so the views are
        // current before the test reads them.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static String text(View row, int column) {
        // The child at that column must be a TextView; a Button qualifies, since it extends
        // TextView.
        return ((TextView) ((TableRow) row).getChildAt(column)).getText().toString();
    }

    /** The TextViews of output 0's expressions: DNF at 1, CNF at 3, simplified at 5. */
    private static TextView expression(MainActivity activity, int line) {
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.expressions_container);
        return (TextView) ((LinearLayout) container.getChildAt(0)).getChildAt(line);
    }

    /** The page a view stands on: the pager lays its pages out side by side. */
    private static int page(MainActivity activity, int id) {
        View v = activity.findViewById(id);
        // Climbs until the parent is the pager itself, so v ends as the page that holds the id.
        while (v.getParent() != activity.mViewPager)
            v = (View) v.getParent();
        // A page's left edge is its index times the pager width: left 960 in a 480-wide pager
        // gives page 2.
        return v.getLeft() / activity.mViewPager.getWidth();
    }

    @Test
    public void startShowsTableMapAndExpressionsWithDefaultCounts() {
        // No counts are saved, so the checks below pin the defaults: 16 rows plus a header, four
        // input columns plus one output, and one map.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(0, page(activity, R.id.truth_table));
        assertEquals(1, page(activity, R.id.kv_map_container));
        assertEquals(2, page(activity, R.id.expressions_container));
        TableLayout table = (TableLayout) activity.findViewById(R.id.truth_table);
        assertEquals(1 + 16, table.getChildCount());
        assertEquals(4 + 1, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.kv_map_container)).getChildCount());
    }

    @Test
    public void tappingAnOutputCyclesZeroOneXInTheTable() {
        // Rows run 00 to 11 with A as the high bit, so table row 3, data row 2, reads A = 1, B =
        // 0.
        MainActivity activity = start(2, 1);
        TableLayout table = (TableLayout) activity.findViewById(R.id.truth_table);

        assertEquals(1 + 4, table.getChildCount());
        assertEquals("A", text(table.getChildAt(0), 0));
        assertEquals("B", text(table.getChildAt(0), 1));
        assertEquals("W", text(table.getChildAt(0), 2));
        assertEquals("1", text(table.getChildAt(3), 0));
        assertEquals("0", text(table.getChildAt(3), 1));

        Button w = button(activity, 0, 2);
        // The button for data row 2 sits in table row 3, since table row 0 is the header.
        assertSame(w, ((TableRow) table.getChildAt(3)).getChildAt(2));
        // Each tap steps the value 0, 1, X and back to 0; X is held as 2 in the data.
        w.performClick();
        assertEquals("1", w.getText().toString());
        w.performClick();
        assertEquals("X", w.getText().toString());
        assertEquals(2, KVData.getInstance().get(0).get(2));
        w.performClick();
        assertEquals("0", w.getText().toString());
    }

    @Test
    public void fourOutputsScrollSidewaysOnlyOnLowDensityScreens() {
        // Four inputs and four outputs make eight columns, A to D then W to Z, so column 7 is Z.
        MainActivity activity = start(4, 4);
        View table = activity.findViewById(R.id.truth_table);
        assertTrue(table.getParent() instanceof HorizontalScrollView);
        assertEquals("Z", text(((TableLayout) table).getChildAt(0), 7));

        // The activity created after switching to xhdpi lays the table out without the scroll
        // view.
        RuntimeEnvironment.setQualifiers("xhdpi");
        activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(activity.findViewById(R.id.truth_table).getParent() instanceof HorizontalScrollView);
    }

    @Test
    public void recreatedTableShowsEachOutputsOwnValues() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The counts are saved after the controller is built but before setup, which is when
        // onCreate reads them.
        saveCounts(2, 2);
        controller.setup();
        button(controller.get(), 1, 0).performClick();

        // The values survive recreation because KVData is not purged; each button must show its
        // own output's value, not output 0's.
        MainActivity activity = controller.recreate().get();
        assertEquals("0", button(activity, 0, 0).getText().toString());
        assertEquals("1", button(activity, 1, 0).getText().toString());
    }

    @Test
    public void mapShowsValuesAndMarksTheGroupInItsColour() {
        MainActivity activity = start(2, 1);
        // Rows 01 and 11 become 1, so W equals B.
        button(activity, 0, 1).performClick();
        button(activity, 0, 3).performClick();
        show(activity, 1);

        TableLayout map = (TableLayout) activity.findViewById(KVMapView.KV_MAP_ID_PREFIX);
        TableRow header = (TableRow) map.getChildAt(0);
        assertEquals("W", text(header, 0));
        assertEquals("A", text(header, 1));
        // Labels stay plain, while the cell after the A label and the cell below the B label carry
        // bitmap backgrounds.
        assertFalse(header.getChildAt(1).getBackground() instanceof BitmapDrawable);
        assertTrue(header.getChildAt(2).getBackground() instanceof BitmapDrawable);
        assertEquals("B", text(map.getChildAt(1), 0));
        assertTrue(((TableRow) map.getChildAt(2)).getChildAt(0).getBackground() instanceof BitmapDrawable);

        // Row y = 0 is B: rows 11 and 01 of the table, grouped; row y = 1 stays unmarked.
        assertEquals("1", field(activity, 0, 0, 0).getText().toString());
        assertEquals("1", field(activity, 0, 1, 0).getText().toString());
        assertEquals("0", field(activity, 0, 0, 1).getText().toString());
        BitmapDrawable mark = (BitmapDrawable) field(activity, 0, 0, 0).getBackground();
        // Style 1 draws cyan, and the point at x 7, y 40 falls on the group's mark.
        assertEquals(Color.CYAN, mark.getBitmap().getPixel(7, 40));
        assertTrue(field(activity, 0, 1, 0).getBackground() instanceof BitmapDrawable);
        // A field outside every group gets no background at all.
        assertNull(field(activity, 0, 0, 1).getBackground());
    }

    @Test
    public void markAddedAfterTheFieldIsDrawnKeepsTheEarlierMarkInPlaceAndUnstretched() {
        // At xxhdpi the field is wider than 75 pixels, so the probes at x 5 and x 15 land inside
        // it.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        MainActivity activity = start(1, 1);
        button(activity, 0, 1).performClick();
        show(activity, 1);
        KVField field = field(activity, 0, 0, 0);
        assertTrue(field.getWidth() > 75);
        // A frame draws the field, which sizes its background to the field.
        field.draw(new Canvas(Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888)));

        // Adds a second mark in the same cyan, with all four edge flags false, after the
        // background was sized.
        field.addMark(false, false, false, false, new Style(1));
        Bitmap mark = ((BitmapDrawable) field.getBackground()).getBitmap();
        // x 5 still cyan and x 15 still transparent: the earlier mark was neither moved nor
        // stretched across the field.
        assertEquals(Color.CYAN, mark.getPixel(5, 40));
        assertEquals(0, mark.getPixel(15, 40));
    }

    @Test
    public void expressionsShowNormalFormsAndColouredGroups() {
        MainActivity activity = start(2, 1);
        // With every output at 0 the simplified line reads W = 0.
        show(activity, 2);
        assertEquals("W = 0", expression(activity, 5).getText().toString());

        show(activity, 0);
        // Rows 00 and 11 become 1, so W is 1 exactly when A equals B.
        button(activity, 0, 0).performClick();
        button(activity, 0, 3).performClick();
        show(activity, 2);

        // DNF lists the rows holding 1; CNF lists the rows holding 0, where row 01 gives A∨¬B and
        // row 10 gives ¬A∨B.
        assertEquals("W = (¬A∧¬B) ∨ (A∧B)", expression(activity, 1).getText().toString().trim());
        assertEquals("W = (A∨¬B) ∧ (¬A∨B)", expression(activity, 3).getText().toString().trim());
        TextView simple = expression(activity, 5);
        assertEquals("W = (A∧B) ∨ (¬A∧¬B)", simple.getText().toString());
        Spanned spanned = (Spanned) simple.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // One coloured span per group, each group in its own colour.
        assertEquals(2, spans.length);
        assertNotEquals(spans[0].getForegroundColor(), spans[1].getForegroundColor());
    }

    @Test
    public void savedSettingsRestartTheAppWithNewCounts() {
        MainActivity activity = start(4, 1);
        MenuItem item = shadowOf(activity).getOptionsMenu().getItem(0);
        assertEquals(activity.getString(R.string.change_settings), item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        // Runs the pending fragment transaction so the dialog's view exists before the pickers are
        // set.
        activity.getFragmentManager().executePendingTransactions();

        View dialog = activity.getFragmentManager().findFragmentByTag("settings").getView();
        ((NumberPicker) dialog.findViewById(R.id.input_picker)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.output_picker)).setValue(2);
        dialog.findViewById(R.id.button_save_settings).performClick();

        // Saving purges KVData, starts a new activity and finishes this one; the test starts the
        // new one from the captured intent.
        assertNull(KVData.getInstance());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TableLayout table = (TableLayout) activity.findViewById(R.id.truth_table);
        // Three inputs give 8 rows; the header holds A, B, C, then W and X, so X lands in column
        // 4.
        assertEquals(1 + 8, table.getChildCount());
        assertEquals("C", text(table.getChildAt(0), 2));
        assertEquals("X", text(table.getChildAt(0), 4));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.kv_map_container)).getChildCount());
        // A three-input map has columns 0 to 3 and rows 0 to 1, so output 1 has a field at column
        // 3, row 1, but none at row 2.
        assertNotNull(field(activity, 1, 3, 1));
        assertNull(field(activity, 1, 0, 2));
    }

    @Test
    public void movingBetweenScreensKeepsTableMapAndExpressionsInStep() {
        MainActivity activity = start(1, 1);
        button(activity, 0, 1).performClick();
        show(activity, 1);
        assertEquals("1", field(activity, 0, 0, 0).getText().toString());
        // The expressions page is already built, because the pager keeps all three screens alive.
        assertEquals("W = A", expression(activity, 5).getText().toString());

        // Changes the data directly, with no tap, so no view shows it until a page is selected.
        KVData.getInstance().get(0).change(0);
        show(activity, 0);
        // Selecting page 0 runs the listener, which refreshes buttons, map and expressions from
        // the data.
        assertEquals("1", button(activity, 0, 0).getText().toString());
        assertEquals("1", field(activity, 0, 1, 0).getText().toString());
        assertEquals("W = 1", expression(activity, 5).getText().toString());
    }
}
