/*
 * Reads the input and output counts from preferences, creates the shared KVData with those sizes,
 * and lays out a truth table: a header row of letters, then one row per input combination with the
 * input bits as text and one button per output. Tapping a button cycles that cell's value in
 * OutputData and relabels it. updateButtons rewrites all button labels from the data. Button ids
 * encode output and row, and onClick decodes them.
 */
package at.valtano.mc.plattner.kvwizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 *
 * Creates a View with a Table for the graphical creation of a truth table. It also adds
 * onClick() listeners to all fields.
 */
public class TruthTableView extends Fragment implements View.OnClickListener {
    /**
     * Button id is prefix + output*100 + row; rows stay below 16, so % 100 recovers the row and /
     * 100 the output. E.g. output 2, row 7 gives 12345207.
     */
    final static int BUTTON_ID_PREFIX = 12345000;

    TableLayout mTruthTable;
    KVData mData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences sp = getActivity().getSharedPreferences(MainActivity.PREF_NAME, Context.MODE_PRIVATE);

        int vars = sp.getInt("inputs", 4);
        int outputs = sp.getInt("outputs", 1);

        View rootView;
        // The scrollable layout is used only with four outputs on screens of density 1.5 or less.
        if (getResources().getDisplayMetrics().density > 1.5 || outputs != 4)
            rootView = inflater.inflate(R.layout.view_truth_table, container, false);
        else
            rootView = inflater.inflate(R.layout.view_truth_table_scrollable, container, false);


        mTruthTable = (TableLayout)rootView.findViewById(R.id.truth_table);



        // The header goes first so it becomes the top row; addData is where the shared KVData is
        // created.
        addHeader(outputs, vars);
        addData(outputs, vars);

        return rootView;
    }


    private void addHeader(int outputs, int vars) {
        // Add Title Row
        TableRow title = new TableRow(mTruthTable.getContext());
        title.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        // E.g. 3 inputs and 2 outputs: t = 3 gives 'W' - 3 + 3 = 'W', t = 4 gives 'X'.
        for(int t = 0; t < vars + outputs; t++) {
            TextView header = new TextView(title.getContext());
            // Inputs are lettered from A. Outputs are lettered from W, the same letter KVMapView
            // shows for that output.
            String txt = t < vars ? String.valueOf((char) (t + 'A')) : String.valueOf((char) ('W' - vars + t));
            header.setText(txt);

            header.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            header.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            header.setTextSize(20);
            header.setPadding(5,5,5,5);
            header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            header.setBackgroundColor(Color.GRAY);
            header.setTextColor(Color.CYAN);

            title.addView(header);
        }

        mTruthTable.addView(title, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    }

    private void addData(int outputs, int vars) {
        mData = KVData.getInstance(outputs, vars);
        // Row count comes from output 0; every output has the same variable count, so each has
        // 2^vars rows.
        OutputData oz = mData.get(0);

        for(int z = 0; z < oz.getLength(); z++) {
            // Add Data Row
            TableRow row = new TableRow(mTruthTable.getContext());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));


            for(int v = 0; v < vars; v++) {

                TextView data = new TextView(row.getContext());

                data.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                data.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                data.setTextSize(20);
                data.setPadding(5, 5, 5, 5);
                data.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                data.setBackgroundColor(Color.DKGRAY);
                data.setTextColor(Color.WHITE);

                // Shows bit v of row z, with A leftmost.
                String text = oz.getVarValue(z, v) + "";
                data.setText(text);

                row.addView(data);
            }

            for(int s = 0; s < outputs; s++) {

                Button btn = new Button(row.getContext());

                btn.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                btn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                btn.setTextSize(20);
                btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                btn.setText(mData.get(s).getString(z));

                btn.setId(BUTTON_ID_PREFIX + s * 100 + z);
                btn.setOnClickListener(this);

                row.addView(btn);
            }

            mTruthTable.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        // (id - prefix) / 100 selects the output, and % 100 below selects the row.
        OutputData od = mData.get((v.getId() - BUTTON_ID_PREFIX) / 100);

        od.change((v.getId() - BUTTON_ID_PREFIX) % 100);
        ((Button)v).setText(od.getString((v.getId() - BUTTON_ID_PREFIX) % 100));
    }


    /**
     * Looks up buttons by id under any root view and skips ids it cannot find.
     */
    public static void updateButtons(View rootView) {
        KVData data = KVData.getInstance();
        if(data == null) return;

        for(int h = 0; h < data.getOutputCount(); h++) {
            OutputData curr = data.get(h);
            if(curr == null) continue;

            for (int i = 0; i < curr.getLength(); i++) {
                Button btn = (Button) rootView.findViewById(BUTTON_ID_PREFIX + h * 100 + i);
                if (btn == null) continue;
                btn.setText(curr.getString(i));
            }
        }
    }
}
