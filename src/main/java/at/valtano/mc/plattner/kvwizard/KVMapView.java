/*
 * Builds one Karnaugh-map table per output of the shared KVData, fills its cells from that
 * output's values, then wraps the cells with A/B/C/D header cells. The static updateFields
 * refreshes cell text by view id, marks the connections found by OutputData.findConnections, and
 * passes them to BooleanExpressionView. getIndexForField maps grid coordinates to truth-table
 * indices and is used both for rendering and by OutputData's grouping search. Cell ids encode
 * output, column and row, so insertData and updateFields must use the same formula.
 */
package at.valtano.mc.plattner.kvwizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Vector;

/**
 *
 * Creates a View for displaying K-Maps with an input field consisting of a Table, with the appropriate number of columns and rows.
 *
 */
public class KVMapView extends Fragment {
    /**
     * Cell id is FIELD_ID_PREFIX + output*100 + x*10 + y; e.g. output 1, column 3, row 2 gives
     * 54321132.
     */
    public static final int FIELD_ID_PREFIX = 54321000;
    public static final int KV_MAP_ID_PREFIX = 4567890;

    TableLayout mKVMaps[];
    KVData mData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_kv_map, container, false);
        mData = KVData.getInstance();

        // One table per output, indexed by output number.
        mKVMaps = new TableLayout[mData.getOutputCount()];

        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.kv_map_container);
        for (int i = 0; i < mKVMaps.length; i++) {
            TableLayout kvmap = new TableLayout(rootView.getContext());
            kvmap.setPadding(30, 50, 30, 50);
            kvmap.setId(KV_MAP_ID_PREFIX + i);
            root.addView(kvmap);

            mKVMaps[i] = kvmap;
            // insertData must run before insertHeaders: the headers insert a row at index 0 and
            // then reach the data rows through getChildAt(yy + 1).
            insertData(i);
            insertHeaders(i);
        }


        return rootView;
    }

    private void insertData(int output) {
        OutputData data = mData.get(output);
        TableLayout kvmap = mKVMaps[output];
        int vars = data.getVarCount();

        // Grid shape (columns x, rows y): 1 variable gives 2x1, 2 gives 2x2, 3 gives 4x2, 4 gives
        // 4x4.
        int x = vars <= 2 ? 2 : 4;
        int y = vars == 3 ? 2 : vars;

        for (int yy = 0; yy < y; yy++) {
            TableRow row = new TableRow(kvmap.getContext());
            for (int xx = 0; xx < x; xx++) {
                KVField field = new KVField(row.getContext());
                field.setText(data.getString(getIndexForField(xx, yy)));
                field.setId(FIELD_ID_PREFIX + output * 100 + xx * 10 + yy);
                row.addView(field);
            }

            kvmap.addView(row);
        }
    }

    private void insertHeaders(int output) {
        OutputData data = mData.get(output);

        TableLayout kvmap = mKVMaps[output];

        int vars = data.getVarCount();

        int x = vars <= 2 ? 2 : 4;
        int y = vars == 3 ? 2 : vars;


        // Add A Header
        TableRow aHeader = new TableRow(kvmap.getContext());
        for (int xx = 0; xx < x; xx++) {
            KVField a = new KVField(aHeader.getContext());
            a.setThemeHeader();
            // The right half of the columns is ¬A, matching getIndexForField, which sets A's bit
            // for x < w/2.
            if (xx >= x / 2) a.addHeaderNot();
            a.setText("A");
            aHeader.addView(a);
        }
        // The A header becomes child 0, shifting the data rows to indices 1..y.
        kvmap.addView(aHeader, 0);
        KVField id = new KVField(kvmap.getContext());
        id.setThemeID();
        // The output letter is the same as the truth table's output header, where
        // 'W' - vars + t with t = vars + output gives 'W' + output.
        id.setText(String.valueOf((char) ('W' + output)));
        aHeader.addView(id, 0);


        // With one variable there is no B header, so an empty TextView takes its column to keep
        // data cells under the A header, which gains the ID cell at position 0.
        if(vars >= 2 ) {
            // Add B Header
            for (int yy = 0; yy < y; yy++) {
                TableRow row = (TableRow) kvmap.getChildAt(yy + 1);

                KVField b = new KVField(row.getContext());
                b.setThemeHeader();
                if (yy >= y / 2) b.addHeaderNot();
                b.setText("B");
                row.addView(b, 0);
            }
        }
        else {
                for (int yy = 0; yy < y; yy++) {
                    TableRow row = (TableRow) kvmap.getChildAt(yy + 1);
                    row.addView(new TextView(kvmap.getContext()), 0);

                }
        }

        // Add C Header
        TableRow cHeader = new TableRow(kvmap.getContext());
        if(vars >= 3) {
            // The blank leading cell sits under the B column so the C labels line up with the
            // data.
            cHeader.addView(new TextView(cHeader.getContext()), 0);
            for (int xx = 0; xx < x; xx++) {

                KVField c = new KVField(cHeader.getContext());
                c.setThemeHeader();
                // In Gray-code order C is true on the outer columns 0 and 3, so the middle columns
                // get ¬C, as in getIndexForField.
                if (xx == 1 || xx == 2) c.addHeaderNot();
                c.setText("C");
                cHeader.addView(c);
            }
            kvmap.addView(cHeader);
        }

        if(vars >= 4) {
            // Add blank space for D-header
            aHeader.addView(new TextView(kvmap.getContext()));
            cHeader.addView(new TextView(kvmap.getContext()));

            // Add D Header
            for (int yy = 0; yy < y; yy++) {
                TableRow row = (TableRow) kvmap.getChildAt(yy + 1);
                KVField d = new KVField(row.getContext());
                d.setThemeHeader();
                if (yy == 1 || yy == 2) d.addHeaderNot();
                d.setText("D");
                row.addView(d);
            }
        }

    }



    /**
     * Finds cells by id under any root view and skips ids it cannot find. Marks are removed from
     * every cell before the fresh connections re-mark them.
     */
    public static void updateFields(View rootView) {
        KVData data = KVData.getInstance();
        if (data == null) return;

        for(int h = 0; h < data.getOutputCount(); h++) {
            OutputData curr = data.get(h);
            if (curr == null) continue;

            int vars = curr.getVarCount();

            int x = vars <= 2 ? 2 : 4;
            int y = vars == 3 ? 2 : vars;


            for (int yy = 0; yy < y; yy++) {
                for (int xx = 0; xx < x; xx++) {
                    KVField tf = (KVField) rootView.findViewById(FIELD_ID_PREFIX + h * 100 + xx * 10 + yy);
                    if (tf == null) continue;
                    tf.setText(curr.getString(getIndexForField(xx, yy)));
                    tf.removeMark();
                }
            }

            // Mark connections
            Vector<Connection> conns = curr.findConnections();
            for (Connection conn : conns)
                conn.markFields(rootView);

            // Update Boolean Term
            BooleanExpressionView.updateExpression(h, conns);
        }
    }


    /**
     * Builds the index bit by bit with A most significant: A's bit is set in the left half, B's in
     * the top half, C's in outer columns 0 and 3, D's in outer rows 0 and 3. Coordinates one step
     * past an edge wrap to the opposite side, so x = -1 reads column w-1. The variable count of
     * output 0 is used for every output. Example with 4 variables, x=3, y=1: A 0, B 1, C 1, D 0
     * gives 0110 = 6.
     */
    public static int getIndexForField(int x, int y) {
        int vars = KVData.getInstance().get(0).getVarCount();
        int w = vars <= 2 ? 2 : 4;
        int h = vars == 3 ? 2 : vars;

        if (x < 0)
            x = x + w;
        if (x >= w)
            x = x - w;
        if (y < 0)
            y = y + h;
        if (y >= h)
            y = y - h;

        int ix = 0;

        if (vars >= 1) {
            if (x < w / 2)
                ix++;
        }
        if (vars >= 2) {
            ix <<= 1;
            if (y < h / 2)
                ix++;
        }

        if (vars >= 3) {
            ix <<= 1;
            if (x == 0 || x == 3)
                ix++;
        }

        if (vars >= 4) {
            ix <<= 1;
            if (y == 0 || y == 3)
                ix++;
        }
        return ix;
    }
}
